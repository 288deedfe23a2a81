/*
 * Ties a submit button to a code field: after each edit the button is enabled only while the text
 * is exactly 6 characters long, and the hint view is hidden. The before-change and on-change hooks
 * do nothing.
 */
package app.stream;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class OtpInputWatcher implements TextWatcher {
    public final TextView hintView;
    public final Button submitButton;

    public OtpInputWatcher(TextView textView, Button button) {
        this.hintView = textView;
        this.submitButton = button;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // A null editable counts as the wrong length and disables the button.
        boolean z = editable != null && editable.length() == 6;
        Button button = this.submitButton;
        button.setEnabled(z);
        // The hint is hidden on every edit, even one that clears the field; nothing here shows it
        // again.
        this.hintView.setVisibility(View.GONE);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
