/*
 * Handles the soft keyboard's editor action for one of two host activities, chosen by kind. Kind 0
 * hides the keyboard in a CineActivity, and any other kind asks a MainActivity to submit. Both
 * branches return true, which consumes the action.
 */
package app.stream;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorvaro.mirror.CineActivity;
import com.dorvaro.mirror.MainActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int kind;
    /**
     * Cast to CineActivity or MainActivity depending on kind, so a mismatched pairing throws
     * ClassCastException.
     */
    public final androidx.appcompat.app.AppCompatActivity host;

    public EditorActionListener(androidx.appcompat.app.AppCompatActivity host, int kind){
        this.kind = kind;
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
        switch (kind) {
            case 0:
                cerrarTeclado();
                return true;
            default:
                ((MainActivity) host).onEditorSubmit();
                return true;
        }
    }

    private void cerrarTeclado(){
        CineActivity activity = (CineActivity) host;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(InputMethodManager.class);
        // If the service is unavailable, nothing happens; if texto is unset, the call throws
        // instead.
        if(inputMethodManager != null){
            View texto = activity.texto;
            if (texto == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("texto");
                throw null;
            }
            inputMethodManager.hideSoftInputFromWindow(texto.getWindowToken(), 0);
        }
    }
}
