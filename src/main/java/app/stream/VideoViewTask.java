package app.stream;

import androidx.media3.ui.PlayerView;
import com.dorvaro.mirror.CanalActivity;

public final class VideoViewTask implements m7.a_2 {
    public final int kind;
    public final CanalActivity activity;

    public VideoViewTask(CanalActivity canalActivity, int kind) {
        this.kind = kind;
        this.activity = canalActivity;
    }

    @Override
    public final Object b() {
        CanalActivity canalActivity = this.activity;
        // Kind 0 returns the view's player. Any other kind calls j with the result of i on the
        // same view and returns a7.i_2.c.
        switch (this.kind) {
            case 0:
                PlayerView playerView = canalActivity.playerView;
                if (playerView != null) {
                    return playerView.getPlayer();
                }
                // If n7.g_2.d returns, throw null raises NullPointerException, so a null
                // playerView never yields a value.
                n7.g_2.d("video");
                throw null;
            default:
                PlayerView videoView = canalActivity.playerView;
                if (videoView != null) {
                    videoView.j(videoView.i());
                    return a7.i_2.c;
                }
                n7.g_2.d("video");
                throw null;
        }
    }
}
