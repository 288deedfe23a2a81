/*
 * Queues promotional dialogs and shows them on an activity in one of three shapes: a banner added
 * into the decor view ("tira"), a full-screen WebView overlay ("pagina"), or a confirmation dialog
 * built through UiDialogs. loadFromJson parses entries with parseDialog and posts one
 * DelayedPopupTask per dialog to the main handler. showPending drains pendingDialogs and gates
 * each entry on three things: the pause after the last dispatch, whether a blocking dialog is
 * open, and a per-id seen count kept in SharedPreferences. Each dialog it shows is recorded in
 * activeDialogs with its close action, and later calls drop recorded entries whose condition
 * callback returns false. The static maps are shared by every call, with no locking.
 */
package app.stream;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaro.mirror.R;

import app.catalog.util.CatalogUtils;
import app.catalog.util.CoroutineUtil;
import androidx.core.graphics.Insets;
import app.highlight.HighlightUtils;
import app.lector.LectorState;
import app.mirror.tasks.DispatchTask;
import app.tasks.BackgroundTask;
import app.ui.DeferredAction;
import app.ui.MethodReference;
import app.ui.bridge.BridgeCallback;
import app.insets.ScreenInsetsListener;
import app.ui2.UiDialogs;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.webkit.WebViewCompat;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.checks.Checks;
import app.util.ListUtils;
import app.util.CollectionUtils;

public final class PromoDialogs {
    /**
     * Handler on the main looper; hide, loadFromJson and the retry at the end of showPending post
     * their work through it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Dialogs waiting to be shown, keyed by dialog id. Insertion order is kept, so showPending
     * tries the oldest first, and a put with an existing id replaces the value without moving it.
     */
    public static final LinkedHashMap<String, PlaybackOptions> pendingDialogs = new LinkedHashMap<>();
    /**
     * Dialogs currently shown, keyed by id. showPending builds each holder from a shape flag, a
     * weak reference to the activity, the entry's listener and its close action.
     */
    public static final HashMap<String, CallbackHolder> activeDialogs = new HashMap<>();
    /**
     * A second name for the same map object, not a copy, so a change made through either name is
     * seen through both.
     */
    public static final HashMap<String, CallbackHolder> states = activeDialogs;
    /**
     * A single shared instance, so the removeCallbacks before each postDelayed in showPending
     * cancels any retry already scheduled and at most one stays pending.
     */
    public static final BackgroundTask hideTask = new BackgroundTask(4);

    /**
     * Behaves exactly like hide.
     */
    public static void remove(String str) {
        hide(str);
    }

    /**
     * Removes the id from activeDialogs without invoking the holder's callbacks, then posts a
     * fresh BackgroundTask to the main handler. An unknown id still causes the post.
     */
    public static void hide(String str) {
        activeDialogs.remove(str);
        mainHandler.post(new BackgroundTask(5));
    }

    /**
     * Works in two passes: it first prunes activeDialogs, then walks pendingDialogs and shows each
     * entry that passes the gates. The second pass runs only when the queue is non-empty and
     * ActivityTracker.isSafeToAutomate accepts the activity; otherwise every entry stays queued
     * for a later call.
     */
    public static void showPending(Activity activity) {
        // drop active dialogs whose condition no longer holds
        for (Object o : ListUtils.snapshot(activeDialogs.entrySet())) {
            Map.Entry entry = (Map.Entry) o;
            Object key = entry.getKey();
            String str = (String) key;
            Object value = entry.getValue();
            CallbackHolder callbackHolder = (CallbackHolder) value;
            Function0 onSuccess = callbackHolder.onSuccess;
            // A holder with no onSuccess callback is never dropped here. When the callback returns
            // false, the entry is removed first and only then does onError run.
            if (onSuccess != null && !(Boolean) onSuccess.invoke()) {
                activeDialogs.remove(str);
                callbackHolder.onError.invoke();
            }
        }
        Map pending = pendingDialogs;
        if (!pending.isEmpty() && ActivityTracker.isSafeToAutomate(activity)) {
            // Milliseconds left of the pause after the last dispatch. The setting is read with
            // default 20000 and bounds 0 and 120000. Example: last dispatch at 100000, pause 20000
            // and now 110000 give 10000, so muted entries wait; at 125000 the value is -5000 and
            // they pass.
            long remainingMs = ActivityTracker.lastDispatchMs + AppSettings.getLong("avisos.espera_ms", 20000L, 0L, 120000L) - SystemClock.elapsedRealtime();
            nextPending:
            for (Object o : ListUtils.snapshot(pending.values())) {
                PlaybackOptions playbackOptions = (PlaybackOptions) o;
                // delayed entries wait until the pause after the last dispatch has passed
                if (playbackOptions.muted && remainingMs > 0) {
                    continue;
                }
                // anything but a strip waits while a blocking dialog is shown
                if (!playbackOptions.options.shape.equals("tira")) {
                    // One active holder with enabled set is enough to hold this entry back. The
                    // entry then stays in the queue for a later call.
                    for (CallbackHolder active : activeDialogs.values()) {
                        if (active.enabled) {
                            continue nextPending;
                        }
                    }
                }
                // The entry leaves the queue before the checks below. If the activity is
                // finishing, the id is already active, or its seen count is used up, the entry is
                // dropped rather than kept for later.
                pendingDialogs.remove(playbackOptions.options.id);
                Dialog2 spec = playbackOptions.options;
                boolean autoPlay = playbackOptions.autoPlay;
                Function0 listener = playbackOptions.listener;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    String dialogId = spec.id;
                    String shape = spec.shape;
                    if (!activeDialogs.containsKey(dialogId)) {
                        // Per-id count of automatic showings, kept in a private preferences file
                        // so it outlives the process.
                        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("dialogos_vistos", 0);
                        // Entries with autoPlay false ignore the count; otherwise the count must
                        // be below repeatCount. Example: with repeatCount 2 the entry shows at
                        // counts 0 and 1, then is skipped once the count reaches 2.
                        if (!autoPlay || sharedPreferences.getInt(dialogId, 0) < spec.repeatCount) {
                            // Stays null when nothing could be shown. In that case nothing is
                            // recorded in activeDialogs and the seen count is not raised.
                            Function0 closeAction = null;
                            if (shape.equals("tira")) {
                                // first button that does more than close
                                Object obj;
                                // Picks the first button whose action is not CLOSE. If every
                                // button is CLOSE, or there are none, the banner gets no action
                                // button.
                                Iterator it = spec.buttons.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        obj = null;
                                        break;
                                    }
                                    obj = it.next();
                                    if (!((ButtonItem) obj).action.equals(ButtonAction.CLOSE)) {
                                        break;
                                    }
                                }
                                ButtonItem firstAction = (ButtonItem) obj;
                                String title = spec.title;
                                String text = spec.text;
                                TaggedHandler actionHandler = firstAction != null ? new TaggedHandler(firstAction.text, new DispatchTask(activity, 8, firstAction)) : null;
                                final boolean z2 = spec.dismissable;
                                // Dismissable banners get the value 8000 ms and a bottom bar view.
                                // Non-dismissable ones get 0, so no bar is added.
                                final long j3 = z2 ? 8000L : 0L;
                                CallbackRunner task = new CallbackRunner(spec, 0);
                                Window window = activity.getWindow();
                                // The banner goes straight into the decor view. With no window, or
                                // a decor view that is not a ViewGroup, nothing is shown and
                                // closeAction stays null.
                                View content = window != null ? window.getDecorView() : null;
                                final ViewGroup parentView = content instanceof ViewGroup ? (ViewGroup) content : null;
                                if (parentView != null) {
                                    // The top of the root window insets, or 0 when they are not
                                    // available yet, is added to the banner's top margin so the
                                    // banner clears that area.
                                    WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(parentView);
                                    int i = 0;
                                    if (rootInsets != null) {
                                        Insets insets = rootInsets.getInsets(7);
                                        if (insets != null) {
                                            i = insets.top;
                                        }
                                    }
                                    int i3 = i;
                                    LinearLayout linearLayout = new LinearLayout(activity);
                                    linearLayout.setOrientation(0);
                                    linearLayout.setGravity(16);
                                    linearLayout.setPadding(UiDialogs.dpToPxInt(activity, 12.0f), UiDialogs.dpToPxInt(activity, 12.0f), UiDialogs.dpToPxInt(activity, 14.0f), UiDialogs.dpToPxInt(activity, 14.0f));
                                    final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-4645860, -1754827});
                                    gradientDrawable.setCornerRadius(UiDialogs.dpToPx(activity, 10.0f));
                                    linearLayout.setBackground(gradientDrawable);
                                    linearLayout.setElevation(UiDialogs.dpToPx(activity, 8.0f));
                                    linearLayout.setClipToOutline(true);
                                    TextView iconView = new TextView(activity);
                                    iconView.setText("!");
                                    iconView.setGravity(17);
                                    iconView.setTextColor(-1);
                                    iconView.setTextSize(2, 17.0f);
                                    iconView.setTypeface(iconView.getTypeface(), 1);
                                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                                    gradientDrawable2.setShape(1);
                                    gradientDrawable2.setColor(872415231);
                                    iconView.setBackground(gradientDrawable2);
                                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(UiDialogs.dpToPxInt(activity, 34.0f), UiDialogs.dpToPxInt(activity, 34.0f));
                                    layoutParams2.setMarginEnd(UiDialogs.dpToPxInt(activity, 12.0f));
                                    linearLayout.addView(iconView, layoutParams2);
                                    LinearLayout textColumn = new LinearLayout(activity);
                                    textColumn.setOrientation(1);
                                    // Title and text views are each added only when non-empty. The
                                    // 2 dp gap above the text applies only when a title sits above
                                    // it.
                                    if (title.length() > 0) {
                                        TextView textView = new TextView(activity);
                                        textView.setText(title);
                                        textView.setTextColor(-1);
                                        textView.setTextSize(2, 14.0f);
                                        textView.setTypeface(textView.getTypeface(), 1);
                                        textView.setMaxLines(2);
                                        textColumn.addView(textView);
                                    }
                                    if (text.length() > 0) {
                                        TextView textView3 = new TextView(activity);
                                        textView3.setText(text);
                                        textView3.setTextColor(-419430401);
                                        textView3.setTextSize(2, 13.0f);
                                        textView3.setMaxLines(3);
                                        if (title.length() > 0) {
                                            textView3.setPadding(0, UiDialogs.dpToPxInt(activity, 2.0f), 0, 0);
                                        }
                                        textColumn.addView(textView3);
                                    }
                                    // Zero width with weight 1 lets the text column take whatever
                                    // space is left between the icon and the action button.
                                    linearLayout.addView(textColumn, new LinearLayout.LayoutParams(0, -2, 1.0f));
                                    TextView actionButton = null;
                                    if (actionHandler != null) {
                                        String str5 = actionHandler.key;

                                        TextView textView5 = new TextView(activity);
                                        textView5.setText(str5);
                                        textView5.setTextColor(-1);
                                        textView5.setTextSize(2, 13.0f);
                                        textView5.setTypeface(textView5.getTypeface(), 1);
                                        textView5.setPadding(UiDialogs.dpToPxInt(activity, 12.0f), UiDialogs.dpToPxInt(activity, 7.0f), UiDialogs.dpToPxInt(activity, 12.0f), UiDialogs.dpToPxInt(activity, 7.0f));
                                        GradientDrawable gradientDrawable3 = new GradientDrawable();
                                        gradientDrawable3.setCornerRadius(UiDialogs.dpToPx(activity, 6.0f));
                                        gradientDrawable3.setStroke(UiDialogs.dpToPxInt(activity, 1.0f), -1711276033);
                                        textView5.setBackground(gradientDrawable3);
                                        textView5.setFocusable(true);
                                        textView5.setClickable(true);
                                        textView5.setForeground(activity.getDrawable(R.drawable.foco_anillo_pastilla));
                                        textView5.setOnTouchListener(new PressScaleListener(0));
                                        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
                                        layoutParams4.setMarginStart(UiDialogs.dpToPxInt(activity, 10.0f));
                                        linearLayout.addView(textView5, layoutParams4);
                                        actionButton = textView5;
                                    }
                                    final FrameLayout frameLayout2 = new FrameLayout(activity);
                                    frameLayout2.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
                                    // Thin bar pinned to the bottom edge. Pivot X of 0 anchors any
                                    // horizontal scaling at its left edge, and the bar is added
                                    // only when j3 is positive.
                                    final View view = new View(activity);
                                    view.setBackgroundColor(-921103);
                                    view.setPivotX(0.0f);
                                    if (j3 > 0) {
                                        frameLayout2.addView(view, new FrameLayout.LayoutParams(-1, UiDialogs.dpToPxInt(activity, 2.0f), 80));
                                    }
                                    frameLayout2.setClipToOutline(true);
                                    frameLayout2.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                                    GradientDrawable gradientDrawable4 = new GradientDrawable();
                                    gradientDrawable4.setCornerRadius(UiDialogs.dpToPx(activity, 10.0f));
                                    gradientDrawable4.setColor(0);
                                    frameLayout2.setBackground(gradientDrawable4);
                                    frameLayout2.setElevation(UiDialogs.dpToPx(activity, 8.0f));
                                    FrameLayout.LayoutParams builtLayoutParams = new FrameLayout.LayoutParams(-1, -2, 48);
                                    builtLayoutParams.leftMargin = UiDialogs.dpToPxInt(activity, 10.0f);
                                    builtLayoutParams.rightMargin = UiDialogs.dpToPxInt(activity, 10.0f);
                                    // The margin is 8 dp plus the inset. Example: an inset of 24
                                    // px on a screen with density 2 gives 16 + 24 = 40 px.
                                    builtLayoutParams.topMargin = UiDialogs.dpToPxInt(activity, 8.0f) + i3;
                                    parentView.addView(frameLayout2, builtLayoutParams);
                                    // remember focus so it can be restored after the banner leaves
                                    View focusedView = !parentView.isInTouchMode() ? activity.getCurrentFocus() : null;
                                    // focusedView is null in touch mode, so focus is put back only
                                    // for key or remote navigation.
                                    final Ref.BooleanRef cancelableFinal = new Ref.BooleanRef();
                                    // holder is filled only after dismissRunner has been created
                                    // with it, which lets BannerDismiss and the runner refer to
                                    // each other. Listeners read holder.element when they fire,
                                    // not when they are built.
                                    final Ref.ObjectRef holder = new Ref.ObjectRef();
                                    final androidx.lifecycle.b0_2 dismissRunner = new androidx.lifecycle.b0_2(26, holder);
                                    holder.element = new BannerDismiss(cancelableFinal, frameLayout2, dismissRunner, i3, activity, parentView, focusedView, task);
                                    // Clicks and key events on the action button go through the
                                    // same holder, so both reach the single BannerDismiss
                                    // instance.
                                    if (actionButton != null) {
                                        actionButton.setOnClickListener(new ClickDispatcher(actionHandler, 0, holder));
                                    }
                                    if (actionButton != null) {
                                        actionButton.setOnKeyListener(new BackKeyListener(z2, holder));
                                    }
                                    // Swipe handling is attached only to dismissable banners.
                                    if (z2) {
                                        linearLayout.setOnTouchListener(new SwipeDismissListener(frameLayout2, activity, holder));
                                    }
                                    // The banner starts fully transparent. Its entry animation is
                                    // posted to the view, so it runs on a later turn of the main
                                    // loop after addView has been handled.
                                    frameLayout2.setAlpha(0.0f);
                                    frameLayout2.post(new BannerEnterAnimation(frameLayout2, i3, activity, j3, view, dismissRunner, actionButton));
                                    // The banner's close action also resolves through holder.
                                    closeAction = new DeferredAction(5, holder);
                                }
                            } else if (shape.equals("pagina")) {
                                CallbackRunner onClosed = new CallbackRunner(spec, 2);
                                DispatchTask onAction = new DispatchTask(spec, 9, activity);
                                // The overlay needs WebView web message listener support. Without
                                // it, or when normalizePage rejects the page, the entry falls back
                                // to buildDialog.
                                if (CoroutineUtil.isFeatureEnabled("WEB_MESSAGE_LISTENER")) {
                                    String pageUrl = LectorState.normalizePage(spec.page);
                                    if (pageUrl != null) {
                                        // Any break out of this block leaves closeAction null,
                                        // which sends the entry to buildDialog below.
                                        showOverlay:
                                        {
                                            OverlayController overlay;
                                            try {
                                                overlay = new OverlayController(activity, spec, onClosed, onAction);
                                            } catch (Exception unused) {
                                                break showOverlay;
                                            }
                                            final Dialog dialog = overlay.dialog;
                                            final WebView webView = overlay.webView;
                                            webView.setBackgroundColor(0);
                                            WebSettings settings = webView.getSettings();
                                            settings.setJavaScriptEnabled(true);
                                            settings.setDomStorageEnabled(true);
                                            // JavaScript and DOM storage are enabled for the page,
                                            // while file and content access, geolocation and extra
                                            // windows are turned off.
                                            settings.setAllowFileAccess(false);
                                            settings.setAllowContentAccess(false);
                                            settings.setGeolocationEnabled(false);
                                            settings.setMixedContentMode(1);
                                            settings.setSupportMultipleWindows(false);
                                            settings.setJavaScriptCanOpenWindowsAutomatically(false);
                                            webView.setWebViewClient(new MultiWebViewClient(1, overlay));
                                            BridgeCallback messageListener = new BridgeCallback(19, overlay);
                                            try {
                                                // Registers the listener under the name "MisStreams"
                                                // for the origins from LectorState.baseUrl(). An
                                                // IllegalArgumentException means those origins were
                                                // refused. If the fixed origin also fails, the page
                                                // still loads, just without the listener.
                                                WebViewCompat.addWebMessageListener(webView, "MisStreams", LectorState.baseUrl(), messageListener);
                                            } catch (IllegalArgumentException unused) {
                                                // fall back to a fixed origin when the configured one is rejected
                                                try {
                                                    WebViewCompat.addWebMessageListener(webView, "MisStreams", CatalogUtils.singletonSet("https://webapp.example"), messageListener);
                                                } catch (Exception unused2) {
                                                }
                                            }
                                            // The scrim sits under the WebView, and both fill the
                                            // dialog.
                                            FrameLayout frameLayout3 = new FrameLayout(overlay.activity);
                                            frameLayout3.addView(overlay.scrim, new FrameLayout.LayoutParams(-1, -1));
                                            frameLayout3.addView(webView, new FrameLayout.LayoutParams(-1, -1));
                                            final ScreenInsetsListener insetsListener = new ScreenInsetsListener(21);
                                            ViewCompat.setOnApplyWindowInsetsListener(frameLayout3, insetsListener);
                                            dialog.setContentView(frameLayout3);
                                            // Not cancelable, so keys reach KeyHandler
                                            // instead of the default cancel.
                                            dialog.setCancelable(false);
                                            dialog.setOnKeyListener(new KeyHandler(0, overlay));
                                            dialog.setOnDismissListener(new DismissListener(0, overlay));
                                            // With no dialog window the overlay is never shown and
                                            // closeAction stays null, so buildDialog runs instead.
                                            Window windowDialog = dialog.getWindow();
                                            if (windowDialog != null) {
                                                windowDialog.setLayout(-1, -1);
                                                windowDialog.setBackgroundDrawable(new ColorDrawable(0));
                                                windowDialog.addFlags(24);
                                                windowDialog.clearFlags(2);
                                                try {
                                                    // A failure in show also falls back to buildDialog.
                                                    // The URL is loaded only once the dialog is on
                                                    // screen.
                                                    dialog.show();
                                                } catch (Exception unused3) {
                                                    break showOverlay;
                                                }
                                                webView.loadUrl(pageUrl);
                                                // Schedules the overlay's hideRunnable 4 seconds
                                                // after loading starts, on the overlay's own
                                                // handler.
                                                overlay.handler.postDelayed(overlay.hideRunnable, 4000L);
                                                // The close action stored for this entry calls the
                                                // overlay's cerrar method.
                                                closeAction = new MethodReference(0, overlay, OverlayController.class, "cerrar", "cerrar()V", 0, 0, 2);
                                            }
                                        }
                                    }
                                }
                                if (closeAction == null) {
                                    closeAction = buildDialog(activity, spec);
                                }
                            } else {
                                closeAction = buildDialog(activity, spec);
                            }
                            if (closeAction != null) {
                                // The first argument is false only for tira banners; every other
                                // shape passes true.
                                activeDialogs.put(dialogId, new CallbackHolder(!shape.equals("tira"), new WeakReference<>(activity), listener, closeAction));
                                if (autoPlay) {
                                    // The seen count is raised only for autoPlay entries and only
                                    // after something was shown. Example: a stored 1 becomes 2.
                                    sharedPreferences.edit().putInt(dialogId, sharedPreferences.getInt(dialogId, 0) + 1).apply();
                                }
                            }
                        }
                    }
                }
            }
            // retry once the pause is over if delayed entries remain
            if (remainingMs > 0) {
                // A retry is scheduled only when muted entries are still queued, and its delay is
                // the remaining pause.
                Collection<PlaybackOptions> collection = pendingDialogs.values();
                if (!collection.isEmpty()) {
                    Iterator<PlaybackOptions> iterator = collection.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().muted) {
                            mainHandler.removeCallbacks(hideTask);
                            mainHandler.postDelayed(hideTask, remainingMs);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when autoPlay is false. Otherwise each element of "dialogos" goes through
     * parseDialog and invalid ones are dropped. The list returned by ListUtils.limit with 5 is
     * then posted in array order, one DelayedPopupTask per dialog. A missing "dialogos" array
     * gives an empty range.
     */
    public static void loadFromJson(JSONObject jSONObject, boolean autoPlay) {
        if (autoPlay) {
            JSONArray dialogs = jSONObject.optJSONArray("dialogos");
            IntRange range = RangesKt.until(0, dialogs != null ? dialogs.length() : 0);
            ArrayList arrayList = new ArrayList();
            Iterator it = range.iterator();
            while (true) {
                IntIterator indexIterator = (IntIterator) it;
                if (!indexIterator.hasNext()) {
                    break;
                }
                int index = indexIterator.nextInt();
                Dialog2 parsed = parseDialog(dialogs != null ? dialogs.optJSONObject(index) : null);
                if (parsed != null) {
                    arrayList.add(parsed);
                }
            }
            for (Dialog2 dialog : (List<Dialog2>) ListUtils.limit(arrayList, 5)) {
                mainHandler.post(new DelayedPopupTask(dialog, true, null, true));
            }
        }
    }

    /**
     * Returns null for null input, and validates and normalizes every field it reads into a
     * Dialog2.
     */
    public static Dialog2 parseDialog(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        String dialogId = readText(jSONObject, "id", 64);
        String title = readText(jSONObject, "titulo", 120);
        String text = readText(jSONObject, "texto", 2000);
        // An entry needs a non-empty id and at least one of title and text. Example: an id with
        // only "texto" is kept, while an id with neither is rejected.
        if (dialogId.length() == 0 || (title.length() == 0 && text.length() == 0)) {
            return null;
        }
        String imageValue = "";
        String image = readText(jSONObject, "imagen", 500);
        if (!StringUtils.startsWith(image, "https://", false) && !StringUtils.startsWith(image, "/", false)) {
            image = null;
        }
        if (image != null) {
            imageValue = image;
        }
        JSONArray buttonsJson = jSONObject.optJSONArray("botones");
        IntRange range = RangesKt.until(0, buttonsJson != null ? buttonsJson.length() : 0);
        ArrayList arrayList = new ArrayList();
        Iterator it = range.iterator();
        while (true) {
            IntIterator indexIterator = (IntIterator) it;
            if (!indexIterator.hasNext()) {
                break;
            }
            int index = indexIterator.nextInt();
            ButtonItem button = null;
            if (buttonsJson != null) {
                JSONObject buttonJson = buttonsJson.optJSONObject(index);
                if (buttonJson != null) {
                    String label = readText(buttonJson, "texto", 40);
                    CatalogUtils action = DeepLinkRouter.parseAction(readText(buttonJson, "accion", 500));
                    // A button is kept only when its action parses and its label is non-empty, and
                    // the kept buttons pass through ListUtils.limit with 3.
                    if (action != null && label.length() != 0) {
                        button = new ButtonItem(label, action);
                    }
                }
            }
            if (button != null) {
                arrayList.add(button);
            }
        }
        List listLimit = ListUtils.limit(arrayList, 3);
        String pageCandidate = readText(jSONObject, "pagina", 500);
        // The raw value is kept when normalizePage accepts it; otherwise page becomes "".
        String page = LectorState.normalizePage(pageCandidate) != null ? pageCandidate : null;
        if (page == null) {
            page = "";
        }
        // Shape is "tira" when forma is tira, and "pagina" only when forma is pagina and page is
        // non-empty. Anything else, including pagina with a rejected page, becomes "ventana".
        // "veces" is coerced into 1..1000, so 0 gives 1 and 5000 gives 1000. "se_cierra" defaults
        // to true and is forced true when no valid button is left.
        String shape = jSONObject.optString("forma");
        return new Dialog2(
                dialogId,
                Checks.isSame(shape, "tira") ? "tira" : (Checks.isSame(shape, "pagina") && page.length() > 0) ? "pagina" : "ventana",
                title,
                text,
                imageValue,
                listLimit,
                RangesKt.coerceIn(jSONObject.optInt("veces", 1), 1, 1000),
                jSONObject.optBoolean("se_cierra", true) || listLimit.isEmpty(),
                page
        );
    }

    /**
     * A missing key or a JSON null gives "". Otherwise the optString value goes through
     * StringExt.sanitize, then StringExt.truncate with the limit i.
     */
    public static String readText(JSONObject jSONObject, String str, int i) {
        if (jSONObject.isNull(str)) {
            return "";
        }
        String value = jSONObject.optString(str);
        return StringExt.truncate(
            StringExt.sanitize(value).toString(),
            i
        );
    }

    /**
     * Behaves exactly like buildDialog.
     */
    public static Function0 show(Activity activity, final Dialog2 spec) {
        return buildDialog(activity, spec);
    }

    /**
     * Shows a confirmation dialog through UiDialogs.showConfirmationDialog and returns its handle,
     * which showPending stores as the close action.
     */
    public static Function0 buildDialog(Activity activity, final Dialog2 spec) {
        List buttons = spec.buttons;
        // With no buttons, a single CLOSE button is supplied, labeled by the "comun.entendido"
        // setting or by "Entendido".
        if (buttons.isEmpty()) {
            String label = AppSettings.getString("comun.entendido", "Entendido");
            buttons = HighlightUtils.wrapSingleton(new ButtonItem(label, ButtonAction.CLOSE));
        }
        // holder is filled only after showConfirmationDialog returns, so each ButtonClickAction
        // must read the dialog handle through holder when clicked, not when it is built.
        final Ref.ObjectRef holder = new Ref.ObjectRef();
        String str = spec.title;
        String str2 = spec.text;
        String str3 = spec.image;
        ArrayList arrayList = new ArrayList(CollectionUtils.capacityFor(buttons, 10));
        for (Object o : buttons) {
            final ButtonItem button = (ButtonItem) o;
            String label = button.text;
            ButtonClickAction onClick = new ButtonClickAction(button, spec, holder, activity, 1);
            arrayList.add(new TaggedHandler(label, onClick));
        }
        DeferredAction dialogHandle = UiDialogs.showConfirmationDialog(activity, str, str2, str3, arrayList, spec.dismissable, new CallbackRunner(spec, 1));
        holder.element = dialogHandle;
        return dialogHandle;
    }
}
