/*
 * Runs one of several background jobs as a coroutine body, chosen by the kind code fixed at
 * construction. Kind 2 rebuilds MainActivity's featured box for the current channel and then
 * starts, swaps or keeps a StreamRacer session. Kind 3 checks a media item's stream and kind 4
 * fetches a stream token. Kind 5 walks an HLS playlist down to a segment, or hands DASH to
 * RecipeResolver. Any other kind times an HTTP probe of a DoorEntry URL. invoke always builds a
 * fresh instance through create and runs invokeSuspend once with Unit, and no branch suspends, so
 * each run finishes in a single call.
 */
package app.playback;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;


import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.highlight.HighlightUtils;
import app.mirror.tasks.FunctionDispatcher;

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



import androidx.media3.exoplayer.ExoPlayer;



import app.stream.ActionClickListener2;
import app.stream.AppSettings;
import app.stream.ChannelItem;
import app.stream.ClickDispatcher;
import app.stream.DomainRouter;
import app.stream.DoorRetryTracker;
import app.stream.ItemClickListener;
import app.stream.ItemLongClickListener;
import app.stream.ItemModel;
import app.stream.LoadState;
import app.stream.MainActivityClickListener;
import app.stream.MediaItem;
import app.stream.MotorTask;
import app.stream.OwnSignalBadge;
import app.stream.PlaylistRequest;
import app.stream.ProbeResult;
import app.stream.DoorEntry;
import app.stream.RecipeResolver;
import app.stream.RelayPreloader;
import app.stream.RenderTimer;
import app.stream.StreamLoadCoroutine;
import app.stream.StreamRacer;
import app.stream.StreamTokenFetcher;




/**
 * Runs one of five jobs chosen by kind; target must have the type that kind casts it to in create
 * and invokeSuspend, and any kind other than 2 to 5 is handled as 6 with a DoorEntry target.
 */
public final class PlaybackJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Picks the branch in create and invokeSuspend; 2 to 5 keep their value, and create turns
     * every other value into 6.
     */
    public final int kind;
    /**
     * Input for the chosen branch; its runtime type must match the cast that create applies for
     * this kind.
     */
    public final Object target;

    /**
     * Arity 2 is passed to the superclass because the job is invoked as a two-argument function
     * (scope, continuation).
     */
    public PlaybackJob(Object target, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every kind returns what h produced.
        int kind = this.kind;
        Object scope = obj;
        Continuation continuation = (Continuation) obj2;
        switch (kind) {
            case 2:
                return ((PlaybackJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((PlaybackJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((PlaybackJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((PlaybackJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((PlaybackJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each kind re-casts target to the type invokeSuspend expects, so a mismatched target fails here with
        // a ClassCastException.
        switch (this.kind) {
            case 2:
                return new PlaybackJob((MainActivity) this.target, continuation, 2);
            case 3:
                return new PlaybackJob((kotlin.jvm.internal.Ref.ObjectRef) this.target, continuation, 3);
            case 4:
                return new PlaybackJob((StreamTokenFetcher) this.target, continuation, 4);
            case 5:
                return new PlaybackJob((PlaylistRequest) this.target, continuation, 5);
            default:
                return new PlaybackJob((DoorEntry) this.target, continuation, 6);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Every Throwable goes back out through rethrow, which lets checked exceptions such as
        // MalformedURLException from new URL in kind 5 leave it without being declared.
        try {
        int kind = this.kind;
        switch (kind) {
            case 2: {
                    ResultKt.throwOnFailure(obj);
                    MainActivity activity = (MainActivity) this.target;
                    List filterItems = activity.filterItems;
                    // getOrNull yields null when currentStreamIndex is outside filterItems, and
                    // the description below then becomes the empty string.
                    ChannelItem channelItem = (ChannelItem) CollectionsKt.getOrNull(filterItems, activity.currentStreamIndex);
                    // Prefers the info description and falls back to the channel URL; this must
                    // match how eventStr is built later so the label comparisons line up.
                    String descFromItem
                            = channelItem == null ? "" : (channelItem.info != null ? channelItem.info.description : (channelItem.channel != null
                            ? channelItem.channel.url
                            : ""));
                    // eventLabel has the form "event|firstOptionValue", and substringBefore
                    // returns the whole label when there is no bar; for example "Final|abc" gives
                    // "Final".
                    boolean sameStream = descFromItem.equals(StringsKt.substringBefore(activity.eventLabel, "|", activity.eventLabel));
                    StreamRacer racer = activity.highlightState;
                    // The box is painted frozen only when it already shows this same event and the
                    // racer is currently playing, so a live stream is not disturbed by the
                    // repaint.
                    boolean freeze = sameStream && racer != null && racer.playing;
                    RecyclerView recycler = activity.recycler;
                    // Acts as a lateinit guard: the intrinsic always throws, so the throw null
                    // after it is never reached; the same pattern repeats for destacadoBox below.
                    if (recycler == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recycler");
                        throw null;
                    }

                    RecyclerView.Adapter adapter = recycler.getAdapter();
                    MotorTask motorTask = adapter instanceof MotorTask ? (MotorTask) adapter : null;
                    // The adapter query is replaced and refreshed only when it differs, so
                    // repeated runs for the same item do not reload the list.
                    if (motorTask != null && !descFromItem.equals(motorTask.query)) {
                        motorTask.query = descFromItem;
                        motorTask.refresh();
                    }

                    boolean sameStreamAgain = descFromItem.equals(StringsKt.substringBefore(activity.eventLabel, "|", activity.eventLabel));
                    racer = activity.highlightState;
                    // Unlike freeze, this tests sessionActive, so a session that is still
                    // connecting also keeps the current index.
                    boolean liveSession = sameStreamAgain && racer != null && racer.sessionActive;
                    View box = activity.destacadoBox;
                    if (box == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    // The index argument is currentIndex only for a live session with no
                    // featuredList; otherwise 0 is passed.
                    boolean painted = HighlightUtils.paintBox(
                        box,
                        channelItem,
                        freeze,
                        liveSession && activity.featuredList == null ? activity.currentIndex() : 0
                );
                    activity.featuredBound = false;
                    // The startup timer is consumed on the first run: it is cleared before painted
                    // is checked, so a failed first paint drops the report instead of retrying it.
                    RenderTimer timer = activity.connectionHelper;
                    if (timer != null) {
                        activity.connectionHelper = null;
                        if (painted) {
                            String report;
                            // Marking "caja" and reading both marks happen under the timer's lock,
                            // so the report is built from one consistent set of marks.
                            synchronized (timer) {
                                timer.mark("caja");
                                String start = timer.fromProcessStart ? "frio" : "caliente";
                                Object boxMs = timer.marks.get("caja");
                                Object paintedMs = timer.marks.get("pintada");
                                // A missing "pintada" mark is reported as "no" instead of printing
                                // null.
                                Object fresh = paintedMs == null ? "no" : paintedMs;
                                String device = android.os.Build.MODEL + " v" + app.stream.DeviceInfo.getVersionCode(activity);
                                report = "ARRANQUE " + start + " caja " + boxMs + " ms \u00b7 fresca " + fresh + " \u00b7 " + device;
                            }
                            Log.d("MisStreams", report);
                            // The same report string that went to the log is handed to a
                            // StreamLoadCoroutine (variant 2) on the activity's lifecycle scope.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StreamLoadCoroutine(activity, report, null, 2));
                        }
                    }
                    // When painting fails, any running session is stopped with a reason, the
                    // options row is hidden, and the run ends before any listener is bound.
                    if (!painted) {
                        StreamRacer failedRacer = activity.highlightState;
                        if (failedRacer != null) {
                            failedRacer.stopSession("la caja no se pint\u00f3");
                        }

                        activity.findViewById(R.id.opcionesCaja).setVisibility(View.GONE);
                        return Unit.INSTANCE;
                    }
                    // A painted box with no channel item has nothing to bind or play.
                    if (channelItem == null) {
                        return Unit.INSTANCE;
                    }
                    List featured = activity.featuredList;
                    // featuredList, when set, replaces the options derived from the channel item.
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
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    TextView boxPlay = (TextView) box.findViewById(R.id.destacadoTocar);
                    String failTextKey;
                    String failLabel;
                    // Without any playable option the button offers to open the external player;
                    // otherwise it offers a retry. The text comes from AppSettings by key, with
                    // the Spanish label as fallback.
                    if (noPlayableOption) {
                        failTextKey = "envivo.caja_abrir_reproductor";
                        failLabel = "Abrir reproductor";
                    } else {
                        failTextKey = "envivo.caja_reintentar";
                        failLabel = "Toca para reintentar";
                    }
                    boxPlay.setText(AppSettings.getString(failTextKey, failLabel));
                    // The play listener is told whether no option is playable, so its action
                    // follows the button text chosen above.
                    ActionClickListener2 playListener = new ActionClickListener2(noPlayableOption, activity, channelItem, 1);
                    box = activity.destacadoBox;
                    if (box == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    box.setOnClickListener(new MainActivityClickListener(activity, 11));
                    box = activity.destacadoBox;
                    if (box == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    box.findViewById(R.id.destacadoFull).setOnClickListener(new MainActivityClickListener(activity, 12));
                    box = activity.destacadoBox;
                    if (box == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    View ventanita = box.findViewById(R.id.destacadoVentanita);
                    // 0 and 8 are View.VISIBLE and View.GONE; the floating-window button appears
                    // only when the resource flag is on and the device reports picture-in-picture
                    // support.
                    ventanita.setVisibility(activity.getResources().getBoolean(R.bool.ventanita_flotante) && activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture") ? 0 : 8);
                    ventanita.setOnClickListener(new MainActivityClickListener(activity, 13));
                    box = activity.destacadoBox;
                    if (box == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    box.findViewById(R.id.destacadoPlay).setOnClickListener(playListener);
                    box = activity.destacadoBox;
                    if (box == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    ImageView boxMute = (ImageView) box.findViewById(R.id.destacadoMute);
                    // The mute dispatcher receives the icon view itself so it can update that view
                    // when clicked.
                    boxMute.setOnClickListener(new ClickDispatcher(activity, 15, boxMute));
                    String eventStr = channelItem.info != null
                            ? channelItem.info.description
                            : (channelItem.channel != null ? channelItem.channel.url : "");
                    ItemModel firstOption = (ItemModel) CollectionsKt.firstOrNull(options);
                    String firstValue = firstOption != null ? firstOption.value : null;
                    // For eventStr "Final" and first option value "abc" the label is "Final|abc";
                    // a missing value gives "Final|".
                    String newLabel = eventStr + "|" + (firstValue == null ? "" : firstValue);
                    // Same event and same first option with an active session means nothing
                    // changed, so the run stops here.
                    if (newLabel.equals(activity.eventLabel)) {
                        StreamRacer highlight = activity.highlightState;
                        if (highlight != null && highlight.sessionActive) {
                            return Unit.INSTANCE;
                        }
                    }
                    // While retries are pending for this event and a session is active, only the
                    // label is updated and the session continues untouched.
                    if (activity.pendingRetryCount > 0 && StringsKt.substringBefore(activity.eventLabel, "|", activity.eventLabel).equals(eventStr)) {
                        StreamRacer highlight2 = activity.highlightState;
                        if (highlight2 != null && highlight2.sessionActive) {
                            activity.eventLabel = newLabel;
                            return Unit.INSTANCE;
                        }
                    }
                    // Same event while already playing: the label is updated and the option list
                    // is swapped into the running racer instead of rebuilding the box state.
                    if (activity.eventLabel.length() > 0 && StringsKt.substringBefore(activity.eventLabel, "|", activity.eventLabel).equals(eventStr)) {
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
                            ItemModel firstPlayable = (ItemModel) CollectionsKt.firstOrNull(playable);
                            ExoPlayer livePlayer = highlight3.player;
                            // With a playable option and a live player, a RelayPreloader job is
                            // launched on the racer's scope; otherwise the race restarts with an
                            // empty date.
                            if (firstPlayable != null && livePlayer != null && highlight3.playing) {
                                // The epoch is read now and passed to the preloader, so it carries
                                // the value from the moment of the swap.
                                int swapEpoch = highlight3.epoch;
                                // The new job is stored as attemptJob; the previous job is not
                                // cancelled at this point.
                                highlight3.attemptJob = BuildersKt.launch(highlight3.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope2, continuation2) -> new RelayPreloader(swapEpoch, highlight3, options, venueName, safeName, firstPlayable, livePlayer).run((Continuation) continuation2));
                            } else {
                                highlight3.startRace(venueName, safeName, "", options);
                            }
                            return Unit.INSTANCE;
                        }
                    }
                    // From here on it is a full restart for a different event or a stopped
                    // session.
                    activity.eventLabel = newLabel;
                    StreamRacer highlight4 = activity.highlightState;
                    // The racer is created lazily on the first full start and kept on the activity
                    // for later runs.
                    if (highlight4 == null) {
                        PlayerView playerView = activity.playerView();
                        String baseUrl = DomainRouter.resolveBaseUrl(activity);
                        androidx.lifecycle.LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(activity);
                        FunctionDispatcher epochGet = new FunctionDispatcher(4, activity);
                        highlight4 = new StreamRacer(activity, playerView, baseUrl, lifecycleScope, epochGet);
                        activity.highlightState = highlight4;
                    }
                    // Audio stays hidden unless a selection is pending, and the mute icon is set
                    // from the resulting hidden flag so both agree.
                    highlight4.setHidden(!activity.hasPendingSelection);
                    boxMute.setImageResource(highlight4.hidden ? R.drawable.ic_volume_off : R.drawable.ic_volume_up);
                    box = activity.destacadoBox;
                    if (box == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    HighlightUtils.applyPlaybackState(box, LoadState.CARGANDO);
                    // Unlike eventStr, this falls back to the channel name, because it is used as
                    // a display description and is not compared with the label.
                    String eventDescription = channelItem.info != null
                    ? channelItem.info.description
                    : (channelItem.channel != null ? channelItem.channel.name : "");
                    // The retry count is reset before the row is rebuilt, so the updateFilterRow
                    // call below always receives 0.
                    activity.pendingRetryCount = 0;
                    ArrayList playableOptions = new ArrayList<>();
                    for (Object element : options) {
                        if (StreamRacer.SOURCE_TYPES.contains(((ItemModel) element).type)) {
                            playableOptions.add(element);
                        }
                    }
                    // filterOptions holds only playable options, and each chip index below is a
                    // position in this list, not in options.
                    activity.filterOptions = playableOptions;
                    View optionsBox = activity.findViewById(R.id.opcionesCaja);
                    ViewGroup optionsRow = (LinearLayout) activity.findViewById(R.id.opcionesFila);
                    optionsRow.removeAllViews();
                    // With no playable option the row is hidden, the own-signal badge is cleared,
                    // and downward focus is unset (-1 is View.NO_ID).
                    if (((List) activity.filterOptions).isEmpty()) {
                        optionsBox.setVisibility(View.GONE);
                        box = activity.destacadoBox;
                        if (box == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                            throw null;
                        }
                        OwnSignalBadge.setBadge((TextView) box.findViewById(R.id.destacadoPropia), false);
                        box = activity.destacadoBox;
                        if (box == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                            throw null;
                        }
                        box.setNextFocusDownId(-1);
                    } else {
                        optionsBox.setVisibility(View.VISIBLE);
                        int index = 0;
                        // One chip per playable option; the click listener gets the chip index and
                        // the event description, and the long-click listener gets the option
                        // itself.
                        for (Object element : (Iterable) activity.filterOptions) {
                            ItemModel option = (ItemModel) element;
                            TextView chip = activity.createOptionChip(index);
                            // The current item is looked up again on each pass rather than reusing
                            // channelItem, so badges follow the activity's current index.
                            ChannelItem currentItem = (ChannelItem) CollectionsKt.getOrNull(activity.filterItems, activity.currentStreamIndex);
                            OwnSignalBadge.setBadgeFor(chip, option, currentItem != null ? currentItem.info : null);
                            chip.setOnClickListener(new ItemClickListener(activity, index, eventDescription, 2));
                            chip.setOnLongClickListener(new ItemLongClickListener(activity, option, index));
                            optionsRow.addView(chip);
                            index++;
                        }
                        activity.updateFilterRow(activity.pendingRetryCount);
                    }
                    // The origin tag separates a start triggered by a chosen match from an
                    // automatic one.
                    String origin = activity.currentMatch != null ? "caja-toque" : "caja-auto";
                    // The race receives all options, not only the playable ones, plus lastDate,
                    // which is cleared right after so it is used for a single start.
                    highlight4.startRace(eventDescription, origin, activity.lastDate, options);
                    activity.lastDate = "";
                    // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
                    boolean landscape = activity.getResources().getConfiguration().orientation == 2;
                    activity.applyFullscreenState(landscape);
                    return Unit.INSTANCE;
                }
            case 3: {
                    ResultKt.throwOnFailure(obj);
                    // The MediaItem is read from the ref when the job runs, so it sees whatever
                    // element the ref holds at that moment.
                    MediaItem item = (MediaItem) ((kotlin.jvm.internal.Ref.ObjectRef) this.target).element;
                    return RecipeResolver.checkStream(item.url, item.name, item.logoUrl, 0);
                }
            case 4:
                ResultKt.throwOnFailure(obj);
                // The token result is returned as it is, with no handling here.
                return ((StreamTokenFetcher) this.target).fetchToken();
            case 5: {
                    ResultKt.throwOnFailure(obj);
                    PlaylistRequest request = (PlaylistRequest) this.target;
                    String startUrl = request.url;
                    String referer = request.referer;
                    String streamKind = request.kind;
                    String path = StringsKt.substringBefore(StringsKt.substringBefore(startUrl, '?', startUrl), '#', StringsKt.substringBefore(startUrl, '?', startUrl)).toLowerCase(Locale.ROOT);
                    // DASH is detected by the declared kind or by the .mpd path and is passed
                    // straight to checkStream without walking a playlist.
                    if (streamKind.equals("dash") || StringsKt.endsWith(path, ".mpd", false)) {
                        return RecipeResolver.checkStream(startUrl, referer, streamKind, 0);
                    }
                    // follows master playlists down to a media playlist, at most three levels
                    for (int attempt = 0; attempt < 3; attempt++) {
                        // Each level reads up to 256 KiB of the playlist, and the false flag
                        // separates this read from the segment read below.
                        kotlin.Pair page = RecipeResolver.fetchBytes(1024 * 256, startUrl, referer, false);
                        int code = ((Number) page.getFirst()).intValue();
                        String body = (String) page.getSecond();
                        // Any status outside 200 to 299, redirects included, ends the check with
                        // the code in the message.
                        if (200 > code || code >= 300) {
                            return "la lista contest\u00f3 HTTP " + code;
                        }
                        // Leading whitespace is trimmed so the #EXTM3U header is found even after
                        // blank lines.
                        String body2 = StringsKt.trimStart((CharSequence) body).toString();
                        if (!StringsKt.startsWith(body2, "#EXTM3U", false)) {
                            return body2.length() == 0 ? "la lista lleg\u00f3 vac\u00eda" : "la lista no es un m3u8";
                        }
                        String firstLine = null;
                        // The first line that is neither blank nor a tag is the URI: in a master
                        // playlist it is the first variant, in a media playlist the first segment.
                        for (Object element : StringsKt.lines(body2)) {
                            String line = (String) element;
                            if (StringsKt.isBlank(line) || StringsKt.startsWith(line, "#", false)) continue;
                            firstLine = line;
                            break;
                        }
                        if (firstLine == null) {
                            return "la lista no trae trozos";
                        }
                        String child = StringsKt.trim((CharSequence) firstLine).toString();
                        if (child == null) {
                            return "la lista no trae trozos";
                        }
                        URL base = new URL(startUrl);
                        startUrl = new URL(base, child).toString();
                        // A body without #EXT-X-STREAM-INF is a media playlist, so only its first
                        // segment is fetched (4 KiB) and success requires a 2xx status with a
                        // non-empty body.
                        if (!StringsKt.contains(body2, "#EXT-X-STREAM-INF", false)) {
                            kotlin.Pair segment = RecipeResolver.fetchBytes(1024 * 4, startUrl, referer, true);
                            int code2 = ((Number) segment.getFirst()).intValue();
                            String segmentBody = (String) segment.getSecond();
                            return 200 <= code2 && code2 < 300 && segmentBody.length() > 0 ? "" : "el trozo contest\u00f3 HTTP " + code2;
                        }
                    }
                    // Reached only when three levels in a row were master playlists.
                    return "lista maestra sin variante";
                }
            default: {
                    ResultKt.throwOnFailure(obj);
                    String url = ((DoorEntry) this.target).url;
                    // elapsedRealtime is monotonic, so the measured time is not affected by
                    // wall-clock changes.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    HttpURLConnection connection = null;
                    try {
                        URLConnection opened = new URL(url).openConnection();
                        // A URL whose connection is not HTTP fails this cast, and the catch below
                        // reports it by class name.
                        connection = (HttpURLConnection) opened;
                        connection.setRequestProperty("User-Agent", RecipeResolver.getUserAgent());
                        connection.setRequestProperty("Accept", "*/*");
                        connection.setInstanceFollowRedirects(true);
                        // The same door timeout bounds both the connect and read phases; the long
                        // is narrowed to int.
                        connection.setConnectTimeout((int) DoorRetryTracker.doorTimeoutMs());
                        connection.setReadTimeout((int) DoorRetryTracker.doorTimeoutMs());
                        // HttpURLConnection returns -1 when the reply is not valid HTTP, and that
                        // value then falls through to the error-stream branch.
                        int responseCode = connection.getResponseCode();
                        // reads a few bytes so the server actually starts answering
                        try {
                            InputStream inputStream;
                            // 2xx and 3xx read the normal stream; other codes read the error
                            // stream, which can be null, hence the check.
                            if (200 <= responseCode && responseCode < 400) {
                                inputStream = connection.getInputStream();
                            } else {
                                inputStream = connection.getErrorStream();
                            }
                            if (inputStream != null) {
                                // Failures while reading are ignored, so success depends only on
                                // having obtained a response code.
                                inputStream.read(new byte[512]);
                            }
                        } catch (Exception ignored) {
                        }
                        long elapsed = SystemClock.elapsedRealtime() - elapsedRealtime;
                        // Any response, even 404 or 500, counts as reachable, with its code and
                        // the elapsed time including the read.
                        return new ProbeResult(true, responseCode, elapsed, "");
                    } catch (Exception e) {
                        // Known network failures map to Spanish reasons; for example a DNS failure
                        // gives "no resuelve el nombre", and any other exception gives its simple
                        // class name.
                        String reason = e instanceof UnknownHostException ? "no resuelve el nombre"
                                : e instanceof SocketTimeoutException ? "no contesta a tiempo"
                                : e instanceof ConnectException ? "no acepta la conexi\u00f3n"
                                : e instanceof SSLException ? "el saludo seguro falla"
                                : e.getClass().getSimpleName();
                        long elapsed = SystemClock.elapsedRealtime() - elapsedRealtime;
                        // Failures report code 0 together with the time spent before the failure.
                        return new ProbeResult(false, 0, elapsed, reason);
                    } finally {
                        // Disconnect runs on both paths, and its own exceptions are swallowed so
                        // they cannot replace the probe result.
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
     * Throws the given throwable unchanged without declaring it, because the cast to T is erased
     * at runtime; the RuntimeException return type only lets callers write throw rethrow(th),
     * since the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
