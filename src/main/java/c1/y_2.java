package c1;

import androidx.activity.OnBackPressedCallback;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.GrabadoActivity;
import com.dorvaro.mirror.PaginaActivity;

import app.stream.ArcadePreloader;
import app.stream.BottomSheetOverlay;
import app.stream.PlayerOverlay;
import app.stream.TutorialOverlay;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Back-press handlers that hide whatever the owner shows on top, selected by kind: 1 folds the
 * arcade overlay, 2 leaves the channel's full screen, 3 closes a player overlay, 5 leaves the
 * recording's full screen, 6 closes a bottom sheet, 10 closes the tutorial, 11 runs the profile
 * sheet's exit and 8 steps back in the page's WebView.
 */
public final class y_2 extends OnBackPressedCallback {
    public final int kind;
    public final Object owner;

    /** Starts disabled; the owner enables it while its overlay is shown. */
    public y_2(int kind, Object owner) {
        this(kind, owner, false);
    }

    public y_2(int kind, Object owner, boolean enabled) {
        super(enabled);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 1:
                ((ArcadePreloader) this.owner).collapse(false);
                return;
            case 2:
                // CanalActivity: back in full screen locks portrait again.
                ((CanalActivity) this.owner).startOrientationListener();
                return;
            case 3:
                ((PlayerOverlay) this.owner).dismissOverlay();
                return;
            case 5: {
                GrabadoActivity activity = (GrabadoActivity) this.owner;
                // 1 is SCREEN_ORIENTATION_PORTRAIT, the way back from full screen.
                activity.setRequestedOrientation(1);
                return;
            }
            case 6:
                ((BottomSheetOverlay) this.owner).dismiss();
                return;
            case 10:
                ((TutorialOverlay) this.owner).dismiss(false);
                return;
            case 11:
                // The owner holds the profile sheet's exit task once the sheet is built.
                ((Function0) ((Ref.ObjectRef) this.owner).element).invoke();
                return;
            default: {
                PaginaActivity activity = (PaginaActivity) this.owner;
                if (activity.web != null && activity.web.canGoBack()) {
                    activity.web.goBack();
                } else {
                    // Nothing left to go back to: the callback steps aside and the page closes.
                    setEnabled(false);
                    activity.finish();
                }
                return;
            }
        }
    }
}
