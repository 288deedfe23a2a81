/*
 * Runs the app's ad breaks through shared static state: there is at most one current break
 * (currentSession), which plays a list of video sources or a VAST item in its own ExoPlayer. The
 * player is mounted either inside the overlay of the most recently registered live host or in a
 * full-screen dialog. Hosts enter and leave hostRefs as weak references through registerHost and
 * unregisterHost, and currentHost picks the newest one still alive. startHalftime opens the
 * halftime cycle: it stores adConfig, posts breakTimeout after a clamped number of minutes and
 * shows the first break through showHalftimeAd and showAd. advancePlayback, finishSession and
 * skipBreak move a break forward or end it, and the closing work lives in dismissSession;
 * resetTimers additionally clears the cycle.
 */
package app.stream;

import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.checks.Checks;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.common.C;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.dorvaro.mirror.R;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

import androidx.lifecycle.LifecycleOwner;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import app.util.CallbackDispatcher;
import app.tasks.BackgroundTask;

/**
 * Motor de inserción de cortes publicitarios.
 */
public final class AdBreaks {
    /** Hilo principal para todo el estado mutable de abajo. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Scope de vida de proceso para tareas en segundo plano. */
    public static final CoroutineScope adScope =
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    /** Registro de los hosts vivos: lista de [WeakReference]. */
    public static final ArrayList hostRefs = new ArrayList<>();
    /** Registro de las capas registradas. */
    public static final ArrayList layoutRefs = new ArrayList<>();
    /** Configuración viva del entretiempo (null = fuera del ciclo). */
    public static JSONObject adConfig;

    /** Corte actualmente montado, o null. */
    public static DialogHolder currentSession;

    /** Instante del siguiente corte (epoch ms). */
    public static long nextBreakTime;

    /** Host y Activity pendientes del temporizador de "mientras carga". */
    public static Pair pendingTimer;

    /**
     * Posted by startHalftime for when the next break is due, and cancelled by resetTimers. Each
     * task is one shared instance, so removeCallbacks can find the exact Runnable that was posted.
     */
    public static final BackgroundTask breakTimeout = new BackgroundTask(1);

    /**
     * In this class resumeTask is only ever cancelled, in resetTimers, together with breakTimeout.
     */
    public static final BackgroundTask resumeTask = new BackgroundTask(2);

    /**
     * Removed at the start of every dismissSession, so a pending post of it is dropped whenever a
     * break closes.
     */
    public static final PeriodicTask endTask = new PeriodicTask(0);

    /**
     * Posted with a delay by pauseWhileLoading and removed on every host registration or
     * unregistration, so the loading break fires only if no host change happens during the wait.
     */
    public static final BackgroundTask pauseTask = new BackgroundTask(3);

    /** Registra el host como el más reciente; cierra el corte "mientras_carga" que mostraba este host. */
    public static void registerHost(AdHost host) {
        mainHandler.removeCallbacks(pauseTask);
        DialogHolder cur = currentSession;
        // Only a loading break owned by this same host is closed; a halftime break or another
        // host's break stays on screen.
        if (cur != null && cur.tag.equals("mientras_carga") && cur.callback == host) {
            dismissSession();
        }
        // Matching entries are removed before the add, so this host ends up last in hostRefs,
        // where currentHost starts searching; re-registering an older host makes it current again.
        CollectionsKt.removeAll(hostRefs, new WeakRefFilter(host, 1));
        hostRefs.add(new WeakReference(host));
    }

    /** Quita el host del registro y, si era el del corte actual o no quedan hosts, para el ciclo. */
    public static void unregisterHost(AdHost host) {
        CollectionsKt.removeAll(hostRefs, new WeakRefFilter(host, 0));
        mainHandler.removeCallbacks(pauseTask);
        DialogHolder cur = currentSession;
        // The cycle stops when the leaving host owns the current break. It also stops when no
        // break is showing, adConfig is set and hostRefs is empty; entries whose host was
        // collected still count toward the size.
        if (cur != null && cur.callback == host) {
            resetTimers();
        } else if (cur == null && adConfig != null && hostRefs.isEmpty()) {
            resetTimers();
        }
        FrameLayout ov = host.overlayLayout();
        // Without an overlay there is nothing to drop from layoutRefs, so the method ends after
        // the timer handling.
        if (ov == null)
            return;
        CollectionsKt.removeAll(layoutRefs, new CallbackDispatcher(4, ov));
    }

    /** Último host registrado que sigue vivo, o null. */
    public static AdHost currentHost() {
        ArrayList hosts = hostRefs;
        Object last = null;
        // Walks from the newest entry backwards and stops at the first reference whose host is
        // alive. For [A, B] with B collected it returns A; an empty or fully collected list gives
        // null.
        for (ListIterator hLast = hosts.listIterator(hosts.size()); hLast.hasPrevious();) {
            Object lastVal = hLast.previous();
            if (((WeakReference) lastVal).get() != null) {
                last = lastVal;
                break;
            }
        }
        Reference live = (WeakReference) last;
        return live != null ? (AdHost) live.get() : null;
    }

    /** Usa la copia en caché del corte si existe y no está vacía; si no, la url. */
    public static Uri resolveUri(Activity act, String url) {
        // Cached copies live under corte in the app's cache directory, named by cacheFile, so the
        // same url always maps to the same file.
        File f = cacheFile(new File(act.getApplicationContext().getCacheDir(), "corte"), url);
        // A zero-length file is treated as missing, and the remote url is played instead.
        if (f.exists() && f.length() > 0)
            return Uri.fromFile(f);
        Uri parse = Uri.parse(url);
        return parse;
    }

    /** Archivo de caché: los 16 primeros caracteres hex del SHA-1 de la url. */
    public static File cacheFile(File dir, String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = url.getBytes(Charsets.UTF_8);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            // SHA-1 gives 20 bytes, which is 40 hex characters at two per byte. Only the first 16
            // characters are kept, so every name is 16 characters plus .mp4.
            return new File(dir, StringUtils.take(hex.toString(), 16) + ".mp4");
        } catch (Throwable t) {
            // Any failure, such as a missing SHA-1 algorithm, is rethrown unchanged rather than
            // wrapped.
            throw rethrow(t);
        }
    }

    /** Pasa al siguiente elemento de la lista del corte; sin siguiente, termina el corte. */
    public static void advancePlayback(DialogHolder target, Function1 tempCb) {
        // Callbacks from a break that has since been replaced or dismissed are ignored, because
        // currentSession no longer points to their holder.
        if (currentSession != target)
            return;
        ExoPlayer adapter = target.adapter;
        boolean hasNext = false;
        Timeline tlH = adapter.getCurrentTimeline();
        if (!tlH.isEmpty()) {
            int curIdxH = adapter.getCurrentMediaItemIndex();
            int repeatModeH = adapter.getRepeatMode();
            // Repeat-one (1) is treated as off (0), as in media item navigation, so a single
            // looping item does not count as having a next item; repeat-all still wraps.
            if (repeatModeH == 1)
                repeatModeH = 0;
            hasNext = tlH.getNextWindowIndex(curIdxH, repeatModeH, adapter.getShuffleModeEnabled()) != -1;
        }
        if (hasNext) {
            Timeline tlL = adapter.getCurrentTimeline();
            int nextIndex;
            if (tlL.isEmpty()) {
                nextIndex = -1;
            } else {
                int curIdxL = adapter.getCurrentMediaItemIndex();
                int repeatModeL = adapter.getRepeatMode();
                if (repeatModeL == 1) {
                    repeatModeL = 0;
                }
                nextIndex = tlL.getNextWindowIndex(curIdxL, repeatModeL, adapter.getShuffleModeEnabled());
            }
            if (nextIndex == -1) {
            } else if (nextIndex == adapter.getCurrentMediaItemIndex()) {
                // The next index equals the current one with repeat-all and a one-item list (0 to
                // 0). Seeking to C.TIME_UNSET then restarts that item at its default position,
                // replaying the ad.
                adapter.seekTo(adapter.getCurrentMediaItemIndex(), C.TIME_UNSET);
            } else {
                adapter.seekTo(nextIndex, C.TIME_UNSET);
            }
            adapter.prepare();
            adapter.setPlayWhenReady(true);
            return;
        }
        // With no next item the break ends as completed (cancel false), and control goes to tempCb
        // when one is given.
        finishSession(target, tempCb, false);
    }

    /** Programa el corte "mientras carga" si el servidor lo habilita. */
    public static void pauseWhileLoading(AdHost host, Activity activity) {
        // Any earlier pending loading break is cancelled first, so repeated calls restart the wait
        // instead of stacking posts.
        mainHandler.removeCallbacks(pauseTask);
        if (activity == null)
            return;
        if (!StringExt.startsWith(AppSettings.getString("pausa.mientras_carga", ""), "https://", false))
            return;
        // Host and activity are held weakly, so the pending post keeps neither alive while it
        // waits in pendingTimer.
        pendingTimer = new Pair(new WeakReference(host), new WeakReference(activity));
        // The wait is read from pausa.mientras_carga_ms, with 3000 ms passed as the default and
        // 1000 and 7000 ms passed as bounds.
        mainHandler.postDelayed(pauseTask, AppSettings.getLong("pausa.mientras_carga_ms", 3_000L, 1_000L, 7_000L));
    }

    /**
     * Ends the halftime cycle by cancelling the break and resume posts, clearing adConfig (which
     * unregisterHost reads as the cycle being active) and closing any current break. pauseTask is
     * left as it is.
     */
    public static void resetTimers() {
        mainHandler.removeCallbacks(breakTimeout);
        mainHandler.removeCallbacks(resumeTask);
        adConfig = null;
        dismissSession();
    }

    /** Muestra un corte (VAST o lista de urls) en la capa del host o en un diálogo a pantalla completa. true = se mostró. */
    public static boolean showAd(
            Activity act,
            String tag,
            AdHost host,
            boolean cerrarSenal,
            String avisoPadre,
            String vastItem,
            List urls,
            boolean repetir,
            CallbackDispatcher method) {
        // && binds tighter than ||, so this returns false for a finishing activity or for no VAST
        // item together with no urls. urls is read here only when vastItem is null.
        if (act.isFinishing() || vastItem == null && urls.isEmpty())
            return false;
        // Only one break exists at a time: the previous one is fully closed, including its ping
        // and focus restore, before anything new is built.
        dismissSession();
        float density = act.getResources().getDisplayMetrics().density;
        // Each break owns a fresh player, which dismissSession releases.
        ExoPlayer adapterItem = new ExoPlayer.Builder(act).build();
        AspectRatioFrameLayout video = new AspectRatioFrameLayout(act, null);
        video.setResizeMode(0); /* RESIZE_MODE_FIT */
        TextureView surface = new TextureView(act);
        video.addView(surface, new FrameLayout.LayoutParams(-1, -1));
        adapterItem.setVideoTextureView(surface);
        FrameLayout panel = new FrameLayout(act);
        panel.setBackgroundColor(-16777216);
        // A clickable panel consumes taps, so touches don't fall through to the content
        // underneath.
        panel.setClickable(true);
        panel.addView(video, new FrameLayout.LayoutParams(-1, -1, 17));
        if (!StringUtils.isBlank(avisoPadre)) {
            addLabel(act, density, panel, avisoPadre, 8388659);
        } else {
            addLabel(act, density, panel, AppSettings.getString("corte.publicidad", "Publicidad"), 8388659);
        }
        // The second label starts empty and hidden. It is made focusable with a focus ring so a
        // D-pad user can reach it, and its click and key handlers are attached further down.
        TextView cuentaAtras = addLabel(act, density, panel, "", 8388693);
        cuentaAtras.setVisibility(View.GONE);
        cuentaAtras.setFocusable(true);
        cuentaAtras.setForeground(act.getDrawable(R.drawable.foco_anillo));
        panel.setFocusable(true);
        panel.setDefaultFocusHighlightEnabled(false);
        // One key listener instance serves both the panel and the label, so key handling is the
        // same whichever of them has focus.
        BackKeyListener2 backKey = new BackKeyListener2(tag);
        panel.setOnKeyListener(backKey);
        cuentaAtras.setOnKeyListener(backKey);
        /* Si el host trae una capa visible, el corte se monta dentro; si no, en un diálogo a pantalla completa. */
        FrameLayout host2 = host != null ? host.overlayLayout() : null;
        // A host overlay is used only while isShown() is true, meaning it and its ancestors are
        // visible and attached; a hidden overlay falls back to the dialog.
        FrameLayout dialog2 = host2 != null ? (host2.isShown() ? host2 : null) : null;
        Dialog dialog;
        if (dialog2 != null) {
            dialog2.addView(panel, new FrameLayout.LayoutParams(-1, -1));
            dialog = null;
        } else {
            dialog = new Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(panel);
            // The dialog is not cancelable, so back presses go through KeyHandler instead of
            // closing the window while currentSession stays set.
            dialog.setCancelable(false);
            Window win = dialog.getWindow();
            if (win != null)
                win.addFlags(128); /* KEEP_SCREEN_ON */
            dialog.setOnKeyListener(new KeyHandler(1, tag));
            dialog.show();
        }
        DialogHolder holder = new DialogHolder(tag, act, panel, adapterItem, dialog, host, cerrarSenal);
        holder.messageView = cuentaAtras;
        currentSession = holder;
        if (!panel.isInTouchMode()) {
            // The focused view is saved only in non-touch (D-pad) mode, and dismissSession hands
            // focus back to it.
            holder.contentView = act.getCurrentFocus();
            panel.requestFocus();
        }
        // Volumen inicial: a cero solo si el host de tipo 0 tiene su vista oculta.
        float startVolume;
        if (host != null) {
            boolean silenciar = host.kind != 0 ? true : !((StreamRacer) host.owner).hidden;
            startVolume = silenciar ? 1.0F : 0.0F;
        } else {
            startVolume = 1.0F;
        }
        adapterItem.setVolume(startVolume);
        if (host != null) {
            // The host is told that a break started. dismissSession later sends the matching false
            // with the same cerrarSenal flag.
            host.onSignalChanged(true, cerrarSenal);
        }
        panel.setOnClickListener(new CineActionListener(holder, adapterItem, act, 3));
        cuentaAtras.setOnClickListener(new CineActionListener(holder, adapterItem, method, 4));
        PlayerStateListener playerListener = new PlayerStateListener(video, holder, adapterItem, method, tag);
        adapterItem.addListener(playerListener);
        boolean isHost = act instanceof LifecycleOwner;
        LifecycleOwner hostHost = isHost ? (LifecycleOwner) act : null;
        if (hostHost != null) {
            // The loader runs on the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(hostHost), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> new CatadorLoader(1, vastItem, repetir, holder, urls, method, adapterItem).run((kotlin.coroutines.Continuation) continuation));
            return true;
        }
        // An activity that is not a LifecycleOwner has no scope to load in, so the break just
        // built is torn down at once and false is returned.
        dismissSession();
        return false;
    }

    /**
     * Adds a rounded label to panel, using color as the layout gravity, and returns it. Sizes are
     * in dp, scaled by density and truncated: density 2.0 gives 20 by 10 px padding, 28 px corners
     * and 24 px margins.
     */
    public static final TextView addLabel(Activity act, float density, FrameLayout panel, String text, int color) {
        TextView view = new TextView(act);
        view.setText(text);
        view.setTextColor(-1);
        view.setTextSize(2, 12.0F);
        int pad = (int) (10 * density);
        int padV = (int) (5 * density);
        view.setPadding(pad, padV, pad, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-1291845632);
        bg.setCornerRadius(14 * density);
        view.setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, color);
        int m = (int) (12 * density);
        lp.setMargins(m, m, m, m);
        panel.addView(view, lp);
        return view;
    }

    /** Corte de entretiempo (overlay del host o vista completa). true = se mostró. */
    public static boolean showHalftimeAd(Activity act, JSONObject opciones) {
        // When ads are blocked, this behaves as if there were no configuration: no url, no items,
        // no label and no repeat, leaving only a VAST item from opciones.
        HalftimeConfig cfg = AdManager.adsBlocked ? null : AdManager.halftimeConfig;
        AdHost host = currentHost();
        // Without an activity, the tracker's current one is used, but only when it is safe to
        // automate; otherwise nothing is shown.
        if (act == null) {
            Activity sesion = ActivityTracker.getCurrentActivity();
            act = (sesion != null && ActivityTracker.isSafeToAutomate(sesion)) ? sesion : null;
            if (act == null)
                return false;
        }
        String raw = cfg != null && !StringUtils.isBlank(cfg.url) ? AdManager.resolveUrl(cfg.url) : null;
        String str = raw != null ? raw : "";
        Iterable items = cfg != null ? AdManager.buildAdItems(cfg) : null;
        Iterable p0 = items != null ? items : CollectionsKt.emptyList();
        ArrayList sources = new ArrayList();
        // Each item adds the configured url source, when non-blank, followed by its own source. A
        // url plus items A and B therefore gives four entries: url, A, url, B.
        for (AdSource f : (Iterable<AdSource>) p0) {
            CollectionsKt.addAll(sources, ArraysKt.filterNotNull(new SourceInfo[] { !StringsKt.isBlank(str) ? new SourceInfo(resolveUri(act, str), null, "") : null, new SourceInfo(resolveUri(act, f.imageUrl), null, f.link) }));
        }
        // Repeat is on only when the mode equals repetir; a null cfg gives false.
        boolean isRepetir = Checks.areEqual(cfg != null ? cfg.mode : null, "repetir");
        boolean param = opciones.optBoolean("cerrar_senal", false);
        String str2 = cfg != null ? cfg.label : null;
        String rawVast = opciones.optString("vast");
        String finalVast = StringExt.startsWith(rawVast, "https://", false) ? rawVast : null;
        return showAd(act, "entretiempo", host, param, str2 == null ? "" : str2, finalVast, sources, isRepetir, new CallbackDispatcher(5, cfg));
    }

    /**
     * Arranca el ciclo del entretiempo: programa el siguiente corte y muestra el primero.
     * Devuelve true también cuando no aplica (otro momento o sin contenido).
     */
    public static boolean startHalftime(Activity act, JSONObject vastPayload) {
        int minutes;
        JSONObject opciones = vastPayload == null ? new JSONObject() : vastPayload;
        // A payload for another moment is not an error, so true is returned without touching the
        // running cycle.
        if (!Checks.areEqual(opciones.optString("momento", "entretiempo"), "entretiempo"))
            return true;
        HalftimeConfig cfg = AdManager.adsBlocked ? null : AdManager.halftimeConfig;
        boolean hasVast = StringExt.startsWith(opciones.optString("vast"), "https://", false);
        // With neither a halftime config nor an https VAST url there is nothing to show, and this
        // is also reported as true.
        if (cfg == null && !hasVast)
            return true;
        if (act == null) {
            Activity sesion = ActivityTracker.getCurrentActivity();
            act = (sesion != null && ActivityTracker.isSafeToAutomate(sesion)) ? sesion : null;
            if (act == null)
                return false;
        }
        // resetTimers runs before adConfig is assigned because it clears adConfig; the reverse
        // order would leave the new cycle marked inactive.
        resetTimers();
        // Minutes are the smaller of the config limit and max_min, each defaulting to 17, clamped
        // to 1..25. A config of 30 with no max_min gives 17 (1,020,000 ms); max_min 0 gives 1.
        minutes = RangesKt.coerceIn(Math.min(cfg != null ? cfg.maxMinutes : 17, opciones.optInt("max_min", 17)), 1, 25);
        adConfig = opciones;
        long delay = 60000L * minutes;
        // nextBreakTime records, in wall-clock ms, the same deadline that breakTimeout is posted
        // for.
        nextBreakTime = System.currentTimeMillis() + delay;
        mainHandler.postDelayed(breakTimeout, delay);
        return showHalftimeAd(act, opciones);
    }

    /** Cierra el corte actual: envía el ping de pausa, libera el reproductor, quita la capa y devuelve el foco. */
    public static void dismissSession() {
        try {
            mainHandler.removeCallbacks(endTask);
            DialogHolder session = currentSession;
            if (session != null) {
                String tag = session.tag;
                View container = session.container;
                View focusTarget = null;
                // currentSession is cleared before any callback runs, so a nested dismissSession,
                // or a showAd started from a listener or host, sees no live break.
                currentSession = null;
                // Halftime breaks and breaks that never became ready send no ping. The ping uses
                // the application context and adScope, so it outlives the activity.
                if (!tag.equals("entretiempo") && session.ready) {
                    Context activity = session.activity;
                    boolean completo = !session.cancelled;
                    Context appContext = activity.getApplicationContext();
                    // The "completo" field carries the negation of session.cancelled.
                    String payload = new JSONObject().put("pausa", tag).put("completo", completo).toString();
                    PausePingTask ping = new PausePingTask(appContext, null, payload, tag);
                    BuildersKt.launch(adScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, ping);
                }
                // Release and dismiss failures are swallowed, so the panel is still removed, the
                // host notified and focus restored.
                try {
                    session.adapter.release();
                } catch (Exception ignored) {
                }
                try {
                    Dialog dialog = session.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
                // Focus goes back only if the panel held focus at close time; otherwise the saved
                // view is forgotten and focus stays wherever the user moved it.
                if (!container.hasFocus()) {
                    session.contentView = null;
                }
                ViewParent parent = container.getParent();
                ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (group != null) {
                    group.removeView(container);
                }
                AdHost host = session.callback;
                if (host != null) {
                    host.onSignalChanged(false, session.cerrarSenal);
                }
                View previous = session.contentView;
                if (previous != null) {
                    // requestFocus is attempted only while the saved view is still attached and
                    // the device is still in non-touch mode.
                    if (previous.isAttachedToWindow() && !previous.isInTouchMode()) {
                        focusTarget = previous;
                    }
                    if (focusTarget != null) {
                        focusTarget.requestFocus();
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Ends the given break only if it is still current. cancelled is set first so that the ping
     * built in dismissSession reports it. A given action receives the cancel flag and takes over
     * closing; otherwise dismissSession runs directly.
     */
    public static void finishSession(DialogHolder dialog, Function1 action, boolean cancel) {
        if (currentSession != dialog)
            return;
        dialog.cancelled = cancel;
        if (action != null) {
            action.invoke(cancel);
        } else {
            dismissSession();
        }
    }

    /** Salta el corte actual: lo da por cancelado y lo cierra como [finishSession]. */
    public static void skipBreak(DialogHolder dialog, Function1 action) {
        finishSession(dialog, action, true);
    }

    /** Relanza la excepción tal cual, sin envolverla. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable, checked ones included, leave methods that declare
        // none. Callers write throw rethrow(t), and this method never returns.
        throw (T) thrown;
    }
}
