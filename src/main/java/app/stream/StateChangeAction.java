/*
 * Sets SplashView.state before acting. Non-zero modes chain to AnimationTask step 2, and mode 0
 * ends the splash.
 */
package app.stream;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Cambio de estado del SplashView: el modo 0 lo esconde y avisa al listener; el resto lo deja aguardando
public final class StateChangeAction implements Function0 {
    public final SplashView view;
    public final int mode;

    public StateChangeAction(SplashView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            default: {
                view.state = PlaybackPhase.AGUARDANDO;
                // postDelayed runs the next step on the view's handler 380 ms later.
                view.postDelayed(new AnimationTask(view, 2), 380L);
                return Unit.INSTANCE;
            }
            case 0: {
                view.state = PlaybackPhase.FUERA;
                SplashView splash = view;
                splash.setVisibility(View.GONE);
                // The listener runs at most once: it is read, invoked if present, then cleared, so
                // a repeated mode-0 call finds null.
                StartupTask pending = view.listener;
                if (pending != null) {
                    pending.invoke();
                }
                view.listener = null;
                return Unit.INSTANCE;
            }
        }
    }
}
