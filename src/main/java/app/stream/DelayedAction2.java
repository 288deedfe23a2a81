/*
 * Runs one of several delayed actions as a Runnable, chosen by kind. Kinds 0 to 5 cast the host to
 * PlayerActivity and call into its race, fallback, start and timeout steps. Any other kind
 * schedules SyncManager's shared notify action on its main handler. Depending on kind, delayMs
 * serves as text in a reason message, as a plan token, as a playback offset or as a real delay.
 */
package app.stream;

import android.content.Context;
import android.os.Handler;

import com.dorvaro.mirror.PlayerActivity;

public final class DelayedAction2 implements Runnable {
    /**
     * Selects the branch in run; values 0 to 5 need the host to be a PlayerActivity, or the cast
     * fails.
     */
    public final int kind;
    public final Context host;
    public final long delayMs;

    public DelayedAction2(Context host, long delayMs, int kind) {
        this.kind = kind;
        this.host = host;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        long delayMs = this.delayMs;
        Context context = this.host;
        switch (kind) {
            case 0: {
                PlayerActivity activity = (PlayerActivity) context;
                int initialState = PlayerActivity.INITIAL_STATE;
                activity.releasePreferred(delayMs + " ms sin su lista");
                return;
            }
            case 1: {
                PlayerActivity activity = (PlayerActivity) context;
                int initialState = PlayerActivity.INITIAL_STATE;
                // Whole seconds only: a delay of 12500 reads as 12 s.
                activity.startFallbackRun(delayMs / 1000 + " s sin lista");
                return;
            }
            case 2: {
                PlayerActivity activity = (PlayerActivity) context;
                // Once a capture is done the browser race is not started, so a late timer does
                // nothing.
                if (!activity.captureDone) {
                    activity.startBrowserRace("sin imagen a los " + delayMs / 1000 + " s");
                    return;
                }
                return;
            }
            case 3: {
                PlayerActivity activity = (PlayerActivity) context;
                int initialState = PlayerActivity.INITIAL_STATE;
                // The timer acts only if it still belongs to the current plan: planStartTime must
                // equal the value it was created with, so a timer left over from an earlier plan
                // is ignored.
                if (!activity.isFinishing() && activity.active && activity.finishedRace && activity.planStartTime == delayMs && !activity.imageShown && !activity.captureDone) {
                    Candidate pickCandidate = activity.pickCandidate(activity.currentToken);
                    if (pickCandidate != null) {
                        activity.onCandidateReady(pickCandidate);
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                PlayerActivity activity = (PlayerActivity) context;
                int initialState = PlayerActivity.INITIAL_STATE;
                if (activity.isFinishing()) {
                    return;
                }
                // The offset is stored before the start task launches, and the task runs in the
                // activity's lifecycle scope, so it is bound to that lifecycle.
                activity.preferredOffset = delayMs;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PlaybackStartTask(activity, delayMs, null, 1));
                return;
            }
            case 5: {
                PlayerActivity activity = (PlayerActivity) context;
                int initialState = PlayerActivity.INITIAL_STATE;
                if (activity.isFinishing()) {
                    return;
                }
                activity.onTimeout(delayMs);
                return;
            }
            default: {
                // The context is stored even when no notify action gets posted.
                SyncManager.appContext = context;
                // The first call always posts; after that only delays under 30000 do, so a later
                // request of 30000 or more leaves the pending action in place. Removing first
                // replaces a pending notifyAction instead of queueing a second one.
                if (!SyncManager.initialized || delayMs < 30000) {
                    Handler handler = SyncManager.mainHandler;
                    handler.removeCallbacks(SyncManager.notifyAction);
                    SyncManager.initialized = true;
                    handler.postDelayed(SyncManager.notifyAction, delayMs);
                    return;
                }
                return;
            }
        }
    }
}
