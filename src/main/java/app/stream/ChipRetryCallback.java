/*
 * Receives a URL once a reader-path attempt reports back. If that attempt is still the racer's
 * current slot and attempt, the racer is still on the reader path and LectorState is active, it
 * clears the reader state and restarts the same attempt through the chip path. A callback arriving
 * for an older attempt does nothing.
 */
package app.stream;

import android.os.SystemClock;

import lector.LectorState;

public final class ChipRetryCallback implements kotlin.jvm.functions.Function1 {
    public final StreamRacer racer;
    public final MediaItem item;
    public final int slot;
    public final int attempt;

    public ChipRetryCallback(int slot, int attempt, MediaItem item, StreamRacer racer) {
        this.racer = racer;
        this.item = item;
        this.slot = slot;
        this.attempt = attempt;
    }

    @Override
    public final Object invoke(Object obj) {
        String url = (String) obj;
        StreamRacer player = this.racer;
        MediaItem mediaItem = this.item;
        int i = this.slot;
        int i2 = this.attempt;
        // only retry if this is still the current attempt going through the reader
        if (i == player.currentSlot && i2 == player.currentAttempt && player.viaLector && LectorState.active) {
            // Clearing active and viaLector before restarting makes any further callback for this
            // attempt fail the guard, so the retry happens at most once.
            LectorState.active = false;
            LectorState.startedAt = SystemClock.elapsedRealtime();
            LectorState.progress = 0;
            player.log("LECTOR: " + url + " → mismo enlace, otra vez por el chip");
            player.viaLector = false;
            // The start time and the timeout are reset so that the chip run gets a full window
            // instead of what the reader left over.
            player.attemptStartedAt = SystemClock.uptimeMillis();
            player.timeout.reset();
            // The same slot and attempt numbers are reused, so the restart still counts as the
            // current attempt.
            player.startAttempt(mediaItem, i, i2);
        }
        return kotlin.Unit.INSTANCE;
    }
}
