package app.stream;

import android.view.View;

import androidx.media3.ui.PlayerView;

import com.dorvaro.mirror.CanalActivity;

/* Botones de control del canal: {@code action} elige la acción y después se refresca el controlador del vídeo. */
public final class ControlClickListener implements View.OnClickListener {
    public final int action;
    public final LiveSeekController controller;
    public final CanalActivity activity;
    public ControlClickListener(final LiveSeekController controller, final CanalActivity activity, final int action) {
        this.action = action;
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 0: {
                final int unused = CanalActivity.FIRST_INDEX;
                this.controller.seekBackLive();
                final PlayerView video = this.activity.playerView;
                video.setControllerShowTimeoutMs(video.getControllerShowTimeoutMs());
                break;
            }
            default: {
                final int unused = CanalActivity.FIRST_INDEX;
                this.controller.rewindTenSeconds();
                final PlayerView video = this.activity.playerView;
                video.setControllerShowTimeoutMs(video.getControllerShowTimeoutMs());
                break;
            }
        }
    }
}
