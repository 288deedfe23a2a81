package insets;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets listeners selected by kind. Kind 3 keeps the next-episode panel 24 dp clear of the
 * navigation bar and of the screen's end and bottom edges.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final float density;

    public InsetsListener(int kind, float density) {
        this.kind = kind;
        this.density = density;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 3:
            default: {
                // Mask 7 is status bars, navigation bars and caption bar.
                Insets bars = insets.getInsets(7);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    int gap = (int) (24 * this.density);
                    margins.setMarginEnd(bars.right + gap);
                    margins.bottomMargin = bars.bottom + gap;
                    view.setLayoutParams(margins);
                }
                return insets;
            }
        }
    }
}
