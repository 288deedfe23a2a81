package app.media.ui;

import android.os.SystemClock;

import com.dorvaro.mirror.PlayerActivity;

/**
 * Player tasks run on the retry handler, chosen by kind. Kind 2 follows a slow-frame rule of the
 * scraper: the page gets delayMs from its load start to show its list; if by then no stream was
 * found for that same page, the scrape is retried as on a timeout.
 */
public final class DelayTask implements Runnable {
    public final PlayerActivity target;
    public final String pageUrl;
    public final long delayMs;
    public final long loadStart;
    public final int kind;

    public DelayTask(PlayerActivity target, String pageUrl, long delayMs, long loadStart, int kind) {
        this.target = target;
        this.pageUrl = pageUrl;
        this.delayMs = delayMs;
        this.loadStart = loadStart;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                PlayerActivity activity = this.target;
                if (activity.finished || activity.streamFound || activity.isFinishing() || !this.pageUrl.equals(activity.currentUrl2)) {
                    return;
                }
                long wait = this.loadStart + this.delayMs - SystemClock.uptimeMillis();
                if (wait > 0L) {
                    activity.retryHandler.postDelayed(this, wait);
                    return;
                }
                activity.logEvent("WEBVIEW-SCRAPE marco lento sin m3u8 en " + this.delayMs + " ms");
                PlayerActivity.retryFromScrape(activity, null, 3);
                return;
            }
        }
    }
}
