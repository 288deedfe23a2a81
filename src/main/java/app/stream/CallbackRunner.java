/*
 * Hides, through PromoDialogs, the dialog whose id belongs to owner, and returns Unit.
 */
package app.stream;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Oculta el diálogo de su dueño, para cualquier valor de kind. */
public final class CallbackRunner implements Function0 {
    public final int kind;
    public final Dialog2 owner;

    public CallbackRunner(Dialog2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Every branch does the same thing, so kind never changes the result. owner.id is read at
        // invoke time, not when the runner is built.
        switch (kind) {
            case 0:
                Handler handler = PromoDialogs.mainHandler;
                PromoDialogs.hide(owner.id);
                return Unit.INSTANCE;
            case 1:
                Handler handler2 = PromoDialogs.mainHandler;
                PromoDialogs.hide(owner.id);
                return Unit.INSTANCE;
            default:
                Handler handler3 = PromoDialogs.mainHandler;
                PromoDialogs.hide(owner.id);
                return Unit.INSTANCE;
        }
    }
}
