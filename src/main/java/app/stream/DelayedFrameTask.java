package app.stream;

/**
 * A delayed check that keeps the epoch and attempt number from when it was scheduled. It does
 * nothing if either has changed since, so tasks left over from an earlier attempt have no effect.
 */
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
                    // In mode 0 the task also stops once the race has finished.
                    if (genWhen != car.epoch || genAhora != car.attemptNumber || car.finished) return;
                    car.log("CARRERA reintento sin imagen al tope de " + (espera / 1000L) + " s → aviso");
                    w7.l1_2 trabajo = car.attemptJob;
                    // The running attempt job, if there is one, is cancelled before fallback is
                    // switched on and the failure is reported.
                    if (trabajo != null) w7.b0_2.e(trabajo);
                    car.fallbackActive = true;
                    car.reportFailure(nombre + " no dio imagen a tiempo");
            }
            default -> {
                int genWhen = generation;
                StreamRacer car = player;
                int genAhora = version;
                q1.a0_2 desde = (q1.a0_2) payload;
                long retardo = timeMs;
                if (genWhen != car.epoch || genAhora != car.attemptNumber) return;
                desde.e0();
                q1.f_2 s = desde.Y;
                if (s == null) return;
                // waits for pending counter updates
                synchronized (s) {}
                long finWhen = desde.n();
                // This value is Long.MIN_VALUE + 1 and is treated as "no live offset", so the
                // detail text is left out.
                Number frente = finWhen == -9223372036854775807L ? null : finWhen;
                String detalle = frente != null ? ", a " + (frente.longValue() / 1000L) + " s del directo" : "";
                car.log("CUADROS +" + (retardo / 1000L) + "s: pintados " + s.e
                        + ", perdidos " + s.g + " (seguidos " + s.i + "), saltados "
                        + s.f + " · cojín " + ((desde.i() - desde.p()) / 1000L) + " s" + detalle);
            }
        }
    }

    /**
     * Mode 1 carries the player, which is read for its frame counters.
     */
    public DelayedFrameTask(int generation, StreamRacer player, int version, q1.a0_2 payload, long timeMs) { // mode 1
        this.mode = 1;
        this.generation = generation; this.player = player; this.version = version;
        this.payload = payload; this.timeMs = timeMs;
    }

    /**
     * Mode 0 carries the name used in the failure message.
     */
    public DelayedFrameTask(int generation, StreamRacer player, int version, long timeMs, String payload) { // mode 0
        this.mode = 0;
        this.generation = generation; this.player = player; this.version = version;
        this.timeMs = timeMs; this.payload = payload;
    }
}
