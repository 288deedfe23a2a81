/*
 * Controls seeking inside a live media window and keeps the live bar, label and related views in
 * step with it. getLiveState resolves the current player from source, moves the listener onto it
 * when it changes, and returns the position and window length only for a live window. Every seek
 * and refresh method starts from it and returns early on null. seekOffset records how far playback
 * sits behind the live edge: seekBackLive adds to it, rewindTenSeconds lowers it and jumpToLive
 * zeroes it, and refreshUi derives visibility, the bar fraction and the label style from it.
 */
package app.stream;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.media3.common.C;

import com.dorvaro.mirror.BarraVivo;
import com.dorvaro.mirror.R;

import java.util.Iterator;
import java.util.List;

import app.ui.DeferredTask;
import c4.AnimatorCallbackListener;

public final class LiveSeekController {
    /**
     * Called on each query to get the current Player, or null; the code casts the result to
     * ExoPlayer.
     */
    public final kotlin.jvm.functions.Function0 source;
    public final BarraVivo bar;
    public final TextView liveLabel;
    /**
     * Shown only when the window is long enough to scrub, else GONE.
     */
    public final List hideViews;
    /**
     * Alpha 0.35 at the live edge and 1 while behind.
     */
    public final View dimView;
    public final View row;
    public kotlin.jvm.functions.Function0 callback;
    // Milliseconds the playback is behind the live edge.
    public long seekOffset;
    /**
     * True only during the seek calls made in this class; finally resets it even if the seek
     * throws.
     */
    public boolean seeking;
    public androidx.media3.common.Player currentPlayer;
    public final Handler handler;
    public final PlayerStateListener2 listener;
    public final DeferredTask ticker;

    public LiveSeekController(kotlin.jvm.functions.Function0 source, BarraVivo bar, TextView liveLabel,
                               List hideViews, View dimView, View row) {
        this.source = source;
        this.bar = bar;
        this.liveLabel = liveLabel;
        this.hideViews = hideViews;
        this.dimView = dimView;
        this.row = row;
        this.listener = new PlayerStateListener2(this);
        this.handler = new Handler(Looper.getMainLooper());
        this.ticker = new DeferredTask(21, this);

        if (bar != null) {
            bar.setAlSoltar(new b7.a_2(6, this));
        }
        if (liveLabel != null) {
            liveLabel.setOnClickListener(new com.google.android.material.datepicker.o_2(17, this));
        }
    }

    // Player and its position/window length when the current item is a live window, else null.
    public final kotlin.Pair getLiveState() {
        androidx.media3.common.Player p = (androidx.media3.common.Player) source.invoke();
        if (p == null) return null;
        // A new player gets the listener and a zero offset, since the old offset belongs to the
        // other stream.
        if (p != currentPlayer) {
            if (currentPlayer != null) {
                ((androidx.media3.exoplayer.ExoPlayer) currentPlayer).removeListener(listener);
            }
            ((androidx.media3.exoplayer.ExoPlayer) p).addListener(listener);
            currentPlayer = p;
            seekOffset = 0L;
        }
        PlaybackState st = null;
        // State 1 is idle, which has no usable timeline.
        if (((androidx.media3.exoplayer.ExoPlayer) p).getPlaybackState() != 1) {
            androidx.media3.common.Timeline tl = ((androidx.media3.exoplayer.ExoPlayer) p).getCurrentTimeline();
            tl.getClass();
            if (!tl.isEmpty()) {
                androidx.media3.common.Timeline.Window w = tl.getWindow(((androidx.media3.exoplayer.ExoPlayer) p).getCurrentMediaItemIndex(), new androidx.media3.common.Timeline.Window(), 0L);
                w.getClass();
                if (w.isLive()) {
                    long tailUs = w.durationUs;
                    long tailMs = androidx.media3.common.util.Util.usToMs(tailUs);
                    // An unknown or non-positive window length gives no state, so every caller
                    // does nothing.
                    if (tailMs != C.TIME_UNSET && tailMs > 0) {
                        long liveMs = ((androidx.media3.exoplayer.ExoPlayer) p).getCurrentPosition();
                        // position is the player position and alive the window length, both in
                        // milliseconds.
                        st = new PlaybackState(liveMs, tailMs);
                    }
                }
            }
        }
        return st != null ? new kotlin.Pair(p, st) : null;
    }

    public final void rewindTenSeconds() {
        kotlin.Pair result = getLiveState();
        if (result == null) return;
        androidx.media3.common.Player p = (androidx.media3.common.Player) result.getFirst();
        PlaybackState st = (PlaybackState) result.getSecond();
        long updated = seekOffset;
        st.getClass();
        Long rewindEnd;
        // At the live edge nothing happens. Behind it, playback steps 10 s forward toward live:
        // offset 25000 seeks to position + 10000 and leaves 15000, while offset 12000 leaves under
        // 3000 and jumps to live instead.
        if (updated <= 0L) {
            rewindEnd = null;
        } else if (updated - 10000L < 3000L) {
            // too close to the live edge: go straight to live
            rewindEnd = -1L;
        } else {
            rewindEnd = st.position + 10000L;
        }
        if (rewindEnd != null) {
            long value = rewindEnd.longValue();
            if (value == -1L) {
                jumpToLive();
            } else {
                // The offset and the seek change by the same 10 s, so the live point stays at
                // position + seekOffset.
                seekOffset = seekOffset - 10000L;
                seekTo(p, rewindEnd);
                refreshUi();
            }
        }
    }

    /**
     * Acts only when behind live. The live point is position + seekOffset. The seek never goes
     * past 1000 ms before player.getBufferedPosition(). Example: position 50000 and offset 20000 give 70000; with
     * i() at 68000 the seek lands on 67000.
     */
    public final void jumpToLive() {
        kotlin.Pair result = getLiveState();
        if (result == null) return;
        androidx.media3.common.Player p = (androidx.media3.common.Player) result.getFirst();
        PlaybackState st = (PlaybackState) result.getSecond();
        if (seekOffset > 0L) {
            long currentPos = st.position;
            long resultPos = seekOffset + currentPos;
            // The offset is zeroed before seeking, so refreshUi below draws the at-live state.
            seekOffset = 0L;
            androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) p;
            long edgeMs = player.getBufferedPosition() - 1000L;
            long posSecs = currentPos / 1000L;
            long resultSecs = resultPos / 1000L;
            long durationSecs = player.getBufferedPosition() / 1000L;
            Log.d("MisStreams", "VIVO al vivo: suena " + posSecs + " s, vivo " + resultSecs + " s, bajado hasta " + durationSecs + " s");
            // When the position is already within that last second, seekToDefaultPosition() runs instead of a seek.
            if (edgeMs <= currentPos) {
                seeking = true;
                try {
                    player.seekToDefaultPosition();
                } finally {
                    seeking = false;
                }
            } else {
                long targetPos = Math.min(resultPos, edgeMs);
                seekTo(p, targetPos);
            }
            BarraVivo waveform = bar;
            if (waveform != null) {
                ValueAnimator anim = waveform.animadorArrastre;
                // A running drag animation is cancelled first, so two animators don't set the
                // fraction at once; the new one is kept to be cancelled next time.
                if (anim != null) {
                    anim.cancel();
                }
                ValueAnimator newAnim = ValueAnimator.ofFloat(waveform.fraccion, 1.0f);
                newAnim.setDuration(380L);
                newAnim.setInterpolator(new PathInterpolator(0.77f, 0f, 0.175f, 1f));
                newAnim.addUpdateListener(new BarraVivoAnimatorListener(waveform, 1));
                newAnim.addListener(new AnimatorCallbackListener(5, waveform));
                newAnim.start();
                waveform.animadorArrastre = newAnim;
            }
            refreshUi();
        }
    }

    public final void seekBackLive() {
        kotlin.Pair result = getLiveState();
        if (result == null) return;
        androidx.media3.common.Player p = (androidx.media3.common.Player) result.getFirst();
        PlaybackState st = (PlaybackState) result.getSecond();
        // Scrubbing needs a span over 20 s: the larger of the window length and the live point,
        // minus 10 s, must reach 10 s.
        long candidate = Math.max(st.alive, st.position + seekOffset);
        if (candidate - 10000L < 10000L) return;
        // Steps back 5 s but not below 10000 ms: position 30000 seeks to 25000 and adds 5000 to
        // the offset, position 12000 seeks to 10000 and adds 2000, and position 9000 does nothing.
        long lookback = Math.max(10000L, st.position - 5000L);
        if (lookback < st.position) {
            seekOffset = seekOffset + (st.position - lookback);
            seekTo(p, lookback);
            refreshUi();
        }
    }

    public final void refreshUi() {
        kotlin.Pair result = getLiveState();
        PlaybackState st = null;
        if (result != null) {
            st = (PlaybackState) result.getSecond();
        }
        // Same 20 s threshold as seekBackLive: a 15000 ms window at the live edge gives 5000, so
        // scrubbing stays hidden.
        boolean scrubStarted = st != null && Math.max(st.alive, st.position + seekOffset) - 10000L >= 10000L;

        TextView llView = liveLabel;
        if (llView != null) {
            llView.setVisibility(st != null ? 0 : 8);
        }
        BarraVivo waveform = bar;
        if (waveform != null) {
            // The bar becomes INVISIBLE rather than GONE, so it keeps its layout space.
            waveform.setVisibility(scrubStarted ? 0 : 4);
        }
        Iterator it = hideViews.iterator();
        while (it.hasNext()) {
            View hv = (View) it.next();
            hv.setVisibility(scrubStarted ? 0 : 8);
        }
        if (st != null) {
            float alphaFloat = 1.0f;
            if (scrubStarted && waveform != null) {
                long offsetSec = seekOffset;
                // Window 60000, position 40000 and offset 20000 give a span of 50000 and a
                // fraction of 1 - 20000/50000 = 0.6; offset 0 gives 1.0.
                waveform.setFraccion(1.0f - (float) offsetSec / (Math.max(st.alive, st.position + offsetSec) - 10000L));
            }
            if (llView != null) {
                boolean atLive = seekOffset <= 0L;
                // The tag caches the last style, so the label is restyled only when it switches
                // between live and behind.
                String cacheTag = atLive + "/false";
                Object tagObj = llView.getTag(R.id.vivoCapsulaEstado);
                if (!kotlin.jvm.internal.Intrinsics.areEqual(tagObj, cacheTag)) {
                    llView.setTag(R.id.vivoCapsulaEstado, cacheTag);

                    float density = llView.getResources().getDisplayMetrics().density;

                    llView.setText(AppSettings.getString("reproductor.en_vivo", "EN VIVO"));
                    llView.setTextColor(-1);

                    GradientDrawable capsuleBg = new GradientDrawable();
                    // A radius far beyond the view height gives fully rounded ends.
                    capsuleBg.setCornerRadius(999.0f * density);
                    capsuleBg.setColor(704643071);
                    // The stroke is at least 1 px even on low-density screens.
                    capsuleBg.setStroke(Math.max(1, (int) density), 1207959551);
                    llView.setBackground(capsuleBg);

                    int dotSize = (int) (7.0f * density);
                    GradientDrawable dot = new GradientDrawable();
                    // Shape 1 is an oval, giving a 7 dp round dot whose color shows whether
                    // playback is at live.
                    dot.setShape(1);
                    dot.setColor(atLive ? -1754827 : -6645088);
                    dot.setBounds(0, 0, dotSize, dotSize);
                    llView.setCompoundDrawablesRelative(dot, null, null, null);

                    llView.setCompoundDrawablePadding((int) (5.25f * density));
                }
            }
            if (dimView != null) {
                if (seekOffset <= 0L) {
                    alphaFloat = 0.35f;
                }
                // Alpha is written only when it changes.
                if (dimView.getAlpha() != alphaFloat) {
                    dimView.setAlpha(alphaFloat);
                }
            }
        }
    }

    public final void seekTo(androidx.media3.common.Player player, long pos) {
        seeking = true;
        // All seeks in this class go through here so seeking covers them.
        try {
            ((androidx.media3.exoplayer.ExoPlayer) player).seekTo(pos);
        } finally {
            seeking = false;
        }
    }

    /** refreshUi under the name the seek callbacks call. */
    public final void refresh() {
        refreshUi();
    }
}
