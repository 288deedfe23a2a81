package app.stream;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the text of a settings file when it is written, selected by kind. Kind 0 gives the
 * current settings JSON.
 */
public final class SettingsJsonTask implements Function0 {
    public final int kind;

    public SettingsJsonTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return AppSettings.settingsJson;
    }
}
