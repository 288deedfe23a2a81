/*
 * Sets up an alert dialog at the moment it is shown. The positive button is fetched, disabled, and
 * then given to two listeners. A text watcher on the input field gets the counter view and the
 * button. A click listener gets the form helper, the button, the input, the dialog, the counter
 * and the constant 1.
 */
package app.stream;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pairing.PairingForm;
import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final TextView counter;
    public final PairingForm helper;

    public DialogShowListener(AlertDialog entry, EditText editText, TextView textView, PairingForm cronetEngineAdapter) {
        this.dialog = entry;
        this.input = editText;
        this.counter = textView;
        this.helper = cronetEngineAdapter;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // The button is looked up here rather than in the constructor, because the dialog's
        // buttons are only available once it is shown.
        Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        PairingForm.setEnabled(button, false);
        EditText editText = this.input;
        TextView textView = this.counter;
        editText.addTextChangedListener(new OtpInputWatcher(textView, button));
        button.setOnClickListener(new ButtonClickListener(this.helper, button, editText, this.dialog, this.counter, 1));
    }
}
