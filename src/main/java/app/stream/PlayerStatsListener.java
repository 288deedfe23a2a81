/*
 * Media3 transfer listener that adds the bytes and requests of network reads to counters owned by
 * a PlayerActivity; reads whose isNetwork flag is false are ignored. The kind chosen at
 * construction sets how much is recorded. Kind 0 only adds bytes to requestCounter. Other kinds
 * also feed bytesTotal and eventCount and update the activity's PlaybackStats, whose per-request
 * counters grow only while firstFrameSeen is false. Every counter is changed through atomic
 * operations, so no extra locking is needed.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.DataSource;

public final class PlayerStatsListener implements TransferListener {
    public final PlayerActivity activity;
    public final int kind;

    public PlayerStatsListener(PlayerActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onTransferInitializing(DataSource obj, DataSpec response, boolean z3) {
        // No statistics are collected when a transfer is initialized.
    }

    @Override
    public final void onTransferStart(DataSource obj, DataSpec response, boolean z3) {
        // No statistics are collected when a transfer starts.
    }

    @Override
    public final void onBytesTransferred(DataSource obj, DataSpec response, boolean z3, int i) {
        switch (this.kind) {
            case 0:
                if (z3) {
                    this.activity.requestCounter.addAndGet(i);
                }
                break;
            case 1:
                if (z3) {
                    this.activity.bytesTotal.addAndGet(i);
                    this.activity.requestCounter.addAndGet(i);
                    PlaybackStats playbackMetrics = this.activity.sessionCounters;
                    long j5 = this.activity.currentMark();
                    // bytesLoaded takes the current mark only on the first network read, while it
                    // is still 0. The clamp keeps that stored value non-zero, so a later read
                    // can't overwrite it. Example: a mark of 0 is stored as 1, and later
                    // compareAndSet(0, …) calls fail against that 1.
                    if (j5 < 1) {
                        j5 = 1;
                    }
                    playbackMetrics.bytesLoaded.compareAndSet(0L, j5);
                    // requestBytes stops growing once firstFrameSeen is set; the activity-wide
                    // totals above keep counting.
                    if (!playbackMetrics.firstFrameSeen) {
                        playbackMetrics.requestBytes.addAndGet(i);
                        break;
                    }
                } else {
                    break;
                }
                break;
            // Same accounting as kind 1.
            default:
                if (z3) {
                    this.activity.bytesTotal.addAndGet(i);
                    this.activity.requestCounter.addAndGet(i);
                    PlaybackStats playbackMetrics3 = this.activity.sessionCounters;
                    long j6 = this.activity.currentMark();
                    if (j6 < 1) {
                        j6 = 1;
                    }
                    playbackMetrics3.bytesLoaded.compareAndSet(0L, j6);
                    if (!playbackMetrics3.firstFrameSeen) {
                        playbackMetrics3.requestBytes.addAndGet(i);
                        break;
                    }
                } else {
                    break;
                }
                break;
        }
    }

    @Override
    public final void onTransferEnd(DataSource obj, DataSpec response, boolean z3) {
        switch (this.kind) {
            case 0:
                // Kind 0 records nothing when a transfer ends.
                break;
            case 1:
                if (z3) {
                    // Each finished network transfer counts as one event. requestCount, like
                    // requestBytes, grows only while firstFrameSeen is false.
                    this.activity.eventCount.incrementAndGet();
                    PlaybackStats playbackMetrics = this.activity.sessionCounters;
                    if (!playbackMetrics.firstFrameSeen) {
                        playbackMetrics.requestCount.incrementAndGet();
                    }
                }
                break;
            default:
                if (z3) {
                    this.activity.eventCount.incrementAndGet();
                    PlaybackStats playbackMetrics2 = this.activity.sessionCounters;
                    if (!playbackMetrics2.firstFrameSeen) {
                        playbackMetrics2.requestCount.incrementAndGet();
                        break;
                    }
                }
                break;
        }
    }
}
