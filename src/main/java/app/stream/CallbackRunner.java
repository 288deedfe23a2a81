package app.stream;

import android.os.Handler;

import base.Unit;
import functions.Task;

/** Oculta el diálogo de su dueño, para cualquier valor de kind. */
public final class CallbackRunner implements Task {
    public final int kind;
    public final Dialog2 owner;

    public CallbackRunner(Dialog2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        // Every kind hides the same dialog by owner.id, so kind does not change the result; it
        // always returns Unit.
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
