package b;

import app.stream.ProfileSection;
import callback.Action;

/**
 * Follow-up actions, selected by kind. Kind 9 refreshes the profile's "unir" row after the
 * device was linked or unlinked.
 */
public final class d_2 implements Action {
    public final int kind;
    public final Object owner;

    public d_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void perform() {
        ((ProfileSection) this.owner).bindJoinRow();
    }
}
