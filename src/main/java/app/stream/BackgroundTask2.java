/*
 * Runs one of several unrelated jobs, chosen by taskId, with target cast to the type that job
 * needs. The jobs change sheet state, reset screen orientation, preload the next carousel slide,
 * serve a local HTTP CONNECT tunnel, carry out remotely sent orders, and watch video decoder frame
 * counts. The tunnel has two stages: taskId 4 accepts connections on a ServerSocket and starts a
 * daemon thread running taskId 5 for each client. The frame watcher posts a new instance of itself
 * on its handler after each check, so it keeps running until one of its stop conditions holds.
 */
package app.stream;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaro.mirror.GrabadoActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.relay.RelayTask;
import androidx.media3.common.util.UriUtil;

public final class BackgroundTask2 implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 6 have their own cases, and any other value is
     * handled as the frame watcher.
     */
    public final int taskId;
    /**
     * Cast inside each branch, so a target of the wrong type for the id throws ClassCastException
     * when run executes.
     */
    public final Object target;

    public BackgroundTask2(int i, Object obj) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // For remote orders, true means the order counts as done and its id is recorded so it is
        // not run again.
        boolean z;
        switch (this.taskId) {
            case 0:
                ((ChannelSheet) this.target).sheetBehavior.setState(3);
                return;
            case 1: {
                GrabadoActivity grabadoActivity = (GrabadoActivity) this.target;
                int flag = GrabadoActivity.DEFAULT_PART;
                // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which hands orientation back
                // to the system.
                grabadoActivity.setRequestedOrientation(-1);
                return;
            }
            case 2:
                ((BottomSheetOverlay) this.target).behavior.setState(3);
                return;
            case 3: {
                CarouselView carouselView = (CarouselView) this.target;
                Item slide = carouselView.slot;
                if (slide != null) {
                    // With fewer than two items, a swipe in progress or an animation already
                    // running, nothing is preloaded and only the next advance is scheduled.
                    if (((List) carouselView.items).size() < 2 || carouselView.swipeDirection != 0 || carouselView.slideAnimator != null) {
                        carouselView.scheduleAutoAdvance();
                        return;
                    }
                    // Of the two image views, this picks the one not at currentIndex. With
                    // currentIndex 0 it loads into view 1, so the slide on screen is left alone.
                    ImageView imageView = carouselView.imageViews[1 - carouselView.currentIndex];
                    Object items = carouselView.items;
                    // The index is one past what AdManager.currentRotation returns, wrapped by the
                    // list size. For example, with 4 items and a rotation of 3, item 0 is loaded.
                    AdSource partido = (AdSource) ((List) items).get((AdManager.currentRotation(slide.id, ((List) items).size()) + 1) % ((List) carouselView.items).size());
                    // Invoked on the request builder before build, so whatever it sets becomes
                    // part of the enqueued request.
                    kotlin.jvm.functions.Function1 loadNext = new CarouselRequestSetup(carouselView, slide, imageView, 1);
                    String category = partido.category;
                    String imageUrl = partido.imageUrl;
                    // Slides in the "juegos" category are stretched to fill the view. All others
                    // are center-cropped.
                    imageView.setScaleType(kotlin.jvm.internal.Intrinsics.areEqual(category, "juegos") ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(imageUrl);
                    coil.ImageLoader loader = coil.Coil.imageLoader(imageView.getContext());
                    coil.request.ImageRequest.Builder requestBuilder = new coil.request.ImageRequest.Builder(imageView.getContext());
                    requestBuilder.data(imageUrl);
                    requestBuilder.target(imageView);
                    loadNext.invoke(requestBuilder);
                    loader.enqueue(requestBuilder.build());
                    // Scheduled after the load is enqueued, so the carousel keeps cycling whether
                    // or not the image arrives.
                    carouselView.scheduleAutoAdvance();
                    return;
                }
                // With no current slot nothing is scheduled, so auto-advance stops until something
                // calls scheduleAutoAdvance again.
                return;
            }
            case 4: {
                ServerSocket serverSocket = (ServerSocket) this.target;
                // The loop ends only when accept throws, for example once the server socket is
                // closed. Each client thread is a daemon, so open tunnels do not keep the process
                // alive.
                while (true) {
                    Socket client;
                    try {
                        client = serverSocket.accept();
                    } catch (Exception unused) {
                        return;
                    }
                    Thread thread = new Thread(new BackgroundTask2(5, client));
                    thread.setDaemon(true);
                    thread.start();
                }
            }
            case 5: {
                Socket socket = (Socket) this.target;
                Socket upstream = null;
                try {
                    // The 10-second read timeout applies only while the request head is read. A
                    // client that stalls throws, and the catch closes the socket.
                    socket.setSoTimeout(10000);
                    InputStream inputStream = socket.getInputStream();
                    StringBuilder sb = new StringBuilder();
                    // read the request head byte by byte, at most 8192 characters
                    while (!kotlin.text.StringsKt.endsWith(sb, "\r\n\r\n", false) && sb.length() < 8192) {
                        // A stream that ends before the blank line closes the connection without
                        // any reply. Each byte is turned into one char, which is enough for the
                        // ASCII request line.
                        int read = inputStream.read();
                        if (read < 0) {
                            DohResolver.closeAll(socket, null);
                            return;
                        }
                        sb.append((char) read);
                    }
                    java.util.Iterator lines = kotlin.text.StringsKt.lineSequence(sb).iterator();
                    if (!lines.hasNext()) {
                        DohResolver.closeAll(socket, null);
                        return;
                    }
                    // A request line "CONNECT example.com:443 HTTP/1.1" splits into three parts,
                    // with the authority at index 1. A missing authority becomes an empty host,
                    // which will not match any endpoint.
                    List requestParts = kotlin.text.StringsKt.split((CharSequence) lines.next(), new char[]{' '}, false, 0);
                    String authority = (String) kotlin.collections.CollectionsKt.getOrNull(requestParts, 1);
                    if (authority == null) {
                        authority = "";
                    }
                    // When there is no colon, both substring calls return the whole authority. So
                    // "example.com" yields host "example.com", and its port falls back to 443
                    // because the text is not a number. "example.com:8443" yields port 8443. The
                    // host is lowercased so lookups ignore case.
                    String host = kotlin.text.StringsKt.substringBeforeLast(authority, ':', authority).toLowerCase(Locale.ROOT);
                    Integer port = kotlin.text.StringsKt.toIntOrNull(kotlin.text.StringsKt.substringAfterLast(authority, ':', authority), 10);
                    int intValue = port != null ? port.intValue() : 443;
                    // Fixed endpoints take priority. Only when a host has none is the cached
                    // answer consulted.
                    List list = (List) DohResolver.endpointsByHost.get(host);
                    if (list == null) {
                        kotlin.Pair pair = (kotlin.Pair) DohResolver.answerCache.get(host);
                        if (pair != null) {
                            // The pair's second value is an expiry in epoch milliseconds. An entry
                            // at or past it is treated as absent but is not removed here.
                            if (((Number) pair.getSecond()).longValue() <= System.currentTimeMillis()) {
                                pair = null;
                            }
                            list = pair != null ? (List) pair.getFirst() : null;
                        }
                    }
                    // split always returns at least one element, so first does not throw. Any
                    // method other than CONNECT, or a host with no addresses, gets 403 and the
                    // socket is closed.
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(kotlin.collections.CollectionsKt.first(requestParts), "CONNECT") || list == null) {
                        OutputStream outputStream = socket.getOutputStream();
                        byte[] bytes = "HTTP/1.1 403 Forbidden\r\n\r\n".getBytes(kotlin.text.Charsets.UTF_8);
                        outputStream.write(bytes);
                        DohResolver.closeAll(socket, null);
                        return;
                    }
                    // Addresses are tried in list order with a 5-second connect timeout each. The
                    // first that connects is used, and each failed socket is closed.
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        String address = (String) it.next();
                        Socket candidate = new Socket();
                        try {
                            candidate.connect(new InetSocketAddress(InetAddress.getByName(address), intValue), 5000);
                            upstream = candidate;
                            break;
                        } catch (Exception unused2) {
                            try {
                                candidate.close();
                            } catch (Exception unused3) {
                            }
                        }
                    }
                    // 502 is sent only when every address failed or the list was empty.
                    if (upstream == null) {
                        OutputStream outputStream3 = socket.getOutputStream();
                        byte[] bytes2 = "HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes(kotlin.text.Charsets.UTF_8);
                        outputStream3.write(bytes2);
                        DohResolver.closeAll(socket, null);
                        return;
                    }
                    // The message is logged only when add reports the host as new, so a host is
                    // logged at most once while the set keeps it.
                    if (DohResolver.knownHosts.add(host)) {
                        Log.d("MisStreams", "DNS cifrado: reenvío de " + host + " por " + upstream.getInetAddress().getHostAddress());
                    }
                    // The 200 goes out only after the upstream connection exists. The timeout is
                    // then cleared so an idle tunnel is not cut off.
                    socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(kotlin.text.Charsets.UTF_8));
                    socket.setSoTimeout(0);
                    // The RelayTask thread is handed both sockets, while this thread copies client
                    // bytes upstream and flushes each chunk so small writes are not held back.
                    Thread thread2 = new Thread(new RelayTask(upstream, 28, socket));
                    thread2.setDaemon(true);
                    thread2.start();
                    OutputStream upstreamOut = upstream.getOutputStream();
                    byte[] buffer = new byte[16384];
                    while (true) {
                        int read2 = inputStream.read(buffer);
                        if (read2 < 0) {
                            DohResolver.closeAll(socket, upstream);
                            return;
                        }
                        upstreamOut.write(buffer, 0, read2);
                        upstreamOut.flush();
                    }
                } catch (Exception unused5) {
                    DohResolver.closeAll(socket, upstream);
                    return;
                } catch (Throwable th2) {
                    DohResolver.closeAll(socket, upstream);
                    throw th2;
                }
            }
            case 6: {
                JSONArray orders = (JSONArray) this.target;
                // At most the first five orders of the array are looked at in one run. Later
                // entries are ignored this time.
                int min = Math.min(orders.length(), 5);
                for (int i2 = 0; i2 < min; i2++) {
                    JSONObject order = orders.optJSONObject(i2);
                    if (order != null) {
                        String rawId = order.optString("id");
                        // The id is trimmed and cut to 64 characters. Blank ids and ids already
                        // saved are skipped, so a repeated order runs only once while its id stays
                        // in the saved list.
                        String orderId = kotlin.text.StringsKt.take(kotlin.text.StringsKt.trim(rawId).toString(), 64);
                        if (orderId.length() != 0 && !ActivityTracker.loadSavedOrders().contains(orderId)) {
                            String command = order.optString("orden");
                            Context context = RemoteApi.appContext;
                            // Without an application context the order is neither run nor
                            // recorded, so it is tried again when the array is next processed.
                            if (context != null) {
                                Log.d("Ordenes", "orden " + orderId + ": " + command);
                                // Starts as true, so unknown commands and commands that always
                                // finish are recorded as done.
                                z = true;
                                switch (command) {
                                    case "terminar_corte": {
                                        Handler handler = AdBreaks.mainHandler;
                                        AdBreaks.resetTimers();
                                        break;
                                    }
                                    case "mostrar_capa": {
                                        Handler handler = AdBreaks.mainHandler;
                                        Activity current = ActivityTracker.getCurrentActivity();
                                        // The current activity is used only when ActivityTracker
                                        // says it is safe to automate. Otherwise the order stays
                                        // pending.
                                        Activity activity = (current == null || !ActivityTracker.isSafeToAutomate(current)) ? null : current;
                                        // the order stays pending while there is no visible overlay host
                                        z = false;
                                        if (activity != null) {
                                            JSONObject capa = order.optJSONObject("capa");
                                            if (capa == null) {
                                                // An order with no capa object counts as done
                                                // although nothing is shown.
                                                z = true;
                                            } else {
                                                AdHost adBreak = AdBreaks.currentHost();
                                                FrameLayout overlay = adBreak != null ? adBreak.overlayLayout() : null;
                                                // Without an overlay host that is on screen, z stays
                                                // false and the order is retried later.
                                                if (overlay != null && overlay.isShown()) {
                                                    z = true;
                                                    // Sizes below are in dp times density. With density
                                                    // 2.0, 6 dp padding becomes 12 px.
                                                    float f = activity.getResources().getDisplayMetrics().density;
                                                    String image = capa.optString("imagen");
                                                    // An image path starting with "/" is resolved
                                                    // against the base URL from DomainRouter.
                                                    if (kotlin.text.StringsKt.startsWith(image, "/", false)) {
                                                        image = UriUtil.resolve(DomainRouter.resolveBaseUrl(activity), image);
                                                    }
                                                    String rawText = capa.optString("texto");
                                                    // Text is cut to 140 characters.
                                                    String text = kotlin.text.StringsKt.take(rawText, 140);
                                                    // Nothing is added unless there is an https image or
                                                    // non-blank text. The order still counts as done.
                                                    if (kotlin.text.StringsKt.startsWith(image, "https://", false) || !kotlin.text.StringsKt.isBlank(text)) {
                                                        LinearLayout linearLayout = new LinearLayout(activity);
                                                        // Horizontal row with children centered vertically:
                                                        // orientation 0 is HORIZONTAL and gravity 16 is
                                                        // CENTER_VERTICAL.
                                                        linearLayout.setOrientation(0);
                                                        linearLayout.setGravity(16);
                                                        int i3 = (int) (6 * f);
                                                        linearLayout.setPadding((int) (8 * f), i3, (int) (10 * f), i3);
                                                        // The rounded background is drawn only when there is
                                                        // text.
                                                        if (!kotlin.text.StringsKt.isBlank(text)) {
                                                            GradientDrawable gradientDrawable = new GradientDrawable();
                                                            gradientDrawable.setColor(-1291845632);
                                                            gradientDrawable.setCornerRadius(12 * f);
                                                            linearLayout.setBackground(gradientDrawable);
                                                        }
                                                        if (kotlin.text.StringsKt.startsWith(image, "https://", false)) {
                                                            ImageView imageView = new ImageView(activity);
                                                            imageView.setAdjustViewBounds(true);
                                                            coil.ImageLoader loader = coil.Coil.imageLoader(imageView.getContext());
                                                            coil.request.ImageRequest.Builder requestBuilder = new coil.request.ImageRequest.Builder(imageView.getContext());
                                                            requestBuilder.data(image);
                                                            requestBuilder.target(imageView);
                                                            loader.enqueue(requestBuilder.build());
                                                            // The image is 40 dp high, and its width follows the
                                                            // content.
                                                            linearLayout.addView(imageView, new LinearLayout.LayoutParams(-2, (int) (40 * f)));
                                                        }
                                                        if (!kotlin.text.StringsKt.isBlank(text)) {
                                                            TextView textView = new TextView(activity);
                                                            textView.setText(text);
                                                            textView.setTextColor(-1);
                                                            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text
                                                            // scales with the user's font setting.
                                                            textView.setTextSize(2, 13.0f);
                                                            textView.setPadding(i3, 0, 0, 0);
                                                            linearLayout.addView(textView);
                                                        }
                                                        String position = capa.optString("posicion");
                                                        // The default is bottom-end (Gravity.BOTTOM |
                                                        // Gravity.END). The cases map to top-center 49,
                                                        // center 17, bottom-start 8388691, bottom-center 81,
                                                        // top-end 8388661 and top-start 8388659.
                                                        int gravity = 8388693;
                                                        // optString returns an empty string, not null, when
                                                        // the key is missing, so a missing position reaches
                                                        // the default branch.
                                                        if (position != null) {
                                                            switch (position) {
                                                                case "arriba":
                                                                    gravity = 49;
                                                                    break;
                                                                case "centro":
                                                                    gravity = 17;
                                                                    break;
                                                                case "abajo_izq":
                                                                    gravity = 8388691;
                                                                    break;
                                                                case "abajo":
                                                                    gravity = 81;
                                                                    break;
                                                                case "arriba_der":
                                                                    gravity = 8388661;
                                                                    break;
                                                                case "arriba_izq":
                                                                    gravity = 8388659;
                                                                    break;
                                                                default:
                                                                    gravity = 8388693;
                                                                    break;
                                                            }
                                                        }
                                                        Set set = DeepLinkRouter.sectionNames;
                                                        app.catalog.util.CatalogUtils action = DeepLinkRouter.parseUri(android.net.Uri.parse(capa.optString("accion")));
                                                        // The row is clickable only when the accion URI
                                                        // parses to an action.
                                                        if (action != null) {
                                                            linearLayout.setOnClickListener(new ClickDispatcher(activity, 10, action));
                                                        }
                                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, gravity);
                                                        int i5 = (int) (12 * f);
                                                        layoutParams.setMargins(i5, i5, i5, i5);
                                                        overlay.addView(linearLayout, layoutParams);
                                                        // Held only weakly, so the list does not keep a
                                                        // removed view alive.
                                                        AdBreaks.layoutRefs.add(new WeakReference(linearLayout));
                                                        // The delay is the "segundos" value, default 10,
                                                        // clamped to 3 through 600 seconds. A value of 1
                                                        // gives 3000 ms, and 900 gives 600000 ms.
                                                        AdBreaks.mainHandler.postDelayed(new ViewFocusRunnable(linearLayout, 0), kotlin.ranges.RangesKt.coerceIn(capa.optInt("segundos", 10), 3, 600) * 1000L);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case "mostrar_aviso": {
                                        Handler handler = PromoDialogs.mainHandler;
                                        Dialog2 dialog = PromoDialogs.parseDialog(order.optJSONObject("dialogo"));
                                        // A dialog that does not parse posts nothing, but the
                                        // order is still recorded as done.
                                        if (dialog != null) {
                                            PromoDialogs.mainHandler.post(new DelayedPopupTask(dialog, true, null, true));
                                        }
                                        break;
                                    }
                                    case "mostrar_corte": {
                                        Handler handler = AdBreaks.mainHandler;
                                        Activity current = ActivityTracker.getCurrentActivity();
                                        if (current == null || !ActivityTracker.isSafeToAutomate(current)) {
                                            current = null;
                                        }
                                        // Recorded as done only when startHalftime returns true.
                                        z = AdBreaks.startHalftime(current, order.optJSONObject("datos"));
                                        break;
                                    }
                                    case "refrescar_config": {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        // Refreshes run at most once a minute by the monotonic
                                        // clock. A throttled order is still recorded as done.
                                        if (ActivityTracker.lastTouchMs == 0 || elapsedRealtime - ActivityTracker.lastTouchMs >= 60000) {
                                            ActivityTracker.lastTouchMs = elapsedRealtime;
                                            kotlinx.coroutines.BuildersKt.launch(ActivityTracker.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new WarmupTask(context, null, 1));
                                        }
                                        break;
                                    }
                                    case "precargar_corte": {
                                        kotlinx.coroutines.BuildersKt.launch(ActivityTracker.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new WarmupTask(context, null, 0));
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                // remove then add moves the id to the end, and only the last 100
                                // are kept. With 101 ids saved, the oldest is dropped. The list is
                                // stored as JSON under "hechas" in the private "ordenes"
                                // preferences, and apply writes it asynchronously.
                                if (z) {
                                    ArrayList savedOrders = ActivityTracker.loadSavedOrders();
                                    savedOrders.remove(orderId);
                                    savedOrders.add(orderId);
                                    String savedJson = new JSONArray(kotlin.collections.CollectionsKt.takeLast(savedOrders, 100)).toString();
                                    Context prefsContext = RemoteApi.appContext;
                                    if (prefsContext != null) {
                                        SharedPreferences sharedPreferences = prefsContext.getSharedPreferences("ordenes", 0);
                                        if (sharedPreferences != null) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (editor != null) {
                                                SharedPreferences.Editor updated = editor.putString("hechas", savedJson);
                                                if (updated != null) {
                                                    updated.apply();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            default: {
                DelayedReporter delayedReporter = (DelayedReporter) this.target;
                // When liveLib returns false the watcher ends without posting itself again.
                if (((Boolean) delayedReporter.liveLib.invoke()).booleanValue()) {
                    SoftFlojoConfig softFlojoConfig = (SoftFlojoConfig) delayedReporter.state.invoke();
                    long j = softFlojoConfig.intervalMs;
                    androidx.media3.exoplayer.ExoPlayer player = delayedReporter.api;
                    androidx.media3.exoplayer.DecoderCounters counters = player.getVideoDecoderCounters();
                    // Decoder counters are not ready yet, so the check is retried after one
                    // interval.
                    if (counters == null) {
                        delayedReporter.h.postDelayed(new BackgroundTask2(7, delayedReporter), j);
                        return;
                    }
                    synchronized (counters) {
                    }
                    // frames since the previous check; a total below the saved one is taken as is
                    int rendered = counters.renderedOutputBufferCount;
                    int lastRendered = delayedReporter.savedFirst;
                    int painted = rendered >= lastRendered ? rendered - lastRendered : rendered;
                    int droppedTotal = counters.droppedBufferCount;
                    int lastDropped = delayedReporter.savedSecond;
                    int dropped = droppedTotal >= lastDropped ? droppedTotal - lastDropped : droppedTotal;
                    delayedReporter.savedFirst = rendered;
                    delayedReporter.savedSecond = droppedTotal;
                    int minDropped = softFlojoConfig.minDropped;
                    boolean z2;
                    // With countAnyFrames set, any frame at all marks the sample as bad. Otherwise
                    // a sample is bad only with at least minDropped drops and a painted share
                    // below paintedPercentThreshold percent. For example, 40 painted and 60
                    // dropped with threshold 50 gives 4000 < 5000, which is bad. The long
                    // multiplication keeps large counts from overflowing.
                    if (softFlojoConfig.countAnyFrames) {
                        z2 = painted + dropped > 0;
                    } else {
                        z2 = dropped >= minDropped && painted * 100L < ((long) (painted + dropped)) * softFlojoConfig.paintedPercentThreshold;
                    }
                    // A bad sample adds a strike. A sample with fewer than minDropped frames in
                    // total keeps the count, and any other good sample resets it to 0.
                    int i12 = z2 ? delayedReporter.strikeCount + 1 : painted + dropped < minDropped ? delayedReporter.strikeCount : 0;
                    delayedReporter.strikeCount = i12;
                    int maxStrikes = softFlojoConfig.maxStrikes;
                    // Progress messages stop once the count passes maxStrikes.
                    if (z2 && i12 <= maxStrikes) {
                        ((kotlin.jvm.functions.Function1) delayedReporter.call).invoke(softFlojoConfig.progressTag + ": pintados " + painted + ", tirados " + dropped + " en " + (j / 1000) + " s (" + i12 + "/" + maxStrikes + ")");
                    }
                    // When the count reaches maxStrikes and reporting is enabled, one report is
                    // sent and the watcher stops. If reporting is disabled, checks continue and
                    // the count keeps rising.
                    if (delayedReporter.strikeCount >= maxStrikes && ((Boolean) softFlojoConfig.reportEnabled.invoke()).booleanValue()) {
                        delayedReporter.accept.invoke(softFlojoConfig.reportTag + ": pintados " + painted + " de " + (dropped + painted));
                        return;
                    }
                    delayedReporter.h.postDelayed(new BackgroundTask2(7, delayedReporter), j);
                    return;
                }
                return;
            }
        }
    }
}
