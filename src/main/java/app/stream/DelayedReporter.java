/*
 * The stats are captured on the main thread. The config is read fresh from the state supplier on
 * every first-frame callback, and releasing the player clears the handler so no scheduled check
 * runs afterwards.
 */
package app.stream;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Tras el primer fotograma, si la configuración lo activa, guarda los contadores del decodificador de vídeo y programa una tarea diferida. */
public final class DelayedReporter implements AnalyticsListener {

	/**
	 * This is set on the first frame that qualifies and is never cleared here, so the snapshot and
	 * the delayed task happen at most once per instance.
	 */
	public boolean delayScheduled;
	public int savedFirst;
	public int savedSecond;
	public final ExoPlayer api;
	public final Function0 liveLib;
	public final kotlin.jvm.internal.Lambda call;
	public final Function0 state;
	public final Function1 accept;
	public final Handler h;

	public DelayedReporter(ExoPlayer api, Function0 livelib, Function1 call, Function1 accept) {
		// Without an explicit supplier, the configuration comes from ConfigProvider(14).
		this(api, livelib, call, new ConfigProvider(14), accept);
	}
	public DelayedReporter(ExoPlayer api, Function0 livelib, Function1 call, Function0 state, Function1 accept) {
		this.api = api;
		this.liveLib = livelib;
		this.call = (kotlin.jvm.internal.Lambda) call;
		this.state = state;
		this.accept = accept;
		this.h = new Handler(Looper.getMainLooper());
	}

	@Override public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
		output.getClass();
		SoftFlojoConfig config = (SoftFlojoConfig) this.state.invoke();
		// A count of zero or less turns the feature off, so no counters are read and no task is
		// posted.
		if (!this.delayScheduled && config.count > 0) {
			this.delayScheduled = true;
			DecoderCounters stats = this.api.getVideoDecoderCounters();
			// The decoder counters can be null, and then savedFirst and savedSecond keep their
			// previous values, which are zero on the first call.
			if (stats != null) {
				stats.ensureUpdated();
				this.savedFirst = stats.renderedOutputBufferCount;
				this.savedSecond = stats.droppedBufferCount;
			}

			// The posted task receives this instance, so it can compare against the saved counts
			// and use strikeCount.
			this.h.postDelayed(new BackgroundTask2(7, this), config.delayMs);
		}
	}

	@Override public void onPlayerReleased(AnalyticsListener.EventTime eventTime) {
		// A null token removes every callback and message on this handler, including a
		// BackgroundTask2 that has not run yet.
		this.h.removeCallbacksAndMessages(null);
	}

	/** Bad intervals in a row, counted by the periodic check (BackgroundTask2 kind 7). */
	public int strikeCount;
}
