/*
 * Wraps one of several small UI jobs as a no-argument function, chosen by kind at construction and
 * run when invoke is called. The payload must have the type its kind casts to, or invoke throws
 * ClassCastException. Kind 0 returns null, kinds 1, 2, 7 and 8 return a computed value, and the
 * other kinds return Unit.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.media3.ui.PlayerView;

import android.app.Activity;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

import kotlin.Unit;

import app.stream.AccountManager;
import app.stream.OverlayController;
import app.stream.RenderTimer;
import app.stream.ScreenTask;

import kotlin.jvm.functions.Function0;
import app.checks.Checks;

public final class DeferredAction implements Function0 {
    public final int kind;

    public final Object payload;

    public DeferredAction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Object unit;
        switch (this.kind) {
            case 0:
                ((Activity) this.payload).reportFullyDrawn();
                unit = null;
                break;
            case 1:
                // Each call returns a new iterator over the current list contents.
                return ((ArrayList) this.payload).iterator();
            case 2:
                // Returns the payload itself unchanged.
                return this.payload;
            case 3:
                RenderTimer renderTimer = (RenderTimer) this.payload;
                // A null timer is allowed; only the mark is skipped.
                if (renderTimer != null) {
                    renderTimer.mark("abierta");
                }
                unit = Unit.INSTANCE;
                break;
            case 4:
                OverlayController overlayController = (OverlayController) this.payload;
                // Any exception from dismissing is swallowed so the caller still gets Unit, for
                // example when the dialog is already gone.
                try {
                    overlayController.dialog.dismiss();
                } catch (Exception unused) {
                }
                unit = Unit.INSTANCE;
                break;
            case 5:
                // The function is read from the reference at call time, so whatever was stored
                // there last is what runs; a still-empty reference goes to Checks.fail.
                Object obj = ((Ref.ObjectRef) this.payload).element;
                if (obj == null) {
                    Checks.fail("quitar");
                    throw null;
                }
                ((Function0) obj).invoke();
                unit = Unit.INSTANCE;
                break;
            case 6:
                try {
                    ((Dialog) this.payload).dismiss();
                } catch (Exception unused2) {
                }
                unit = Unit.INSTANCE;
                break;
            case 7:
                // Looks up the account for the given Context and returns its expiry flag.
                return AccountManager.INSTANCE.getAccount((Context) this.payload).isExpired();
            case 8:
                Object obj2 = this.payload;
                int i = MainActivity.defaultFlag;
                // The payload is treated as a root View; when no view with this id exists below
                // it, the result is null instead of a player.
                PlayerView playerView = (PlayerView) ((View) obj2).findViewById(R.id.destacadoVideo);
                unit = playerView != null ? playerView.getPlayer() : null;
                break;
            default:
                ((ScreenTask) this.payload).perform();
                unit = Unit.INSTANCE;
                break;
        }
        return unit;
    }
}
