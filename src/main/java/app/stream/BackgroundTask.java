/*
 * A Runnable whose five untyped slots mean different things depending on mode. In mode 0 it
 * queries one DNS-over-HTTPS resolver. Several such tasks share the result reference, the latch
 * and the pending counter, so whoever waits on the latch wakes on the first non-empty answer or
 * once every task has finished. Any other mode re-checks the player activity after a media chunk
 * has loaded. If the same player is still showing, with no text tracks and no image, it logs the
 * event and runs the supplied action.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import kotlin.text.StringsKt;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.LoadEventInfo;

import java.net.URL;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public BackgroundTask(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                String resolverUrl = (String) this.first;
                String query = (String) this.second;
                AtomicReference result = (AtomicReference) this.third;
                CountDownLatch countDownLatch = (CountDownLatch) this.fourth;
                AtomicInteger pending = (AtomicInteger) this.fifth;
                try {
                    // The query is appended unchanged after "?dns=", so the caller has to pass
                    // text that is already safe inside a URL.
                    Collection answers = DohResolver.parseDnsAnswers(DohResolver.fetchHttps(new URL(resolverUrl + "?dns=" + query)));
                    // the first non-empty answer wins and releases the waiter
                    if (!answers.isEmpty()) {
                        do {
                            // compareAndSet from null lets only one task store its answers; a task
                            // that loses the race leaves the loop as soon as it sees a non-null
                            // result.
                            if (result.compareAndSet(null, answers)) {
                                countDownLatch.countDown();
                                break;
                            }
                        } while (result.get() == null);
                    }
                } catch (Exception e) {
                    // Failures are not rethrown. The exception class and at most 60 characters of
                    // its message go into DohResolver.currentHost, and the task still reaches the
                    // pending countdown below.
                    String simpleName = e.getClass().getSimpleName();
                    String message = e.getMessage();
                    DohResolver.currentHost = DelayFormatter.concat(simpleName, ": ", message != null ? StringsKt.take(message, 60) : null);
                }
                // The last task sharing this counter counts the latch down, so the waiter is
                // released even when no resolver produced answers.
                if (pending.decrementAndGet() == 0) {
                    countDownLatch.countDown();
                }
                break;
            default:
                PlayerActivity playerActivity = (PlayerActivity) this.first;
                ExoPlayer cutter = (ExoPlayer) this.second;
                InitialBufferWatcher initialBufferWatcher = (InitialBufferWatcher) this.third;
                LoadEventInfo dataSpec = (LoadEventInfo) this.fourth;
                TaskAction taskAction = (TaskAction) this.fifth;
                // Any failed check means the moment has passed and nothing happens: the activity
                // is closing, the player was replaced (reference comparison), the watcher found
                // text tracks, or an image is already shown.
                if (!playerActivity.isFinishing() && playerActivity.player == cutter && !initialBufferWatcher.hasTextTracks && !playerActivity.imageShown) {
                    // Integer division gives whole KB, so 250000 bytes logs as 244 KB.
                    playerActivity.logEvent("SIN-AUDIO primer trozo entero (" + (dataSpec.bytesLoaded / 1024) + " KB) y sin pistas: reabro sin sonido · " + playerActivity.currentSourceName);
                    taskAction.execute();
                    break;
                }
                break;
        }
    }
}
