/*
 * Runnable behind three repeating main-thread loops, chosen by kind. Kind 0 runs every 500 ms for
 * ad breaks: it reports signal state, fires tracking events for the playing item and updates a
 * skip countdown. Kind 1 launches a SourceRefreshJob on the IO dispatcher while some activity is
 * started. Any other kind triggers a sync every 60 s while activities exist and the device is
 * linked. Each loop reposts itself on its owner's handler. Kind 0 always reposts, but kinds 1 and
 * 2 stop once their condition fails and need a new post to restart.
 */
package app.stream;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.List;

public final class PeriodicTask implements Runnable {
    public final int kind;

    public PeriodicTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                DialogHolder cs = AdBreaks.currentSession;
                if (cs != null) {
                    View container = cs.container;
                    AdHost callback = cs.callback;
                    if (callback != null) {
                        callback.onSignalChanged(true, cs.cerrarSenal);
                    }
                    ExoPlayer adapter = cs.adapter;
                    Object obj = cs.items;
                    // getOrNull returns null for an index beyond the items list instead of
                    // throwing, and that null disables tracking and the skip button.
                    SourceInfo entry = (SourceInfo) CollectionsKt.getOrNull((List) obj, adapter.getCurrentMediaItemIndex());
                    TrackingEvents currentSourceObj = entry != null ? entry.source : null;
                    long position = adapter.getCurrentPosition();
                    // Tracking runs only while the player is playing and its position is past 0.
                    if (adapter.isPlaying() && position > 0) {
                        boolean isApp = false;
                        long adStart = 0;
                        boolean z = cs.ready;
                        // ready stays true once set. It also becomes true when the current item
                        // has a tracking source or the session tag is "entretiempo".
                        if ((z || currentSourceObj != null) || cs.tag.equals("entretiempo")) {
                            isApp = true;
                        }
                        cs.ready = isApp;
                        if (currentSourceObj != null) {
                            // These three events are fired again on every tick while the item
                            // plays.
                            currentSourceObj.fire("impresion");
                            currentSourceObj.fire("creativeView");
                            currentSourceObj.fire("start");
                            // The player's duration is used when it is positive; otherwise the
                            // source's startTime is taken as the total length.
                            long durationMs = adapter.getDuration();
                            if (durationMs > 0) {
                                obj = Long.valueOf(durationMs);
                            } else {
                                obj = null;
                            }
                            if (obj != null) {
                                adStart = ((Number) obj).longValue();
                            } else {
                                adStart = currentSourceObj.startTime;
                            }
                            // Eventos de cuartil según la posición actual.
                            if (adStart > 0) {
                                if (position >= adStart / 4) {
                                    currentSourceObj.fire("firstQuartile");
                                }
                                if (position >= adStart / 2) {
                                    currentSourceObj.fire("midpoint");
                                }
                                if (position >= (adStart * 3) / 4) {
                                    currentSourceObj.fire("thirdQuartile");
                                }
                            }
                        }
                    }
                    TextView skipBind = cs.messageView;
                    if (skipBind != null) {
                        long skipAt;
                        // When there is no source or endTime is negative, the skip view is hidden.
                        // If it has focus, focus first moves back to the container so it does not
                        // stay on a hidden view.
                        if (currentSourceObj == null || (skipAt = currentSourceObj.endTime) < 0) {
                            if (skipBind.isFocused()) {
                                container.requestFocus();
                            }
                            skipBind.setVisibility(View.GONE);
                        } else {
                            if (skipBind.getVisibility() != 0 && container.isFocused() && !skipBind.isInTouchMode()) {
                                skipBind.post(new androidx.lifecycle.b0_2(28, skipBind));
                            }
                            skipBind.setVisibility(View.VISIBLE);
                            // The remaining time is rounded up to whole seconds. With skipAt 5000
                            // and position 3200, (1800 + 999) / 1000 gives 2, shown as "Saltar en
                            // 2". At or past skipAt, the plain "Saltar ›" label appears.
                            long seg = (skipAt - position + 999) / 1000;
                            String label = seg > 0 ? AppSettings.getFormatted("corte.saltar_en", "Saltar en {n}", new Pair[]{new Pair("n", Long.valueOf(seg))}) : AppSettings.getString("corte.saltar", "Saltar ›");
                            skipBind.setText(label);
                        }
                    }
                }
                // The task reposts even when there is no session, so the loop keeps ticking until
                // its callbacks are removed from the handler.
                AdBreaks.mainHandler.postDelayed(this, 500L);
                return;
            }
            case 1: {
                if (ForegroundTracker.startedCount > 0) {
                    Context ctx = RemoteApi.appContext;
                    if (ctx != null) {
                        String srv = DomainRouter.getSavedServer(ctx);
                        String lastActivityName = ForegroundTracker.lastActivityName;
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SourceRefreshJob(srv, lastActivityName, null, 11));
                        // The base interval is idleSeconds, or 600 when idleSeconds is not
                        // positive, times 1000 ms. For example, 600000 ms is passed to randomDelay
                        // with 0.2 and the "sigo-aqui" tag. The repost happens only when a context
                        // is available.
                        ForegroundTracker.mainHandler.postDelayed(this, StreamHelper.randomDelay((ForegroundTracker.idleSeconds > 0 ? ForegroundTracker.idleSeconds : 600) * 1000L, 0.2d, "sigo-aqui"));
                    }
                }
                return;
            }
            default: {
                Context ctx = SyncManager.appContext;
                if (ctx != null && SyncManager.activityCount > 0) {
                    // If the device is not linked, no repost is made and the loop ends.
                    if (SyncManager.isLinked(ctx)) {
                        SyncManager.triggerSync(ctx);
                        SyncManager.mainHandler.postDelayed(this, 60000L);
                    }
                }
                return;
            }
        }
    }
}
