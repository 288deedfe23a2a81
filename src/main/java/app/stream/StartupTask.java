/*
 * Function0 running one of two startup steps on a MainActivity, chosen by action. Action 0 clears
 * terminarCaptura, calls afterCapture and, when a RenderTimer is present, builds a one-line
 * startup summary, logs it and passes it to a StreamLoadCoroutine. Any other action finishes the
 * splash view, logs the timing under lista and, on a launch timed from process start, calls
 * reportFullyDrawn.
 */
package app.stream;

import android.util.Log;

import com.dorvaro.mirror.MainActivity;

public final class StartupTask implements kotlin.jvm.functions.Function0 {
    public final int action;
    public final RenderTimer tiempos;
    public final MainActivity mainActivity;

    public StartupTask(MainActivity mainActivity, RenderTimer tiempos, int action) { this.action = action; this.mainActivity = mainActivity; this.tiempos = tiempos; }

    @Override public final Object invoke() {
        switch (action) {
            case 0: {
            MainActivity mainActivity = this.mainActivity;
            RenderTimer tiempos = this.tiempos;
            // Cleared before afterCapture runs, so the other action finds no splash view left to
            // finish.
            mainActivity.terminarCaptura = null;
            mainActivity.afterCapture();
            if (tiempos != null) {
                String resumen;
                // Holding the timer's lock while adding marca_fuera and reading the marks keeps
                // other code that locks the same timer from changing them in between.
                synchronized (tiempos) {
                    tiempos.mark("marca_fuera");
                    String quien = tiempos.fromProcessStart ? "frio" : "caliente";
                    Object fases = tiempos.marks.get("marca_fuera");
                    Long bueno = (Long) tiempos.marks.get("vista");
                    // A missing mark prints as no: with vista 350 and no pintada the line reads
                    // guardada 350 · fresca no.
                    Object vista = bueno == null ? "no" : bueno;
                    Long capturo = (Long) tiempos.marks.get("pintada");
                    Object pintada = capturo == null ? "no" : capturo;
                    String dispositivo = DeviceInfo.summary(mainActivity);
                    resumen = "ARRANQUE " + quien + " marca " + fases + " ms \u00b7 guardada " + vista + " \u00b7 fresca " + pintada + " \u00b7 " + dispositivo;
                }
                Log.d("MisStreams", resumen);
                // The summary is handed to a StreamLoadCoroutine with mode 5 on the activity's
                // lifecycleScope.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StreamLoadCoroutine(mainActivity, resumen, null, 5));
            }
            return kotlin.Unit.INSTANCE;
            } default: {
            MainActivity mainActivity = this.mainActivity;
            RenderTimer tiempos = this.tiempos;
            SplashView splashView = mainActivity.terminarCaptura;
            if (splashView != null) {
                splashView.terminar();
            }
                MainActivity.logStartupTiming(mainActivity, tiempos, "lista");
            // Unlike action 0, this branch reads tiempos directly, so it needs a non-null timer.
            if (tiempos.fromProcessStart) {
                mainActivity.reportFullyDrawn();
            }
            return kotlin.Unit.INSTANCE;
            }
        }
    }
}
