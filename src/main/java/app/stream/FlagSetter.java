package app.stream;

import core.Unit;
import functions.ActionFunction;
import intrinsics.Cancelable;

/**
 * Every mode stores the Boolean argument in target.value. A null argument throws when it is
 * unboxed.
 */
public final class FlagSetter implements ActionFunction {
    public final int mode;
    public final Cancelable target;

    public FlagSetter(Cancelable target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                this.target.value = ((Boolean) obj).booleanValue();
                break;
            default:
                this.target.value = ((Boolean) obj).booleanValue();
                break;
        }
        return Unit.INSTANCE;
    }
}
