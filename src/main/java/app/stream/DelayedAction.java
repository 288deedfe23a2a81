/*
 * Runs one delayed step of a StreamRacer race, with the step chosen by kind. Every case first
 * checks that index still equals the racer's epoch, so a timer posted before the epoch moved on
 * does nothing when it fires. Kinds 0 to 3 release the preferred wait, start the backup, start the
 * browser race or start the fallback race, each with a reason text built from time. Any other kind
 * does nothing.
 */
package app.stream;

public final class DelayedAction implements Runnable {
    public final int kind;
    public final int index;
    /**
     * Delay in milliseconds, used only in reason texts: kind 0 prints it as milliseconds, and
     * kinds 1 to 3 print whole seconds, so 4500 shows as "4".
     */
    public final long time;
    public final Object target;

    /**
     * Index comes before kind here, unlike the field order; both are int, so swapping them in a
     * call still compiles.
     */
    public DelayedAction(int index, int kind, long time, StreamRacer owner) {
        this.kind = kind;
        this.index = index;
        this.target = owner;
        this.time = time;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                StreamRacer s0 = (StreamRacer) target;
                if (index == s0.epoch) {
                    s0.releasePreferredWait(time + " ms sin su lista");
                }
                break;
            case 1: {
                StreamRacer s1 = (StreamRacer) target;
                if (index == s1.epoch) {
                    long secs = time / 1000;
                    s1.startBackup(secs + " s sin lista");
                }
                break;
            }
            case 2: {
                StreamRacer s2 = (StreamRacer) target;
                // The browser race also needs the racer not to be finished, unlike the other
                // kinds.
                if (index == s2.epoch && !s2.finished) {
                    long secs = time;
                    long secsVal = secs / 1000;
                    String secsStr = String.valueOf(secsVal);
                    String reason = "sin imagen a los " + secsStr + " s";
                    // The matched epoch is passed on, so the race started here stays bound to that
                    // epoch.
                    s2.startBrowserRace(reason, index);
                }
                break;
            }
            case 3: {
                StreamRacer s3 = (StreamRacer) target;
                if (index == s3.epoch) {
                    long secs = time;
                    long secsVal = secs / 1000;
                    String secsStr = String.valueOf(secsVal);
                    String reason = "sin imagen a los " + secsStr + " s";
                    s3.startFallbackRace(reason);
                }
                break;
            }
            default:
                // Kind 4 was media3's own dropped-frames report (merged here by R8); ExoPlayer
                // sends that event itself.
                break;
        }
    }
}
