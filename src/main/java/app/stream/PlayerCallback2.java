package app.stream;

import com.dorvaro.mirror.PlayerActivity;

public final class PlayerCallback2 implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final PlayerActivity activity;
    public final androidx.media3.exoplayer.ExoPlayer target;

    public PlayerCallback2(PlayerActivity playerActivity, androidx.media3.exoplayer.ExoPlayer target, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
        this.target = target;
    }

    /**
     * value must be a String, or the cast throws ClassCastException. Every kind runs the same
     * branch: it calls onImageLost with target and the text, then returns kotlin.Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object value) {
        String text = (String) value;
        int kind = this.kind;
        PlayerActivity playerActivity = this.activity;
        androidx.media3.exoplayer.ExoPlayer target = this.target;
        switch (kind) {
            case 0: {
                int cero = PlayerActivity.CERO;
                playerActivity.onImageLost(target, text);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int cero = PlayerActivity.CERO;
                playerActivity.onImageLost(target, text);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
