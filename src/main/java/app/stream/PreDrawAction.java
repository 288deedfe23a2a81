/*
 * Pre-draw listener that does one of two jobs, chosen by kind. For kind 0 it hides every tab view
 * of an ArcadePreloader, saving the visibility each had. For any other kind it refreshes a
 * GlassBar's blurred backdrop: it throttles by minIntervalMs, paints the clearHost background and
 * the hostPreDraw view into a scaled bitmap aligned by screen positions, blurs it with three
 * BoxBlur rounds in reusable buffers, logs average timings every 120 refreshes and invalidates the
 * bar. A one-time device report, logged and sent via a coroutine when a lifecycle owner exists,
 * fires once SafeCanvas.hardwareFailed is set.
 */
package app.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dorvaro.mirror.GlassBar;

import java.util.Iterator;
import java.util.List;

public final class PreDrawAction implements ViewTreeObserver.OnPreDrawListener {
    /**
     * 0 selects the preloader branch; every other value selects the GlassBar branch.
     */
    public final int kind;

    /**
     * Cast according to kind, so a target of the wrong type throws ClassCastException in
     * onPreDraw.
     */
    public final Object target;

    public PreDrawAction(int n, Object obj) {
        this.kind = n;
        this.target = obj;
    }

    @Override
    public final boolean onPreDraw() {
        int tipo = this.kind;
        Object object = this.target;
        switch (tipo) {
            // default covers every kind except 0, so its target has to be a GlassBar.
            default: {
                GlassBar barraBorrosa = (GlassBar)object;
                long ahora = SystemClock.uptimeMillis();
                // Throttle: with minIntervalMs 33 and the last refresh at 1000 ms, a pre-draw at
                // 1020 returns true at once, letting the frame draw with the old blur.
                if (ahora - barraBorrosa.ultimoDibujo < barraBorrosa.minIntervalMs) return true;
                // The timestamp is stored before the null checks below, so a refresh abandoned for
                // a missing view, bitmap or canvas still counts against the interval.
                barraBorrosa.ultimoDibujo = ahora;
                int[] origen = barraBorrosa.origenXY;
                int[] destino = barraBorrosa.destinoXY;
                View hostView = barraBorrosa.hostPreDraw;
                // Each missing piece returns true: the frame proceeds and the bitmap keeps its
                // previous contents.
                if (hostView == null) return true;
                Bitmap bitmap = barraBorrosa.bitmapDesenfoque;
                if (bitmap == null) return true;
                Canvas surface = barraBorrosa.renderer;
                if (surface == null) {
                    return true;
                }
                long inicioCaptura = System.nanoTime();
                // Clearing to clearColor first keeps areas that neither drawing covers from
                // showing the previous refresh.
                bitmap.eraseColor(barraBorrosa.clearColor);
                barraBorrosa.getLocationOnScreen(origen);
                View fondoView = barraBorrosa.clearHost;
                if (fondoView != null) {
                    Drawable background = fondoView.getBackground();
                    if (background != null) {
                        fondoView.getLocationOnScreen(destino);
                        // save and restore bracket the transform so the host drawing below starts
                        // again from the canvas's base matrix.
                        surface.save();
                        // Shrinks full-size drawing into the bitmap; with scale 4, a view 400
                        // pixels wide covers 100 bitmap pixels.
                        float f = 1.0F / barraBorrosa.scale;
                        surface.scale(f, f);
                        // The offset is in screen pixels but applied after scaling, so it shrinks
                        // too: a background 80 px above the bar gives dy -80, which scale 4 maps
                        // to -20 bitmap pixels.
                        int dx = destino[0] - origen[0];
                        int dy = destino[1] - origen[1];
                        surface.translate(dx, dy);
                        background.draw(surface);
                        surface.restore();
                    }
                }
                // The destino array is reused for the host view, drawn over the background with
                // the same scale-then-translate transform.
                hostView.getLocationOnScreen(destino);
                surface.save();
                float f2 = 1.0F / barraBorrosa.scale;
                surface.scale(f2, f2);
                int offsetX = destino[0] - origen[0];
                int offsetY = destino[1] - origen[1];
                surface.translate(offsetX, offsetY);
                hostView.draw(surface);
                surface.restore();
                // Un único aviso por proceso cuando el dibujo por hardware ha fallado.
                if (SafeCanvas.hardwareFailed && !GlassBar.habilitado) {
                    // Set before logging and sending, so later refreshes in this process skip the
                    // report.
                    GlassBar.habilitado = true;
                    Context context = barraBorrosa.getContext();
                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    String release = Build.VERSION.RELEASE;
                    long versionCode = DeviceInfo.parseVersionCode(context);
                    // Only the first six characters of the install id go into the line.
                    String id = kotlin.text.StringsKt.take(DomainRouter.getInstallId(context), 6);
                    String line = "CRISTAL salta imágenes de la tarjeta gráfica · " + manufacturer + " " + model + " Android " + release + " v" + versionCode + " " + id;
                    Log.d("MisStreams", line);

                    // Primer LifecycleOwner que se encuentra a partir de la barra.
                    // With no owner found the line is only logged, not sent.
                    androidx.lifecycle.LifecycleOwner owner = androidx.lifecycle.ViewTreeLifecycleOwner.get(barraBorrosa);
                    if (owner != null) {

                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ServerProbeCoroutine(context, line, null, 2));
                    }
                }
                // This mark ends the capture interval and starts the blur interval.
                long inicioBorroso = System.nanoTime();
                BoxBlur blurConfig = barraBorrosa.blurConfig;
                int radio = barraBorrosa.radius;
                blurConfig.getClass();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // A radius of 0 or less is raised to 1, so the bar is always blurred by at least
                // one pixel.
                if (radio < 1) {
                    radio = 1;
                }
                int length = blurConfig.pixels.length;
                int pixelCount = width * height;
                // The buffers are reallocated only when the pixel count changes; a 100×20 bitmap
                // needs 2000 entries in each array, and later refreshes of the same size reuse
                // them.
                if (length != pixelCount) {
                    blurConfig.pixels = new int[pixelCount];
                    blurConfig.scratch = new int[pixelCount];
                }
                // Reads the rows packed with stride width, matching the flat width*height layout
                // that BoxBlur.pass is given.
                bitmap.getPixels(blurConfig.pixels, 0, width, 0, 0, width, height);
                // Three passes, each running from pixels into scratch and back, so the result always
                // ends in pixels.
                for (int pasada = 0; pasada < 3; ++pasada) {
                    BoxBlur.pass(blurConfig.pixels, blurConfig.scratch, width, height, radio, true);
                    BoxBlur.pass(blurConfig.scratch, blurConfig.pixels, width, height, radio, false);
                }
                bitmap.setPixels(blurConfig.pixels, 0, width, 0, 0, width, height);
                long finBorroso = System.nanoTime();
                // tiempoInicio accumulates capture nanoseconds and ultimaCaptura accumulates blur
                // nanoseconds, both summed across refreshes until the next log.
                long totalCaptura = barraBorrosa.tiempoInicio = inicioBorroso - inicioCaptura + barraBorrosa.tiempoInicio;
                long totalBorroso = barraBorrosa.ultimaCaptura = finBorroso - inicioBorroso + barraBorrosa.ultimaCaptura;
                int frames = barraBorrosa.contadorFrames + 1;
                barraBorrosa.contadorFrames = frames;
                // Cada 120 refrescos registra la media de captura y de borroso.
                if (frames == 120) {
                    long cuadros = frames;
                    // Nanoseconds divided by frame count, then by 1000 for microseconds:
                    // 240,000,000 ns over 120 frames is 2,000,000 ns, logged as 2000 µs.
                    long fotoUs = totalCaptura / cuadros / 1000L;
                    long borrosoUs = totalBorroso / cuadros / 1000L;
                    String string = "cristal: foto " + fotoUs + " µs · borroso " + borrosoUs + " µs (por refresco)";
                    Log.d("MisStreams", string);
                    // Resetting all three means each log line averages only its own 120 refreshes.
                    barraBorrosa.tiempoInicio = 0L;
                    barraBorrosa.ultimaCaptura = 0L;
                    barraBorrosa.contadorFrames = 0;
                }
                // Schedules a redraw so the bar shows the new blurred bitmap.
                barraBorrosa.invalidate();
                return true;
            }
            case 0: {
                ArcadePreloader precarga = (ArcadePreloader)object;
                boolean adjunto = precarga.attached;
                List tabs = precarga.tabViews;
                // Detached or with no tabs, the frame draws normally.
                if (!adjunto || tabs.isEmpty()) return true;
                // Sin ninguna pestaña visible no hay nada que ocultar.
                Iterator visibleCheck = tabs.iterator();
                do {
                    if (!visibleCheck.hasNext()) return true;
                } while (((View)visibleCheck.next()).getVisibility() == 8);
                Iterator iterator = tabs.iterator();
                int indice = 0;
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    int siguiente = indice + 1;
                    if (indice < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    View v = (View)next;
                    // A visible tab's visibility is stored at its index when savedVisibilities is
                    // long enough; tabs already GONE keep whatever value was stored before.
                    if (indice < precarga.savedVisibilities.size() && v.getVisibility() != 8) {
                        precarga.savedVisibilities.set(indice, v.getVisibility());
                    }
                    // Every tab ends GONE, whether or not its visibility was saved.
                    v.setVisibility(View.GONE);
                    indice = siguiente;
                }
                // Returning false cancels this frame, so the tabs are never drawn visible; on the
                // next pre-draw all are GONE and the check above returns true.
                return false;
            }
        }
    }
}
