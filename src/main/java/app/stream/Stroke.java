package app.stream;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * One glyph of the splash logo and its entry animation: the path (with its bounds), whether it
 * is drawn in the accent colour, when it starts and how long it takes, the horizontal offset and
 * stretch it starts from, its start scale, and whether it stretches from its left edge.
 */
public final class Stroke {
    public final Path path;
    public final boolean accent;
    public final long delay;
    public final long duration;
    public final float offsetX;
    public final float stretchX;
    public final float scale;
    public final boolean leftAnchored;
    public final RectF bounds;

    public Stroke(Path path, boolean accent, long delay, long duration, float offsetX, float stretchX, float scale, boolean leftAnchored) {
        this.path = path;
        this.accent = accent;
        this.delay = delay;
        this.duration = duration;
        this.offsetX = offsetX;
        this.stretchX = stretchX;
        this.scale = scale;
        this.leftAnchored = leftAnchored;
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        this.bounds = rect;
    }
}
