/*
 * A Player.Listener with two modes. In mode 0, for the recordings screen, the saved position is
 * dropped when playback ends, so the next open starts from the beginning. In the other mode, for
 * the player, the first READY of a series episode launches NextEpisodeLoader with the position and
 * a subtitle link. When the episode ends and a next URL exists, the listener shows the next panel,
 * plays the next episode once the countdown has run, or starts a countdown animator.
 */
package app.stream;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.dorvaro.mirror.GrabadoActivity;
import com.dorvaro.mirror.PlayerActivity;

import androidx.fragment.app.FragmentActivity;
import app.listeners.CountdownListener;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.jvm.internal.Ref;
import app.updates.CountdownUpdater;

import java.util.Iterator;
import app.mirror.tasks.StringExt;
import app.util.ListUtils;

public final class PlaybackStateListener implements Player.Listener {
    public final int mode;
    public final FragmentActivity target;

    public PlaybackStateListener(FragmentActivity host, int i) {
        this.mode = i;
        this.target = host;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        switch (this.mode) {
            case 0:
                // State 4 is Player.STATE_ENDED.
                if (state == 4) {
                    GrabadoActivity grabadoActivity = (GrabadoActivity) this.target;
                    String key = grabadoActivity.positionKey();
                    if (key != null) {
                        int i = GrabadoActivity.DEFAULT_PART;
                        grabadoActivity.getSharedPreferences("grabado_posiciones", 0).edit().remove(key).apply();
                    }
                }
                return;
            default:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                ExoPlayer cutter = playerActivity.player;
                if (cutter != null) {
                    // State 3 is Player.STATE_READY; a negative position is treated as 0.
                    if (state == 3) {
                        long position = cutter.getCurrentPosition();
                        if (position < 0) {
                            position = 0;
                        }
                        // ignoreErrors is set before launching, so later READY events in the same
                        // episode do not start a second loader.
                        if (playerActivity.seriesId.length() != 0 && !playerActivity.ignoreErrors) {
                            playerActivity.ignoreErrors = true;
                            String url = playerActivity.currentUrl;
                            String videoId = playerActivity.videoId;
                            String seriesId = playerActivity.seriesId;
                            VideoSource videoSource = playerActivity.activeSession;
                            String subtitle = null;
                            if (videoSource != null) {
                                // Only sources that came "directo" supply subtitle links.
                                if (!videoSource.via.equals("directo")) {
                                    videoSource = null;
                                }
                                if (videoSource != null) {
                                    // The links are sorted with SortComparator(17), and the first
                                    // one whose key starts with "es" or "en" is taken.
                                    Iterator it = ListUtils.sortedWith((Iterable) videoSource.subtitleLinks, new SortComparator(17)).iterator();
                                    Object match = null;
                                    // first entry whose key starts with "es" or "en"
                                    while (it.hasNext()) {
                                        Object next = it.next();
                                        KeyValuePair keyValuePair = (KeyValuePair) next;
                                        if (StringExt.startsWith(keyValuePair.key, "es", false) || StringExt.startsWith(keyValuePair.key, "en", false)) {
                                            match = next;
                                            break;
                                        }
                                    }
                                    KeyValuePair matchedPair = (KeyValuePair) match;
                                    if (matchedPair != null) {
                                        subtitle = matchedPair.value;
                                    }
                                }
                            }
                            // A missing subtitle is passed as an empty string, never null.
                            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(playerActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new NextEpisodeLoader(playerActivity, url, videoId, seriesId, position, subtitle == null ? "" : subtitle, null));
                        }
                    }
                    if (state == 4 && ((PlayerActivity) this.target).nextUrl.length() > 0) {
                        PlayerActivity nextActivity = (PlayerActivity) this.target;
                        // Once the next episode has been requested, repeated end events do
                        // nothing.
                        if (nextActivity.nextRequested) {
                            return;
                        }
                        // With controls on screen, the overlay fades and the panel is shown
                        // without starting a countdown.
                        if (nextActivity.controlsVisible) {
                            nextActivity.fadeOverlay(-1.0f, 0L);
                            nextActivity.showNextPanel(true);
                        } else if (nextActivity.countdownStartedAt > 0 && SystemClock.uptimeMillis() - nextActivity.countdownStartedAt >= 3000) {
                            nextActivity.playNext("cuenta atrás");
                        } else if (nextActivity.countdownAnimator == null) {
                            nextActivity.showNextPanel(true);
                            PlayerActivity.trace("SIGUIENTE: fin del capítulo sin cuenta a la vista, cuenta de " + nextActivity.totalSeconds + " s");
                            Ref.BooleanRef cancelable = new Ref.BooleanRef();
                            // The duration is totalSeconds in milliseconds, so 10 s becomes 10000
                            // ms. The animator is stored so that a later end event does not start
                            // a second countdown.
                            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(((long) nextActivity.totalSeconds) * 1000);
                            animator.setInterpolator(new LinearInterpolator());
                            animator.addUpdateListener(new CountdownUpdater(6, nextActivity));
                            animator.addListener(new CountdownListener(3, nextActivity, cancelable));
                            animator.start();
                            nextActivity.countdownAnimator = animator;
                        }
                    }
                }
                return;
        }
    }
}
