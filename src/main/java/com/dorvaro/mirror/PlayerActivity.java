package com.dorvaro.mirror;

import android.animation.ValueAnimator;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import app.cine.suspend.BackgroundTask;
import app.stream.AdBreaks;
import app.stream.AdHost;
import app.stream.AppSettings;
import app.stream.AudioFocusManager;
import app.stream.Candidate;
import app.stream.CronetRouter;
import app.stream.DelayedAction2;
import app.stream.HlsSourceFactory;
import app.stream.MediaSourceProvider;
import app.stream.PlaybackStartTask;
import app.stream.CatalogRepository;
import app.stream.KeyValuePair;
import app.stream.ReloadAtPositionTask;
import app.stream.DeviceInfo;
import app.stream.DomainRouter;
import app.stream.EmbedWebViewClient;
import app.stream.EngineSettings;
import app.stream.HeartbeatTask;
import app.stream.PipActionsController;
import app.stream.PlaybackListener2;
import app.stream.PlaybackListener;
import app.stream.PlaybackLoadErrorListener;
import app.stream.PlaybackRequest;
import app.stream.PlaybackStateListener;
import app.stream.PlaybackStats;
import app.stream.PlayerAction;
import app.stream.PlayerClickListener;
import app.stream.PlayerControlsFader;
import app.stream.PlayerControlsSetup;
import app.stream.PlayerEventListener2;
import app.stream.PlayerEventListener;
import app.stream.PlayerEventLogger;
import app.stream.PlayerResolveCoroutineKt;
import app.stream.PlayerRetryPolicy;
import app.stream.PlayerStatsListener;
import app.stream.PlayerSupplier;
import app.stream.PlayerTimeoutTask;
import app.stream.PngDataSource;
import app.stream.RecipePlaybackJob;
import app.stream.RecipeResolver;
import app.stream.RemoteApi;
import app.stream.RendererFactory;
import app.stream.ResolvedStream2;
import app.stream.ScrapeWebViewClient;
import app.stream.SondaProbeKt;
import app.stream.SourceRefreshJob;
import app.stream.StallWatchdog2;
import app.stream.StallWatchdog;
import app.stream.StreamHelper;
import app.stream.StreamRacer;
import app.stream.StreamResolver3;
import app.stream.StreamResolver4Kt;
import app.stream.StreamRetryPolicy;
import app.stream.UefaStreamLoader;
import app.stream.VideoSource;
import app.stream.VodLoadTaskKt;
import app.ui.bridge.TaggedDispatcher;
import core.ScrapeLog;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Full-screen player. It plays what its launchers hand over in the intent:
 * <ul>
 * <li>mode "match" with "plan", a JSON array of steps {f, m, u, fa, r, p?, x?}: the steps race
 * (probes), the first usable candidate plays and the others stay as failover;</li>
 * <li>mode "pelicula" with "vodId" (and "serie", "posicion", "pase", "datos", "tope_s"): a film or
 * an episode, through the /vod pass;</li>
 * <li>mode "page" with "url": one web page scraped for its stream;</li>
 * <li>any other mode: a channel from CanalActivity ("id", "name", "url", "cocina", "receta").</li>
 * </ul>
 * The work is handed to the stream helpers: listeners, watchdogs, probes and resolvers.
 */
public final class PlayerActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;
    public static final int CERO = 0;
    private static final String TAG = "MisStreams";

    // ---- views ----
    public PlayerView playerView;
    public TextView statusText;
    public View loadingView;
    public TextView testTimer;
    public View toolbar;
    public boolean fullscreen = true;
    private PipActionsController pipActions;

    // ---- player ----
    public ExoPlayer player;
    /** Host for the halftime breaks: they mount over the player and hold the signal while they run. */
    public final AdHost eventListener = new AdHost(this, 1) {
        private boolean signalClosed;

        @Override
        public FrameLayout overlayLayout() {
            return (FrameLayout) findViewById(R.id.raiz);
        }

        @Override
        public void onSignalChanged(boolean showing, boolean closeSignal) {
            ExoPlayer exo = player;
            if (showing) {
                signalClosed = closeSignal;
                if (closeSignal) {
                    releasePlayer();
                } else if (exo != null) {
                    exo.setPlayWhenReady(false);
                }
            } else if (signalClosed || exo == null) {
                signalClosed = false;
                restartStream();
            } else {
                exo.setPlayWhenReady(!paused);
            }
        }
    };
    public TrackSelectionParameters trackSelection;
    public boolean browserFallback;
    public boolean watchStalls = true;
    public long playedMs;
    public long stallDelayMs = 2000L;
    public long bootTime = 1500L;

    // ---- handlers and periodic tasks ----
    public final Handler seekHandler = new Handler(Looper.getMainLooper());
    public final Handler heartbeatHandler = new Handler(Looper.getMainLooper());
    public final Handler autoSkipHandler = new Handler(Looper.getMainLooper());
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
    public final Runnable preferenceStore = new HeartbeatTask(this, 2);
    private final Runnable countdownTask = new HeartbeatTask(this, 4);
    /** Posted once the next episode is known: its button time becomes the hold point, then the countdown ticks. */
    public final Runnable cacheLoader = () -> {
        this.holdUntil = this.buttonMs;
        this.holdDismissed = false;
        countdownTask.run();
    };
    public final Runnable timerTask = new HeartbeatTask(this, 5);
    private final Runnable lateTask = new HeartbeatTask(this, 3);
    private final Runnable heartbeatTask = new HeartbeatTask(this, 0);
    private final Runnable stillWatchingTask = new HeartbeatTask(this, 1);
    private Runnable hangTask;
    private Runnable scrapeTimeout;
    private boolean webScrapeTried;
    private CoroutineScope scope;

    // ---- what was asked for ----
    public String mode = "";
    public String channelId = "";
    public String currentUrl = "";
    public String currentUrl2;
    public String origin = "";
    public String channelName = "";
    public String channelName2 = "";
    public String currentTitle = "";
    public String sourceLabel = "";
    public String currentSourceName = "";
    public String lastError = "";
    public String cocinaTag2 = "";
    public String catadorName = "";
    public String taskId = "";
    public boolean startedFromIntent;
    public boolean directMode;
    public boolean canFailover;
    public boolean adsEnabled;
    public boolean spyLogEnabled;
    public boolean spyDebug;
    public boolean textLogEnabled;
    public boolean inBackground;
    public boolean stopped;
    public boolean released;
    public String pendingSource = "";

    // ---- counters ----
    public final AtomicLong requestCounter = new AtomicLong();
    public final AtomicLong bytesTotal = new AtomicLong();
    public final AtomicLong totalBytes = bytesTotal;
    public final AtomicInteger requestTotal = new AtomicInteger();
    public final AtomicInteger totalRequests = requestTotal;
    public final AtomicInteger eventCount = new AtomicInteger();
    public final AtomicInteger badChunks = new AtomicInteger();
    public final AtomicInteger okChunks = new AtomicInteger();
    public final AtomicLong bytesDownloaded = new AtomicLong();
    public final AtomicInteger generationCounter = new AtomicInteger();
    public final AtomicInteger resetCount = new AtomicInteger();
    public final List codes = new ArrayList();
    private final ArrayList<String> eventLog = new ArrayList<>();
    public PlaybackStats sessionCounters = new PlaybackStats();
    public PlaybackStats streamMetrics = sessionCounters;
    public String sessionId = "";
    public long bytesReceived;
    public long openStartMillis;
    public long loadStartMs;
    public long firstFrameMillis;
    public long errorStartMs;
    public long dropStartTime;
    public long jumpStartTime;
    public long jumpPosition;
    public int requestsBaseline;
    public long bytesBaseline;
    public long seekStartMillis;
    public long seekTargetMs;
    public int requestsAtSeek;
    public long bytesAtSeekKb;
    public int stallCount;
    public int readyStreak;
    public int cutCount;
    public int navCount;

    // ---- state of the current attempt ----
    public boolean imageShown;
    public boolean isPhoneSource;
    public boolean sessionStarted;
    public boolean hasPendingSeek;
    public boolean streamFound;
    public boolean finished;
    public boolean captureDone;
    public String failReason = "";
    public String retryUrl;
    public int retryCount;
    public boolean retriesDisabled;
    public int attemptCount;
    public int attemptCount2;
    public int attemptCount3;
    public int errorCount;
    public int streamRetryCount;
    /** State of the embedded page's last load ("HTTP 404", "red -2 …"), set by its WebViewClient. */
    public String loadedUrl = "";
    public String lastUrl = "";
    public long lastDetectTime;
    public final Set<String> doneKeys = new HashSet<>();
    /** Built-in media hints of the embedded page, used when the remote config has none. */
    public List<String> pendingKey = new ArrayList<>();
    public WebView spyWebView;
    public WebView secondaryWebView;
    public long spyStartMs;
    public JSONObject renewConfig;
    private boolean renewed;
    private Object[] lastPlayback;
    private final List<Runnable> raceTimers = new ArrayList<>();

    // ---- the plan and its race ----
    public List planSteps = new ArrayList();
    public final List candidates = new ArrayList();
    public int stepIndex;
    public final Map<String, String> logBuffer = new HashMap<>();
    private final Map<String, JSONObject> stepInfo = new HashMap<>();
    public final ArrayList<Candidate> pendingCandidates = new ArrayList<>();
    public final Set<String> seenUrls = new HashSet<>();
    public final Set<String> triedKeys = new HashSet<>();
    public final Map<String, String> probeResults = new LinkedHashMap<>();
    public String currentKey = "";
    public String currentToken = "";
    public String preferredKey = "";
    public boolean active;
    public boolean finishedRace;
    public long planStartTime;
    public long lastSkipStart;
    public long lastFailoverTime;
    public int browserAttempts;
    public boolean forceRefresh;
    public int sampleCount;
    public boolean debugTriggered;
    public boolean replayPending;
    public int replayCount;
    public int replayStep;
    public long preferredOffset;

    // ---- films and series ----
    public String videoId = "";
    public String seriesId = "";
    public VideoSource streamInfo;
    public VideoSource activeSession;
    public boolean resumeEnabled;
    public boolean ignoreErrors;
    public boolean retryAllowed = true;
    public boolean paused;
    public String debugMissingStream = "";
    public int perelmanRetries;
    public boolean hasFirstImage;
    public boolean trackChanged;
    public String nextUrl = "";
    public String nextSourceName = "";
    public String currentStatus = "";
    public String lastSource = "";
    public boolean nextRequested;
    public long buttonMs = -1L;
    public int totalSeconds = 10;
    public boolean controlsVisible;
    public long holdUntil = -1L;
    public boolean holdDismissed;
    public ValueAnimator countdownAnimator;
    public long countdownStartedAt;

    // ---- static helpers ----

    public static void logDebug2(String message) {
        Log.d(TAG, message);
    }

    /** Static form for Kotlin callers; the instance logDebug(String) also keeps the event log. */
    public static void logDebug(CharSequence message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void trace(String message) {
        Log.i(TAG, message);
    }

    /** 3725000 ms gives "1:02:05", 65000 ms gives "1:05"; negative or unknown times give "0:00". */
    public static String formatDuration(long ms) {
        long seconds = ms > 0L ? ms / 1000L : 0L;
        long h = seconds / 3600L;
        long m = (seconds / 60L) % 60L;
        long s = seconds % 60L;
        if (h > 0L) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ROOT, "%d:%02d", m, s);
    }

    public static int getStallRetries() {
        return (int) AppSettings.getLong("motor.rescates", 1L, 0L, 5L);
    }

    public static int maxRetries() {
        return (int) AppSettings.getLong("motor.reintentos_cuelgue", 2L, 0L, 10L);
    }

    /** "https://a.example:8443/x/y?z" gives "https://a.example:8443/"; anything unparsable gives "". */
    public static String originOf(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) return "";
            int port = uri.getPort();
            return scheme + "://" + host + (port > 0 ? ":" + port : "") + "/";
        } catch (Exception e) {
            return "";
        }
    }

    public static void onRecipeFailed(PlayerActivity activity, String message) {
        if (activity.isFinishing()) return;
        activity.logDebug("RECETA ✗ " + message);
        activity.logEvent("RECETA-FALLO " + message);
        if (activity.canFailover) {
            activity.failoverOnLoadError("la receta falló: " + message);
            return;
        }
        activity.sendReport("SIN ENLACE", "receta: " + message, "");
        activity.setLoadingVisible(false);
        activity.setStatus(AppSettings.getString("reproductor.no_disponible", "Este canal no está disponible en este momento.\nVuelve más tarde."));
    }

    /** A scrape found the list: it plays with the page's referer and the capture is over. */
    public static void saveLocalCapture(PlayerActivity activity, String url, String referer) {
        if (activity.isFinishing()) return;
        activity.streamFound = true;
        activity.captureDone = true;
        activity.seenUrls.add(url);
        String ref = referer != null ? referer : activity.currentUrl2 != null ? activity.currentUrl2 : "";
        activity.logDebug("CAPTURA " + StringsKt.take(url, 100));
        activity.retryHandler.removeCallbacks(activity.scrapeTimeout);
        WebView page = activity.secondaryWebView;
        if (page != null) {
            // The page's list plays in our player, which the page no longer covers.
            activity.secondaryWebView = null;
            ((ViewGroup) page.getParent()).removeView(page);
            page.destroy();
        }
        activity.startPlayback(url, ref, null, null, null, originOf(ref), null, null, null, activity.currentUrl2, false);
    }

    /** The first frame arrived: the scraping WebView is no longer needed. */
    public static void finishPendingCapture(PlayerActivity activity) {
        activity.captureDone = true;
        activity.retryHandler.removeCallbacks(activity.hangTask);
        for (Runnable timer : activity.raceTimers) {
            activity.retryHandler.removeCallbacks(timer);
        }
        activity.releaseSpyWebView();
    }

    public static void updateCookingTag(PlayerActivity activity, String tag) {
        activity.cocinaTag2 = tag;
        activity.lastError = tag;
        activity.logEvent("COCINA " + tag);
    }

    /** A live stream that fell behind its window is moved back to the live edge. */
    public static boolean resyncOnBehindLive(PlayerActivity activity, ExoPlayer player, PlaybackException error) {
        if (error.errorCode != PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW || player != activity.player) {
            return false;
        }
        activity.logDebug("DETRÁS DEL DIRECTO: vuelvo al borde");
        player.seekToDefaultPosition();
        player.prepare();
        return true;
    }

    /**
     * A link refused with 401/403/410 is renewed once through its recipe when the plan step has a
     * "renueva" block; true means the renewal took over.
     */
    public static boolean handlePlaybackError(PlayerActivity activity, ExoPlayer player, PlaybackException error, PlaybackRequest request) {
        if (player != activity.player || activity.isFinishing()) {
            return true;
        }
        Throwable cause = error.getCause();
        if (!(cause instanceof HttpDataSource.InvalidResponseCodeException)) {
            return false;
        }
        int code = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
        if (code != 401 && code != 403 && code != 410) {
            return false;
        }
        if ("resolver-directo".equals(activity.mode) && activity.channelId.length() > 0 && activity.sampleCount < 1) {
            // A link from our server expired: it asks for a fresh one once.
            activity.sampleCount++;
            activity.logDebug("RENUEVO por el servidor (HTTP " + code + ")");
            activity.launch((s, cont) -> PlayerResolveCoroutineKt.resolveRenew(activity, activity.channelId, cont));
            return true;
        }
        Object[] last = activity.lastPlayback;
        String sourceUrl = last != null ? (String) last[9] : null;
        String recipe = activity.logBuffer.get(activity.currentKey);
        if (activity.renewConfig == null || activity.renewed || sourceUrl == null || recipe == null || recipe.length() == 0) {
            return false;
        }
        // The recipe's link has a "renueva" block: the recipe runs again once for a fresh link.
        activity.renewed = true;
        activity.sampleCount++;
        activity.logDebug("RENUEVO el enlace (HTTP " + code + ")");
        RecipePlaybackJob job = new RecipePlaybackJob(activity, recipe, sourceUrl);
        activity.launch((s, cont) -> job.run(cont));
        return true;
    }

    /** A scrape ended without a list: over HTTP the page gets a WebView next; after that the plan moves on. */
    public static void retryFromScrape(PlayerActivity activity, String reason, int attempt) {
        activity.releaseSpyWebView();
        if (activity.isFinishing() || activity.streamFound) return;
        String why = reason != null ? reason : "el raspado no encontró vídeo";
        activity.logDebug("RASPADO sin lista (" + attempt + "): " + why);
        if (!activity.webScrapeTried && activity.currentUrl2 != null) {
            activity.logEvent("HTTP-FAIL " + StringsKt.take(activity.currentUrl2, 80) + " -> WebView(JS)");
            activity.startWebScrape(AppSettings.getLong("motor.raspado_tope_ms", 24000L, 5000L, 60000L), "");
            return;
        }
        if (activity.canFailover) {
            activity.failoverOnLoadError(why);
            return;
        }
        activity.sendReport("SIN ENLACE", why, "");
        if ("page".equals(activity.mode) && activity.currentUrl2 != null) {
            activity.setStatus(AppSettings.getString("reproductor.pagina_sin_video", "No se encontró el video.\nMostrando la página completa."));
            activity.loadWebPage(activity.currentUrl2, true);
            return;
        }
        activity.setLoadingVisible(false);
        activity.setStatus(AppSettings.getString("reproductor.no_disponible", "Este canal no está disponible en este momento.\nVuelve más tarde."));
    }

    public static void reportProbeResult(PlayerActivity activity, String key, String mode, String url, boolean ok, long rttMs, String reason) {
        activity.probeResults.put(key, ok ? "ok " + rttMs + " ms" : reason);
        activity.logEvent("SONDA " + (ok ? "OK " : "FALLO ") + mode + " " + rttMs + "ms " + StringsKt.take(url, 80) + (ok ? "" : " · " + reason));
        if (!ok) {
            activity.seenUrls.add(url);
        }
    }

    /**
     * Asks our server for the stream behind a plan step: the channel's id, or the step's own link
     * when the screen plays no channel. Runs blocking; callers are off the main thread.
     */
    public static Object resolveStream(PlayerActivity activity, Triple step, boolean vpsOnly) {
        String base = activity.currentUrl;
        String target = activity.channelId.length() > 0 ? activity.channelId : (String) step.getThird();
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (Function2<CoroutineScope, Continuation<? super Object>, Object>) (s, cont) -> RemoteApi.instance.resolveStream(base, target, vpsOnly, cont));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Resolution of a plan step as the player plays its mode: a recipe through its steps, a page by
     * the local scrape, resolver-directo by our server. A Candidate, or a short error text.
     */
    public static Object resolveDirect(PlayerActivity activity, Triple step, boolean forceRenew) {
        String stepMode = (String) step.getSecond();
        String url = (String) step.getThird();
        if ("raspar-receta".equals(stepMode) || "raspar-local".equals(stepMode)) {
            String recipeId = activity.logBuffer.get(activity.signatureOf(step));
            Function1<String, Unit> log = "raspar-local".equals(stepMode) ? new ScrapeLog(activity, 3) : text -> {
                activity.l0(text);
                return Unit.INSTANCE;
            };
            try {
                Object found = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2<CoroutineScope, Continuation<? super Object>, Object>) (s, cont) ->
                        StreamRacer.capture(stepMode, url, recipeId != null ? recipeId : "", activity.currentUrl, activity.origin, log, cont));
                if (!(found instanceof app.stream.MediaItem)) return found;
                app.stream.MediaItem item = (app.stream.MediaItem) found;
                return new Candidate((String) step.getFirst(), stepMode, url, item.url, item.name, "", "", item.logoUrl, 0L, 0L);
            } catch (Exception e) {
                return e.getClass().getSimpleName() + ": " + StringsKt.take(String.valueOf(e.getMessage()), 60);
            }
        }
        ResolvedStream2 resolved = (ResolvedStream2) resolveStream(activity, step, forceRenew);
        if (resolved == null || resolved.stream == null) {
            return resolved != null && resolved.error != null ? resolved.error : "el servidor no consiguió enlace";
        }
        String ref = resolved.referer != null ? resolved.referer : originOf((String) step.getThird());
        return new Candidate((String) step.getFirst(), (String) step.getSecond(), (String) step.getThird(), resolved.stream, ref,
                resolved.keyId, resolved.key, resolved.type, 0L, 0L);
    }

    /**
     * Starts the probes of every plan step. The work runs in the activity's scope and reports back
     * through onCandidateReady, so this never suspends its caller.
     */
    public static Object probeStream(PlayerActivity activity, String onlyKey, boolean soloMode, Continuation continuation) {
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        Set probeModes = EngineSettings.parseProbeModes();
        for (Object o : new ArrayList(activity.planSteps)) {
            Triple step = (Triple) o;
            String key = activity.signatureOf(step);
            if (onlyKey != null && !onlyKey.equals(key)) continue;
            String stepMode = (String) step.getSecond();
            // Only the modes that can be probed race; the others wait for the fallback run.
            if (!activity.isUsable(step) || !probeModes.contains(stepMode)) {
                activity.browserAttempts--;
                continue;
            }
            long t0 = SystemClock.uptimeMillis();
            long[] times = new long[8];
            String url = (String) step.getThird();
            activity.launch((s, cont) -> SondaProbeKt.sondaProbe(soloMode, activity, stepMode, key, t0, times, url, step, container, cont));
        }
        return Unit.INSTANCE;
    }

    /**
     * A scraped page's request to an embed host (config "sinXrw") is made again by us, without the
     * X-Requested-With header the WebView adds (those hosts refuse it).
     */
    public static WebResourceResponse proxyWebRequest(PlayerActivity activity, WebResourceRequest request) {
        activity.requestTotal.incrementAndGet();
        return fetchWithoutRequestedWith(request);
    }

    /** Same for the embedded page shown whole: its embed host gets the request without X-Requested-With. */
    public static WebResourceResponse interceptEmbed(PlayerActivity activity, WebResourceRequest request) {
        activity.lastUrl = request.getUrl().toString();
        return fetchWithoutRequestedWith(request);
    }

    /** null lets the WebView load the request itself (not a GET, a redirect, or any failure). */
    private static WebResourceResponse fetchWithoutRequestedWith(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        String url = request.getUrl().toString();
        if (!url.startsWith("http")) return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                if (!"X-Requested-With".equalsIgnoreCase(header.getKey())) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            CookieManager cookies = CookieManager.getInstance();
            String cookie = cookies.getCookie(url);
            if (cookie != null && cookie.length() > 0) {
                connection.setRequestProperty("Cookie", cookie);
            }
            int status = connection.getResponseCode();
            // A WebResourceResponse cannot carry a redirect.
            if (status >= 300 && status < 400) return null;
            String type = connection.getContentType();
            String mime = type != null ? StringsKt.trim(StringsKt.substringBefore(type, ';', type)).toString() : "text/html";
            String charset = type != null && type.contains("charset=") ? StringsKt.substringAfter(type, "charset=", "utf-8") : "utf-8";
            HashMap<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() == null || header.getValue().isEmpty()) continue;
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) cookies.setCookie(url, value);
                    continue;
                }
                headers.put(header.getKey(), header.getValue().get(0));
            }
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reason = connection.getResponseMessage();
            return new WebResourceResponse(mime, charset, status, reason != null && reason.length() > 0 ? reason : "OK", headers, body);
        } catch (Exception e) {
            return null;
        }
    }

    /** Kotlin default-argument form of startPlayback: bits of mask mark the arguments left out. */
    public static void startPlayback(PlayerActivity activity, String url, String referer, String keyId, String key, String type,
                                     String origin, String userAgent, String auth, JSONObject renew, String sourceUrl,
                                     boolean isRecording, int mask) {
        if ((mask & 2) != 0) referer = null;
        if ((mask & 4) != 0) keyId = null;
        if ((mask & 8) != 0) key = null;
        if ((mask & 16) != 0) type = null;
        if ((mask & 32) != 0) origin = null;
        if ((mask & 64) != 0) userAgent = null;
        if ((mask & 128) != 0) auth = null;
        if ((mask & 256) != 0) renew = null;
        if ((mask & 512) != 0) sourceUrl = null;
        if ((mask & 1024) != 0) isRecording = false;
        activity.startPlayback(url, referer, keyId, key, type, origin, userAgent, auth, renew, sourceUrl, isRecording);
    }

    public static final class Companion {
        private Companion() {
        }

        public static String formatDuration(long ms) {
            return PlayerActivity.formatDuration(ms);
        }
    }

    // ---- life cycle ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
        playerView = (PlayerView) findViewById(R.id.video);
        statusText = (TextView) findViewById(R.id.estado);
        loadingView = findViewById(R.id.peliCargando);
        testTimer = (TextView) findViewById(R.id.aviso);
        toolbar = findViewById(R.id.barra);
        findViewById(R.id.peliVentanita).setOnClickListener(new PlayerClickListener(this, 3));
        PlayerClickListener replay = new PlayerClickListener(this, 0);
        statusText.setOnClickListener(v -> {
            // A film whose pass failed shows "Toca para reintentar": the tap retries unless that failure was permanent.
            if (videoId.length() > 0 && retryAllowed && !imageShown) replayPending = true;
            replay.onClick(v);
        });
        playerView.setControllerVisibilityListener(new PlayerControlsFader(toolbar, false, this));
        // Full screen: the system bars hide and come back with a swipe; the insets listener pads the
        // bar and the video only when they stay.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        bars.hide(WindowInsetsCompat.Type.systemBars());
        bars.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.raiz), new TaggedDispatcher(this, 0, playerView));

        Intent intent = getIntent();
        mode = extra(intent, "mode");
        channelName = extra(intent, "name");
        currentTitle = extra(intent, "titulo");
        channelName2 = currentTitle.length() > 0 ? currentTitle : channelName;
        catadorName = extra(intent, "catador");
        taskId = catadorName;
        // Test-bench runs (catador, or a film with a time limit) send no "late" reports.
        startedFromIntent = catadorName.length() > 0 || intent.hasExtra("tope_s");
        currentUrl = DomainRouter.resolveBaseUrl(this);
        origin = originOf(currentUrl);
        spyLogEnabled = "1".equals(EngineSettings.getDebugProperty("espia_log", AppSettings.getString("lab.espia_log", "")));
        spyDebug = spyLogEnabled;
        textLogEnabled = "1".equals(EngineSettings.getDebugProperty("texto_log", ""));
        adsEnabled = RecipeResolver.isSpyAdsEnabled();
        attemptCount = (int) AppSettings.getLong("reproductor.sigue_viendo_s", 0L, 0L, 3600L);
        if (catadorName.length() == 0) {
            // A break may show while the list loads; the first frame registers the host and closes it.
            AdBreaks.pauseWhileLoading(eventListener, this);
        }

        int limitSeconds = intent.getIntExtra("tope_s", 0);
        if (limitSeconds > 0) {
            retryHandler.postDelayed(new PlayerTimeoutTask(this, 0), limitSeconds * 1000L);
        }
        int catadorSeconds = intent.getIntExtra("catadorSeg", 0);
        if (catadorName.length() > 0 && catadorSeconds > 0) {
            retryHandler.postDelayed(new PlayerTimeoutTask(this, 1), Math.max(15, Math.min(900, catadorSeconds)) * 1000L);
        }

        setLoadingVisible(true);
        switch (mode) {
            case "pelicula":
                startFilm(intent);
                break;
            case "match":
                startMatch(intent.getStringExtra("plan"));
                break;
            case "page":
                currentUrl2 = extra(intent, "url");
                startSession(channelName, currentUrl2);
                heartbeatHandler.post(heartbeatTask);
                startLocalScrape(currentUrl2, null);
                break;
            default:
                startChannel(intent);
                break;
        }
    }

    /** Launched again on top (the test bench uses SINGLE_TOP): the screen starts over with the new task. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        recreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
        stopped = false;
        if (player != null && !paused) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean inPip = Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode();
        inBackground = inPip;
        if (!inPip) {
            stopped = true;
            saveResumePosition();
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (Build.VERSION.SDK_INT < 31 && imageShown && isPipEnabled()) {
            enterPipMode();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        inBackground = isInPictureInPictureMode;
        playerView.setUseController(!isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            listenPipButtons();
        } else {
            stopPipButtons();
        }
    }

    /** The floating window's buttons (1 back, 2 play/pause, 3 forward) come back as broadcasts. */
    private void listenPipButtons() {
        PipActionsController controller = pipActions;
        if (controller == null || controller.listener != null) return;
        controller.listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ExoPlayer exo = player;
                if (exo == null) return;
                switch (intent.getIntExtra("que", 0)) {
                    case 1:
                        exo.seekBack();
                        break;
                    case 2:
                        paused = exo.getPlayWhenReady();
                        exo.setPlayWhenReady(!paused);
                        break;
                    case 3:
                        exo.seekForward();
                        break;
                    default:
                        return;
                }
                controller.updatePipParams();
            }
        };
        ContextCompat.registerReceiver(this, controller.listener, new IntentFilter(controller.actionIntent), ContextCompat.RECEIVER_NOT_EXPORTED);
        controller.updatePipParams();
    }

    private void stopPipButtons() {
        PipActionsController controller = pipActions;
        if (controller != null && controller.listener != null) {
            unregisterReceiver(controller.listener);
            controller.listener = null;
        }
    }

    @Override
    protected void onDestroy() {
        released = true;
        active = false;
        finished = true;
        AdBreaks.unregisterHost(eventListener);
        seekHandler.removeCallbacksAndMessages(null);
        heartbeatHandler.removeCallbacksAndMessages(null);
        autoSkipHandler.removeCallbacksAndMessages(null);
        mainHandler2.removeCallbacksAndMessages(null);
        retryHandler.removeCallbacksAndMessages(null);
        stopPipButtons();
        releaseSpyWebView();
        releasePlayer();
        AudioFocusManager.releaseFocus(this, this);
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    /** Scope that lives as long as the activity; the coroutine helpers run in it. */
    public final CoroutineScope getLifecycleScope() {
        return scope;
    }

    private void launch(Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    private static String extra(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value != null ? value : "";
    }

    // ---- the three kinds of start ----

    private void startFilm(Intent intent) {
        videoId = extra(intent, "vodId");
        seriesId = extra(intent, "serie");
        preferredOffset = intent.getLongExtra("posicion", -1L);
        if (preferredOffset < 0L) {
            preferredOffset = DomainRouter.getVodPosition(this, videoId);
        }
        watchStalls = true;
        browserFallback = getSharedPreferences("misstreams", 0).getBoolean("vod_hevc_soft", false);
        // The audio and subtitle languages last chosen in the track menu (PlayerEventListener2 saves them) go first.
        android.content.SharedPreferences prefs = getSharedPreferences("misstreams", 0);
        trackSelection = TrackSelectionParameters.getDefaults(this).buildUpon().setPreferredAudioLanguage(prefs.getString("vod_pref_audio", null))
                .setPreferredTextLanguage(prefs.getString("vod_pref_texto", null)).build();
        // The film controls: seasons and episodes, audio and subtitles, next episode, time left.
        new PlayerControlsSetup(2, CallableReference.NO_RECEIVER, PlayerActivity.class, "setupFilmControls",
                "setupFilmControls(Lcom/dorvaro/mirror/PlayerActivity;Landroidx/media3/ui/PlayerView;)V", 0, 0, 0).invoke(this, playerView);
        sessionId = videoId;
        String pass = intent.getStringExtra("pase");
        if (pass != null && pass.length() > 0) {
            try {
                startStreamSession(new VideoSource(videoId, currentTitle, seriesId, new JSONObject(pass)));
                return;
            } catch (Exception e) {
                logDebug("pase del intent ilegible: " + e.getMessage());
            }
        }
        // The first pass: PlaybackStartTask, which says why when the server refuses it.
        launch(new PlaybackStartTask(this, SystemClock.uptimeMillis(), null, 0));
    }

    private void startMatch(String planJson) {
        canFailover = true;
        planSteps = new ArrayList();
        try {
            JSONArray plan = new JSONArray(planJson != null ? planJson : "[]");
            for (int i = 0; i < plan.length(); i++) {
                JSONObject entry = plan.getJSONObject(i);
                Triple step = new Triple(entry.optString("f"), entry.optString("m"), entry.optString("u"));
                String key = signatureOf(step);
                planSteps.add(step);
                candidates.add(step);
                logBuffer.put(key, entry.optString("r"));
                stepInfo.put(key, entry);
            }
        } catch (Exception e) {
            logDebug("PLAN ilegible: " + e.getMessage());
        }
        if (planJson == null) addMatchChannels();
        if (planSteps.isEmpty()) {
            setLoadingVisible(false);
            setStatus(AppSettings.getString("envivo.sin_canales", "Este partido todavía no tiene canales disponibles."));
            return;
        }
        startSession(channelName, (String) ((Triple) planSteps.get(0)).getThird());
        heartbeatHandler.post(heartbeatTask);
        startPlan(false);
        startRace();
    }

    /**
     * A match with channels and no sources comes without a plan: the match, found in the menu by the
     * name the intent carries, plays its own channels' links in order. No step names a source, so
     * what plays is tagged "tvlibre".
     */
    private void addMatchChannels() {
        app.stream.MenuDay menu = app.stream.MenuCache.getCachedMenu(this, Long.MAX_VALUE);
        for (Object event : menu != null ? menu.events : new ArrayList()) {
            if (!((app.stream.MenuEvent) event).description.equals(channelName)) continue;
            for (Object channel : ((app.stream.MenuEvent) event).channels) {
                Triple step = new Triple(null, "directo", ((app.stream.MenuChannel) channel).url);
                if (isUsable(step)) planSteps.add(step);
            }
            return;
        }
    }

    private void startChannel(Intent intent) {
        currentUrl2 = extra(intent, "url");
        channelId = extra(intent, "id");
        cocinaTag2 = extra(intent, "cocina");
        String recipe = extra(intent, "receta");
        sourceLabel = cocinaTag2;
        Triple step = new Triple(cocinaTag2, mode, currentUrl2);
        logBuffer.put(signatureOf(step), recipe);
        startSession(channelName, currentUrl2);
        heartbeatHandler.post(heartbeatTask);
        if (recipe.length() > 0 && !"raspar-receta".equals(mode)) {
            // The channel names its recipe whatever its mode.
            step = new Triple(cocinaTag2, "raspar-receta", currentUrl2);
            logBuffer.put(signatureOf(step), recipe);
        }
        if ("resolver-directo".equals(mode) && channelId.length() > 0) {
            // Our server resolves the channel by its id and handles the screen itself.
            currentKey = signatureOf(step);
            directMode = true;
            launch((s, cont) -> PlayerResolveCoroutineKt.resolveDirect(this, channelId, cont));
            return;
        }
        openStep(step, "canal");
    }

    // ---- race of the plan ----

    public final String signatureOf(Triple step) {
        return step.getFirst() + "|" + step.getSecond() + "|" + step.getThird();
    }

    private String keyOf(Candidate candidate) {
        return candidate.source + "|" + candidate.mode + "|" + candidate.url;
    }

    /** A step can be tried when it has an http(s) link and has not failed already. */
    public final boolean isUsable(Triple step) {
        Object url = step.getThird();
        return url instanceof String && ((String) url).startsWith("http") && !triedKeys.contains(signatureOf(step));
    }

    /**
     * Puts the plan back at its start: first step, nothing tried when restarting, and a new start
     * time that marks the timers of this run. The race itself starts in startRace.
     */
    public final void startPlan(boolean restart) {
        if (restart) {
            triedKeys.clear();
            seenUrls.clear();
            pendingCandidates.clear();
            probeResults.clear();
        }
        active = true;
        finishedRace = false;
        captureDone = false;
        imageShown = false;
        stepIndex = 0;
        planStartTime = SystemClock.uptimeMillis();
        lastSkipStart = planStartTime;
        browserAttempts = planSteps.size();
        // The plan comes in order of preference: its first step that can be probed gets a head start.
        preferredKey = "";
        Set probeModes = EngineSettings.parseProbeModes();
        for (Object o : planSteps) {
            Triple step = (Triple) o;
            if (probeModes.contains(step.getSecond()) && isUsable(step)) {
                preferredKey = signatureOf(step);
                break;
            }
        }
        logDebug("PLAN " + planSteps.size() + " pasos" + (restart ? " (otra vez)" : ""));
    }

    /** Probes every step at once; timers release the preferred step, start the fallback run and give up. */
    private void startRace() {
        for (Runnable timer : raceTimers) {
            retryHandler.removeCallbacks(timer);
        }
        raceTimers.clear();
        probeStream(this, null, false, null);
        if (browserAttempts <= 0) {
            startFallbackRun("ningún paso se puede sondear");
            return;
        }
        long preferredWait = AppSettings.getLong("motor.espera_preferida_ms", 3000L, 0L, 20000L);
        long probeCap = AppSettings.getLong("motor.sonda_ms", 6000L, 1000L, 30000L) + 2000L;
        if (preferredKey.length() > 0 && planSteps.size() > 1) {
            postRaceTimer(new DelayedAction2(this, preferredWait, 0), preferredWait);
        }
        postRaceTimer(new DelayedAction2(this, probeCap, 1), probeCap);
        postRaceTimer(new DelayedAction2(this, probeCap * 3, 5), probeCap * 3);
    }

    private void postRaceTimer(Runnable timer, long delayMs) {
        raceTimers.add(timer);
        retryHandler.postDelayed(timer, delayMs);
    }

    /** Best candidate left: the fastest one whose key differs from the one given. */
    public final Candidate pickCandidate(String excludeKey) {
        Candidate best = null;
        for (Candidate candidate : pendingCandidates) {
            String key = keyOf(candidate);
            if (key.equals(excludeKey) || triedKeys.contains(key)) continue;
            if (best == null || candidate.rtt < best.rtt) best = candidate;
        }
        return best;
    }

    /**
     * A probe found a working list. Before anything plays it enters (unless the preferred step may
     * still answer); once something plays it is kept for failover.
     */
    public final void onCandidateReady(Candidate candidate) {
        if (isFinishing() || !active) return;
        String key = keyOf(candidate);
        if (finishedRace) {
            // The entry that plays keeps its place while it shows image or still has time for it.
            long waited = SystemClock.uptimeMillis() - lastFailoverTime;
            if (imageShown || captureDone || waited < EngineSettings.getNoImageTimeoutMs(currentSourceName)) {
                logDebug("LISTO " + candidate.source + " de reserva");
                return;
            }
            abortRun("sin imagen a los " + waited / 1000L + " s; llegó " + candidate.source);
            startEntry(candidate, "la anterior no dio imagen");
            return;
        }
        if (preferredKey.length() > 0 && !preferredKey.equals(key)) {
            logDebug("LISTO " + candidate.source + ", espero a la preferida");
            return;
        }
        startEntry(candidate, "ganó la carrera");
    }

    public final void releasePreferred(String reason) {
        if (preferredKey.length() == 0) return;
        logDebug("SUELTO la preferida: " + reason);
        preferredKey = "";
        if (!finishedRace) {
            Candidate candidate = pickCandidate(currentToken);
            if (candidate != null) startEntry(candidate, "la preferida tardó");
        }
    }

    /** Plays a candidate and arms the check that it brings image. */
    public final void startEntry(Candidate candidate, String reason) {
        String key = keyOf(candidate);
        finishedRace = true;
        currentKey = key;
        currentToken = key;
        triedKeys.add(key);
        renewed = false;
        lastFailoverTime = SystemClock.uptimeMillis();
        lastSkipStart = planStartTime;
        currentSourceName = candidate.source;
        sourceLabel = candidate.source;
        int index = 0;
        for (Object o : planSteps) {
            if (signatureOf((Triple) o).equals(key)) {
                stepIndex = index;
                break;
            }
            index++;
        }
        logDebug("ENTRA " + candidate.source + " (" + reason + ") " + StringsKt.take(candidate.stream, 90));
        logEvent("ENTRA " + candidate.source + " " + reason);
        startPlayback(candidate.stream, candidate.ref, candidate.keyId, candidate.key, candidate.type, originOf(candidate.ref), null, null, null, candidate.url, false);
        long wait = EngineSettings.getNoImageTimeoutMs(candidate.source);
        long start = planStartTime;
        retryHandler.postDelayed(() -> scheduleArrival(start, requestCounter.get(), SystemClock.uptimeMillis()), wait);
        for (Object o : planSteps) {
            if ("raspar-navegador".equals(((Triple) o).getSecond())) {
                // Still no image by then: the steps that need a browser get their turn.
                postRaceTimer(new DelayedAction2(this, wait * 2, 2), wait * 2);
                break;
            }
        }
    }

    /** Speed in KB/s of the data received since the given byte count and time. */
    public final long measureSpeed(long bytesAtStart, long sinceMs) {
        long elapsed = SystemClock.uptimeMillis() - sinceMs;
        long kb = (requestCounter.get() - bytesAtStart) >> 10;
        return elapsed > 0L ? kb * 1000L / elapsed : kb;
    }

    public final void scheduleArrival(long start, long bytes, long now) {
        retryHandler.postDelayed(new StallWatchdog2(this, start, bytes, now), 1000L);
    }

    public final void abortRun(String reason) {
        logDebug("CORTO " + currentSourceName + ": " + reason);
        sendReport("CAMBIO", reason, "");
        releasePlayer();
    }

    /** Nothing won in time: the plan is followed step by step instead. */
    public final void startFallbackRun(String reason) {
        if (finishedRace || isFinishing()) return;
        logDebug("SIN CARRERA (" + reason + "): sigo el plan en orden");
        Candidate candidate = pickCandidate(currentToken);
        if (candidate != null) {
            startEntry(candidate, reason);
            return;
        }
        finishedRace = true;
        stepIndex = -1;
        nextStep(reason);
    }

    /** Tries the steps that need a browser, in a hidden WebView each. */
    public final void startBrowserRace(String reason) {
        if (isFinishing() || captureDone) return;
        logDebug("CARRERA con navegador: " + reason);
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        for (Object o : planSteps) {
            Triple step = (Triple) o;
            if (!"raspar-navegador".equals(step.getSecond()) || triedKeys.contains(signatureOf(step))) continue;
            StreamResolver3 resolver = new StreamResolver3(new long[2], true, this, container, (String) step.getThird(), step, channelName2, (String) step.getFirst());
            runInBackground((s, cont) -> resolver.resolve((Continuation) cont), result -> {
                if (result instanceof Candidate) {
                    pendingCandidates.add((Candidate) result);
                    onCandidateReady((Candidate) result);
                } else {
                    logDebug("NAVEGADOR sin lista: " + result);
                }
            });
        }
    }

    /** Runs a call on a background thread (suspending calls run to their end there) and hands the result to the main thread. */
    private void runInBackground(Function2<CoroutineScope, Continuation<? super Object>, Object> call, Consumer<Object> then) {
        Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            Object result;
            try {
                result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
            } catch (Exception e) {
                result = e.getClass().getSimpleName() + ": " + e.getMessage();
            }
            Object outcome = result;
            runOnUiThread(() -> {
                if (!isFinishing()) then.accept(outcome);
            });
        });
    }

    /** The race's last deadline: the entry that still shows nothing after its own wait gives way. */
    public final void onTimeout(long delayMs) {
        if (imageShown || captureDone || replayPending || isFinishing()) return;
        if (finishedRace && SystemClock.uptimeMillis() - lastFailoverTime < EngineSettings.getNoImageTimeoutMs(currentSourceName)) return;
        logDebug("SIN IMAGEN tras " + delayMs / 1000 + " s");
        if (canFailover && finishedRace) {
            failoverToNextKitchen("sin imagen a los " + delayMs / 1000 + " s");
            return;
        }
        sendReport("ERROR", "sin imagen a los " + delayMs / 1000 + " s", "");
        setLoadingVisible(false);
        setStatus(AppSettings.getString("reproductor.no_arranca", "Este canal no arranca ahora mismo.\nVuelve a entrar en un momento."));
    }

    /** Next step of the plan after the current one dropped. */
    public final void failoverToNextKitchen(String reason) {
        if (isFinishing()) return;
        sendReport("CAIDA", reason, "");
        nextStep(reason);
    }

    /** A ready candidate first, else the next usable step in plan order; with none left it gives up. */
    private void nextStep(String reason) {
        Candidate candidate = pickCandidate(currentToken);
        if (candidate != null) {
            startEntry(candidate, reason);
            return;
        }
        while (++stepIndex < planSteps.size()) {
            Triple step = (Triple) planSteps.get(stepIndex);
            if (isUsable(step)) {
                openStep(step, reason);
                return;
            }
        }
        setLoadingVisible(false);
        setStatus(AppSettings.getString("reproductor.no_disponible", "Este canal no está disponible en este momento.\nVuelve más tarde."));
        replayPending = true;
    }

    public final void failoverOnLoadError(String reason) {
        triedKeys.add(currentKey);
        failoverToNextKitchen(reason);
    }

    private void openStep(Triple step, String reason) {
        String key = signatureOf(step);
        String stepMode = (String) step.getSecond();
        String url = (String) step.getThird();
        String recipe = logBuffer.get(key);
        currentKey = key;
        currentToken = key;
        triedKeys.add(key);
        renewed = false;
        currentSourceName = (String) step.getFirst();
        currentUrl2 = url;
        imageShown = false;
        logDebug((planSteps.isEmpty() ? "CANAL " : "PASO " + (stepIndex + 1) + "/" + planSteps.size() + " ") + currentSourceName + " " + stepMode + " (" + reason + ")");
        // Only a link played as it comes is "direct"; the scraped ones can be rescued by scraping again.
        directMode = !stepMode.startsWith("raspar") && !"page".equals(stepMode);
        if ("raspar-receta".equals(stepMode) && recipe != null && recipe.length() > 0) {
            RecipePlaybackJob job = new RecipePlaybackJob(this, recipe, url);
            launch((s, cont) -> job.run(cont));
        } else if ("raspar-local".equals(stepMode) || "page".equals(stepMode)) {
            startLocalScrape(url, null);
        } else if ("raspar-navegador".equals(stepMode)) {
            startWebScrape(AppSettings.getLong("motor.raspado_tope_ms", 24000L, 5000L, 60000L), "");
        } else if ("resolver-directo".equals(stepMode)) {
            runInBackground((s, cont) -> resolveDirect(this, step, forceRefresh), result -> {
                if (result instanceof Candidate) {
                    startEntry((Candidate) result, reason);
                } else {
                    failoverOnLoadError(String.valueOf(result));
                }
            });
        } else if (stepInfo.containsKey(key) && stepInfo.get(key).optBoolean("p")) {
            // A proxied channel goes through our server's proxy.
            launch((s, cont) -> StreamResolver4Kt.resolveProxyStream(this, url, false, cont));
        } else {
            startPlayback(url, originOf(url), null, null, null, null, null, null, null, url, false);
        }
    }

    // ---- scraping ----

    /** Fetches the page over HTTP and looks for the list; BackgroundTask 3 gives the result back. */
    public final void startLocalScrape(String url, String fallback) {
        if (url == null || url.length() == 0) return;
        currentUrl2 = url;
        finished = false;
        streamFound = false;
        captureDone = false;
        lastDetectTime = SystemClock.uptimeMillis();
        webScrapeTried = false;
        logDebug("RASPADO local " + StringsKt.take(url, 90));
        armScrapeTimeout(AppSettings.getLong("motor.raspado_tope_ms", 24000L, 5000L, 60000L));
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2) new BackgroundTask(3, url, this, fallback != null ? fallback : url));
    }

    /** Loads currentUrl2 in a hidden WebView whose client catches the list. */
    public final void startWebScrape(long timeoutMs, String html) {
        if (isFinishing() || currentUrl2 == null) return;
        releaseSpyWebView();
        webScrapeTried = true;
        released = false;
        finished = false;
        streamFound = false;
        cutCount = 0;
        navCount = 0;
        spyStartMs = SystemClock.uptimeMillis();
        lastDetectTime = spyStartMs;
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new ScrapeWebViewClient(this, new Ref.BooleanRef(), currentUrl2, spyStartMs, new Ref.IntRef()));
        ((FrameLayout) findViewById(R.id.raiz)).addView(webView, 0, new FrameLayout.LayoutParams(1, 1));
        spyWebView = webView;
        logDebug("RASPADO navegador " + StringsKt.take(currentUrl2, 90));
        if (html != null && html.length() > 0) {
            webView.loadDataWithBaseURL(currentUrl2, html, "text/html", "utf-8", currentUrl2);
        } else {
            webView.loadUrl(currentUrl2);
        }
        armScrapeTimeout(timeoutMs);
    }

    /** One scrape deadline at a time: a new scrape moves it. */
    private void armScrapeTimeout(long timeoutMs) {
        retryHandler.removeCallbacks(scrapeTimeout);
        scrapeTimeout = new PlayerTimeoutTask(this, 2);
        retryHandler.postDelayed(scrapeTimeout, timeoutMs);
    }

    /** Shows the page itself in an embedded WebView, with its media requests caught. */
    public final void openEmbed(String url) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new EmbedWebViewClient(this, true));
        ((FrameLayout) findViewById(R.id.raiz)).addView(webView, new FrameLayout.LayoutParams(-1, -1));
        secondaryWebView = webView;
        lastUrl = url;
        webView.loadUrl(url);
    }

    /** The server found no video: the channel's page is shown whole, in its mobile form when asked. */
    public final void loadWebPage(String channelId, boolean isMobilePage) {
        String url = currentUrl2 != null && currentUrl2.length() > 0 ? currentUrl2 : channelId;
        setLoadingVisible(false);
        openEmbed(url);
        if (!isMobilePage && secondaryWebView != null) {
            secondaryWebView.getSettings().setUserAgentString(EngineSettings.getUserAgent());
        }
    }

    private void releaseSpyWebView() {
        WebView webView = spyWebView;
        spyWebView = null;
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) parent.removeView(webView);
            webView.stopLoading();
            webView.destroy();
        }
    }

    // ---- playback ----

    public final void startPlayback(String url, String referer, String auth, String type) {
        startPlayback(url, referer, null, null, type, null, null, auth, null, null, false);
    }

    public final void startPlayback(String url, String referer, String keyId, String key, String type) {
        startPlayback(url, referer, keyId, key, type, null, null, null, null, null, false);
    }

    public final void startPlayback(String url, String referer, String keyId, String key, String type, String origin, String userAgent) {
        startPlayback(url, referer, keyId, key, type, origin, userAgent, null, null, null, false);
    }

    /** Plays a list found by the server through our proxy: the link already carries its headers. */
    public final void startProxyPlayback(String url, String referer, String auth, String type) {
        logDebug("PROXY " + StringsKt.take(url, 80));
        startPlayback(url, referer, null, null, type, null, null, auth, null, null, false);
    }

    /**
     * Builds a new player for one list with its headers (Referer, Origin, User-Agent,
     * Authorization) and, when keyId and key are given, ClearKey decryption.
     */
    public final void startPlayback(String url, String referer, String keyId, String key, String type, String origin,
                                    String userAgent, String auth, JSONObject renew, String sourceUrl, boolean isRecording) {
        if (isFinishing() || url == null) return;
        lastPlayback = new Object[]{url, referer, keyId, key, type, origin, userAgent, auth, renew, sourceUrl, isRecording};
        if (renew != null) renewConfig = renew;
        releasePlayer();
        imageShown = false;
        setLoadingVisible(true);
        retryUrl = url;
        openStartMillis = SystemClock.uptimeMillis();
        loadStartMs = openStartMillis;
        sessionCounters = new PlaybackStats();
        streamMetrics = sessionCounters;

        HashMap<String, String> headers = new HashMap<>();
        if (referer != null && referer.length() > 0) headers.put("Referer", referer);
        if (origin != null && origin.length() > 0) headers.put("Origin", StringsKt.removeSuffix(origin, "/"));
        if (auth != null && auth.length() > 0) headers.put("Authorization", auth);
        String agent = userAgent != null && userAgent.length() > 0 ? userAgent : EngineSettings.getUserAgent();
        MediaSource source = buildSource(url, type, headers, agent, keyId, key);
        ExoPlayer exo = buildPlayer(source);
        player = exo;
        playerView.setPlayer(exo);
        // The listener keeps the arguments in this order, so a PlaybackRequest built from it plays the same link again.
        exo.addListener(new PlaybackListener2(this, exo, null, url, referer, keyId, key, type, origin, userAgent, renew, sourceUrl, isRecording));
        exo.addAnalyticsListener(new PlayerEventListener(this));
        exo.addAnalyticsListener(new PlayerEventLogger(this, exo));
        exo.addAnalyticsListener(new PlaybackListener(this));
        exo.addAnalyticsListener(new PlaybackLoadErrorListener(this));
        // The player's sound takes the device's audio focus while the screen lives (once; the others join).
        AudioFocusManager.requestFocus(this, this, message -> {
            logDebug(String.valueOf(message));
            return Unit.INSTANCE;
        });
        exo.setMediaItem(source.getMediaItem());
        exo.prepare();
        exo.setPlayWhenReady(true);
        seekHandler.postDelayed(new StallWatchdog(this, exo), stallDelayMs);
        retryHandler.removeCallbacks(hangTask);
        hangTask = new PlayerTimeoutTask(this, 3);
        retryHandler.postDelayed(hangTask, AppSettings.getLong("motor.cuelgue_ms", 8000L, 2000L, 60000L));
    }

    /** The player of one source: the app's renderers, and its source factory hands that source on (MediaSourceProvider). */
    private ExoPlayer buildPlayer(MediaSource source) {
        DefaultRenderersFactory renderers = new RendererFactory(this).setEnableDecoderFallback(true);
        if (browserFallback) {
            // The chip decoder froze the image before: software decoders go first.
            renderers.setMediaCodecSelector(MediaCodecSelector.PREFER_SOFTWARE);
        }
        ExoPlayer exo = new ExoPlayer.Builder(this, renderers, new MediaSourceProvider(source, 1)).setLoadControl(EngineSettings.buildLoadControl()).build();
        if (trackSelection != null) {
            exo.setTrackSelectionParameters(trackSelection);
        }
        return exo;
    }

    private MediaSource buildSource(String url, String type, Map<String, String> headers, String agent, String keyId, String key) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setUserAgent(agent)
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers)
                .setTransferListener(new PlayerStatsListener(this, 1));
        // An embed host's requests go through the network engine (CronetRouter), the others plainly;
        // every answer is read through PngDataSource, which unpacks segments carried inside images.
        DataSource.Factory engine = () -> {
            HttpDataSource viaEngine = CronetRouter.INSTANCE.fetch(url, url, headers, new PlayerStatsListener(this, 1));
            return viaEngine != null ? viaEngine : http.createDataSource();
        };
        DataSource.Factory plain = new DefaultDataSource.Factory(this, engine);
        DataSource.Factory data = () -> new PngDataSource(plain.createDataSource());
        MediaItem.Builder item = new MediaItem.Builder().setUri(url);
        String lower = (type != null ? type : "").toLowerCase(Locale.ROOT);
        String path = url.toLowerCase(Locale.ROOT);
        MediaSource.Factory factory;
        if (lower.contains("dash") || lower.contains("mpd") || path.contains(".mpd")) {
            item.setMimeType(MimeTypes.APPLICATION_MPD);
            factory = new DefaultMediaSourceFactory(data);
        } else {
            if (lower.contains("hls") || lower.contains("m3u8") || path.contains(".m3u8")) {
                item.setMimeType(MimeTypes.APPLICATION_M3U8);
            }
            // Live lists get their hold-back from the player (HlsParser); a film's side-loaded subtitles need the library's factory.
            factory = streamInfo != null ? new DefaultMediaSourceFactory(data) : new HlsSourceFactory(data, new PlayerSupplier(this, 2));
        }
        VideoSource film = streamInfo;
        if (film != null) {
            // A film's subtitles (the pass's "subtitulos_url") go with its list; the track menu offers them.
            List subtitles = new ArrayList();
            for (Object entry : (List) film.subtitleLinks) {
                KeyValuePair link = (KeyValuePair) entry;
                subtitles.add(new MediaItem.SubtitleConfiguration.Builder(android.net.Uri.parse(link.value))
                        .setMimeType(MimeTypes.TEXT_VTT).setLanguage(link.key)
                        .setLabel(CatalogRepository.languageName(link.key)).build());
            }
            item.setSubtitleConfigurations(subtitles);
        }
        // A film's links renew through its pass; a live list retries by the engine's settings, by whether it was seen.
        factory.setLoadErrorHandlingPolicy(streamInfo != null ? new PlayerRetryPolicy(this) : new StreamRetryPolicy(new PlayerSupplier(this, 6)));
        if (keyId != null && keyId.length() > 0 && key != null && key.length() > 0) {
            byte[] keys = clearKeyJson(keyId, key).getBytes(StandardCharsets.UTF_8);
            DefaultDrmSessionManager drm = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .build(new LocalMediaDrmCallback(keys));
            factory.setDrmSessionManagerProvider(mediaItem -> drm);
            item.setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID).build());
        }
        return factory.createMediaSource(item.build());
    }

    /** ClearKey licence for one key: hex ids and keys become base64url without padding. */
    private static String clearKeyJson(String keyId, String key) {
        return "{\"keys\":[{\"kty\":\"oct\",\"k\":\"" + hexToBase64Url(key) + "\",\"kid\":\"" + hexToBase64Url(keyId) + "\"}],\"type\":\"temporary\"}";
    }

    private static String hexToBase64Url(String hex) {
        String clean = hex.replace("-", "").trim();
        if (!clean.matches("[0-9a-fA-F]+") || clean.length() % 2 != 0) {
            return clean;
        }
        byte[] bytes = new byte[clean.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(clean.substring(i * 2, i * 2 + 2), 16);
        }
        return android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }

    private void releasePlayer() {
        ExoPlayer exo = player;
        player = null;
        if (exo != null) {
            trackSelection = exo.getTrackSelectionParameters();
            if (streamInfo != null && resumeEnabled) {
                preferredOffset = exo.getCurrentPosition();
            }
            exo.release();
        }
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    /**
     * Starts again: a film at its position, a plan that was reset races again, anything else
     * replays its last link.
     */
    public final void restartStream() {
        if (streamInfo != null) {
            startPlaybackAt(currentPosition());
            return;
        }
        if (videoId.length() > 0) {
            // A film without a pass yet asks for one again, as at its start.
            setLoadingVisible(true);
            launch(new PlaybackStartTask(this, SystemClock.uptimeMillis(), null, 0));
            return;
        }
        Object[] last = lastPlayback;
        if (!planSteps.isEmpty() && (!finishedRace || last == null)) {
            startRace();
            return;
        }
        if (last == null) {
            if (currentUrl2 != null) startLocalScrape(currentUrl2, null);
            return;
        }
        logDebug("REINICIO " + StringsKt.take((String) last[0], 80));
        startPlayback((String) last[0], (String) last[1], (String) last[2], (String) last[3], (String) last[4], (String) last[5],
                (String) last[6], (String) last[7], (JSONObject) last[8], (String) last[9], (Boolean) last[10]);
    }

    /** The player given lost its image; only the current one counts. */
    public final void onImageLost(ExoPlayer lost, String text) {
        if (lost != player || isFinishing()) return;
        logDebug("IMAGEN PERDIDA: " + text);
        generationCounter.incrementAndGet();
        if (canFailover) {
            failoverToNextKitchen(text);
        } else {
            restartStream();
        }
    }

    /** Reopens the same link on the same player, then runs the follow-up. */
    public final void retrySameLink(ExoPlayer cutter, String url, PlayerAction followUp) {
        if (cutter != player || isFinishing()) return;
        logDebug("REINTENTO mismo enlace " + StringsKt.take(url, 80));
        cutter.stop();
        cutter.prepare();
        cutter.setPlayWhenReady(true);
        followUp.invoke();
    }

    /** Opens a list handed over with its referer, origin and type. */
    public final void openStream(String url, String referer, String origin, String type) {
        startPlayback(url, referer, null, null, type, origin, null, null, null, currentUrl2, false);
    }

    /** Retry after a hang: a plan moves on, a direct link plays again, a scraped one is scraped again. */
    public final void openSource(String url, String referer) {
        retryHandler.removeCallbacks(hangTask);
        if (canFailover) {
            failoverOnLoadError("se quedó cargando");
        } else if (directMode) {
            startPlayback(url, referer != null ? referer : originOf(url), null, null, null, null, null, null, null, currentUrl2, false);
        } else {
            startLocalScrape(currentUrl2 != null ? currentUrl2 : url, referer);
        }
    }

    public final void markFailed(String source, String url) {
        if (url != null) seenUrls.add(url);
        triedKeys.add(currentKey);
        logEvent("FALLA " + source + " " + (url != null ? StringsKt.take(url, 80) : ""));
    }

    /** Loads the channel again from scratch. */
    public final void reload(String url, String title, boolean fromHang) {
        logDebug("RECARGO " + title + (fromHang ? " (cuelgue)" : ""));
        retryCount = 0;
        // From scratch: our server is asked for fresh links, not the ones it keeps.
        forceRefresh = true;
        if (canFailover) {
            startPlan(true);
            startRace();
        } else {
            startLocalScrape(url.length() > 0 ? url : currentUrl2, null);
        }
    }

    // ---- films ----

    /** A new /vod pass arrived: the alternative list is asked for, then playback starts. */
    public final void startStreamSession(VideoSource source) {
        streamInfo = source;
        activeSession = source;
        // The film has its pass: its "late" reports run from now (a refused one sends none).
        seekHandler.removeCallbacks(lateTask);
        seekHandler.post(lateTask);
        streamRetryCount = 0;
        resumeEnabled = false;
        firstFrameMillis = 0L;
        long startMs = SystemClock.uptimeMillis();
        long seekMs = preferredOffset > 0L ? preferredOffset : 0L;
        launch((s, cont) -> VodLoadTaskKt.VodLoadTask(this, seekMs, startMs, cont));
    }

    /** Plays the current endpoint of the pass (or the alternative list when there is one) at a position. */
    public final void startPlaybackAt(long positionMs) {
        VideoSource source = streamInfo;
        if (source == null || isFinishing()) return;
        String url = debugMissingStream.length() > 0 ? debugMissingStream : source.currentEndpoint().url;
        releasePlayer();
        openStartMillis = SystemClock.uptimeMillis();
        loadStartMs = openStartMillis;
        seekStartMillis = 0L;
        MediaSource media = buildSource(url, "", new HashMap<>(), EngineSettings.getUserAgent(), null, null);
        ExoPlayer exo = buildPlayer(media);
        player = exo;
        playerView.setPlayer(exo);
        exo.addListener(new PlayerEventListener2(this, exo));
        exo.addListener(seekBridge);
        exo.addListener(new PlaybackStateListener(this, 1));
        exo.addAnalyticsListener(new PlayerEventListener(this));
        exo.addAnalyticsListener(new PlaybackLoadErrorListener(this));
        exo.setMediaItem(media.getMediaItem(), positionMs > 0L ? positionMs : 0L);
        exo.prepare();
        exo.setPlayWhenReady(!paused);
        setProgressVisible(true);
        seekHandler.postDelayed(new StallWatchdog(this, exo), stallDelayMs);
    }

    /**
     * PlayerEventListener2 notes a seek (and the counters at that moment) under its own names; the
     * frame listener reads the jump under the others. Runs after it, so the values are fresh.
     */
    private final Player.Listener seekBridge = new Player.Listener() {
        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                jumpStartTime = seekStartMillis;
                jumpPosition = seekTargetMs;
                requestsBaseline = requestsAtSeek;
                bytesBaseline = bytesAtSeekKb;
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // A rebuffer after the first frame is a drop until the next frame arrives.
            if (state == Player.STATE_BUFFERING && resumeEnabled && seekStartMillis == 0L && dropStartTime == 0L) {
                dropStartTime = SystemClock.uptimeMillis();
            }
        }
    };

    /** The alternative list failed: back to the pass's own copies. */
    public final void useFallbackStream(VideoSource source, long seekMs) {
        debugMissingStream = "";
        streamInfo = source;
        startPlaybackAt(seekMs);
    }

    /**
     * The pass's next copy at once; with none left, the same copy again after 3 s (the wait of the
     * perelman retry), twice, and then the film stops with its text until a tap.
     */
    public final void switchToStream(VideoSource session, long positionMs) {
        activeSession = session;
        streamInfo = session;
        if (session.selectedIndex + 1 < ((List) session.sources).size()) {
            session.selectedIndex++;
            startPlaybackAt(positionMs);
        } else if (++streamRetryCount <= 2) {
            logDebug("REINTENTO de la última copia " + streamRetryCount + "/2 en 3 s");
            seekHandler.postDelayed(new ReloadAtPositionTask(this, positionMs, 5), 3000L);
        } else {
            releasePlayer();
            setLoadingState(false);
            setStatus("Ahora no se puede abrir la película.\nToca para reintentar.");
        }
    }

    public final void advanceSource() {
        VideoSource source = streamInfo;
        if (source == null) return;
        switchToStream(source, currentPosition());
    }

    /** Rebuilds the player at a position (after a frozen image, with software decoders). */
    public final void restartAt(long positionMs) {
        if (streamInfo != null) {
            startPlaybackAt(positionMs);
        } else {
            restartStream();
        }
    }

    public final long currentPosition() {
        ExoPlayer exo = player;
        return exo != null ? exo.getCurrentPosition() : preferredOffset;
    }

    /** Milliseconds since the list was opened; used to stamp the first bytes. */
    public final long currentMark() {
        return SystemClock.uptimeMillis() - openStartMillis;
    }

    public final void saveResumePosition() {
        ExoPlayer exo = player;
        if (exo == null || videoId.length() == 0 || !resumeEnabled) return;
        long position = exo.getCurrentPosition();
        long duration = exo.getDuration();
        if (duration > 0L) {
            DomainRouter.saveVodProgress(this, videoId, position, duration);
        }
    }

    /** The film ended: the screen closes, unless a next episode is on offer (its countdown decides). */
    public final void finishPlayback(String reason) {
        pendingSource = reason;
        if (nextUrl.length() > 0 && !nextRequested) {
            logDebug("FIN: queda el siguiente capítulo");
            return;
        }
        logDebug("CIERRO: " + reason);
        finish();
    }

    /** Opens the next episode in a new player screen. */
    public final void playNext(String reason) {
        if (nextUrl.length() == 0 || nextRequested) return;
        nextRequested = true;
        logDebug("SIGUIENTE (" + reason + "): " + nextUrl);
        saveResumePosition();
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("mode", "pelicula");
        intent.putExtra("vodId", nextUrl);
        intent.putExtra("serie", seriesId);
        intent.putExtra("titulo", nextSourceName.length() > 0 ? nextSourceName : currentTitle);
        intent.putExtra("name", channelName);
        intent.putExtra("datos", currentStatus);
        intent.putExtra("de", reason);
        startActivity(intent);
        finish();
    }

    public final void goToNextChannel(String from) {
        if (nextUrl.length() > 0) {
            playNext(from);
        }
    }

    public final void updateNextButton(float progress, long remainingMs) {
        View button = findViewById(R.id.peliSiguienteBoton);
        if (button == null) return;
        if (progress < 0f) {
            button.getBackground().setLevel(0);
            return;
        }
        button.getBackground().setLevel((int) (Math.min(1f, progress) * 10000f));
    }

    public final void setCountdownVisible(boolean visible) {
        View panel = findViewById(R.id.peliSiguiente);
        if (panel == null) return;
        if (visible && panel.getVisibility() != View.VISIBLE) {
            countdownStartedAt = SystemClock.uptimeMillis();
        } else if (!visible) {
            countdownStartedAt = 0L;
        }
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void showNextPanel(boolean focus) {
        View panel = findViewById(R.id.peliSiguiente);
        if (panel == null) return;
        panel.setVisibility(View.VISIBLE);
        if (countdownStartedAt <= 0L) countdownStartedAt = SystemClock.uptimeMillis();
        if (focus) findViewById(R.id.peliSiguienteBoton).requestFocus();
    }

    /** The user chose to watch the credits: the panel goes away until the hold point. */
    public final void showNextOverlay(boolean visible) {
        View panel = findViewById(R.id.peliSiguiente);
        if (panel != null) panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        holdDismissed = !visible;
        countdownStartedAt = 0L;
    }

    /** Fades the next-episode panel; a negative alpha puts it back to full. */
    public final void fadeOverlay(float alpha, long durationMs) {
        View panel = findViewById(R.id.peliSiguiente);
        if (panel == null) return;
        panel.animate().cancel();
        panel.animate().alpha(alpha < 0f ? 1f : alpha).setDuration(durationMs).start();
    }

    // ---- status on screen ----

    public final void setStatus(String text) {
        statusText.setText(text);
        statusText.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public final void showStatus(String text) {
        setStatus(text);
    }

    public final void showError(String text) {
        logDebug("ERROR " + text);
        setLoadingVisible(false);
        setStatus(text);
    }

    public final void showDebug(String text) {
        logDebug(text);
        if (spyDebug) setStatus(text);
    }

    public final void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setProgressVisible(boolean visible) {
        setLoadingVisible(visible);
    }

    public final void setLoading(boolean visible) {
        setLoadingVisible(visible);
    }

    public final void setLoadingState(boolean visible) {
        setLoadingVisible(visible);
    }

    public final void updateOverlay(boolean visible) {
        if (toolbar != null) toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final PlayerControlView getControls() {
        return (PlayerControlView) playerView.findViewById(R.id.exo_controller);
    }

    // ---- picture in picture ----

    public final boolean isPipEnabled() {
        return Build.VERSION.SDK_INT >= 26 && getResources().getBoolean(R.bool.ventanita_flotante)
                && getPackageManager().hasSystemFeature("android.software.picture_in_picture");
    }

    public final Rational computePipAspectRatio() {
        ExoPlayer exo = player;
        if (exo != null && exo.getVideoSize().width > 0 && exo.getVideoSize().height > 0) {
            float ratio = (float) exo.getVideoSize().width / exo.getVideoSize().height;
            // Android accepts ratios between 1:2.39 and 2.39:1 only.
            if (ratio > 0.42f && ratio < 2.39f) {
                return new Rational(exo.getVideoSize().width, exo.getVideoSize().height);
            }
        }
        return new Rational(16, 9);
    }

    /** First frame: the window may now float, with the video's shape (and by itself from Android 12). */
    public final void enterPip() {
        if (Build.VERSION.SDK_INT >= 26 && isPipEnabled()) {
            findViewById(R.id.peliVentanita).setVisibility(View.VISIBLE);
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder().setAspectRatio(computePipAspectRatio());
            if (Build.VERSION.SDK_INT >= 31) {
                builder.setAutoEnterEnabled(true);
            }
            setPictureInPictureParams(builder.build());
            if (pipActions == null) {
                pipActions = new PipActionsController(this, new PlayerSupplier(this, 5));
            }
        }
    }

    public final void enterPipMode() {
        if (isPipEnabled()) {
            StreamHelper.enterPip(this, playerView, computePipAspectRatio());
        }
    }

    // ---- reports and logs ----

    /** Keeps the event log of the session; catador runs upload it with their reports. */
    public final void logDebug(String message) {
        Log.d(TAG, message);
        logEvent(message);
    }

    public final void logEvent(String message) {
        if (eventLog.size() >= 200) eventLog.remove(0);
        eventLog.add((SystemClock.uptimeMillis() - openStartMillis) + " " + message);
    }

    public final void l0(String message) {
        if (spyLogEnabled || textLogEnabled) Log.v(TAG, message);
    }

    public final void logDiag(String message) {
        Log.i(TAG, message);
        logEvent(message);
    }

    /** Starts the report session of a channel or match: the heartbeat uses its id. */
    public final void startSession(String name, String url) {
        sessionId = Long.toHexString(System.currentTimeMillis()) + Integer.toHexString((name + url).hashCode());
        bytesReceived = SystemClock.elapsedRealtime();
        sessionStarted = false;
        if (attemptCount > 0) {
            autoSkipHandler.removeCallbacks(stillWatchingTask);
            autoSkipHandler.postDelayed(stillWatchingTask, attemptCount * 1000L);
        }
    }

    public final void markReason(String reason) {
        if (videoId.length() == 0) return;
        try {
            String body = new JSONObject().put("latido", true).put("peli", videoId).put("serie", seriesId).put("motivo", reason)
                    .put("pos_s", currentPosition() / 1000L).put("ap", sessionId).toString();
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (Function2) new SourceRefreshJob(currentUrl, body, null, 8));
        } catch (Exception e) {
            logDebug("late sin enviar: " + e.getMessage());
        }
    }

    /** Sends one event of the session (SE VE, ERROR, CAIDA …) with the current step and the device. */
    public final void sendReport(String motive, String detail, String extraText) {
        try {
            Triple step = stepIndex >= 0 && stepIndex < planSteps.size() ? (Triple) planSteps.get(stepIndex) : null;
            String url = step != null ? (String) step.getThird() : currentUrl2 != null ? currentUrl2 : "";
            JSONObject data = new JSONObject().put("evento", StringsKt.take(channelName2, 70)).put("fuente", lastError.length() > 0 ? lastError : currentSourceName)
                    .put("modo", mode).put("url", StringsKt.take(url, 150)).put("motivo", motive).put("detalle", detail)
                    .put("catador", catadorName).put("paso", stepIndex + 1 + "/" + planSteps.size());
            if (extraText.length() > 0) data.put("extra", extraText);
            if (!codes.isEmpty()) data.put("codigos", new JSONArray(codes));
            if (loadedUrl.length() > 0) data.put("pagina", loadedUrl);
            if (catadorName.length() > 0) {
                // Test-bench runs send the tail of their event log with each report.
                data.put("registro", new JSONArray(eventLog.subList(Math.max(0, eventLog.size() - 40), eventLog.size())));
            }
            putCardChannel(data);
            data.put("aparato", new JSONObject(buildDeviceInfo()));
            sendJson(data);
        } catch (Exception e) {
            Log.d(TAG, "reporte sin enviar: " + e.getMessage());
        }
    }

    /**
     * A test-bench run reports each event of its task as CatadorActivity.registrarEvento does (an
     * event "catador-" and the task); the others go with the session's watching reports.
     */
    private void sendJson(JSONObject data) {
        String body = data.toString();
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                catadorName.length() > 0 ? (Function2) new SourceRefreshJob(currentUrl, body, null, 0)
                        : (Function2) new UefaStreamLoader(currentUrl, body, this, null));
    }

    public final void reportIssue(String motive, String detail, String extraText) {
        sendReport(motive, detail, extraText);
    }

    public final void putCardChannel(JSONObject data) throws org.json.JSONException {
        String card = getIntent().getStringExtra("tarjetaCanal");
        if (card != null && card.length() > 0) {
            data.put("tarjeta", card);
        }
    }

    public final String buildDeviceInfo() {
        try {
            return DeviceInfo.buildDeviceJson(this).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
