/*
 * Runs one periodic job chosen by kind, and most jobs re-post this same Runnable to keep a timer
 * loop going.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.GrabadoActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;
import org.json.JSONObject;


import app.stream.CarouselViewHolder;
import app.stream.LiveSeekController;
import app.stream.RemoteApi;
import app.stream.RequestBlock;
import app.stream.StreamHelper;
import app.stream.StreamRacer;

import app.highlight.HighlightUtils;

/**
 * Runs one of several jobs chosen by kind; target must have the type that kind casts to. Kinds 18
 * to 21 and the default reschedule themselves.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 18:
                final CanalActivity canalActivity = (CanalActivity) this.target;
                CanalActivity.loadChannels(canalActivity, null, 2);
                // Reloads the channel list, then re-posts through the activity's handler after a
                // delay from StreamHelper.randomDelay given a 180000 ms base, a 0.2 factor and a
                // tag.
                canalActivity.hideHandler.postDelayed(this, StreamHelper.randomDelay(180000L, 0.2d, "canal-lista"));
                return;
            case 19:
                final CarouselViewHolder carouselViewHolder = (CarouselViewHolder) this.target;
                final RecyclerView recyclerView = carouselViewHolder.pager;
                // Advances only when there are at least two pages; with currentPage 3 the pager
                // smooth-scrolls to position 4.
                if (carouselViewHolder.pageCount > 1) {
                    int nextPage = carouselViewHolder.currentPage + 1;
                    // No scroll is attempted while layout is suppressed, and without a
                    // LayoutManager it only logs, so the 15 s re-post below always runs.
                    if (!recyclerView.isLayoutSuppressed()) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                        } else {
                            recyclerView.smoothScrollToPosition(nextPage);
                        }
                    }
                }
                recyclerView.postDelayed(this, 15000L);
                return;
            case 20:
                final GrabadoActivity grabadoActivity = (GrabadoActivity) this.target;
                int part = GrabadoActivity.DEFAULT_PART;
                // Saves the playback position and repeats every 10 s through the activity's
                // handler.
                grabadoActivity.guardarPosicion();
                grabadoActivity.handler.postDelayed(this, 10000L);
                return;
            case 21:
                final LiveSeekController liveSeekController = (LiveSeekController) this.target;
                liveSeekController.refreshUi();
                View view = liveSeekController.row;
                // The loop keeps refreshing every 500 ms while the row is missing or shown, and
                // ends the first time the row exists but is hidden.
                if (view == null || view.isShown()) {
                    liveSeekController.handler.postDelayed(this, 500L);
                    return;
                }
                return;
            default:
                final StreamRacer streamRacer = (StreamRacer) this.target;
                String str = streamRacer.sessionId;
                // A heartbeat is sent only with a non-empty session id and a positive
                // visible-since time; otherwise the chain ends here without re-posting.
                if (str.length() != 0 && streamRacer.visibleSinceMs > 0) {
                    // Elapsed time since the view became visible; with 65400 ms the integer
                    // division below sends 65 seconds.
                    long elapsedRealtime = SystemClock.elapsedRealtime() - streamRacer.visibleSinceMs;
                    String body;
                    try {
                        // The full flag is true if either this racer is full screen or the global
                        // back-button flag is set.
                        body = new JSONObject().put("anexo", true).put("latido", true).put("ap", str).put("visto_s", elapsedRealtime / 1000).put("cortes", streamRacer.cutsTotal).put("full", streamRacer.fullScreen || HighlightUtils.backButtonHidden).toString();
                    } catch (JSONException e3) {
                        throw sneakyThrow(e3);
                    }
                    final String str2 = streamRacer.appId;
                    // The request runs on the IO dispatcher in a fresh scope and is not awaited,
                    // so scheduling the next beat does not wait for the network.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RequestBlock(str2, body, null, 5));
                    long heartbeat = RemoteApi.heartbeatSeconds;
                    // A zero or negative interval stops the loop; with 30 seconds the base delay
                    // passed to randomDelay is 30000 ms with a 0.1 factor.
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
