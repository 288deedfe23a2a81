/*
 * Runnable posted against a StreamRacer that acts by mode, and only while the racer's epoch still
 * equals the token, so a task left from an earlier epoch does nothing. Mode 0 fails the current
 * attempt if it has not finished when the wait for an image runs out. Any other mode fakes a cut
 * of a finished session: it stops the player, resets the racer's session state, reports loading
 * and fails the attempt.
 */
package app.stream;

import android.os.SystemClock;

import java.util.List;

import kotlin.jvm.functions.Function2;
import androidx.media3.exoplayer.ExoPlayer;
import app.util.ListUtils;

/** mode 0: vence la espera de imagen del intento; otro: corte simulado de prueba. */
public final class SimulatedCutTask implements Runnable {
    public final int mode;
    public final int token;
    public final StreamRacer player;
    /**
     * In mode 0 this holds the attempt number the task belongs to; in the other mode it is the
     * seconds shown in the test log.
     */
    public final int seconds;

    public SimulatedCutTask(int token, StreamRacer player, int seconds, int mode) {
        this.mode = mode;
        this.token = token;
        this.player = player;
        this.seconds = seconds;
    }
    
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                StreamRacer runnable = this.player;
                // A different epoch or attempt number means the racer has moved on since this task
                // was scheduled, so the timeout no longer applies.
                if (this.token != runnable.epoch || this.seconds != runnable.attemptNumber) break;
                if (!runnable.finished) {
                    List<ItemModel> list = runnable.sources;
                    ItemModel questitem = (ItemModel) ListUtils.getOrNull(runnable.currentIndex, list);
                    runnable.onAttemptFailed((questitem != null ? questitem.label : null) + " no dio imagen a tiempo");
                }
                break;
            }
            default: {
                StreamRacer runnable2 = this.player;
                // A cut is only faked while finished is set; it is cleared below, so a second run
                // for the same epoch does nothing.
                if (this.token != runnable2.epoch || !runnable2.finished) break;
                List<ItemModel> list2 = runnable2.sources;
                ItemModel questitem2 = (ItemModel) ListUtils.getOrNull(runnable2.currentIndex, list2);
                String str = questitem2 != null ? questitem2.label : null;
                runnable2.log("PRUEBA corte simulado a los " + this.seconds + "s de " + str);
                ExoPlayer cutter = runnable2.player;
                if (cutter != null) {
                    cutter.stop();
                }
                // The racer's state is reset before the status report and onAttemptFailed run, so
                // both see the new session start, the raised cut count and the pending cut.
                runnable2.finished = false;
                runnable2.sessionStartMs = SystemClock.uptimeMillis();
                runnable2.cutsTotal++;
                runnable2.cutPending = true;
                runnable2.probeScheduler.cancel();
                Function2 statusReporter = runnable2.statusReporter;
                List<ItemModel> list3 = runnable2.sources;
                ItemModel questitem3 = (ItemModel) ListUtils.getOrNull(runnable2.currentIndex, list3);
                String str2 = "";
                if (questitem3 != null) {
                    String str3 = questitem3.label;
                    if (str3 != null) {
                        str2 = str3;
                    }
                }
                // An empty label is reported when there is no current source or it has no label.
                statusReporter.invoke(LoadState.CARGANDO, str2);
                runnable2.onAttemptFailed("corte simulado (prueba)");
                break;
            }
        }
    }
}
