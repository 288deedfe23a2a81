package app.stream;

import androidx.media3.ui.PlayerView;
import com.dorvaro.mirror.CanalActivity;

public final class VideoViewTask implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final CanalActivity activity;

    public VideoViewTask(CanalActivity canalActivity, int kind) {
        this.kind = kind;
        this.activity = canalActivity;
    }

    @Override
    public final Object invoke() {
        CanalActivity canalActivity = this.activity;
        // Kind 0 returns the view's player. Any other kind shows the controls of the same view
        // and returns Unit.
        switch (this.kind) {
            case 0:
                PlayerView playerView = canalActivity.playerView;
                if (playerView != null) {
                    return playerView.getPlayer();
                }
                // If the uninitialized-property throw ever returned, throw null raises NullPointerException, so a null
                // playerView never yields a value.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("video");
                throw null;
            default:
                PlayerView videoView = canalActivity.playerView;
                if (videoView != null) {
                    videoView.showController();
                    return kotlin.Unit.INSTANCE;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("video");
                throw null;
        }
    }
}
