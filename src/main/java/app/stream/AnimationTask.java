/*
 * Drives the splash screen's state changes and animations on a SplashView, with mode choosing the
 * branch. Marking it ready either starts the exit at once or leaves terminado set for later. The
 * entrance animator lives in the exitAnim slot and the pulse lives in fadeInAnim, so a new run
 * cancels whatever its slot already holds.
 */
package app.stream;

import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

public final class AnimationTask implements Runnable {
    public final int mode;
    public final SplashView target;

    public AnimationTask(SplashView splashView, int i) {
        this.mode = i;
        this.target = splashView;
    }

    // mode 0 marks the splash as ready, 1 starts the entrance animation, any other value pulses until ready
    @Override // java.lang.Runnable
    public final void run() {
        int z = this.mode;
        SplashView splashView = this.target;
        switch (z) {
            case 0:
                PlaybackPhase playbackPhase = splashView.state;
                // A splash that is already leaving or gone is left untouched, and terminado is not
                // set either.
                if (playbackPhase == PlaybackPhase.FUERA || playbackPhase == PlaybackPhase.SALIENDO) {
                    return;
                }
                // If the splash is not yet waiting, terminado lets a later pulse run call
                // startExit instead of pulsing again.
                splashView.terminado = true;
                if (playbackPhase == PlaybackPhase.AGUARDANDO) {
                    splashView.startExit();
                    return;
                }
                return;
            case 1:
                // Only a resting splash enters; once the state is ENTRANDO, a repeated mode-1 run
                // does nothing.
                if (splashView.state == PlaybackPhase.DESCANSO) {
                    splashView.state = PlaybackPhase.ENTRANDO;
                    // The entrance animator is kept in the exitAnim slot, so whatever animator
                    // is there is cancelled before being replaced.
                    ValueAnimator valueAnimator = splashView.exitAnim;
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    int i = 1;
                    ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                    // Runs from 0 to 1 over 1220 ms; a null interpolator makes ValueAnimator
                    // progress linearly.
                    ofFloat.setDuration(1220L);
                    ofFloat.setInterpolator(null);
                    ofFloat.addUpdateListener(new AnimationListener(splashView, i));
                    // Update listener index 1 and a state-change action with the same index are
                    // attached, and that action runs through the listener adapter.
                    ofFloat.addListener(new ListenerAdapter(new StateChangeAction(splashView, i)));
                    ofFloat.start();
                    splashView.exitAnim = ofFloat;
                    return;
                }
                return;
            default:
                // If ready was already signalled, the splash exits instead of starting another
                // pulse.
                if (splashView.terminado) {
                    splashView.startExit();
                    return;
                }
                ValueAnimator valueAnimator2 = splashView.fadeInAnim;
                if (valueAnimator2 != null) {
                    valueAnimator2.cancel();
                }
                // Runs between 1.0 and 0.72 over 1050 ms; repeat mode 2 (REVERSE) and count -1
                // (INFINITE) keep it going back and forth until it is cancelled.
                ValueAnimator ofFloat2 = ValueAnimator.ofFloat(1.0f, 0.72f);
                ofFloat2.setDuration(1050L);
                ofFloat2.setRepeatMode(2);
                ofFloat2.setRepeatCount(-1);
                ofFloat2.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));
                ofFloat2.addUpdateListener(new AnimationListener(splashView, 2));
                ofFloat2.start();
                splashView.fadeInAnim = ofFloat2;
                return;
        }
    }
}
