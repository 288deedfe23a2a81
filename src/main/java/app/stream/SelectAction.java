package app.stream;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Actions of the filter sheet chosen by kind. Kind 4 toggles a country in the selected set and
 * rebuilds the sheet through the function held in the refresh holder.
 */
public final class SelectAction implements Function0 {
    public final int kind;
    public final HashSet selected;
    public final Object target;
    public final ObjectRef refresh;

    public SelectAction(HashSet selected, Object target, ObjectRef refresh, int kind) {
        this.kind = kind;
        this.selected = selected;
        this.target = target;
        this.refresh = refresh;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                String name = ((RegionFilter) this.target).name;
                if (!this.selected.remove(name)) {
                    this.selected.add(name);
                }
                Function0 rebuild = (Function0) this.refresh.element;
                if (rebuild != null) {
                    rebuild.invoke();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
