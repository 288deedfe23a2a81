/*
 * Runs a delayed player start only if it is still current. When run, it compares the generation
 * and revision it captured with the host's epoch and attemptNumber. It calls startPlayer only when
 * both still match, so a post that has been superseded does nothing.
 */
package app.stream;

public final class GuardedRunnable implements Runnable {
    public final int generation;
    public final StreamRacer host;
    public final int revision;
    public final MediaItem item;

    public GuardedRunnable(int i, int i2, MediaItem mediaItem, StreamRacer streamRacer) {
        this.generation = i;
        this.host = streamRacer;
        this.revision = i2;
        this.item = mediaItem;
    }

    @Override
    public final void run() {
        if (this.generation == this.host.epoch && this.revision == this.host.attemptNumber) {
            this.host.startPlayer(this.item, this.generation, this.revision);
        }
    }
}
