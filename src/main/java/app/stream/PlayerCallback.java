/*
 * A single Function1 whose kind selects one of several callbacks on a PlayerActivity. Kind 0 maps
 * an outcome Triple through signatureOf. Kind 2 tests whether an outcome is a new browser-scrape
 * candidate. Kind 1, kind 3 and any other value send a String to logDebug and return Unit.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

public final class PlayerCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final PlayerActivity player;

    public PlayerCallback(final PlayerActivity activity, int kind) {
        this.kind = kind;
        this.player = activity;
    }

    @Override
    public final Object invoke(Object target) {
        int kind = this.kind;
        final PlayerActivity player = this.player;
        // Arrow cases do not fall through, and target is cast separately for each kind, so an
        // argument of the wrong type throws ClassCastException.
        switch (kind) {
            case 0 -> {
                final kotlin.Triple outcome = (kotlin.Triple) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                // getClass() throws NullPointerException on a null outcome before signatureOf
                // runs.
                outcome.getClass();
                return player.signatureOf(outcome);
            }
            case 1 -> {
                final String message = (String) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                // Only kind 1 null-checks the message; kind 3 and the default pass it to logDebug
                // unchecked.
                message.getClass();
                player.logDebug(message);
                return kotlin.Unit.INSTANCE;
            }
            case 2 -> {
                final kotlin.Triple outcome = (kotlin.Triple) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                outcome.getClass();
                // Accepts an outcome only when outcome.getSecond() matches "raspar-navegador". Its URL must
                // not be in seenUrls, its signature must not be in triedKeys, and it must not
                // equal currentKey.
                return kotlin.jvm.internal.Intrinsics.areEqual(outcome.getSecond(), "raspar-navegador") && !player.seenUrls.contains(outcome.getThird()) && !player.triedKeys.contains(player.signatureOf(outcome)) && !player.signatureOf(outcome).equals(player.currentKey);
            }
            case 3 -> {
                final String message = (String) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                player.logDebug(message);
                return kotlin.Unit.INSTANCE;
            }
            default -> {
                final String message = (String) target;
                final int initialState = PlayerActivity.INITIAL_STATE;
                player.logDebug(message);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
