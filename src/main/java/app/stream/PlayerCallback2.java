package app.stream;

import com.dorvaro.mirror.PlayerActivity;

public final class PlayerCallback2 implements m7.l_2 {
    public final int kind;
    public final PlayerActivity activity;
    public final q1.a0_2 target;

    public PlayerCallback2(PlayerActivity playerActivity, q1.a0_2 target, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
        this.target = target;
    }

    /**
     * value must be a String, or the cast throws ClassCastException. Every kind runs the same
     * branch: it calls onImageLost with target and the text, then returns a7.i_2.c.
     */
    @Override
    public final Object a(Object value) {
        String text = (String) value;
        int kind = this.kind;
        PlayerActivity playerActivity = this.activity;
        q1.a0_2 target = this.target;
        switch (kind) {
            case 0: {
                int cero = PlayerActivity.CERO;
                playerActivity.onImageLost(target, text);
                return a7.i_2.c;
            }
            default: {
                int cero = PlayerActivity.CERO;
                playerActivity.onImageLost(target, text);
                return a7.i_2.c;
            }
        }
    }
}
