package app.stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * Every mode stores the Boolean argument in target.element. A null argument throws when it is
 * unboxed.
 */
public final class FlagSetter implements Function1 {
    public final int mode;
    public final BooleanRef target;

    public FlagSetter(BooleanRef target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                this.target.element = ((Boolean) obj).booleanValue();
                break;
            default:
                this.target.element = ((Boolean) obj).booleanValue();
                break;
        }
        return Unit.INSTANCE;
    }
}
