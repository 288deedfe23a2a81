/*
 * Copies each animated Float into one of two fields of a BarraVivo view, then asks the view to
 * redraw, so one listener class serves two animations. kind chooses the field: 0 drives
 * progresoFoco and any other value drives fraccion.
 */
package app.stream;

import android.animation.ValueAnimator;

import com.dorvaro.mirror.BarraVivo;

public final class BarraVivoAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind; // 0: progresoFoco, otherwise fraccion
    public final BarraVivo view;

    @Override
    public final void onAnimationUpdate(ValueAnimator animacion) {
        switch (kind) {
            case 0 -> {
                BarraVivo barra = this.view;
                animacion.getClass();
                Object valor = animacion.getAnimatedValue();
                valor.getClass();
                barra.progresoFoco = (Float) valor;
                // View.invalidate schedules a redraw. Without it, the new field value would not
                // show until something else redrew the view.
                barra.invalidate();
            }
            default -> {
                BarraVivo barra = this.view;
                animacion.getClass();
                Object valor = animacion.getAnimatedValue();
                valor.getClass();
                barra.fraccion = (Float) valor;
                barra.invalidate();
            }
        }
    }

    public BarraVivoAnimatorListener(BarraVivo view, int kind) {
        this.kind = kind;
        this.view = view;
    }
}
