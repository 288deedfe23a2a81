package app.stream;

import com.dorvaro.mirror.PlayerActivity;

public final class PlayerCallback implements m7.l_2 {
    public final int kind;
    public final PlayerActivity player;

    public PlayerCallback(final PlayerActivity activity, int kind) {
        this.kind = kind;
        this.player = activity;
    }

    /**
     * Behaviour depends on kind. 0 gives the signature, 2 gives a filter flag, and every other
     * kind logs the message.
     */
    @Override
    public final Object a(Object target) {
        int kind = this.kind;
        final PlayerActivity player = this.player;
        switch (kind) {
            case 0 -> {
                final a7.h outcome = (a7.h) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                outcome.getClass();
                return player.signatureOf(outcome);
            }
            case 1 -> {
                final String message = (String) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                // Only kind 1 rejects a null message before logging.
                message.getClass();
                player.logDebug(message);
                return a7.i_2.c;
            }
            case 2 -> {
                final a7.h outcome = (a7.h) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                outcome.getClass();
                // Accepts an outcome only when outcome.o matches "raspar-navegador". Its URL must
                // not be in seenUrls, its signature must not be in triedKeys, and it must not
                // equal currentKey.
                return n7.g_2.a(outcome.o, "raspar-navegador") && !player.seenUrls.contains(outcome.p) && !player.triedKeys.contains(player.signatureOf(outcome)) && !player.signatureOf(outcome).equals(player.currentKey);
            }
            case 3 -> {
                final String message = (String) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                player.logDebug(message);
                return a7.i_2.c;
            }
            default -> {
                final String message = (String) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                player.logDebug(message);
                return a7.i_2.c;
            }
        }
    }
}
