/*
 * FrameLayout that paints a low-resolution bitmap scaled up by scale, then a semitransparent
 * overlayColor, then its children. onSizeChanged allocates the bitmap at 1/scale of the view size
 * and wraps it in a SafeCanvas held in renderer; draw paints it whenever it exists.
 * preDrawListener is a PreDrawAction of kind 1 holding this view, and it is removed from
 * hostPreDraw's tree observer on detach.
 */
package com.dorvaro.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.stream.BoxBlur;

import app.stream.PreDrawAction;
import app.stream.SafeCanvas;

import java.util.Objects;

/**
 * GlassBar:
 *  - Guarda en baja resolución lo que hay detrás
 *  - Dibuja esa imagen escalada + color semitransparente
 */
public final class GlassBar extends FrameLayout {

    /**
     * ARGB color with alpha 0x80, so it is about half opaque.
     */
    public int overlayColor = 0x80050710;
    public static boolean habilitado = false;
    public int radius = 3;
    /**
     * Downsampling factor; it must be non-zero, because onSizeChanged divides by it and draw
     * scales back up by it.
     */
    public int scale = 8;
    public long minIntervalMs = 250;
    public int clearColor = 0xFF050710;
    public View clearHost = null;

    public Bitmap bitmapDesenfoque = null;
    public SafeCanvas renderer = null;
    
    public long ultimoDibujo = 0;
    public long ultimoRefresco;
    public int contador;
    /** Capture time (ns) summed over frames, and frames counted, for PreDrawAction's periodic log. */
    public long tiempoInicio;
    public int contadorFrames;

    public final void setClearColor(int c) {
        clearColor = c;
    }

    public final int getClearColor() {
        return clearColor;
    }

    public final void setClearHost(View v) {
        clearHost = v;
    }
    
    public final int getRadius(){
        return radius;
    }

    public final void setRadius(int radius){
        this.radius = radius;
    }

    public final View getClearHost() {
        return clearHost;
    }

    public GlassBar(Context context, AttributeSet attrs) {
        super(context, attrs);
       
        // Blur buffers start empty and are sized on the first capture.
        BoxBlur ds = new BoxBlur();

		this.blurConfig = ds;            
    }    

    public final void setOverlayColor(int color) {
        overlayColor = color;
    }

    public final int getOverlayColor() {
        return overlayColor;
    }

    public final void setScale(int scale) {
        this.scale = scale;
    }

    public final int getScale() {
        return scale;
    }

    public final void setMinIntervalMs(long ms) {
        minIntervalMs = ms;
    }

    public final long getMinIntervalMs() {
        return minIntervalMs;
    }

    public final BoxBlur blurConfig;
    
    /**
     * Bitmap filtering smooths the small bitmap when draw scales it up.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    
    public final int[] origenXY = new int[2];
    public final int[] destinoXY = new int[2];
    
    public View hostPreDraw;
    
    public final PreDrawAction preDrawListener = new PreDrawAction(
    	1, this);

    public long ultimaCaptura = 0;

    @Override public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hostPreDraw != null) {
        	ViewTreeObserver vto = hostPreDraw.getViewTreeObserver();
        	// A view that has no observer available simply keeps its listener.
        	if (vto != null) vto.removeOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero-size change allocates nothing and keeps the previous bitmap; Math.max keeps at
        // least 1 px when the view is smaller than scale.
        if (w != 0 && h != 0) {
            int scaledWidth = Math.max(1, w / scale);
            // Integer division truncates: a 400×100 view at scale 8 gets a 50×12 bitmap, which
            // draws back as 400×96 and leaves the bottom 4 px covered only by the overlay.
            int scaledHeight = Math.max(1, h / scale);

            bitmapDesenfoque = Bitmap.createBitmap(
            	scaledWidth, scaledHeight, 
            	Bitmap.Config.ARGB_8888
            );
            
            renderer  =  new SafeCanvas(Objects.requireNonNull(
            	bitmapDesenfoque
            ));
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Until the first non-zero size arrives, only the overlay and the children are drawn.
        if (bitmapDesenfoque != null) {
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmapDesenfoque, 0, 0, paint);
            canvas.restore();
        }

        // The overlay goes over the bitmap but under the children, so the children are drawn
        // without the tint.
        canvas.drawColor(overlayColor);
        super.draw(canvas);
    }
}
