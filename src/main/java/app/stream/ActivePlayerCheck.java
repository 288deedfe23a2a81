package app.stream;

import com.dorvaro.mirror.PlayerActivity;

public final class ActivePlayerCheck implements m7.a_2 {
    public final int kind;
    public final PlayerActivity activity;
    public final q1.a0_2 session;

    public ActivePlayerCheck(PlayerActivity playerActivity, q1.a0_2 session, int i) {
        this.kind = i;
        this.activity = playerActivity;
        this.session = session;
    }

    @Override
    public final Object b() {
        PlayerActivity playerActivity = this.activity;
        q1.a0_2 session = this.session;
        switch (this.kind) {
            case 0: {
                int initialState = PlayerActivity.INITIAL_STATE;
                return !playerActivity.isFinishing() && playerActivity.player == session;
            }
            case 1: {
                int initialState = PlayerActivity.INITIAL_STATE;
                return !playerActivity.isFinishing() && playerActivity.player == session;
            }
            default: {
                int initialState = PlayerActivity.INITIAL_STATE;
                return !playerActivity.isFinishing() && playerActivity.player == session;
            }
        }
    }
}
