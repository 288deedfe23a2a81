/*
 * Immutable pair of longs, position and alive, with value equality on both and a readable
 * toString.
 */
package app.stream;


// Estado de reproducción: posición y marca de vivo
public final class PlaybackState {
    public final long position;
    public final long alive;

    public PlaybackState(long position, long alive) {
        this.position = position;
        this.alive = alive;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PlaybackState)) {
            return false;
        } else {
            PlaybackState that = (PlaybackState)other;
            if (this.position != that.position) {
                return false;
            }
            return this.alive == that.alive;
        }
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds both 32-bit halves of each value; for example, position 1 and alive
        // 2 give 1 * 31 + 2 = 33.
        return Long.hashCode(this.position) * 31 + Long.hashCode(this.alive);
    }

    public final String toString() {
        // The prefix and position go through DelayFormatter.startBuilder, and alive and the
        // closing parenthesis are appended after.
        return DelayFormatter.startBuilder("Estado(pos=", this.position, ", vivo=").append(this.alive).append(")").toString();
    }
}
