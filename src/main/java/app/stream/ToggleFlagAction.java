/*
 * Marks one option in a shared flag array and then has HighlightUtils.updateOptionVisibility
 * redraw the options. Kind 0 sets the flag at index to 1, and any other kind sets it to -1.
 */
package app.stream;

import android.view.View;

import app.highlight.HighlightUtils;

import java.util.List;

public final class ToggleFlagAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * The array is shared with the caller and written in place, so the change is visible to every
     * holder of it; index must lie within it or the write throws.
     */
    public final int[] flags;
    public final int index;
    public final app.mirror.tasks.DispatchTask arg;
    public final View view;
    public final ActionTask adapter;
    public final List items;
    public final View anchorView;

    public ToggleFlagAction(int[] flags, int index, app.mirror.tasks.DispatchTask arg, View view, ActionTask adapter, List items, View anchorView, int kind) {
        this.kind = kind;
        this.flags = flags;
        this.index = index;
        this.arg = arg;
        this.view = view;
        this.adapter = adapter;
        this.items = items;
        this.anchorView = anchorView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.flags[this.index] = 1;
                // Visibility is refreshed after the flag is written, so the update reads the new
                // value.
                HighlightUtils.updateOptionVisibility(this.arg, this.flags, this.view, this.adapter, this.items, this.anchorView);
                break;
            default:
                this.flags[this.index] = -1;
                HighlightUtils.updateOptionVisibility(this.arg, this.flags, this.view, this.adapter, this.items, this.anchorView);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
