package q1;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets listener for the player controls; kind 1 keeps them clear of the system bars and the
 * display cutout, never closer than 16 dp to the sides.
 */
public final class t_2 implements OnApplyWindowInsetsListener {
    public final int kind;
    public final float density;

    public t_2(int kind, float density) {
        this.kind = kind;
        this.density = density;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        int side = (int) (16 * this.density);
        view.setPadding(Math.max(bars.left, side), 0, Math.max(bars.right, side), bars.bottom);
        return insets;
    }
}
