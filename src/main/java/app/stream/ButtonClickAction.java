package app.stream;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * A button of a promo dialog. Kind 1: the dialog (its handle is in the holder once shown) closes
 * when it is dismissable or the button only closes, and any other action then opens.
 */
public final class ButtonClickAction implements Function0 {
    public final ButtonItem button;
    public final Dialog2 spec;
    public final Ref.ObjectRef holder;
    public final Activity activity;
    public final int kind;

    public ButtonClickAction(ButtonItem button, Dialog2 spec, Ref.ObjectRef holder, Activity activity, int kind) {
        this.button = button;
        this.spec = spec;
        this.holder = holder;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
            default: {
                boolean closeOnly = this.button.accion.equals(ButtonAction.CLOSE);
                Object handle = this.holder.element;
                if (handle != null && (this.spec.dismissable || closeOnly)) {
                    ((Function0) handle).invoke();
                }
                if (!closeOnly) {
                    DeepLinkRouter.handle(this.activity, this.button.accion);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
