/*
 * A delayed Runnable for a StreamRacer attempt that does one of two jobs, fixed by which
 * constructor built it. Mode 0 abandons an attempt that produced no picture in time. Mode 1 logs
 * an ExoPlayer's decoder frame counters and its buffered margin. Both keep the racer's epoch and
 * attempt number from posting time, and do nothing if either has changed when the task runs. A
 * task left over from an earlier attempt is therefore harmless.
 */
package app.stream;

import androidx.media3.common.C;

public final class DelayedFrameTask implements Runnable {
    public final int mode; // 0: no-image timeout, 1: frame stats
    public final int generation;
    public final StreamRacer player;
    public final int version;
    public final long timeMs;
    public final Object payload; // String in mode 0, player in mode 1

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                    int genWhen = generation;
                    StreamRacer car = player;
                    int genAhora = version;
                    long espera = timeMs;
                    String nombre = (String) payload;
                    // The task is stale if the epoch or attempt number moved on, or if the race
                    // already finished. For example, a task posted for attempt 3 that runs after
                    // attempt 4 began returns at once.
                    if (genWhen != car.epoch || genAhora != car.attemptNumber || car.finished) return;
                    // Dividing by 1000 truncates to whole seconds, so a 12500 ms wait is logged as
                    // 12 s.
                    car.log("CARRERA reintento sin imagen al tope de " + (espera / 1000L) + " s → aviso");
                    kotlinx.coroutines.Job trabajo = car.attemptJob;
                    // Any running attempt job is cancelled before fallbackActive is set and the
                    // failure is reported.
                    if (trabajo != null) trabajo.cancel(null);
                    car.fallbackActive = true;
                    car.reportFailure(nombre + " no dio imagen a tiempo");
            }
            default -> {
                int genWhen = generation;
                StreamRacer car = player;
                int genAhora = version;
                androidx.media3.exoplayer.ExoPlayer desde = (androidx.media3.exoplayer.ExoPlayer) payload;
                long retardo = timeMs;
                // Unlike mode 0, the stats task does not check finished, so it still logs after
                // the race ends as long as the epoch and attempt match.
                if (genWhen != car.epoch || genAhora != car.attemptNumber) return;
                androidx.media3.exoplayer.DecoderCounters s = desde.getVideoDecoderCounters();
                // The player may have no video decoder counters yet; in that case nothing is
                // logged.
                if (s == null) return;
                // waits for pending counter updates
                s.ensureUpdated();
                long finWhen = desde.getCurrentLiveOffset();
                // C.TIME_UNSET means no live offset is known, and the distance-from-live clause is
                // then left out.
                Number frente = finWhen == C.TIME_UNSET ? null : finWhen;
                String detalle = frente != null ? ", a " + (frente.longValue() / 1000L) + " s del directo" : "";
                car.log("CUADROS +" + (retardo / 1000L) + "s: pintados " + s.renderedOutputBufferCount
                        + ", perdidos " + s.droppedBufferCount + " (seguidos " + s.maxConsecutiveDroppedBufferCount + "), saltados "
                        + s.skippedOutputBufferCount + " · cojín " + ((desde.getBufferedPosition() - desde.getCurrentPosition()) / 1000L) + " s" + detalle);
            }
        }
    }

    public DelayedFrameTask(int generation, StreamRacer player, int version, androidx.media3.exoplayer.ExoPlayer payload, long timeMs) { // mode 1
        this.mode = 1;
        this.generation = generation; this.player = player; this.version = version;
        this.payload = payload; this.timeMs = timeMs;
    }

    public DelayedFrameTask(int generation, StreamRacer player, int version, long timeMs, String payload) { // mode 0
        this.mode = 0;
        this.generation = generation; this.player = player; this.version = version;
        this.timeMs = timeMs; this.payload = payload;
    }
}
