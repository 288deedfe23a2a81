package c2;

import android.util.Log;

import com.dorvaro.mirror.CatadorActivity;

/**
 * Deferred work posted to a handler, selected by kind. Kind 17 ends a tasting task when its time
 * is up: the activity closes, which also stops its racer.
 */
public final class i0 implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public i0(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        CatadorActivity catador = (CatadorActivity) this.target;
        if (catador.isFinishing()) {
            return;
        }
        Log.d("MisStreams", "CATADOR tarea=" + this.arg + " tiempo agotado");
        catador.finish();
    }
}
