/*
 * Runs a delayed check for a playback stall on a StreamRacer. It acts only when the owner's epoch,
 * attempt number and last cut time still equal the values captured at posting and owner.finished
 * is true. It then looks for another usable source with a different key that the probe scheduler
 * has cached within the motor.sano_pista_ms limit. If one is found and the other conditions hold,
 * it stops the player, resets the session state and reports a failed attempt; otherwise it only
 * logs that it waits.
 */
package app.stream;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class StallRecovery implements Runnable {
    public final StreamRacer owner;
    public final int expectedId;
    public final int expectedSlot;
    /**
     * The uptimeMillis value of the cut being checked; it must still equal owner.lastCutMs for the
     * check to act.
     */
    public final long expectedTime;

    public StallRecovery(int expectedId, int expectedSlot, long expectedTime, StreamRacer owner) {
        this.owner = owner;
        this.expectedId = expectedId;
        this.expectedSlot = expectedSlot;
        this.expectedTime = expectedTime;
    }

    @Override
    public final void run() {
        TrafficSampler currentHealthScheduler = owner.probeScheduler;
        int currentEpoch = owner.epoch;
        if (expectedId == currentEpoch) {
            int currentAttempt = owner.attemptNumber;
            // only act if the same stall is still pending on the same attempt
            if (expectedSlot == currentAttempt && owner.finished) {
                long currentCutMs = owner.lastCutMs;
                if (currentCutMs == expectedTime) {
                    List sources = owner.sources;
                    ItemModel currentChOpt = (ItemModel) kotlin.collections.CollectionsKt.getOrNull(sources, owner.currentIndex);
                    if (currentChOpt == null) return;

                    String cutName = currentChOpt.label;
                    // Stall length so far: a cut at 100000 checked at 104500 gives 4500 ms, shown
                    // as "4 s" in the failure reason.
                    long timeDiff = SystemClock.uptimeMillis() - expectedTime;

                    Iterable collectedIter = owner.sources;
                    ArrayList destColl = new ArrayList();
                    for (Object item : collectedIter) {
                        ItemModel s = (ItemModel) item;
                        // Keeps usable sources other than the current one, compared by key rather
                        // than by object.
                        if (StreamRacer.isUsable(s) && !StreamRacer.sourceKey(s).equals(StreamRacer.sourceKey(currentChOpt))) {
                            destColl.add(item);
                        }
                    }
                    Set probeModes = EngineSettings.probeModes;
                    // Read with a 900000 ms default and the bounds 0 and 3600000, as passed.
                    long cutoff = AppSettings.getLong("motor.sano_pista_ms", 900000L, 0L, 3600000L);
                    kotlin.Triple altInfo = currentHealthScheduler.findCached(destColl, cutoff);

                    // Switching needs an empty taster, racing set, a cached healthy alternative
                    // and fewer cut retries than EngineSettings allows.
                    if (owner.taster.length() <= 0 && owner.racing && altInfo != null && owner.cutRetries < EngineSettings.getRacesAfterCut()) {
                        String altName = ((ItemModel) altInfo.getFirst()).label;
                        long sanoMs = ((Number) altInfo.getThird()).longValue();
                        owner.logEvent("PARON de " + timeDiff + " ms en " + cutName + " \u2192 a otra opci\u00f3n (" + altName + " sana hace " + sanoMs / 1000 + " s)");
                        androidx.media3.exoplayer.ExoPlayer currentPlayer2 = owner.player;
                        if (currentPlayer2 != null) {
                            currentPlayer2.stop();
                        }
                        owner.finished = false;
                        owner.sessionStartMs = SystemClock.uptimeMillis();
                        // Zeroing lastCutMs keeps any other pending StallRecovery for this cut
                        // from matching.
                        owner.lastCutMs = 0L;
                        owner.cutsTotal = owner.cutsTotal + 1;
                        owner.cutPending = true;

                        // The probe job is cancelled before the loading status and the failed
                        // attempt are reported.
                        currentHealthScheduler.cancelJob();
                        owner.statusReporter.invoke(LoadState.CARGANDO, cutName);

                        owner.onAttemptFailed("se trab\u00f3 " + timeDiff / 1000 + " s");
                        return;
                    }
                    owner.logEvent("PARON de " + timeDiff + " ms en " + cutName + ", sin otra opci\u00f3n sana a mano \u2192 se espera");
                }
            }
        }
    }
}
