/*
 * Full-screen animated intro view. A set of vector strokes slides, stretches and fades into place
 * over a radial background, is drawn with additive motion blur while moving fast, gets swept by a
 * shimmer, and then fades and shrinks away. onDraw never advances elapsed or progress; it only
 * reads them, along with pulse, and rebuilds the background shader when the view size changes. The
 * first draw moves the state from ESPERANDO_VENTANA to DESCANSO. The exit animation starts only
 * when the state is AGUARDANDO and terminado is true, so whichever of those two conditions is met
 * last triggers salir. A touch after terminado forces the exit early.
 */
package app.stream;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.dorvaro.mirror.MainActivity;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import lector.LectorState;
import app.stream.ListenerAdapter;

import java.util.List;
import app.util.ArrayUtils;
import holders.HolderFactory;

public final class SplashView extends View {
    public static final int ACCENT = Color.parseColor("#C6FF41");
    public static final int DEEP_BLUE = Color.parseColor("#1C2766");
    public static final int NEAR_BLACK = Color.parseColor("#06080F");
    /**
     * Animation clock onDraw uses as the current time, in the same units as stroke delays and
     * durations.
     */
    public long elapsed;
    public ValueAnimator exitAnim;
    public ValueAnimator fadeInAnim;
    /**
     * Exit progress: at 0 everything is shown; at 1 or more onDraw draws nothing. In between it
     * dims the background and shrinks the logo.
     */
    public float progress;
    /**
     * Set by iniciar; an exit requires both this flag and the AGUARDANDO state.
     */
    public boolean terminado;
    public StartupTask listener;
    public boolean apaisada;
    /**
     * Width in the high 32 bits and height in the low 32 bits; the background gradient is rebuilt
     * only when this changes.
     */
    public long cachedSize;
    /**
     * Logo extent in path coordinates; onDraw fits designWidth to a fraction of the view width and
     * centres both dimensions.
     */
    public final float designWidth;
    public final float designHeight;
    public final Paint fillPaint;
    public final Paint accentPaint;
    public final Paint addPaint;
    public final Paint addAccentPaint;
    public final Paint gradientPaint;
    public final Paint backgroundPaint;
    public final Matrix baseMatrix;
    public final Matrix glyphMatrix;
    public final Matrix startMatrix;
    public final Matrix endMatrix;
    public final Matrix gradientMatrix;
    public final float[] startPoints;
    public final float[] endPoints;
    public final Path scratchPath;
    /**
     * Per-stroke blur sample counts from onDraw's first pass, indexed like strokes; 0 means the
     * stroke has not started yet.
     */
    public int[] sampleCounts;
    public final PathInterpolator easing;
    public PlaybackPhase state;
    /**
     * Brightness multiplier for every stroke and the shimmer; salir resets it to 1.
     */
    public float pulse;
    public final List<Stroke> strokes;
    public final LinearGradient shimmerGradient;

    public SplashView(MainActivity activity) {
        super(activity, null, 0);
        this.designWidth = 1874.18f;
        this.designHeight = 1224.62f;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and color -1 is opaque white.
        Paint fillPaint = new Paint(1);
        fillPaint.setColor(-1);
        this.fillPaint = fillPaint;
        Paint paint5 = new Paint(1);
        paint5.setColor(ACCENT);
        this.accentPaint = paint5;
        Paint paint3 = new Paint(1);
        paint3.setColor(-1);
        // ADD mode lets the faint blur samples sum their brightness instead of covering each
        // other.
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        this.addPaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setColor(ACCENT);
        paint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        this.addAccentPaint = paint4;
        this.gradientPaint = new Paint(1);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        this.backgroundPaint = backgroundPaint;
        this.baseMatrix = new Matrix();
        this.glyphMatrix = new Matrix();
        this.startMatrix = new Matrix();
        this.endMatrix = new Matrix();
        this.gradientMatrix = new Matrix();
        this.startPoints = new float[4];
        this.endPoints = new float[4];
        this.scratchPath = new Path();
        // Placeholder until the strokes exist; it is replaced by an array sized to the stroke list
        // once that list is built.
        this.sampleCounts = new int[0];
        // Cubic ease-out curve that maps linear entry progress to the eased value used for scale,
        // stretch and offset.
        this.easing = new PathInterpolator(0.23f, 1.0f, 0.32f, 1.0f);
        // The first onDraw sees this state and schedules the intro exactly once.
        this.state = PlaybackPhase.ESPERANDO_VENTANA;
        this.pulse = 1.0f;
        this.strokes = ArrayUtils.asList(new Stroke[]{
                new Stroke(HolderFactory.parsePath("M749.49,746.44q-13.51,43.88-27,87.73a27.71,27.71,0,0,1-27,19.64q-84.33,0-168.61,0H476.66q-110.18,0-220.35.09c-3.56,0-3.41-1.14-2.59-3.72q6.81-22,13.54-44.07c4.54-14.93,9.08-29.9,13.63-44.81,3.63-11.66,12.38-18.17,23.85-19.52,7.22-.85,14.85,0,22.29,0q147.8.12,295.56.16,61.73,0,123.46-.13C751,741.79,750.93,741.8,749.49,746.44Z"), false, 0L, 420L, -1.6f, 1.0f, 1.0f, false),
                new Stroke(HolderFactory.parsePath("M449.11,551.86c-27.39,0-54.79,0-82.17-.14-5.21,0-10.23.45-14.83,2.87-9.58,5-14.06,13.48-17,23.45-8.26,27.6-16.83,55.11-25.44,82.6-1,3.27,0,3.81,2.86,3.73,13.1-.38,26.21,0,39.32.2,15.8.22,31.61-.43,47.42-.46,34.21-.08,68.42,0,102.63,0l130.8.06c13.31,0,24.4-7.58,28-19l27.43-88.42c1.48-4.78,1.48-4.83-3.56-4.83H524.74Q486.94,551.86,449.11,551.86Z"), false, 60L, 420L, -1.6f, 1.0f, 1.0f, false),
                new Stroke(HolderFactory.parsePath("M827.4,362.76q-66.72.06-133.44.12-159.69,0-319.39-.16c-8,0-16.29-.84-24.1,0-12.35,1.37-21.8,7.86-25.73,19.53-5,14.9-9.850,29.87-14.77,44.81q-7.29,22.05-14.63,44.07c-.85,2.53-1,3.71,2.81,3.71q119-.18,238.08-.09h54.25q91.1,0,182.21.06c13.83,0,25.3-7.86,29.21-19.64q14.55-43.86,29.22-87.73C832.61,362.76,832.64,362.76,827.4,362.76Z".replace("9.850,", "9.85,")), false, 120L, 420L, -1.6f, 1.0f, 1.0f, false),
                new Stroke(HolderFactory.parsePath("M747.66,855.47l93.84-297.6H961.9q51.6,0,71.62,27.2t3.38,80l-1.64,5.2q-17.28,54.81-53.11,82.8t-83.83,28h-41.2l-23.46,74.4Zm155-144q16.8,0,28-9t18.43-31.8l1.13-3.6q6.69-21.2,1.53-30.2t-22-9h-24.4l-26.36,83.6Z"), false, 300L, 420L, -0.9f, 0.4f, 1.0f, true),
                new Stroke(HolderFactory.parsePath("M1087.66,855.47h-86l93.83-297.6h86Z"), false, 370L, 420L, -0.9f, 0.4f, 1.0f, true),
                new Stroke(HolderFactory.parsePath("M1159.93,829.87q-20-32.4.2-96.4l16.52-52.4q20.3-64.4,60.58-97t99.48-32.6q59.19,0,79.09,30.8t2.25,88l-2.39,7.6h-85.6l3.78-12q6.15-20.79,2-31.6t-21.39-10.8q-33.21,0-48.21,47.6l-22.58,71.6q-15.13,48,18.07,48a40.69,40.69,0,0,0,27.55-10q11.55-10,18.77-31.6l4.54-14.4h85.2l-2.9,9.2q-38.14,118.39-156.13,118.4Q1179.91,862.27,1159.93,829.87Z"), false, 440L, 420L, -0.9f, 0.4f, 1.0f, true),
                new Stroke(HolderFactory.parsePath("M1589.48,729.73H1455.24l4.19-17.12c3.22-14.51,9.85-28.39,28.48-28.39h133l-5.22,17.49C1609.73,722.84,1604.63,729.73,1589.48,729.73Z"), true, 600L, 380L, -0.38f, 1.0f, 0.6f, false),
                new Stroke(HolderFactory.parsePath("M1544.08,764.46l39.71-131.26-17.23-1c-14.5-1.13-29.39,1.23-34.89,19.45l-39.36,130.1,17.92.11C1531.67,782.17,1539.6,779.29,1544.08,764.46Z"), true, 600L, 380L, -0.38f, 1.0f, 0.6f, false)
        });
        this.sampleCounts = new int[this.strokes.size()];
        float cos = (float) Math.cos(Math.toRadians(17.0d));
        float sin = (float) Math.sin(Math.toRadians(17.0d));
        // The shimmer band is a gradient line centred on the origin and tilted 17 degrees;
        // gradientMatrix later slides it across the logo.
        float length = 350.0f * cos;
        // Masking with 0xFFFFFF keeps the accent's RGB with zero alpha, so the band fades out at
        // its ends without any colour shift.
        int transparentAccent = 16777215 & ACCENT;
        LinearGradient linearGradient = new LinearGradient(-cos * length / 2.0f, -sin * length / 2.0f, cos * length / 2.0f, sin * length / 2.0f, new int[]{transparentAccent, ACCENT, ACCENT, transparentAccent}, new float[]{0.0f, 0.3f, 0.7f, 1.0f}, Shader.TileMode.CLAMP);
        this.shimmerGradient = linearGradient;
        this.gradientPaint.setShader(linearGradient);
    }

    // Places the stroke at its entry animation for the given time and returns its fade-in alpha
    public final float constraint(Stroke stroke, float time, Matrix matrix) {
        // Negative results before the delay are clamped to 0, so a stroke rests at its starting
        // pose until then.
        long delay = stroke.delay;
        // Not capped at 1, so progress can exceed 1 after the duration has elapsed.
        float linear = LectorState.coerceAtLeast((time - delay) / stroke.duration, 0.0f);
        float interpolation = this.easing.getInterpolation(linear);
        float stretch = stroke.stretchX - 1.0f;
        float remaining = 1.0f - interpolation;
        // Blends from stroke.scale at the start to 1 at the end; for example, with a scale of 0.6,
        // halfway through the eased curve gives 0.8.
        float scale = (stroke.scale - 1.0f) * remaining + 1.0f;
        matrix.reset();
        RectF bounds = stroke.bounds;
        // The horizontal factor multiplies the stretch and the uniform scale. The pivot is the
        // left edge or the centre of the bounds, so left-anchored strokes grow rightwards.
        matrix.postScale((stretch * remaining + 1.0f) * scale, scale, stroke.leftAnchored ? bounds.left : bounds.centerX(), bounds.centerY());
        // The horizontal slide is a fraction of the stroke's own width and reaches 0 as the eased
        // progress reaches 1.
        matrix.postTranslate(bounds.width() * stroke.offsetX * remaining, 0.0f);
        // The alpha ramps over 60 time units after the delay; for example, 30 units in gives 0.5.
        // Past 60 it exceeds 1, and callers clamp it after scaling to 0 to 255.
        return LectorState.coerceAtLeast((time - delay) / 60.0f, 0.0f);
    }

    /**
     * If AGUARDANDO has not been reached yet, only the flag is recorded, and the exit happens when
     * salir is called later.
     */
    public final void iniciar() {
        this.terminado = true;
        if (this.state == PlaybackPhase.AGUARDANDO) {
            salir();
        }
    }

    public final void markReady() {
        iniciar();
    }

    public final void terminar() {
        iniciar();
    }

    public final void startExit() {
        salir();
    }

    /**
     * Path coordinates go through baseMatrix first, which fits the design to the view. The save
     * and restore keep each stroke's matrix from leaking into the next draw.
     */
    public final void dibujar(Canvas canvas, Path path, Matrix matrix, Paint paint) {
        canvas.save();
        canvas.concat(this.baseMatrix);
        if (matrix != null) {
            canvas.concat(matrix);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    public final void salir() {
        // The guard makes repeated calls harmless. Once the state is SALIENDO, further calls
        // return here.
        if (this.state != PlaybackPhase.AGUARDANDO || !this.terminado) {
            return;
        }
        this.state = PlaybackPhase.SALIENDO;
        ValueAnimator fadeIn = this.fadeInAnim;
        if (fadeIn != null) {
            fadeIn.cancel();
        }
        this.fadeInAnim = null;
        // Restores full brightness so that only the exit progress dims the strokes.
        this.pulse = 1.0f;
        ValueAnimator previousExit = this.exitAnim;
        if (previousExit != null) {
            previousExit.cancel();
        }
        // A 250-unit animator from 0 to 1 with an ease-in curve; its update and end listeners are
        // the only things attached here.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(250L);
        animator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f));
        animator.addUpdateListener(new AnimationListener(this, 0));
        animator.addListener(new ListenerAdapter(new StateChangeAction(this, 0)));
        animator.start();
        this.exitAnim = animator;
    }

    public final boolean getApaisada() {
        return this.apaisada;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.getClass();
        // Moving straight to DESCANSO ensures the delayed task is posted only once, however often
        // the view redraws.
        if (this.state == PlaybackPhase.ESPERANDO_VENTANA) {
            this.state = PlaybackPhase.DESCANSO;
            postDelayed(new AnimationTask(this, 1), 300L);
        }
        // Once fully faded, the view draws nothing, not even the background.
        if (this.progress >= 1.0f) {
            return;
        }
        // The logo spans 45% of the width when apaisada is true, otherwise 80%. For example, on a
        // 1000-pixel-wide view that is 800 px, giving a scale of about 0.427 and offsetX = (1000 -
        // 800) / 2 = 100.
        float width = getWidth() * (this.apaisada ? 0.45f : 0.8f);
        float scale = width / this.designWidth;
        float offsetX = (getWidth() - (this.designWidth * scale)) / 2.0f;
        float offsetY = (getHeight() - (this.designHeight * scale)) / 2.0f;
        this.baseMatrix.reset();
        this.baseMatrix.postScale(scale, scale);
        this.baseMatrix.postTranslate(offsetX, offsetY);
        // Both exit progress and pulse reduce stroke opacity; at progress 0.25 with a pulse of 1,
        // strokes draw at 75%.
        float fade = (1.0f - this.progress) * this.pulse;
        float time = this.elapsed;
        long size = (long) getWidth() << 32 | getHeight();
        if (this.cachedSize != size) {
            this.cachedSize = (long) getWidth() << 32 | getHeight();
            float centerX = getWidth() / 2.0f;
            float centerY = getHeight() / 2.0f;
            float[] stops = new float[6];
            // Six even stops: 0, 0.2, 0.4, 0.6, 0.8 and 1.0.
            for (int i = 0; i < 6; i++) {
                stops[i] = i / 5.0f;
            }
            int[] colors = new int[6];
            for (int i = 0; i < 6; i++) {
                float stop = stops[i];
                // smoothstep between the two background colours
                float eased = (3.0f - stop * 2.0f) * (stop * stop);
                int red = Color.red(DEEP_BLUE);
                int mixedRed = (int) ((Color.red(NEAR_BLACK) - red) * eased + red);
                int green = Color.green(DEEP_BLUE);
                int mixedGreen = (int) ((Color.green(NEAR_BLACK) - green) * eased + green);
                int blue = Color.blue(DEEP_BLUE);
                colors[i] = Color.rgb(mixedRed, mixedGreen, (int) ((Color.blue(NEAR_BLACK) - blue) * eased + blue));
            }
            int radiusBase = this.apaisada ? Math.min(getWidth(), getHeight()) : getWidth();
            RadialGradient radialGradient = new RadialGradient(centerX, centerY, radiusBase * 1.0648148f, colors, stops, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Stretching the circle vertically by 1.25 around the centre makes the glow
            // elliptical.
            matrix.setScale(1.0f, 1.25f, centerX, centerY);
            radialGradient.setLocalMatrix(matrix);
            this.backgroundPaint.setShader(radialGradient);
        }
        // The background fades linearly with exit progress; a progress of 0.5 gives an alpha of
        // 127.
        this.backgroundPaint.setAlpha(LectorState.coerceIn((int) ((1.0f - this.progress) * 255.0f), 0, 255));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.backgroundPaint);
        // The whole logo shrinks by up to 4% about the view centre as the exit proceeds.
        float shrink = 1.0f - (this.progress * 0.04f);
        canvas.save();
        canvas.scale(shrink, shrink, getWidth() / 2.0f, getHeight() / 2.0f);
        List<Stroke> strokes = this.strokes;
        int count = strokes.size();
        boolean blurred = false;
        // Motion-blur samples per stroke, from how far it moves across one frame
        for (int i = 0; i < count; i++) {
            Stroke stroke = strokes.get(i);
            int samples;
            // A stroke that has not started has 0 samples and is skipped in the drawing pass.
            if (time <= stroke.delay) {
                samples = 0;
            } else {
                // Poses half a window (16.65) before and after the current time bound a 33.3-unit
                // span used to measure motion.
                constraint(stroke, time - 16.65f, this.startMatrix);
                constraint(stroke, time + 16.65f, this.endMatrix);
                RectF bounds = stroke.bounds;
                this.startPoints[0] = bounds.left;
                this.startPoints[1] = bounds.centerY();
                this.startPoints[2] = bounds.right;
                this.startPoints[3] = bounds.centerY();
                System.arraycopy(this.startPoints, 0, this.endPoints, 0, this.startPoints.length);
                this.startMatrix.mapPoints(this.startPoints);
                this.endMatrix.mapPoints(this.endPoints);
                // The larger horizontal shift of the left or right midpoint is converted to screen
                // pixels, with one sample per 3 px, clamped to 1 to 16. For example, 40 design
                // units at a scale of 0.5 is 20 px, so ceil(20 / 3) = 7 samples.
                samples = LectorState.coerceIn((int) Math.ceil((Math.max(Math.abs(this.endPoints[0] - this.startPoints[0]), Math.abs(this.endPoints[2] - this.startPoints[2])) * scale) / 3.0f), 1, 16);
            }
            this.sampleCounts[i] = samples;
            if (samples > 1) {
                blurred = true;
            }
        }
        if (blurred) {
            // Additive samples go into an offscreen layer covering design y 330 to 890 mapped to
            // the screen, so ADD mixes with other strokes and not with the background.
            canvas.saveLayer(0.0f, scale * 330.0f + offsetY, getWidth(), scale * 890.0f + offsetY, null);
        }
        int[] counts = this.sampleCounts;
        for (int i = 0; i < count; i++) {
            Stroke stroke = strokes.get(i);
            int samples = counts[i];
            if (samples != 0) {
                if (samples == 1) {
                    Paint paint = stroke.accent ? this.accentPaint : this.fillPaint;
                    // A single sample uses the normal paint, with the alpha taken from the
                    // stroke's fade-in times fade.
                    paint.setAlpha(LectorState.coerceIn((int) (constraint(stroke, time, this.glyphMatrix) * fade * 255.0f), 0, 255));
                    dibujar(canvas, stroke.path, this.glyphMatrix, paint);
                } else {
                    Paint paint = stroke.accent ? this.addAccentPaint : this.addPaint;
                    for (int j = 0; j < samples; j++) {
                        float sampleCount = samples;
                        // Samples are spaced evenly across the window, and each gets 1/samples of
                        // the alpha so the sum matches one full draw. For example, with 4 samples
                        // the offsets from time are -12.49, -4.16, +4.16 and +12.49.
                        paint.setAlpha(LectorState.coerceIn((int) (constraint(stroke, (j + 0.5f) * 33.3f / sampleCount + (time - 16.65f), this.glyphMatrix) * fade * 255.0f / sampleCount), 0, 255));
                        dibujar(canvas, stroke.path, this.glyphMatrix, paint);
                    }
                }
            }
        }
        if (blurred) {
            // Composites the blurred layer back before the shimmer is drawn.
            canvas.restore();
        }
        // Shimmer sweeping across the non-accent strokes
        float sweep = (time - 703.0f) / 500.0f;
        // The shimmer runs only while time is between 703 and 1203.
        if (sweep > 0.0f && sweep < 1.0f) {
            // Slides the band along x from -10 to 1919 in design space, at y 612.
            this.gradientMatrix.setTranslate((sweep * 1929.0f) + (-10.0f), 612.0f);
            this.shimmerGradient.setLocalMatrix(this.gradientMatrix);
            // The shimmer draws at 85% of the current stroke opacity.
            this.gradientPaint.setAlpha((int) (fade * 0.85f * 255.0f));
            for (Stroke stroke : strokes) {
                if (!stroke.accent) {
                    constraint(stroke, time, this.glyphMatrix);
                    // The path itself is transformed, rather than the canvas, so the shader stays
                    // fixed in design space and is not dragged by each stroke's entry motion.
                    stroke.path.transform(this.glyphMatrix, this.scratchPath);
                    dibujar(canvas, this.scratchPath, null, this.gradientPaint);
                }
            }
        }
        // Undoes the exit shrink applied before the strokes.
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        motionEvent.getClass();
        // Touches are consumed until terminado is set.
        if (!this.terminado) {
            return true;
        }
        // During or after the exit, touches pass through to whatever lies beneath.
        if (this.state == PlaybackPhase.SALIENDO || this.state == PlaybackPhase.FUERA) {
            return false;
        }
        ValueAnimator animator = this.exitAnim;
        if (animator != null) {
            animator.cancel();
        }
        // Forcing AGUARDANDO satisfies salir's guard, so a tap skips straight to the exit.
        this.state = PlaybackPhase.AGUARDANDO;
        salir();
        return false;
    }

    public final void setApaisada(boolean apaisada) {
        this.apaisada = apaisada;
    }
}
