package c4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorvaro.mirror.BarraVivo;

/**
 * Final de una animación, elegido por kind. Kind 5: la animación de arrastre de la barra en vivo
 * terminó, así que la barra deja de guardarla (solo si sigue siendo la suya).
 */
public final class AnimatorCallbackListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimatorCallbackListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            default: {
                BarraVivo bar = (BarraVivo) this.target;
                if (bar.animadorArrastre == animation) {
                    bar.animadorArrastre = null;
                }
                return;
            }
        }
    }
}
