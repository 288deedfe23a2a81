/*
 * Delayed check on a playback attempt that has not shown an image. If the activity is still active
 * and the attempt identified by main is still current, it measures download speed; while data
 * arrives at or above the threshold within the wait cap it reschedules itself, otherwise it clears
 * lastSkipStart and switches to another candidate if one exists.
 */
package app.stream;

import android.os.SystemClock;

import com.dorvaro.mirror.PlayerActivity;

public final class StallWatchdog2 implements Runnable {
    public final PlayerActivity activity;
    public final long main;
    public final long network;
    public final long util;

    public StallWatchdog2(PlayerActivity bgTaskId, long hasMore, long taskId, long id) {
        this.activity = bgTaskId;
        this.main = hasMore;
        this.network = taskId;
        this.util = id;
    }

    @Override
    public final void run() {
        PlayerActivity player = this.activity;
        if (!player.isFinishing() && player.active && player.finishedRace) {
            // main is the attempt's start time; a mismatch with planStartTime or lastSkipStart
            // means a newer attempt has begun, so this check does nothing.
            if (player.planStartTime == this.main && player.lastSkipStart == this.main && !player.captureDone) {
                long speed = player.measureSpeed(this.network, this.util);
                boolean atCap = speed >= EngineSettings.getArrivingKbPerSec();
                // data is still arriving fast enough: check again until the wait cap runs out
                if (atCap && SystemClock.uptimeMillis() - player.lastFailoverTime < EngineSettings.getArrivingCapMs()) {
                    player.scheduleArrival(this.main, player.requestCounter.get(), SystemClock.uptimeMillis());
                    return;
                }
                player.lastSkipStart = 0L;
                Candidate candidate = player.pickCandidate(player.currentToken);
                if (candidate != null) {
                    // The log shows whole elapsed seconds: an attempt started 12500 ms ago reads
                    // 12 s.
                    player.abortRun("sin imagen a los " + (SystemClock.uptimeMillis() - this.main) / 1000L + " s; había otra lista (" + candidate.source + ") · " + (atCap ? "llegó al tope de espera" : "dejó de llegarle vídeo (" + speed + " KB/s)"));
                    player.startEntry(candidate, "la anterior no dio imagen");
                }
            }
        }
    }
}
