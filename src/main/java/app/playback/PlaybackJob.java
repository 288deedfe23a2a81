package app.playback;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.j0_2;
import androidx.lifecycle.n_2;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.j_2;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import g7.i_2;

import app.highlight.HighlightUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

import m7.p_2;

import n7.m_2;

import q1.a0_2;

import r4.s_2;
import r4.t_2;

import r8.x_2;

import app.stream.ActionClickListener2;
import app.stream.AppSettings;
import app.stream.ChannelItem;
import app.stream.ClickDispatcher;
import app.stream.DomainRouter;
import app.stream.DoorRetryTracker;
import app.stream.ItemClickListener;
import app.stream.ItemLongClickListener;
import app.stream.ItemModel;
import streams.LoadState;
import app.stream.MainActivityClickListener;
import app.stream.MediaItem;
import app.stream.MotorTask;
import app.stream.OwnSignalBadge;
import streams.PlaylistRequest;
import streams.ProbeRequest;
import streams.ProbeResult;
import app.stream.RecipeResolver;
import app.stream.RelayPreloader;
import app.stream.RenderTimer;
import app.stream.StreamLoadCoroutine;
import app.stream.StreamRacer;
import app.stream.StreamTokenFetcher;
import streams.UserAgents;

import app.mirror.tasks.k_2;

import w3.d0_2;

import w7.b0_2;
import w7.z_2;

/**
 * Runs one of seven jobs chosen by kind; target must have the type that kind casts it to in g and
 * h, and any kind other than 0 to 5 is handled as 6 with a ProbeRequest target.
 */
public final class PlaybackJob extends i_2 implements p_2 {
    public final int kind;
    public final Object target;

    public PlaybackJob(Object target, e7.d_2 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        // Kind 1 discards the result of h and always returns the unit value; every other kind
        // returns what h produced.
        int kind = this.kind;
        z_2 scope = (z_2) obj;
        e7.d_2 continuation = (e7.d_2) obj2;
        switch (kind) {
            case 0:
                return ((PlaybackJob) g(continuation, scope)).h(a7.i_2.c);
            case 1:
                PlaybackJob job = (PlaybackJob) g(continuation, scope); a7.i_2 unit = a7.i_2.c; job.h(unit); return unit;
            case 2:
                return ((PlaybackJob) g(continuation, scope)).h(a7.i_2.c);
            case 3:
                return ((PlaybackJob) g(continuation, scope)).h(a7.i_2.c);
            case 4:
                return ((PlaybackJob) g(continuation, scope)).h(a7.i_2.c);
            case 5:
                return ((PlaybackJob) g(continuation, scope)).h(a7.i_2.c);
            default:
                return ((PlaybackJob) g(continuation, scope)).h(a7.i_2.c);
        }
    }

    @Override
    public final e7.d_2 g(e7.d_2 continuation, Object obj) {
        // Each kind re-casts target to the type h expects, so a mismatched target fails here with
        // a ClassCastException.
        switch (this.kind) {
            case 0:
                return new PlaybackJob((j4.e) this.target, continuation, 0);
            case 1:
                return new PlaybackJob((t_2) this.target, continuation, 1);
            case 2:
                return new PlaybackJob((MainActivity) this.target, continuation, 2);
            case 3:
                return new PlaybackJob((m_2) this.target, continuation, 3);
            case 4:
                return new PlaybackJob((StreamTokenFetcher) this.target, continuation, 4);
            case 5:
                return new PlaybackJob((PlaylistRequest) this.target, continuation, 5);
            default:
                return new PlaybackJob((ProbeRequest) this.target, continuation, 6);
        }
    }

    @Override
    public final Object h(Object obj) {
        // Every Throwable goes back out through rethrow, which lets checked exceptions such as
        // MalformedURLException from new URL in kind 5 leave h without being declared.
        try {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                    m8.d_2.X(obj);
                    j4.e cache = (j4.e) this.target;
                    // Both steps run under the cache lock and only while y is set and z is not.
                    synchronized (cache) {
                        if (cache.y && !cache.z) {
                            try {
                                // the callee declares no checked exceptions, yet may throw IOException
                                if (false) {
                                    throw (IOException) null;
                                }
                                cache.w();
                            } catch (IOException unused) {
                                cache.A = true;
                            }

                            // Each step catches its own IOException, so a failure in w() still
                            // lets the v >= 2000 step run; A and B record which step failed.
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if (cache.v >= 2000) {
                                    cache.y();
                                }
                            } catch (IOException unused) {
                                // On failure of the second step, w is replaced with a new x_2 over
                                // a fresh r8.e.
                                cache.B = true;
                                r8.e sink = new r8.e();
                                cache.w = new x_2(sink);
                            }
                        }

                        return a7.i_2.c;
                    }
                }
            case 1: {
                    m8.d_2.X(obj);
                    t_2 manager = (t_2) this.target;
                    s_2 request = manager.q;
                    if (request != null) {
                        n_2 lifecycle = request.q;
                        b0_2.e(request.r);
                        t4.a_2 callback = request.p;
                        // The callback goes to c only when present; the request itself always
                        // does.
                        if (callback != null) {
                            lifecycle.c(callback);
                        }

                        lifecycle.c(request);
                    }

                    // Cleared whether or not a request was present.
                    manager.q = null;
                    return a7.i_2.c;
                }
            case 2: {
                    m8.d_2.X(obj);
                    MainActivity activity = (MainActivity) this.target;
                    List filterItems = activity.filterItems;
                    ChannelItem channelItem = (ChannelItem) j_2.N0(activity.currentStreamIndex, filterItems);
                    // Empty when there is no item at currentStreamIndex; otherwise the info
                    // description, falling back to the channel URL.
                    String descFromItem
                            = channelItem == null ? "" : (channelItem.info != null ? channelItem.info.description : (channelItem.channel != null
                            ? channelItem.channel.url
                            : ""));
                    boolean sameStream = descFromItem.equals(k_2.K0(activity.eventLabel, "|"));
                    StreamRacer racer = activity.highlightState;
                    // Freeze follows playing, while liveSession below follows sessionActive; both
                    // are read around the adapter refresh, which may change highlightState.
                    boolean freeze = sameStream && racer != null && racer.playing;
                    RecyclerView recycler = activity.recycler;
                    if (recycler == null) {
                        n7.g_2.d("recycler");
                        throw null;
                    }

                    d0_2 adapter = recycler.getAdapter();
                    MotorTask motorTask = adapter instanceof MotorTask ? (MotorTask) adapter : null;
                    if (motorTask != null && !descFromItem.equals(motorTask.query)) {
                        motorTask.query = descFromItem;
                        motorTask.refresh();
                    }

                    boolean sameStreamAgain = descFromItem.equals(k_2.K0(activity.eventLabel, "|"));
                    racer = activity.highlightState;
                    boolean liveSession = sameStreamAgain && racer != null && racer.sessionActive;
                    View box = activity.destacadoBox;
                    if (box == null) {
                        n7.g_2.d("destacadoBox");
                        throw null;
                    }
                    // The current index is passed only for a live session without a featured list;
                    // otherwise 0.
                    boolean painted = HighlightUtils.paintBox(
                        box,
                        channelItem,
                        freeze,
                        liveSession && activity.featuredList == null ? activity.currentIndex() : 0
                );
                    activity.featuredBound = false;
                    // Cleared before use, so the startup report is produced at most once per
                    // timer, and only when the box was painted.
                    RenderTimer timer = activity.connectionHelper;
                    if (timer != null) {
                        activity.connectionHelper = null;
                        if (painted) {
                            String report;
                            synchronized (timer) {
                                timer.mark("caja");
                                String start = timer.fromProcessStart ? "frio" : "caliente";
                                Object boxMs = timer.marks.get("caja");
                                Object paintedMs = timer.marks.get("pintada");
                                // "no" when no "pintada" mark was recorded.
                                Object fresh = paintedMs == null ? "no" : paintedMs;
                                String device = android.support.v4.media.session.b_2.t(activity);
                                report = "ARRANQUE " + start + " caja " + boxMs + " ms \u00b7 fresca " + fresh + " \u00b7 " + device;
                            }
                            Log.d("MisStreams", report);
                            b0_2.p(j0_2.d(activity), null, new StreamLoadCoroutine(activity, report, null, 2), 3);
                        }
                    }
                    // An unpainted box stops any running session and hides the options row (8 is
                    // View.GONE), even when channelItem is null.
                    if (!painted) {
                        StreamRacer failedRacer = activity.highlightState;
                        if (failedRacer != null) {
                            failedRacer.stopSession("la caja no se pint\u00f3");
                        }

                        activity.findViewById(R.id.opcionesCaja).setVisibility(8);
                        return a7.i_2.c;
                    }
                    if (channelItem == null) {
                        return a7.i_2.c;
                    }
                    List featured = activity.featuredList;
                    List options = featured == null ? HighlightUtils.optionsFor(channelItem) : featured;
                    // true when no option has a playable source type
                    boolean noPlayableOption = true;
                    for (Object element : options) {
                        if (StreamRacer.SOURCE_TYPES.contains(((ItemModel) element).type)) {
                            noPlayableOption = false;
                            break;
                        }
                    }
                    box = activity.destacadoBox;
                    if (box == null) {
                        n7.g_2.d("destacadoBox");
                        throw null;
                    }
                    TextView boxPlay = (TextView) box.findViewById(R.id.destacadoTocar);
                    String failTextKey;
                    String failLabel;
                    if (noPlayableOption) {
                        failTextKey = "envivo.caja_abrir_reproductor";
                        failLabel = "Abrir reproductor";
                    } else {
                        failTextKey = "envivo.caja_reintentar";
                        failLabel = "Toca para reintentar";
                    }
                    boxPlay.setText(AppSettings.getString(failTextKey, failLabel));
                    ActionClickListener2 playListener = new ActionClickListener2(noPlayableOption, activity, channelItem, 1);
                    box = activity.destacadoBox;
                    if (box == null) {
                        n7.g_2.d("destacadoBox");
                        throw null;
                    }
                    box.setOnClickListener(new MainActivityClickListener(activity, 11));
                    box = activity.destacadoBox;
                    if (box == null) {
                        n7.g_2.d("destacadoBox");
                        throw null;
                    }
                    box.findViewById(R.id.destacadoFull).setOnClickListener(new MainActivityClickListener(activity, 12));
                    box = activity.destacadoBox;
                    if (box == null) {
                        n7.g_2.d("destacadoBox");
                        throw null;
                    }
                    View ventanita = box.findViewById(R.id.destacadoVentanita);
                    // Shown (0 is View.VISIBLE) only when the resource flag is on and the device
                    // reports picture-in-picture support.
                    ventanita.setVisibility(activity.getResources().getBoolean(R.bool.ventanita_flotante) && activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture") ? 0 : 8);
                    ventanita.setOnClickListener(new MainActivityClickListener(activity, 13));
                    box = activity.destacadoBox;
                    if (box == null) {
                        n7.g_2.d("destacadoBox");
                        throw null;
                    }
                    box.findViewById(R.id.destacadoPlay).setOnClickListener(playListener);
                    box = activity.destacadoBox;
                    if (box == null) {
                        n7.g_2.d("destacadoBox");
                        throw null;
                    }
                    ImageView boxMute = (ImageView) box.findViewById(R.id.destacadoMute);
                    boxMute.setOnClickListener(new ClickDispatcher(activity, 15, boxMute));
                    // Falls back to the channel URL, matching descFromItem; eventDescription below
                    // falls back to the channel name instead.
                    String eventStr = channelItem.info != null
                            ? channelItem.info.description
                            : (channelItem.channel != null ? channelItem.channel.url : "");
                    ItemModel firstOption = (ItemModel) j_2.M0(options);
                    String firstValue = firstOption != null ? firstOption.value : null;
                    // The label pairs the event with the first option's value, so a different
                    // first option counts as a new label.
                    String newLabel = a1.b_2.y(eventStr, "|", firstValue == null ? "" : firstValue);
                    // Same label and an active session: nothing to restart.
                    if (newLabel.equals(activity.eventLabel)) {
                        StreamRacer highlight = activity.highlightState;
                        if (highlight != null && highlight.sessionActive) {
                            return a7.i_2.c;
                        }
                    }
                    // While retries are pending for the same event, only the label is updated so
                    // the running session keeps going.
                    if (activity.pendingRetryCount > 0 && k_2.K0(activity.eventLabel, "|").equals(eventStr)) {
                        StreamRacer highlight2 = activity.highlightState;
                        if (highlight2 != null && highlight2.sessionActive) {
                            activity.eventLabel = newLabel;
                            return a7.i_2.c;
                        }
                    }
                    // Same event already playing: swap sources instead of building a new racer.
                    if (activity.eventLabel.length() > 0 && k_2.K0(activity.eventLabel, "|").equals(eventStr)) {
                        StreamRacer highlight3 = activity.highlightState;
                        if (highlight3 != null && highlight3.playing) {
                            activity.eventLabel = newLabel;
                            String venueName = highlight3.sourceName;
                            String safeName = highlight3.originTag;
                            ArrayList playable = new ArrayList<>();
                            for (Object element : options) {
                                if (StreamRacer.SOURCE_TYPES.contains(((ItemModel) element).type)) {
                                    playable.add(element);
                                }
                            }
                            ItemModel firstPlayable = (ItemModel) j_2.M0(playable);
                            a0_2 livePlayer = highlight3.player;
                            if (firstPlayable != null && livePlayer != null && highlight3.playing) {
                                // The epoch current at launch is handed to the preloader along
                                // with the live player.
                                int swapEpoch = highlight3.epoch;
                                highlight3.attemptJob = b0_2.p(highlight3.coroutineScope, null, new RelayPreloader(swapEpoch, highlight3, options, venueName, safeName, firstPlayable, livePlayer, null), 3);
                            } else {
                                // Without a playable option or a live player, the race restarts
                                // with an empty date.
                                highlight3.startRace(venueName, safeName, "", options);
                            }
                            return a7.i_2.c;
                        }
                    }
                    activity.eventLabel = newLabel;
                    StreamRacer highlight4 = activity.highlightState;
                    // The racer is created once and then kept on the activity for later runs.
                    if (highlight4 == null) {
                        PlayerView playerView = activity.playerView();
                        String baseUrl = DomainRouter.resolveBaseUrl(activity);
                        androidx.lifecycle.p_2 lifecycleScope = j0_2.d(activity);
                        v7.t_2 epochGet = new v7.t_2(4, activity);
                        highlight4 = new StreamRacer(activity, playerView, baseUrl, lifecycleScope, epochGet);
                        activity.highlightState = highlight4;
                    }
                    // Hidden unless a selection is pending; the mute icon follows that state.
                    highlight4.setHidden(!activity.hasPendingSelection);
                    boxMute.setImageResource(highlight4.hidden ? R.drawable.ic_volume_off : R.drawable.ic_volume_up);
                    box = activity.destacadoBox;
                    if (box == null) {
                        n7.g_2.d("destacadoBox");
                        throw null;
                    }
                    HighlightUtils.applyPlaybackState(box, LoadState.CARGANDO);
                    String eventDescription = channelItem.info != null
                    ? channelItem.info.description
                    : (channelItem.channel != null ? channelItem.channel.name : "");
                    // Reset before the chips are built, so updateFilterRow below receives this
                    // reset count unless chip creation changed it.
                    activity.pendingRetryCount = 0;
                    ArrayList playableOptions = new ArrayList<>();
                    for (Object element : options) {
                        if (StreamRacer.SOURCE_TYPES.contains(((ItemModel) element).type)) {
                            playableOptions.add(element);
                        }
                    }
                    // filterOptions keeps only playable options, and a chip's index is its
                    // position there; startRace still receives the full options list.
                    activity.filterOptions = playableOptions;
                    View optionsBox = activity.findViewById(R.id.opcionesCaja);
                    ViewGroup optionsRow = (LinearLayout) activity.findViewById(R.id.opcionesFila);
                    optionsRow.removeAllViews();
                    if (((List) activity.filterOptions).isEmpty()) {
                        optionsBox.setVisibility(8);
                        box = activity.destacadoBox;
                        if (box == null) {
                            n7.g_2.d("destacadoBox");
                            throw null;
                        }
                        OwnSignalBadge.setBadge((TextView) box.findViewById(R.id.destacadoPropia), false);
                        box = activity.destacadoBox;
                        if (box == null) {
                            n7.g_2.d("destacadoBox");
                            throw null;
                        }
                        // -1 is View.NO_ID, so the box has no explicit focus target below it when
                        // there are no chips.
                        box.setNextFocusDownId(-1);
                    } else {
                        optionsBox.setVisibility(0);
                        int index = 0;
                        for (Object element : (Iterable) activity.filterOptions) {
                            ItemModel option = (ItemModel) element;
                            TextView chip = activity.createOptionChip(index);
                            ChannelItem currentItem = (ChannelItem) j_2.N0(activity.currentStreamIndex, activity.filterItems);
                            OwnSignalBadge.setBadgeFor(chip, option, currentItem != null ? currentItem.info : null);
                            chip.setOnClickListener(new ItemClickListener(activity, index, eventDescription, 2));
                            chip.setOnLongClickListener(new ItemLongClickListener(activity, option, index));
                            optionsRow.addView(chip);
                            index++;
                        }
                        activity.updateFilterRow(activity.pendingRetryCount);
                    }
                    // "caja-toque" when a match is set, otherwise "caja-auto"; lastDate is used
                    // for this one race and then cleared.
                    String origin = activity.currentMatch != null ? "caja-toque" : "caja-auto";
                    highlight4.startRace(eventDescription, origin, activity.lastDate, options);
                    activity.lastDate = "";
                    // 2 is Configuration.ORIENTATION_LANDSCAPE.
                    boolean landscape = activity.getResources().getConfiguration().orientation == 2;
                    activity.applyFullscreenState(landscape);
                    return a7.i_2.c;
                }
            case 3: {
                    m8.d_2.X(obj);
                    MediaItem item = (MediaItem) ((m_2) this.target).n;
                    return RecipeResolver.checkStream(item.url, item.name, item.logoUrl, 0);
                }
            case 4:
                m8.d_2.X(obj);
                return ((StreamTokenFetcher) this.target).fetchToken();
            case 5: {
                    m8.d_2.X(obj);
                    // Returns "" when the stream looks playable, otherwise a short reason.
                    PlaylistRequest request = (PlaylistRequest) this.target;
                    String startUrl = request.url;
                    String referer = request.referer;
                    String streamKind = request.kind;
                    String path = k_2.J0(k_2.J0(startUrl, '?'), '#').toLowerCase(Locale.ROOT);
                    // DASH requests skip the playlist walk and go straight to checkStream.
                    if (streamKind.equals("dash") || v7.s_2.f0(path, ".mpd", false)) {
                        return RecipeResolver.checkStream(startUrl, referer, streamKind, 0);
                    }
                    // follows master playlists down to a media playlist, at most three levels
                    for (int attempt = 0; attempt < 3; attempt++) {
                        // Each playlist fetch is limited to 1024 * 256 = 262144 bytes.
                        a7.d_2 page = RecipeResolver.fetchBytes(1024 * 256, startUrl, referer, false);
                        int code = ((Number) page.n).intValue();
                        String body = (String) page.o;
                        // Any status outside 200..299 ends the check with that code in the
                        // message.
                        if (200 > code || code >= 300) {
                            return a1.b_2.i("la lista contest\u00f3 HTTP ", code);
                        }
                        String body2 = k_2.R0(body).toString();
                        if (!v7.s_2.l0(body2, "#EXTM3U", false)) {
                            // A body without the #EXTM3U header is rejected, with its own message
                            // when it is empty.
                            return body2.length() == 0 ? "la lista lleg\u00f3 vac\u00eda" : "la lista no es un m3u8";
                        }
                        String firstLine = null;
                        for (Object element : k_2.z0(body2)) {
                            String line = (String) element;
                            if (k_2.w0(line) || v7.s_2.l0(line, "#", false)) continue;
                            firstLine = line;
                            break;
                        }
                        if (firstLine == null) {
                            return "la lista no trae trozos";
                        }
                        String child = k_2.O0(firstLine).toString();
                        if (child == null) {
                            return "la lista no trae trozos";
                        }
                        // The child URI is resolved against the current playlist URL, so relative
                        // paths work; the next round fetches this child.
                        URL base = new URL(startUrl);
                        startUrl = new URL(base, child).toString();
                        // No variant tag means this is a media playlist: the first segment is
                        // fetched (up to 4096 bytes) and the walk ends.
                        if (!k_2.m0(body2, "#EXT-X-STREAM-INF", false)) {
                            a7.d_2 segment = RecipeResolver.fetchBytes(1024 * 4, startUrl, referer, true);
                            int code2 = ((Number) segment.n).intValue();
                            String segmentBody = (String) segment.o;
                            // A 2xx answer with an empty body still reports the HTTP code as a
                            // failure.
                            return 200 <= code2 && code2 < 300 && segmentBody.length() > 0 ? "" : a1.b_2.i("el trozo contest\u00f3 HTTP ", code2);
                        }
                    }
                    // Reached only when all three fetched levels were master playlists.
                    return "lista maestra sin variante";
                }
            default: {
                    m8.d_2.X(obj);
                    String url = ((ProbeRequest) this.target).url;
                    // Elapsed time covers the connection, the status line and the first read.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    HttpURLConnection connection = null;
                    try {
                        URLConnection opened = new URL(url).openConnection();
                        // A URL whose connection is not an HttpURLConnection ends up in the catch
                        // below, reported as ClassCastException.
                        connection = (HttpURLConnection) opened;
                        connection.setRequestProperty("User-Agent", UserAgents.current());
                        connection.setRequestProperty("Accept", "*/*");
                        connection.setInstanceFollowRedirects(true);
                        // Connect and read use the same timeout, truncated to int.
                        connection.setConnectTimeout((int) DoorRetryTracker.doorTimeoutMs());
                        connection.setReadTimeout((int) DoorRetryTracker.doorTimeoutMs());
                        int responseCode = connection.getResponseCode();
                        // reads a few bytes so the server actually starts answering
                        try {
                            InputStream inputStream;
                            if (200 <= responseCode && responseCode < 400) {
                                inputStream = connection.getInputStream();
                            } else {
                                // Status codes of 400 and above are read from the error stream,
                                // which may be null.
                                inputStream = connection.getErrorStream();
                            }
                            if (inputStream != null) {
                                // Read failures are ignored; the probe still counts as reached
                                // with the status already received.
                                inputStream.read(new byte[512]);
                            }
                        } catch (Exception ignored) {
                        }
                        long elapsed = SystemClock.elapsedRealtime() - elapsedRealtime;
                        return new ProbeResult(true, responseCode, elapsed, "");
                    } catch (Exception e) {
                        // Common network failures get a readable reason; anything else reports the
                        // exception class name, with a status code of 0.
                        String reason = e instanceof UnknownHostException ? "no resuelve el nombre"
                                : e instanceof SocketTimeoutException ? "no contesta a tiempo"
                                : e instanceof ConnectException ? "no acepta la conexi\u00f3n"
                                : e instanceof SSLException ? "el saludo seguro falla"
                                : e.getClass().getSimpleName();
                        long elapsed = SystemClock.elapsedRealtime() - elapsedRealtime;
                        return new ProbeResult(false, 0, elapsed, reason);
                    } finally {
                        // Disconnect runs on every path, and errors from it are swallowed so they
                        // cannot replace the result.
                        if (connection != null) {
                            try {
                                connection.disconnect();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
        }
        } catch (Throwable th) { throw rethrow(th); }
    }

    /**
     * The cast to T is unchecked, so any Throwable, checked or not, is thrown unchanged; the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
