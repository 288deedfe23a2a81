/*
 * Immutable value holding three long marks, with field-by-field equality, matching hashing and a
 * readable toString.
 */
package app.stream;

/** Marcas de tiempo de reproducción: próximo corte, instante actual y tiempo jugado. */
public final class PlaybackMarks {
    public final long nextMark;
    public final long nowMark;
    public final long playedMark;

    /**
     * Arguments map in order: nextJob to nextMark, entryJob to nowMark, and resumeJob to
     * playedMark.
     */
    public PlaybackMarks(long nextJob, long entryJob, long resumeJob) {
        this.nextMark = nextJob;
        this.nowMark = entryJob;
        playedMark = resumeJob;
    }

    @Override
    public final boolean equals(Object inst) {
        if (this == inst) {
            return true;
        }
        if (!(inst instanceof PlaybackMarks)) {
            return false;
        }
        PlaybackMarks checkJob = (PlaybackMarks) inst;
        if (nextMark != checkJob.nextMark) {
            return false;
        }
        if (nowMark != checkJob.nowMark) {
            return false;
        }
        if (playedMark != checkJob.playedMark) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31. For (1, 2, 3), where Long.hashCode of a small
        // non-negative value is the value itself, this gives 3 + (2 + 1·31)·31 = 1026.
        return Long.hashCode(playedMark) + ((Long.hashCode(nowMark) + (Long.hashCode(nextMark) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Marcas(proximo=");
        sb.append(nextMark);
        sb.append(", ahora=");
        sb.append(nowMark);
        sb.append(", jugado=");
        sb.append(playedMark);
        sb.append(")");
        return sb.toString();
    }
}
