package app.media.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.media3.common.Player;

import com.dorvaro.mirror.PlayerActivity;

import java.util.Queue;
import java.util.concurrent.CountDownLatch;

import app.stream.OnDrawOnce;
import app.stream.PlayerOverlay;
import app.stream.RemoteApi;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * Deferred work with three values, selected by kind: 7 rebuilds a track menu after a pick, 8 ends
 * a one-shot draw listener and runs its action, 13 notes an embed host seen while scraping, and 14
 * asks one beacon URL for its body (on its own thread).
 */
public final class ViewTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ViewTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                // The menu is rebuilt from the player, so the picked track shows as selected.
                ((PlayerOverlay) this.first).buildTrackMenu((Player) this.second, (LinearLayout) this.third);
                return;
            }
            case 8: {
                View view = (View) this.first;
                view.getViewTreeObserver().removeOnDrawListener((ViewTreeObserver.OnDrawListener) (OnDrawOnce) this.second);
                ((Function0) this.third).invoke();
                return;
            }
            case 13: {
                PlayerActivity activity = (PlayerActivity) this.first;
                // Only for the page still being scraped.
                if (!activity.finished && this.second.equals(activity.currentUrl2)) {
                    activity.logDebug("WEBVIEW-SCRAPE marco de " + this.third);
                }
                return;
            }
            default: {
                String url = (String) this.first;
                CountDownLatch done = (CountDownLatch) this.second;
                try {
                    String body = RemoteApi.fetchUrl(url, 10000);
                    ((Queue) this.third).add(new Pair(url, body));
                } catch (Exception ignored) {
                    // A beacon that does not answer is simply left out.
                } finally {
                    done.countDown();
                }
                return;
            }
        }
    }
}
