package app.ui;

import app.stream.OverlayController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound method references without arguments (Kotlin `receiver::method`), selected by kind. Kind 2
 * is OverlayController.cerrar. The other arguments are the reference's arity, receiver, owner
 * class, name, JVM signature and flags, as Kotlin passes them.
 */
public final class MethodReference extends FunctionReferenceImpl implements Function0 {
    public final int kind;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    /** Runs the referenced method. */
    public final Object call() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        ((OverlayController) getBoundReceiver()).cerrar();
        return Unit.INSTANCE;
    }
}
