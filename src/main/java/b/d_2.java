package b;

import app.stream.ProfileSection;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Follow-up actions, selected by kind. Kind 9 refreshes the profile's "unir" row after the
 * device was linked or unlinked (PairingForm.onPaired, invoked as a Function0).
 */
public final class d_2 implements Function0<Unit> {
    public final int kind;
    public final Object owner;

    public d_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Unit invoke() {
        ((ProfileSection) this.owner).bindJoinRow();
        return Unit.INSTANCE;
    }
}
