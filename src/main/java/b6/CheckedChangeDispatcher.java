package b6;

import android.widget.CompoundButton;

import app.stream.ProfileSection;

/**
 * Switch listeners selected by kind. Kind 1 is the developer-mode switch of the profile: the
 * choice is saved (prefs "misstreams", "modo_desarrollador", read by DomainRouter.isDeveloperMode)
 * and the developer rows are shown or removed to match.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (this.kind) {
            case 1:
            default: {
                ProfileSection section = (ProfileSection) this.target;
                section.activity.getSharedPreferences("misstreams", 0).edit().putBoolean("modo_desarrollador", checked).apply();
                section.applyDeveloperMode(checked);
                return;
            }
        }
    }
}
