/*
 * Checks, when invoked, whether a playback callback still applies: the activity must not be
 * finishing and must still hold the same ExoPlayer that was captured at construction. Every kind
 * value runs the same check.
 */
package app.stream;

import androidx.media3.exoplayer.ExoPlayer;

import com.dorvaro.mirror.PlayerActivity;

import kotlin.jvm.functions.Function0;

public final class ActivePlayerCheck implements Function0 {
    public final int kind;
    public final PlayerActivity activity;
    public final ExoPlayer session;

    public ActivePlayerCheck(PlayerActivity playerActivity, ExoPlayer session, int i) {
        this.kind = i;
        this.activity = playerActivity;
        this.session = session;
    }

    /**
     * Returns a Boolean. It is false once the activity starts finishing or its player field points
     * to a different instance, so work queued for an old player can see that it is out of date.
     * The comparison uses reference identity.
     */
    @Override
    public final Object invoke() {
        PlayerActivity playerActivity = this.activity;
        ExoPlayer session = this.session;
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
