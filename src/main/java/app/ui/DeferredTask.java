package app.ui;

import account.AccountClient;
import account.AccountHolder;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ClientLogger;

import callback.CallbackHolder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.GrabadoActivity;

import compat.ViewCompat;

import coroutine.CoroutineLauncher;
import coroutine.Dispatchers;

import drag.Helper;

import fragment.Controller;
import fragment.DismissHolder;
import fragment.TransitionState;

import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import notice.Notice;

import org.json.JSONException;
import org.json.JSONObject;

import queue.QueuedTask;
import queue.TaskInfo;
import queue.TaskQueue;

import recycler.FadeController;
import recycler.LayoutManager;

import scroll.AutoScrollHelper;
import scroll.ScrollState;

import sheet.SheetHolder;

import app.stream.CarouselViewHolder;
import app.stream.LiveSeekController;
import app.stream.RemoteApi;
import stream.RequestBlock;
import app.stream.StreamHelper;
import app.stream.StreamRacer;

import util.HolderFactory;

import widget.FollowState;
import widget.MenuPresenter;

import work.Flusher;

import app.highlight.HighlightUtils;

/**
 * Runs one of several jobs chosen by kind; target must have the type that kind casts to. Kinds 10,
 * 18 to 21 and the default reschedule themselves.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public DeferredTask(AccountClient accountClient, Notice notice) {
        this.kind = 17;
        this.target = notice;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long nanoTime;
        switch (this.kind) {
            case 0:
                try {
                    FragmentManager.execPendingActions((FragmentManager) this.target);
                    return;
                } catch (IllegalStateException e) {
                    // Only these two exact messages are ignored. Any other IllegalStateException
                    // or NullPointerException propagates.
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e2) {
                    if (TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e2;
                }
            case 1:
                TransitionState transitionState = (TransitionState) this.target;
                transitionState.container.endViewTransition(transitionState.view);
                transitionState.completion.finish();
                return;
            case 2:
                DismissHolder dismissHolder = (DismissHolder) this.target;
                dismissHolder.onDismissListener.onDismiss(dismissHolder.dialog);
                return;
            case 3:
                ((Controller) this.target).setEnabled(true);
                return;
            case 4:
                ((Flusher) this.target).flush();
                return;
            case 5:
                // Drains the queue until poll returns null. Polling holds the queue lock and
                // running does not, so other threads can enqueue while a task runs.
                while (true) {
                    TaskQueue taskQueue = (TaskQueue) this.target;
                    QueuedTask poll;
                    synchronized (taskQueue) {
                        poll = taskQueue.poll();
                    }
                    if (poll != null) {
                        TaskInfo taskInfo = poll.info;
                        boolean isLoggable = TaskQueue.LOG.isLoggable(Level.FINE);
                        if (isLoggable) {
                            nanoTime = System.nanoTime();
                            HolderFactory.log(poll, taskInfo, "starting");
                        } else {
                            // Read only when isLoggable is true.
                            nanoTime = -1L;
                        }
                        try {
                            TaskQueue.runTask(taskQueue, poll);
                        } catch (Throwable th) {
                            try {
                                ((ThreadPoolExecutor) taskQueue.holder.executor).execute(this);
                                throw th;
                            } finally {
                                if (isLoggable) {
                                    HolderFactory.log(poll, taskInfo, "failed a run in ".concat(HolderFactory.formatDuration(System.nanoTime() - nanoTime)));
                                }
                            }
                        }
                        if (isLoggable) {
                            HolderFactory.log(poll, taskInfo, "finished run in ".concat(HolderFactory.formatDuration(System.nanoTime() - nanoTime)));
                        }
                    } else {
                        return;
                    }
                }
            case 6:
                FollowState followState = (FollowState) this.target;
                followState.pendingDrawable = null;
                followState.drawableStateChanged();
                return;
            case 7:
                SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) this.target;
                // Shows the keyboard only when s is set and clears it, so one request leads to one
                // call.
                if (autoComplete.s) {
                    ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                    autoComplete.s = false;
                    return;
                }
                return;
            case 8:
                ActionMenuView actionMenuView = ((Toolbar) this.target).n;
                if (actionMenuView != null) {
                    MenuPresenter menuPresenter = actionMenuView.G;
                    if (menuPresenter != null) {
                        menuPresenter.hideOverflow();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                View endIcon = ((TextInputLayout) this.target).p.t;
                endIcon.performClick();
                // Skips the state-change animation that the click would otherwise start.
                endIcon.jumpDrawablesToCurrentState();
                return;
            case 10:
                AutoScrollHelper autoScrollHelper = (AutoScrollHelper) this.target;
                FollowState scrollView = autoScrollHelper.view;
                ScrollState scrollState = autoScrollHelper.state;
                if (autoScrollHelper.active) {
                    if (autoScrollHelper.firstRun) {
                        autoScrollHelper.firstRun = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.startMillis = currentAnimationTimeMillis;
                        scrollState.delayEnd = -1L;
                        scrollState.lastMillis = currentAnimationTimeMillis;
                        scrollState.velocity = 0.5f;
                    }
                    // Stops once the delay window plus duration has passed, or once nothing more
                    // can scroll.
                    if ((scrollState.delayEnd > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollState.delayEnd + scrollState.duration) || !autoScrollHelper.canScroll()) {
                        autoScrollHelper.active = false;
                        return;
                    }
                    if (autoScrollHelper.needsCancel) {
                        autoScrollHelper.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Action 3 is ACTION_CANCEL. It is sent once, so the view drops the
                        // gesture it was tracking.
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        scrollView.onTouchEvent(obtain);
                        obtain.recycle();
                    }
                    if (scrollState.lastMillis == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                    float interpolate = scrollState.interpolate(currentAnimationTimeMillis2);
                    // 4t - 4t² is 0 at t = 0 and t = 1 and peaks at 1 when t = 0.5; t = 0.25 gives
                    // 0.75.
                    float factor = (4.0f * interpolate) + ((-4.0f) * interpolate * interpolate);
                    long elapsed = currentAnimationTimeMillis2 - scrollState.lastMillis;
                    scrollState.lastMillis = currentAnimationTimeMillis2;
                    // The scroll distance is elapsed ms × factor × scale, truncated to an int. For
                    // example, 16 ms × 0.75 × 2 = 24.
                    autoScrollHelper.target.scrollListBy((int) (((float) elapsed) * factor * scrollState.scale));
                    WeakHashMap weakHashMap = ViewCompat.tagMap;
                    // Reposts on every animation frame until active is cleared.
                    scrollView.postOnAnimation(this);
                    return;
                }
                return;
            case 11:
                ((Helper) this.target).dispatch(0);
                return;
            case 12:
                FadeController fadeController = (FadeController) this.target;
                ValueAnimator valueAnimator = fadeController.animator;
                int i = fadeController.state;
                // State 1 cancels the running animation first, state 2 fades from where it is, and
                // any other state does nothing.
                if (i != 1) {
                    if (i != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                fadeController.state = 3;
                // Fades from the current animated value to 0 over 500 ms and marks state 3.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 13:
                ((StaggeredGridLayoutManager) this.target).C0();
                return;
            case 14:
                SheetHolder sheetHolder = (SheetHolder) this.target;
                sheetHolder.pending = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetHolder.sheet;
                Helper dragHelper = bottomSheetBehavior.M;
                // With an active drag helper the sheet settles to peekHeight. Otherwise D is
                // called only when L is 2.
                if (dragHelper == null || !dragHelper.isActive()) {
                    if (bottomSheetBehavior.L == 2) {
                        bottomSheetBehavior.D(sheetHolder.peekHeight);
                        return;
                    }
                    return;
                }
                sheetHolder.settle(sheetHolder.peekHeight);
                return;
            case 15:
                ((AccountHolder) this.target).refresh();
                return;
            case 16:
                ClientLogger logger = ((AccountHolder) ((CallbackHolder) this.target).session).logger;
                logger.log(logger.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 17:
                throw null;
            case 18:
                final CanalActivity canalActivity = (CanalActivity) this.target;
                CanalActivity.loadChannels(canalActivity, null, 2);
                // Reloads the list and reschedules itself, using a delay that
                // StreamHelper.randomDelay derives from 180000 ms.
                canalActivity.hideHandler.postDelayed(this, StreamHelper.randomDelay(180000L, 0.2d, "canal-lista"));
                return;
            case 19:
                final CarouselViewHolder carouselViewHolder = (CarouselViewHolder) this.target;
                final RecyclerView recyclerView = carouselViewHolder.pager;
                // Pages only when there is more than one page. The 15 s repost happens either way,
                // so the loop keeps running with a single page.
                if (carouselViewHolder.pageCount > 1) {
                    int nextPage = carouselViewHolder.currentPage + 1;
                    if (!recyclerView.K) {
                        LayoutManager layoutManager = recyclerView.A;
                        if (layoutManager == null) {
                            Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                        } else {
                            layoutManager.smoothScrollToPosition(recyclerView, nextPage);
                        }
                    }
                }
                recyclerView.postDelayed(this, 15000L);
                return;
            case 20:
                final GrabadoActivity grabadoActivity = (GrabadoActivity) this.target;
                int part = GrabadoActivity.DEFAULT_PART;
                grabadoActivity.savePosition();
                // Saves the position and reposts itself every 10 s, unconditionally.
                grabadoActivity.mainHandler.postDelayed(this, 10000L);
                return;
            case 21:
                final LiveSeekController liveSeekController = (LiveSeekController) this.target;
                liveSeekController.refreshUi();
                View view = liveSeekController.row;
                // Reposts every 500 ms while the row is absent or shown. A row that exists but is
                // hidden ends the loop.
                if (view == null || view.isShown()) {
                    liveSeekController.handler.postDelayed(this, 500L);
                    return;
                }
                return;
            default:
                final StreamRacer streamRacer = (StreamRacer) this.target;
                String str = streamRacer.sessionId;
                // A heartbeat is sent only with a non-empty sessionId and a positive
                // visibleSinceMs.
                if (str.length() != 0 && streamRacer.visibleSinceMs > 0) {
                    // visto_s holds whole seconds; 65400 ms gives 65.
                    long elapsedRealtime = SystemClock.elapsedRealtime() - streamRacer.visibleSinceMs;
                    String body;
                    try {
                        body = new JSONObject().put("anexo", true).put("latido", true).put("ap", str).put("visto_s", elapsedRealtime / 1000).put("cortes", streamRacer.cutsTotal).put("full", streamRacer.fullScreen || HighlightUtils.backButtonHidden).toString();
                    } catch (JSONException e3) {
                        throw sneakyThrow(e3);
                    }
                    final String str2 = streamRacer.appId;
                    CoroutineLauncher.launch(CoroutineLauncher.createScope(Dispatchers.background), null, new RequestBlock(str2, body, null, 5), 3);
                    RemoteApi remoteApi = RemoteApi.instance;
                    long heartbeat = RemoteApi.heartbeatSeconds;
                    // When heartbeatSeconds is not positive, this beat is still sent but no
                    // further beat is scheduled. Otherwise the delay is derived from
                    // heartbeatSeconds converted to ms.
                    if (heartbeat > 0) {
                        streamRacer.hideHandler.postDelayed(this, StreamHelper.randomDelay(heartbeat * 1000, 0.1d, "latido-caja"));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
