/*
 * Runs one of six jobs for a PlayerActivity, chosen by mode. Every branch can repost this same
 * instance on one of the activity's handlers, so it acts as a repeating timer that stops once its
 * condition fails or its interval is not positive. Mode 0 sends a heartbeat JSON, 1 reports that
 * the viewer is still watching, 2 saves the resume position, 3 marks "late", 4 drives the
 * end-of-video countdown, and the default runs a test countdown and then fakes a source failure.
 * The two reports are sent from IO-dispatcher coroutines, and any throwable is rethrown unchecked.
 */
package app.stream;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dorvaro.mirror.PlayerActivity;

import java.util.List;

import org.json.JSONObject;

public final class HeartbeatTask implements Runnable {
    public final PlayerActivity activity;
    /**
     * Selects the branch in run(); values 0 to 4 have their own case and all others use the
     * default.
     */
    public final int mode;

    public HeartbeatTask(PlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            switch (mode) {
                case 0: {
                    // bytesReceived is read as an elapsedRealtime start time: with now at 125000
                    // and bytesReceived 5000, visto_s is 120. A zero value, an empty sessionId or
                    // a finishing activity sends nothing and does not repost, which ends the loop.
                    if (activity.bytesReceived > 0L && activity.sessionId.length() != 0 && !activity.isFinishing()) {
                        // The report is sent only at STARTED or above, or when inBackground is
                        // set, but the reposting below runs either way.
                        if (activity.getLifecycle().getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.STARTED) >= 0 || activity.inBackground) {
                            String jsonString = new JSONObject().put("anexo", true).put("latido", true).put("ap", activity.sessionId)
                                    .put("visto_s", (SystemClock.elapsedRealtime() - activity.bytesReceived) / 1000)
                                    .put("cortes", activity.generationCounter.get()).toString();
                            jsonString.getClass();
                            String host = activity.currentUrl;
                            // A new CoroutineScope on the IO dispatcher is built for each send, so
                            // the request is not tied to the activity's lifecycle.
                            kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SourceRefreshJob(host, jsonString, null, 8));
                        }
                        RemoteApi instance = RemoteApi.instance;
                        // A heartbeatSeconds value of zero or less stops the loop after this tick.
                        int latidoSeconds = RemoteApi.heartbeatSeconds;
                        if (latidoSeconds > 0) {
                            // The base delay is heartbeatSeconds * 1000 ms (30 s gives 30000),
                            // passed to StreamHelper.randomDelay with 0.1 and a label.
                            long grandRandomDelay = StreamHelper.randomDelay(latidoSeconds * 1000L, 0.1, "latido-grande");
                            activity.heartbeatHandler.postDelayed(this, grandRandomDelay);
                        }
                    }
                    break;
                }
                case 1: {
                    // The still-watching report runs only once an image has been shown.
                    if (!activity.isFinishing() && activity.imageShown) {
                        String playingLink = activity.lastError;
                        JSONObject data1Mode = new JSONObject().put("evento", kotlin.text.StringsKt.take(activity.channelName2, 70))
                                .put("fuente", playingLink).put("modo", "ok");
                        List nodes = activity.planSteps;
                        // getOrNull returns null when stepIndex is out of range, so the url falls
                        // back to "".
                        kotlin.Triple currentStepAlt = (kotlin.Triple) kotlin.collections.CollectionsKt.getOrNull(nodes, activity.stepIndex);
                        String selUrlCached;
                        if (currentStepAlt == null || (selUrlCached = (String) currentStepAlt.getThird()) == null) {
                            selUrlCached = "";
                        }
                        JSONObject pasoVeia = data1Mode.put("url", kotlin.text.StringsKt.take(selUrlCached, 150)).put("motivo", "SIGUE VIENDO")
                                .put("latido", true).put("catador", activity.catadorName)
                                .put("paso", activity.stepIndex + 1 + "/" + activity.planSteps.size())
                                .put("ya_veia", true);
                        pasoVeia.getClass();

                        // putCardChannel gets the object before "aparato" is added; the next put
                        // changes this same object.
                        activity.putCardChannel(pasoVeia);

                        String jsStr = pasoVeia.put("aparato", new JSONObject(activity.buildDeviceInfo())).toString();
                        jsStr.getClass();
                        String urlUpd = activity.currentUrl;
                        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UefaStreamLoader(urlUpd, jsStr, activity, null));

                        // attemptCount is used here as the repeat interval in seconds; zero or
                        // less stops the loop.
                        int timeLimitSeconds = activity.attemptCount;
                        if (timeLimitSeconds > 0) {
                            activity.autoSkipHandler.postDelayed(this, timeLimitSeconds * 1000L);
                        }
                    }
                    break;
                }
                case 2: {
                    PlayerActivity act = activity;
                    int compactVal = PlayerActivity.INITIAL_STATE;
                    // The position is saved even on the finishing tick; only the repost is skipped
                    // then.
                    act.saveResumePosition();
                    if (!act.isFinishing()) {
                        act.seekHandler.postDelayed(this, 5000L);
                    }
                    break;
                }
                case 3: {
                    // The loop ends for good once the activity is finishing, started from an
                    // intent or stopped.
                    if (!activity.isFinishing() && !activity.startedFromIntent && !activity.stopped) {
                        activity.markReason("late");
                        RemoteApi peli = RemoteApi.instance;
                        int pSec = RemoteApi.pollSeconds;
                        if (pSec > 0) {
                            long connectionRandomDelay = StreamHelper.randomDelay(pSec * 1000L, 0.1, "latido-peli");
                            activity.seekHandler.postDelayed(this, connectionRandomDelay);
                        }
                    }
                    break;
                }
                case 4: {
                    PlayerActivity dPlay = activity;
                    // While paused or finishing nothing is reposted, so the countdown loop ends
                    // here.
                    if (!dPlay.isFinishing() && !dPlay.paused) {
                        androidx.media3.exoplayer.ExoPlayer playNow = dPlay.player;
                        long mappedRefresh;
                        // With no player or playback state 4 (ended), the UI is left as is and
                        // polled again every second.
                        if (playNow != null && playNow.getPlaybackState() != 4) {
                            ValueAnimator prev = dPlay.countdownAnimator;
                            if (prev != null) {
                                prev.cancel();
                                dPlay.countdownAnimator = null;
                            }

                            long currentPos = playNow.getCurrentPosition();
                            // totalSeconds sets the countdown window in milliseconds.
                            long thresMs = dPlay.totalSeconds * 1000L;
                            // time left until the end, or unbounded when the duration is unknown
                            long remainingMs = playNow.getDuration() > 0L ? playNow.getDuration() - currentPos : Long.MAX_VALUE;
                            long paddingLimit = 5000L;
                            // controlsVisible is cleared once playback is more than 5 s ahead of
                            // the window: with a 10000 ms window, 16000 ms left clears it but
                            // 15000 does not.
                            if (remainingMs > thresMs + paddingLimit) {
                                dPlay.controlsVisible = false;
                            }

                            long holdMaxVal = dPlay.holdUntil;
                            // A negative holdUntil disables the hold; holdDismissed is cleared
                            // while the position is more than 5 s before it.
                            if (holdMaxVal >= 0L && currentPos < holdMaxVal - paddingLimit) {
                                dPlay.holdDismissed = false;
                            }

                            // Progress inside the window: 4000 ms left of 10000 gives 0.6; -1
                            // means no progress, either outside the window or while
                            // controlsVisible is set.
                            dPlay.updateNextButton(!dPlay.controlsVisible && remainingMs <= thresMs ? 1.0f - (float) remainingMs / thresMs : -1.0f, remainingMs);

                            boolean untilCondition;
                            // Inside the window the countdown is always shown; before it, only
                            // once holdUntil has been reached and not dismissed.
                            if (remainingMs > thresMs) {
                                if (!dPlay.holdDismissed) {
                                    long hardRem = dPlay.holdUntil;
                                    untilCondition = hardRem >= 0L && currentPos >= hardRem;
                                } else {
                                    untilCondition = false;
                                }
                            } else {
                                untilCondition = true;
                            }

                            dPlay.setCountdownVisible(untilCondition);
                            // Ticks every 50 ms from 2 s before the window onward for smooth
                            // progress, else every second; an unknown duration stays at 1000.
                            if (remainingMs <= thresMs + 2000) {
                                mappedRefresh = 50L;
                            } else {
                                mappedRefresh = 1000L;
                            }
                        } else {
                            mappedRefresh = 1000L;
                        }
                        dPlay.seekHandler.postDelayed(this, mappedRefresh);
                    }
                    break;
                }
                default: {
                    PlayerActivity mView = activity;
                    // errorCount holds the seconds left in the test; each tick shows it, decreases
                    // it and reposts after 1 s.
                    if (mView.errorCount <= 0) {
                        TextView sLabel = mView.testTimer;
                        if (sLabel == null) {
                            // A null testTimer throws UninitializedPropertyAccessException, as for
                            // an unset lateinit property.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("testTimer");
                            throw null;
                        }
                        sLabel.setText("\ud83d\udca5 tvlibre cay\u00f3");
                        mView.logDebug("TEST: simulando ca\u00edda de la cocina actual");

                        TextView verifyLabel = mView.testTimer;
                        if (verifyLabel == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("testTimer");
                            throw null;
                        }
                        verifyLabel.setVisibility(View.GONE);

                        androidx.media3.exoplayer.ExoPlayer freeP = mView.player;
                        if (freeP != null) {
                            // Stops playback, sets isPhoneSource and then fails over, in that
                            // order.
                            freeP.stop();
                        }
                        mView.isPhoneSource = true;
                        mView.failoverToNextKitchen("se cort\u00f3 la se\u00f1al");
                    } else {
                        List currentMs = mView.planSteps;
                        kotlin.Triple itemSelection = (kotlin.Triple) kotlin.collections.CollectionsKt.getOrNull(currentMs, mView.stepIndex);
                        String chanName;
                        if (itemSelection == null || (chanName = (String) itemSelection.getFirst()) == null) {
                            chanName = "la cocina";
                        }
                        TextView statusLabelObj = mView.testTimer;
                        if (statusLabelObj == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("testTimer");
                            throw null;
                        }
                        // The count is shown before it is decremented: errorCount 3 shows "3s" and
                        // leaves 2.
                        statusLabelObj.setText("\u26a0\ufe0f Prueba: " + chanName + " caer\u00e1 en " + mView.errorCount + "s");
                        mView.errorCount = mView.errorCount - 1;

                        mView.mainHandler2.postDelayed(this, 1000L);
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // JSONObject.put declares a checked exception; pass it on unchanged
            throw rethrow(thrown);
        }
    }

    /**
     * The caller's T is inferred as RuntimeException, so checked exceptions pass through without
     * wrapping; the return type lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
