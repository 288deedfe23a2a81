package app.stream;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Relleno de carga: la copia del logo (o del nombre o los escudos) que se va llenando de izquierda a
 * derecha mientras algo carga. Las vistas se guardan débilmente, así que una vista descartada no
 * queda retenida por su animación.
 */
public final class SponsorBanner {
    /** Animación en curso por vista. */
    public static final WeakHashMap animators = new WeakHashMap();
    /** Vistas que esperan a tener ancho para empezar. */
    public static final WeakHashMap layoutListeners = new WeakHashMap();

    private SponsorBanner() {
    }

    /** Muestra el relleno y lo anima; sin ancho todavía, espera al primer layout. */
    public static void showSponsor(View view) {
        view.setVisibility(View.VISIBLE);
        if (view.getWidth() <= 0) {
            if (!layoutListeners.containsKey(view)) {
                LayoutReadyListener listener = new LayoutReadyListener();
                layoutListeners.put(view, listener);
                view.addOnLayoutChangeListener(listener);
            }
            return;
        }
        start(view);
    }

    /** Para la animación y oculta el relleno. */
    public static void hideSponsor(View view) {
        LayoutReadyListener listener = (LayoutReadyListener) layoutListeners.remove(view);
        if (listener != null) {
            view.removeOnLayoutChangeListener(listener);
        }
        ValueAnimator animator = (ValueAnimator) animators.remove(view);
        if (animator != null) {
            animator.cancel();
        }
        view.setClipBounds(null);
        view.setVisibility(View.GONE);
    }

    /** Arranca (o reinicia) el llenado, que se repite hasta hideSponsor. */
    public static void start(View view) {
        ValueAnimator previous = (ValueAnimator) animators.remove(view);
        if (previous != null) {
            previous.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(1200L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        WeakReference<View> viewRef = new WeakReference<>(view);
        animator.addUpdateListener(a -> {
            View target = viewRef.get();
            if (target == null) {
                a.cancel();
                return;
            }
            float fraction = (Float) a.getAnimatedValue();
            target.setClipBounds(new Rect(0, 0, (int) (target.getWidth() * fraction), target.getHeight()));
        });
        animators.put(view, animator);
        animator.start();
    }
}
