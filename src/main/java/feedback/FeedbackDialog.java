package feedback;

import android.app.Activity;

import app.stream.AppSettings;

/** The "report a problem" prompt: the activity it was opened from and its dialog. */
public final class FeedbackDialog {
    public final Activity activity;
    public final Object dialog;

    public FeedbackDialog(Activity activity, Object dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /** Text shown when the report could not be sent. */
    public static String errorMessage() {
        return AppSettings.getString("reporte.error", "No se pudo enviar el reporte. Inténtalo otra vez.");
    }
}
