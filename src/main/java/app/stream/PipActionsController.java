/*
 * Builds the three picture-in-picture buttons (seek back, play/pause, seek forward) and installs
 * them on the activity. Labels and the seek amounts drawn on the icons come from the player
 * returned by playerHost, with fixed defaults when there is none. Each button fires a broadcast on
 * a package-scoped action with a distinct request code, which is also stored in the "que" extra so
 * a receiver can tell the buttons apart. updatePipParams rebuilds the list, so it has to be called
 * again whenever the play state or seek increments change.
 */
package app.stream;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.media3.exoplayer.ExoPlayer;

import com.dorvaro.mirror.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class PipActionsController {
    public final Activity activity;
    public final PlayerSupplier playerHost;
    public BroadcastReceiver listener;
    public final String actionIntent;

    public PipActionsController(Activity activity, PlayerSupplier playerHost) {
        this.activity = activity;
        this.playerHost = playerHost;
        // The action is derived from the package name, so it stays unique to this app.
        this.actionIntent = activity.getPackageName().concat(".VENTANITA_BOTON");
    }

    /**
     * Distinct request codes keep three separate PendingIntents alive, because intents differing
     * only in extras would otherwise share one. setPackage limits delivery of the broadcast to
     * this app.
     */
    public static final PendingIntent buildActionIntent(PipActionsController controller, int requestCode) {
        Context context = controller.activity;
        return PendingIntent.getBroadcast(
                context,
                requestCode,
                new Intent(controller.actionIntent).setPackage(context.getPackageName()).putExtra("que", requestCode),
                201326592);
    }

    public final List buildRemoteActions() {
        ExoPlayer player = (ExoPlayer) this.playerHost.invoke();
        // True when the player is set to play, in which case the middle button shows the "Pausa"
        // icon and label; with no player it shows "Seguir".
        boolean paused = player != null && player.getPlayWhenReady();

        // Without a player the buttons show 5 s back and 15 s forward. Otherwise they use the
        // player's seek back and forward increments in milliseconds. The integer division truncates, so 2500 ms shows "2".
        long backMs = 5000L;
        if (player != null) {
            backMs = player.getSeekBackIncrement();
        }
        String backSeconds = String.valueOf(backMs / 1000);

        long forwardMs = 15000L;
        if (player != null) {
            forwardMs = player.getSeekForwardIncrement();
        }
        String forwardSeconds = String.valueOf(forwardMs / 1000);

        String playPauseLabel = paused ? "Pausa" : "Seguir";

        RemoteAction backAction = new RemoteAction(
                makeActionIcon(backSeconds, R.drawable.ic_rep_retroceder),
                DelayFormatter.concat("−", backSeconds, " s"),
                DelayFormatter.concat("Atrás ", backSeconds, " segundos"),
                buildActionIntent(this, 1));

        int playPauseIcon = paused ? R.drawable.ic_ventanita_pausa : R.drawable.ic_ventanita_seguir;
        RemoteAction playPauseAction = new RemoteAction(
                Icon.createWithResource(this.activity, playPauseIcon),
                playPauseLabel,
                playPauseLabel,
                buildActionIntent(this, 2));

        RemoteAction forwardAction = new RemoteAction(
                makeActionIcon(forwardSeconds, R.drawable.ic_rep_avanzar),
                DelayFormatter.concat("+", forwardSeconds, " s"),
                DelayFormatter.concat("Adelante ", forwardSeconds, " segundos"),
                buildActionIntent(this, 3));

        // The order here is the order the buttons appear in the window: back, play/pause, forward.
        RemoteAction[] actions = {backAction, playPauseAction, forwardAction};
        return CollectionsKt.listOf(actions);
    }

    public final void updatePipParams() {
        try {
            PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setActions(buildRemoteActions())
                    .build();
            this.activity.setPictureInPictureParams(params);
        } catch (Exception e) {
            Log.d("MisStreams", "VENTANITA botones: " + e.getMessage());
        }
    }

    /**
     * Draws a button icon into a square bitmap of 48 dp, never smaller than 48 px. The drawable is
     * drawn enlarged and centered, with the seconds text over it. If the drawable cannot be
     * loaded, the result is an empty bitmap of that size.
     */
    public final Icon makeActionIcon(String seconds, int iconRes) {
        float density = this.activity.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        if (size < 48) {
            size = 48;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.getClass();
        Canvas canvas = new Canvas(bitmap);

        Drawable icon = ContextCompat.getDrawable(this.activity, iconRes);
        if (icon == null) {
            Icon bitmapIcon = Icon.createWithBitmap(bitmap);
            bitmapIcon.getClass();
            return bitmapIcon;
        }

        float dp = size;
        // Sizes use dp * 0.8 / 34 as a unit, with the icon at 74 units and the text at 12. For
        // example, at density 2 the bitmap is 96 px, the icon about 167 px (so it overflows the
        // bitmap on all sides) and the text about 27 px.
        float iconSize = ((dp * 0.8f) * 74.0f) / 34.0f;
        float iconLeft = (dp - iconSize) / 2.0f;
        // The icon is lifted by 2/74 of its size above true centering, about 4.5 px in the density
        // 2 example.
        float iconTop = iconLeft - ((iconSize * 2.0f) / 74.0f);
        icon.setBounds((int) iconLeft, (int) iconTop, (int) (iconLeft + iconSize), (int) (iconTop + iconSize));
        icon.draw(canvas);

        Paint paint = new Paint(1);
        paint.setColor(-1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((((dp * 0.8f) * 12.0f) / 34.0f));
        // ascent is negative, so subtracting half of ascent + descent puts the glyphs' vertical
        // middle on the bitmap center.
        float textCenterY = (dp / 2.0f) - ((paint.ascent() + paint.descent()) / 2.0f);
        canvas.drawText(seconds, dp / 2.0f, textCenterY, paint);

        Icon bitmapIcon = Icon.createWithBitmap(bitmap);
        bitmapIcon.getClass();
        return bitmapIcon;
    }
}
