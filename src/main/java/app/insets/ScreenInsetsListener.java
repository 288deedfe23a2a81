package app.insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets listeners selected by kind. Kind 21 keeps a full-screen page clear of the system bars
 * by padding the view with them.
 */
public final class ScreenInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public ScreenInsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 21:
            default: {
                // Mask 7 is status bars, navigation bars and caption bar.
                Insets bars = insets.getInsets(7);
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }
}
