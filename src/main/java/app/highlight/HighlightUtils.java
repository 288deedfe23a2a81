package app.highlight;

import a5.r_2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.ParserException;
import androidx.media3.datasource.HttpDataSource$InvalidResponseCodeException;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;

import app.ui.bridge.k0_2;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import app.stream.ActionTask;
import app.stream.AppSettings;
import app.stream.BackgroundTransform;
import app.stream.BackupSource;
import app.stream.Channel;
import app.stream.ChannelItem;
import app.stream.ChannelLogos;
import app.stream.ClickAction;
import app.stream.DeferredAction;
import app.stream.DeviceInfo;
import app.stream.DomainRouter;
import core.HighlightFeed;
import app.stream.ItemModel;
import app.stream.LinkPicker;
import core.LoadState;
import app.stream.LogoCatalog;
import app.stream.MatchDrawing;
import app.stream.MatchStatus;
import core.MatchStatusResolver;
import app.stream.MenuChannel;
import app.stream.MenuEvent;
import app.stream.MisStreamsSigner;
import app.stream.PlaybackToggleAction;
import app.stream.PosterImageListener;
import core.RecipeConfig;
import core.RegionComparator;
import app.stream.ServerProbeCoroutine;
import app.stream.SortComparator;
import app.stream.SponsorBanner;
import app.stream.StreamOption;
import app.stream.ToggleFlagAction;

import e0.o_2;

import e8.m_2;
import e8.t_2;

import g.p_2;

import h3.e;
import h3.k_2;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

import l1.c_2;
import l1.l_2;
import l1.x_2;

import n0.i0;
import n0.y1_2;

import n1.a0_2;

import r8.h0_2;
import r8.u_2;

import app.mirror.tasks.s_2;

import w3.l0_2;
import w3.x0_2;
import w3.y_2;

import w7.b0_2;

public abstract class HighlightUtils {
    public static volatile ClassLoader cachedClassLoader;
    public static volatile Thread loaderThread;
    public static boolean backButtonHidden = false;

    /**
     * Reads the whole response into memory, following up to 5 redirects. The stream is closed on
     * every path: success, redirect and failure.
     */
    public static byte[] fetchBytes(n1.g_2 httpDataSource, String str, byte[] bArr, Map map) throws MediaDrmCallbackException {
        a0_2 statsDataSource = new a0_2(httpDataSource);
        Map propertiesSupplier = Collections.EMPTY_MAP;
        Uri uri = Uri.parse(str);
        l_2.l(uri, "The uri must be set.");
        n1.j_2 build = new n1.j_2(uri, 2, bArr, map, 0L, -1L, null, 1);
        n1.j_2 dataSpec = build;
        int redirectCount = 0;
        try {
            while (true) {
                n1.h inputStream = new n1.h(statsDataSource, dataSpec);
                try {
                    try {
                        byte[] result = v6.b_2.b(inputStream);
                        int unused = x_2.a;
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                        }
                        return result;
                    } catch (HttpDataSource$InvalidResponseCodeException e3) {
                        boolean z2 = true;
                        String str2 = null;
                        // Only 307 and 308 are followed, and at most 5 times. Any other status, or
                        // a sixth redirect, rethrows the response exception.
                        if ((e3.q != 307 && e3.q != 308) || redirectCount >= 5) {
                            z2 = false;
                        }
                        if (z2 && e3.r != null) {
                            Map map2 = e3.r;
                            List list = (List) map2.get("Location");
                            if (list != null && !list.isEmpty()) {
                                str2 = (String) list.get(0);
                            }
                        }
                        // A redirect without a Location header is rethrown like any other failure.
                        if (str2 == null) {
                            throw e3;
                        }
                        // Follow the temporary/permanent redirect with a rebuilt data spec.
                        redirectCount++;
                        // Only the URI is replaced on the rebuilt spec; every other field is
                        // carried over from the previous spec.
                        n1.i_2 buildUpon = dataSpec.a();
                        buildUpon.e = Uri.parse(str2);
                        dataSpec = buildUpon.d();
                        int unused2 = x_2.a;
                        try {
                            inputStream.close();
                        } catch (IOException e4) {
                        }
                    }
                } catch (Throwable th) {
                    int unused3 = x_2.a;
                    try {
                        inputStream.close();
                    } catch (IOException e5) {
                    }
                    throw th;
                }
            }
        } catch (Exception exception) {
            // The wrapper always reports the first spec (build), not the last redirect target.
            // Rethrown response exceptions also pass through this catch, so callers only ever see
            // MediaDrmCallbackException.
            throw new MediaDrmCallbackException(build, Objects.requireNonNull(statsDataSource.p), statsDataSource.n.i(), statsDataSource.o, exception);
        }
    }

    /**
     * Matching is exact and case-sensitive. Any other string reaches r8.f_2.n, and if that
     * returns, the result is null.
     */
    public static t_2 parseProtocol(String str) {
        t_2 Protocol = null;
        if (str.equals("http/1.0")) {
            Protocol = t_2.HTTP_1_0;
        } else if (str.equals("http/1.1")) {
            Protocol = t_2.HTTP_1_1;
        } else if (str.equals("h2_prior_knowledge")) {
            Protocol = t_2.H2_PRIOR_KNOWLEDGE;
        } else if (str.equals("h2")) {
            Protocol = t_2.HTTP_2;
        } else if (str.equals("spdy/3.1")) {
            Protocol = t_2.SPDY_3;
        } else if (str.equals("quic")) {
            Protocol = t_2.QUIC;
        } else {
            r8.f_2.n("Unexpected protocol: ".concat(str));
        }
        return Protocol;
    }

    /**
     * Caches successfully inflated color state lists per Resources and Theme. An entry built under
     * another configuration or theme is evicted and rebuilt.
     */
    public static ColorStateList loadColorStateList(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        e0.l_2 cacheKey = new e0.l_2(resources, theme);
        ColorStateList list = null;
        ColorStateList cached = null;
        synchronized (o_2.c) {
            SparseArray array = (SparseArray) o_2.b.get(cacheKey);
            if (array != null && array.size() > 0) {
                e0.k_2 entry = (e0.k_2) array.get(resId);
                if (entry != null) {
                    // A cached entry is only valid for the same configuration and theme.
                    if (entry.b.equals(resources.getConfiguration())
                            && (theme == null && entry.c == 0 || theme != null && entry.c == theme.hashCode())) {
                        cached = entry.a;
                    } else {
                        array.remove(resId);
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        ThreadLocal typedValueHolder = o_2.a;
        TypedValue value = (TypedValue) typedValueHolder.get();
        if (value == null) {
            value = new TypedValue();
            typedValueHolder.set(value);
        }
        resources.getValue(resId, value, true);
        int type = value.type;
        // Types 28–31 are the color-int TypedValue types; those plain colors skip XML inflation
        // and go straight to the framework lookup.
        if (type < 28 || type > 31) {
            XmlResourceParser xml = resources.getXml(resId);
            try {
                list = e0.c_2.a(resources, xml, theme);
            } catch (Exception exception) {
                // A failed inflation is only logged. The framework then resolves the color and
                // nothing is cached.
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", exception);
            }
        }
        if (list != null) {
            synchronized (o_2.c) {
                WeakHashMap cache = o_2.b;
                SparseArray array = (SparseArray) cache.get(cacheKey);
                if (array == null) {
                    array = new SparseArray<>();
                    cache.put(cacheKey, array);
                }
                array.append(resId, new e0.k_2(list, cacheKey.a.getConfiguration(), theme));
            }
        } else {
            list = e0.j_2.b(resources, resId, theme);
        }
        return list;
    }

    public static float getDistance(EdgeEffect effect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return t0.e.b(effect);
        }
        return 0.0F;
    }

    public static final boolean isGetsocknameFailure(AssertionError assertionError) {
        Logger logger = u_2.a;
        return assertionError.getCause() != null && assertionError.getMessage() != null
                && v7.k_2.m0(assertionError.getMessage(), "getsockname failed", false);
    }

    /**
     * Case-insensitive check against the hop-by-hop header names. Any other name counts as
     * end-to-end.
     */
    public static boolean isEndToEnd(String name) {
        return !"Connection".equalsIgnoreCase(name) && !"Keep-Alive".equalsIgnoreCase(name)
                && !"Proxy-Authenticate".equalsIgnoreCase(name) && !"Proxy-Authorization".equalsIgnoreCase(name)
                && !"TE".equalsIgnoreCase(name) && !"Trailers".equalsIgnoreCase(name)
                && !"Transfer-Encoding".equalsIgnoreCase(name) && !"Upgrade".equalsIgnoreCase(name);
    }

    public static boolean isNotProvisionedExceptionBug(Throwable throwable) {
        return x_2.a == 34 && throwable instanceof NoSuchMethodError && throwable.getMessage() != null
                && throwable.getMessage().contains("Landroid/media/NotProvisionedException;.<init>(");
    }

    public static boolean isResourceBusyExceptionBug(Throwable throwable) {
        return x_2.a == 34 && throwable instanceof NoSuchMethodError && throwable.getMessage() != null
                && throwable.getMessage().contains("Landroid/media/ResourceBusyException;.<init>(");
    }

    public static a7.b_2 createFactory(m7.a_2 task) {
        a7.i_2 unit = a7.i_2.b;
        a7.j_2 lazy = new a7.j_2();
        lazy.n = (n7.h) task;
        lazy.o = unit;
        return lazy;
    }

    public static List listOf(Object item) {
        return Collections.singletonList(item);
    }

    /**
     * Largest of 14dp, the two side insets, and the side gap of a centered 16:9 area plus 10dp.
     * Example at density 2 and 2400×1080: 16:9 width 1920, gap 240, result 260. A narrower view
     * makes the gap negative and the 14dp floor applies.
     */
    public static int computeInsetMargin(View book) {
        book.getClass();
        float density = book.getResources().getDisplayMetrics().density;
        y1_2 rootInsets = i0.a(book);
        f0.c_2 insets = rootInsets != null ? rootInsets.a.f(128) : null;
        // Horizontal gap left by a 16:9 area centered in the view.
        int gap = (book.getWidth() - ((book.getHeight() * 16) / 9)) / 2;
        int minMargin = (int) (14 * density);
        int[] candidates = {insets != null ? insets.a : 0, insets != null ? insets.c : 0, gap + ((int) (10 * density))};
        for (int i2 = 0; i2 < 3; i2++) {
            int v = candidates[i2];
            minMargin = Math.max(minMargin, v);
        }
        return minMargin;
    }

    /**
     * Adds whole minutes elapsed since now (epoch seconds) to the reported minute. Example: minute
     * 30 with now 150s in the past gives 32. A non-positive now or a future now adds nothing, and
     * minute ≤ 0 always gives 0.
     */
    public static int computeLiveMinutes(MenuEvent partido, long now) {
        int i2 = 0;
        if (partido.minute <= 0) {
            return 0;
        }
        long jEpochSeconds = 0;
        if (now > 0) {
            jEpochSeconds = (System.currentTimeMillis() / 1000) - now;
        }
        return partido.minute + (jEpochSeconds >= 0 ? (int) (jEpochSeconds / 60) : i2);
    }

    public static final TextView createButton(MainActivity context, float density, String text, boolean primary, m7.a_2 onClick) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16.0F);
        button.setGravity(17);
        button.setTypeface(button.getTypeface(), 1);
        int textColor1 = context.getColor(R.color.text);
        button.setTextColor(textColor1);
        int colorToUse = primary ? context.getColor(R.color.primary) : -14276035;
        // A StateListDrawable uses the first matching entry, so the empty default state must stay
        // last. Focused and pressed use a -1 border, and the default border matches the fill.
        StateListDrawable stateListDrawable1 = new StateListDrawable();
        int[] iArr1 = {android.R.attr.state_focused};
        GradientDrawable selectedButtonDrawable = createOutline(density, colorToUse, -1);
        stateListDrawable1.addState(iArr1, selectedButtonDrawable);
        int[] iArr2 = {android.R.attr.state_pressed};
        GradientDrawable selectedButtonDrawable2 = createOutline(density, colorToUse, -1);
        stateListDrawable1.addState(iArr2, selectedButtonDrawable2);
        int[] iArr = new int[0];
        GradientDrawable defaultButtonDrawable = createOutline(density, colorToUse, colorToUse);
        stateListDrawable1.addState(iArr, defaultButtonDrawable);
        button.setBackground(stateListDrawable1);
        button.setClickable(true);
        button.setFocusable(true);
        int px16 = (int) (16 * density);
        button.setPadding(px16, 0, px16, 0);
        button.setOnClickListener(new ClickAction(onClick, 0));
        return button;
    }

    public static final TextView createSecondaryButton(MainActivity context, float density, String text, boolean primary, m7.a_2 onClick) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16.0F);
        button.setGravity(17);
        button.setTypeface(button.getTypeface(), 1);
        int textColor2 = context.getColor(R.color.text);
        button.setTextColor(textColor2);
        int colorToUse = primary ? context.getColor(R.color.primary) : -14276035;
        StateListDrawable stateListDrawable2 = new StateListDrawable();
        int[] iArr1 = {android.R.attr.state_focused};
        GradientDrawable selectedRoundedDrawable = createRoundedOutline(density, colorToUse, -1);
        stateListDrawable2.addState(iArr1, selectedRoundedDrawable);
        int[] iArr2 = {android.R.attr.state_pressed};
        GradientDrawable selectedRoundedDrawable2 = createRoundedOutline(density, colorToUse, -1);
        stateListDrawable2.addState(iArr2, selectedRoundedDrawable2);
        int[] iArr = new int[0];
        GradientDrawable defaultRoundedDrawable = createRoundedOutline(density, colorToUse, colorToUse);
        stateListDrawable2.addState(iArr, defaultRoundedDrawable);
        button.setBackground(stateListDrawable2);
        button.setClickable(true);
        button.setFocusable(true);
        int px16 = (int) (16 * density);
        button.setPadding(px16, 0, px16, 0);
        // Same as createButton apart from the outline helper and the ClickAction variant.
        button.setOnClickListener(new ClickAction(onClick, 4));
        return button;
    }

    public static final void rememberAnswerAndDismiss(MainActivity activity, Dialog pDialog, PlaybackToggleAction pick, String v1) {
        // apply() writes the answer without blocking. It is reported before the dialog closes and
        // the callback runs.
        activity.getSharedPreferences("pantalla", 0).edit().putString("dijo", v1).apply();
        sendScreenQuestionReport(activity, "dijo_".concat(v1));
        pDialog.dismiss();
        pick.onAnswer(v1);
    }

    public static final GradientDrawable createOutline(float density, int bg, int border) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radius 10dp and stroke 3dp, truncated to whole pixels: density 2.625 gives 26px and 7px.
        gradientDrawable.setCornerRadius((int) (10 * density));
        gradientDrawable.setColor(bg);
        gradientDrawable.setStroke((int) (3 * density), border);
        return gradientDrawable;
    }

    public static final GradientDrawable createRoundedOutline(float density, int bg, int border) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) (10 * density));
        gradientDrawable.setColor(bg);
        gradientDrawable.setStroke((int) (3 * density), border);
        return gradientDrawable;
    }

    public static String normalizeKey(String str) {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        return v7.k_2.O0(v7.k_2.J0(v7.k_2.J0(str, '·'), '|')).toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Before API 31 the whole delta is returned as consumed. getDistance reports 0 there for the
     * same reason.
     */
    public static float onPullDistance(EdgeEffect effect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return t0.e.c(effect, deltaDistance, displacement);
        }
        t0.d_2.a(effect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Emits segment i2 from its start until the next start. The last index emits nothing here, and
     * segments with no cues or zero length are skipped.
     */
    public static void emitSegment(e timeline, int i2, c_2 cVar) {
        long startTimeUs = timeline.j(i2);
        List u2 = timeline.u(startTimeUs);
        if (u2.isEmpty()) {
            return;
        }
        if (i2 == timeline.B() - 1) {
            h3.a_2.e();
            return;
        }
        long duration = timeline.j(i2 + 1) - timeline.j(i2);
        if (duration > 0) {
            h3.b_2 segment = new h3.b_2(u2, startTimeUs, duration);
            cVar.accept(segment);
        }
    }

    public static void resetFillerViews(View c) {
        WeakHashMap weakHashMap = SponsorBanner.animators;
        View findViewById = c.findViewById(R.id.destacadoLogoRelleno);
        findViewById.getClass();
        SponsorBanner.hideSponsor(findViewById);
        View findViewById2 = c.findViewById(R.id.destacadoNombreRelleno);
        findViewById2.getClass();
        SponsorBanner.hideSponsor(findViewById2);
        View findViewById3 = c.findViewById(R.id.destacadoEscudosRelleno);
        findViewById3.getClass();
        SponsorBanner.hideSponsor(findViewById3);
    }

    /**
     * Accepts "HTTP/1.0", "HTTP/1.1" or "ICY " followed by a 3-character code and an optional "
     * message". Example: "HTTP/1.1 200 OK" gives HTTP_1_1, 200, "OK". ICY lines are reported as
     * HTTP_1_0.
     */
    public static k0_2 parseStatusLine(String statusLine) throws ProtocolException {
        t_2 protocol = t_2.HTTP_1_0;
        int codeStart;
        if (s_2.l0(statusLine, "HTTP/1.", false)) {
            codeStart = 9;
            // For HTTP the code starts at index 9, so the line needs at least 12 characters and a
            // space at index 8.
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            // The minor version is the single character at index 7; only '0' and '1' pass.
            int httpMinorVersion = statusLine.charAt(7) - 48;
            if (httpMinorVersion != 0) {
                if (httpMinorVersion != 1) {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
                protocol = t_2.HTTP_1_1;
            }
        } else {
            if (!s_2.l0(statusLine, "ICY ", false)) {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            codeStart = 4;
        }
        int codeEnd = codeStart + 3;
        if (statusLine.length() < codeEnd) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        int code;
        try {
            code = Integer.parseInt(statusLine.substring(codeStart, codeEnd));
        } catch (NumberFormatException exception) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        String message;
        // Text after the code must begin with a space. "HTTP/1.1 200" alone is valid, with an
        // empty message.
        if (statusLine.length() > codeEnd) {
            if (statusLine.charAt(codeEnd) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            message = statusLine.substring(codeStart + 4);
        } else {
            message = "";
        }
        return new k0_2(protocol, code, message, 6);
    }

    public static void setLogoHeight(View view, int i2) {
        int px = (int) (i2 * view.getResources().getDisplayMetrics().density);
        int[] iArr = {R.id.destacadoLogo, R.id.destacadoLogoRelleno};
        for (int i3 : iArr) {
            View findViewById = view.findViewById(i3);
            // layout is requested only when the height actually changes. i2 is in dp.
            if (findViewById.getLayoutParams().height != px) {
                findViewById.getLayoutParams().height = px;
                findViewById.requestLayout();
            }
        }
    }

    public static e8.c_2 parseCacheControl(m_2 headers) {
        int size = headers.size();
        boolean canUseHeaderValue = true;
        String headerValue = null;
        boolean noCache = false;
        boolean noStore = false;
        int maxAgeSeconds = -1;
        int sMaxAgeSeconds = -1;
        boolean isPrivate = false;
        boolean isPublic = false;
        boolean mustRevalidate = false;
        int maxStaleSeconds = -1;
        int minFreshSeconds = -1;
        boolean onlyIfCached = false;
        boolean noTransform = false;
        boolean immutable = false;
        for (int i = 0; i < size; i++) {
            String name = headers.b(i);
            String value = headers.d(i);
            if (s_2.g0(name, "Cache-Control")) {
                if (headerValue == null) {
                    headerValue = value;
                } else {
                    canUseHeaderValue = false;
                }
            } else {
                if (!s_2.g0(name, "Pragma")) {
                    continue;
                }
                canUseHeaderValue = false;
            }
            int pos = 0;
            while (pos < value.length()) {
                int length = value.length();
                int tokenEnd = pos;
                while (true) {
                    if (tokenEnd >= length) {
                        tokenEnd = value.length();
                        break;
                    }
                    if (v7.k_2.n0("=,;", value.charAt(tokenEnd))) {
                        break;
                    }
                    tokenEnd++;
                }
                // A token ends at '=', ',' or ';'. Example "max-age=60, no-cache": the first pass
                // reads "max-age" with "60", the second hits ',' and yields an empty directive
                // (ignored), and the third reads "no-cache".
                String directive = v7.k_2.O0(value.substring(pos, tokenEnd)).toString();
                String parameter;
                if (tokenEnd != value.length() && value.charAt(tokenEnd) != ',' && value.charAt(tokenEnd) != ';') {
                    tokenEnd++;
                    // Skip whitespace after '='.
                    int length1 = value.length();
                    while (true) {
                        if (tokenEnd >= length1) {
                            tokenEnd = value.length();
                            break;
                        }
                        char ch = value.charAt(tokenEnd);
                        if (ch != ' ' && ch != '\t') {
                            break;
                        }
                        tokenEnd++;
                    }
                    // A quoted parameter runs to the next '"' and may contain ',' or ';'. An
                    // unquoted one stops at ',' or ';' and is trimmed.
                    if (tokenEnd < value.length() && value.charAt(tokenEnd) == '"') {
                        tokenEnd++;
                        int closeQuote = v7.k_2.t0(value, '"', tokenEnd, 4);
                        parameter = value.substring(tokenEnd, closeQuote);
                        pos = closeQuote + 1;
                    } else {
                        int length2 = value.length();
                        pos = tokenEnd;
                        while (true) {
                            if (pos >= length2) {
                                pos = value.length();
                                break;
                            }
                            if (v7.k_2.n0(",;", value.charAt(pos))) {
                                break;
                            }
                            pos++;
                        }
                        parameter = v7.k_2.O0(value.substring(tokenEnd, pos)).toString();
                    }
                } else {
                    tokenEnd++;
                    pos = tokenEnd;
                    parameter = null;
                }
                if ("no-cache".equalsIgnoreCase(directive)) {
                    noCache = true;
                } else if ("no-store".equalsIgnoreCase(directive)) {
                    noStore = true;
                } else if ("max-age".equalsIgnoreCase(directive)) {
                    maxAgeSeconds = f8.b_2.u(parameter, -1);
                } else if ("s-maxage".equalsIgnoreCase(directive)) {
                    sMaxAgeSeconds = f8.b_2.u(parameter, -1);
                } else if ("private".equalsIgnoreCase(directive)) {
                    isPrivate = true;
                } else if ("public".equalsIgnoreCase(directive)) {
                    isPublic = true;
                } else if ("must-revalidate".equalsIgnoreCase(directive)) {
                    mustRevalidate = true;
                } else if ("max-stale".equalsIgnoreCase(directive)) {
                    // max-stale passes Integer.MAX_VALUE where the other numeric directives pass
                    // -1. In the result, -1 stands for a directive that is absent.
                    maxStaleSeconds = f8.b_2.u(parameter, Integer.MAX_VALUE);
                } else if ("min-fresh".equalsIgnoreCase(directive)) {
                    minFreshSeconds = f8.b_2.u(parameter, -1);
                } else if ("only-if-cached".equalsIgnoreCase(directive)) {
                    onlyIfCached = true;
                } else if ("no-transform".equalsIgnoreCase(directive)) {
                    noTransform = true;
                } else if ("immutable".equalsIgnoreCase(directive)) {
                    immutable = true;
                }
            }
        }
        String rawValue = canUseHeaderValue ? headerValue : null;
        return new e8.c_2(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic, mustRevalidate,
                maxStaleSeconds, minFreshSeconds, onlyIfCached, noTransform, immutable, rawValue);
    }

    /**
     * An empty item hides the card and returns false. With z2 set the artwork is left as is and
     * only the badge and texts are updated.
     */
    public static boolean bindHighlight(View view, ChannelItem channelItem, boolean z2, int i2) {
        Objects.requireNonNull(view);
        if (channelItem == null) {
            view.setVisibility(View.GONE);
            return false;
        }
        view.post(new g6.o_2(view, 6));
        TextView badge = view.findViewById(R.id.destacadoEstado);
        TextView channel = view.findViewById(R.id.destacadoCanal);
        TextView league = view.findViewById(R.id.destacadoLiga);
        ImageView flag = view.findViewById(R.id.destacadoBandera);
        TextView title = view.findViewById(R.id.destacadoTitulo);
        MenuEvent info = channelItem.info;
        if (info != null) {
            if (!z2) {
                bindMatch(view, info, i2);
            }
            // A match counts as ended when flagged ended or when its status is "finished".
            // Otherwise the badge shows the live minute only when it is above 0.
            boolean ended = info.ended || info.status.equals("finished");
            String badgeText;
            if (ended) {
                badgeText = AppSettings.getString("destacado.final", "FINAL");
            } else {
                int minute = channelItem.position;
                if (minute > 0) {
                    badgeText = AppSettings.getFormatted("destacado.live_minuto", "LIVE {min}'",
                            new a7.d_2[]{new a7.d_2("min", Integer.valueOf(minute))});
                } else {
                    badgeText = AppSettings.getString("destacado.live", "LIVE");
                }
            }
            badge.setText(badgeText);
            badge.setBackgroundResource(ended ? R.drawable.finished_badge : R.drawable.live_badge);
            updateChannelLabel(view, info, i2);
            String title2 = info.displayTitle();
            // Titles are split at the first ": " after index 0: "Liga X: A vs B" gives league
            // "Liga X" and title "A vs B". Without the separator, the league shows the country and
            // the title stays whole.
            int indexOf = v7.k_2.u0(title2, ": ", 0, false, 6);
            String string2 = indexOf > 0 ? title2.substring(0, indexOf) : info.country;
            league.setText(string2);
            Set setOf3 = MatchDrawing.ignoredCategories;
            String flagCode = m8.d_2.c(info);
            if (flagCode == null) {
                flag.setVisibility(View.GONE);
            } else {
                flag.setVisibility(View.VISIBLE);
                String flagUrl = m8.d_2.m(flagCode);
                h4.j_2 loader = h4.a_2.a(flag.getContext());
                r4.i_2 request = new r4.i_2(flag.getContext());
                request.c = flagUrl;
                request.e(flag);
                request.e_2 = new u3.b_2(17, flag);
                loader.b(request.a());
            }
            String string3 = indexOf > 0 ? title2.substring(indexOf + 2) : title2;
            title.setText(string3);
        } else {
            Channel tvChannel = channelItem.channel;
            Objects.requireNonNull(tvChannel);
            String tvName = tvChannel.name;
            if (!z2) {
                String logoUrlNullable;
                // A null logo makes bindLogo look the URL up in the catalog. When channelLogo
                // finds nothing, "" makes bindLogo use the fallback resource.
                if (tvChannel.logo == null) {
                    logoUrlNullable = null;
                } else {
                    logoUrlNullable = LogoCatalog.channelLogo(tvChannel);
                    if (logoUrlNullable == null) {
                        logoUrlNullable = "";
                    }
                }
                bindLogo(view, tvName, logoUrlNullable, tvName);
            }
            String tvBadge = AppSettings.getString("destacado.canal", "CANAL");
            badge.setText(tvBadge);
            badge.setBackgroundResource(R.drawable.destacado_chip_canal);
            channel.setText("");
            channel.setVisibility(View.GONE);
            String tvChannelName = AppSettings.getString("destacado.senal_24h", "Señal 24 horas");
            league.setText(tvChannelName);
            flag.setVisibility(View.GONE);
            String tvTitle = v7.k_2.O0(v7.k_2.J0(tvName, '·')).toString();
            title.setText(tvTitle);
        }
        view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Shows at most one filler, with priority logo > shields > big name. When none of the main
     * views is visible, all fillers are hidden.
     */
    public static void updateFillerVisibility(View containerView) {
        ImageView logoFiller = (ImageView) containerView.findViewById(R.id.destacadoLogoRelleno);
        TextView nameFiller = (TextView) containerView.findViewById(R.id.destacadoNombreRelleno);
        View escudoFiller = containerView.findViewById(R.id.destacadoEscudosRelleno);
        boolean logoVisible = containerView.findViewById(R.id.destacadoLogo).getVisibility() == 0;
        boolean escudosVisible = containerView.findViewById(R.id.destacadoEscudos).getVisibility() == 0;
        boolean nombreVisible = containerView.findViewById(R.id.destacadoNombreGrande).getVisibility() == 0;
        if (logoVisible) {
            WeakHashMap weakHashMap = SponsorBanner.animators;
            nameFiller.getClass();
            SponsorBanner.hideSponsor(nameFiller);
            escudoFiller.getClass();
            SponsorBanner.hideSponsor(escudoFiller);
            logoFiller.getClass();
            SponsorBanner.showSponsor(logoFiller);
            return;
        }
        if (escudosVisible) {
            WeakHashMap weakHashMap2 = SponsorBanner.animators;
            nameFiller.getClass();
            SponsorBanner.hideSponsor(nameFiller);
            logoFiller.getClass();
            SponsorBanner.hideSponsor(logoFiller);
            escudoFiller.getClass();
            SponsorBanner.showSponsor(escudoFiller);
            return;
        }
        if (nombreVisible) {
            WeakHashMap weakHashMap3 = SponsorBanner.animators;
            logoFiller.getClass();
            SponsorBanner.hideSponsor(logoFiller);
            escudoFiller.getClass();
            SponsorBanner.hideSponsor(escudoFiller);
            nameFiller.getClass();
            SponsorBanner.showSponsor(nameFiller);
            return;
        }
        resetFillerViews(containerView);
    }

    public static void sendTelevisionReport(MainActivity activity, String choice) {
        Context app = activity.getApplicationContext();
        String equipment = Build.MODEL;
        long version = DeviceInfo.getVersionCode(app);
        String install = v7.k_2.M0(DomainRouter.getInstallId(app), 6);
        // Message format: "CELULAR_EN_TELE <choice> · <model> v<versionCode> <id>". The id is
        // install id passed through v7.k_2.M0 with 6.
        String message = "CELULAR_EN_TELE " + choice + " · " + equipment + " v" + version + " " + install;
        b0_2.p(b0_2.a(w7.i0.b), null, new ServerProbeCoroutine(app, message, null, 1), 3);
    }

    /**
     * A match flattens each cooking item's channels in list order. A channel delegates to
     * buildChannelRows.
     */
    public static List buildRows(ChannelItem destacado) {
        MenuEvent partido = destacado.info;
        if (partido != null) {
            ArrayList allKept = new ArrayList();
            for (RecipeConfig item : (List<RecipeConfig>) partido.cookingItems) {
                for (MenuChannel channel : (List<MenuChannel>) item.channels) {
                    allKept.add(new ItemModel(item.source, item.mode, channel.url, item.recipe, channel.brand, channel.cdn, item.family, channel.priority, channel.noRace));
                }
            }
            return allKept;
        }
        Channel canal = destacado.channel;
        if (canal == null) {
            return b7.s_2.n;
        }
        return buildChannelRows(canal);
    }

    public static void sendScreenQuestionReport(MainActivity activity, String v1) {
        Context app = activity.getApplicationContext();
        String equipment = Build.MODEL;
        long version = DeviceInfo.getVersionCode(app);
        String install = v7.k_2.M0(DomainRouter.getInstallId(app), 6);
        String message = "PANTALLA_PREGUNTA " + v1 + " · " + equipment + " v" + version + " " + install;
        b0_2.p(b0_2.a(w7.i0.b), null, new ServerProbeCoroutine(app, message, null, 4), 3);
    }

    /**
     * The main URL row comes first and keeps its priority only when backups exist. Backup rows are
     * never priority, and their source falls back from kitchen to source to "canal".
     */
    public static ArrayList buildChannelRows(Channel channel) {
        Objects.requireNonNull(channel);
        Channel canal = channel;
        List fallbacks = canal.respaldos;
        ArrayList result = new ArrayList();
        String url = canal.url;
        if (!v7.k_2.w0(url)) {
            String source = v7.k_2.w0(canal.cocina) ? "canal" : canal.cocina;
            String player = android.support.v4.media.session.b_2.H(canal.reproductor);
            String recipe = canal.receta;
            String brand = canal.marca;
            String cdn = canal.cdn;
            boolean priority = canal.prioridad && !fallbacks.isEmpty();
            result.add(new ItemModel(source, player, url, recipe, brand, cdn, null, priority, false, 320));
        }
        for (BackupSource respaldo : (List<BackupSource>) fallbacks) {
            String source = respaldo.kitchen;
            if (v7.k_2.w0(source)) {
                source = respaldo.source;
            }
            if (v7.k_2.w0(source)) {
                source = "canal";
            }
            String player = android.support.v4.media.session.b_2.H(respaldo.playerType);
            String url2 = respaldo.url;
            String recipe = respaldo.recipe;
            String brand = respaldo.brand;
            String cdn = respaldo.cdn;
            result.add(new ItemModel(source, player, url2, recipe, brand, cdn, null, false, false, 448));
        }
        return result;
    }

    public static Object awaitTask(i8.d_2 task) throws InterruptedException, ExecutionException, TimeoutException {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // The main-looper check comes first, because blocking on the latch from the main thread
        // would freeze the UI for up to 3 seconds.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r1.g_2.h("Must not be called on the main application thread");
            return null;
        }
        r_2.c(task, "Task must not be null");
        b.o_2 listenerQueue = (b.o_2) task.c;
        r_2.c(timeUnit, "TimeUnit must not be null");
        boolean complete;
        synchronized (task.b) {
            complete = task.a;
        }
        // An already finished task returns or throws immediately without registering listeners.
        if (complete) {
            if (!task.c()) {
                throw new ExecutionException(task.a());
            }
            return task.b();
        }
        i2.i_2 latchListener = new i2.i_2(14);
        p_2 executor = o5.b_2.b;
        listenerQueue.f(new o5.d_2(executor, latchListener, 1));
        task.g();
        listenerQueue.f(new o5.d_2(executor, latchListener, 0));
        task.g();
        listenerQueue.f(new o5.c_2(executor, latchListener));
        task.g();
        // Waits at most 3 seconds on the latch that all three listeners share. Whichever of them
        // fires first releases it.
        if (!((CountDownLatch) latchListener.o).await(3L, timeUnit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        if (!task.c()) {
            throw new ExecutionException(task.a());
        }
        return task.b();
    }

    /**
     * visibility holds one state per option: 0 = not reported yet, 1 = shown, -1 = failed. Nothing
     * changes until no entry is 0.
     */
    public static final void updateOptionVisibility(v7.g_2 computeVisibility, int[] visibility, View lInfo, ActionTask fallback, List options, View dView) {
        if (!((Boolean) computeVisibility.b()).booleanValue()) {
            return;
        }
        // Wait until every option has reported its state.
        for (int v2 : visibility) {
            if (v2 == 0) {
                return;
            }
        }
        int length = 0;
        // This loop only finds out whether every entry is -1. If so, the info view is hidden and
        // the fallback runs. Any other mix applies the per-option visibility once.
        while (true) {
            int length2 = length;
            if (length2 >= visibility.length) {
                lInfo.setVisibility(8);
                fallback.run();
                return;
            }
            if (visibility[length2] != -1) {
                int index = 0;
                for (a7.h marginState : (List<a7.h>) options) {
                    int index2 = index;
                    index = index + 1;
                    // Options are matched to visibility by position, so options must not hold more
                    // entries than visibility.
                    int vis = visibility[index2] == 1 ? 0 : 8;
                    dView.findViewById(((Number) marginState.o).intValue()).setVisibility(vis);
                    dView.findViewById(((Number) marginState.p).intValue()).setVisibility(vis);
                }
                // The 28dp start margin applies only when the first two options are both shown.
                // Example at density 3: 84px. This reads visibility[1], so it needs at least two
                // entries when the first is 1.
                int margin = visibility[0] == 1 && visibility[1] == 1 ? (int) (28 * dView.getResources().getDisplayMetrics().density) : 0;
                int[] escudoViews = {R.id.destacadoEscudoV, R.id.destacadoEscudoVRelleno};
                for (int escudoId : escudoViews) {
                    View escudoView = dView.findViewById(escudoId);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) escudoView.getLayoutParams();
                    params.setMarginStart(margin);
                    escudoView.requestLayout();
                }
                lInfo.setVisibility(0);
                // Fillers are refreshed only while applyPlaybackState has tagged the poster as
                // CARGANDO.
                if (dView.getTag(R.id.destacadoPosterFondo) == LoadState.CARGANDO) {
                    updateFillerVisibility(dView);
                    return;
                } else {
                    return;
                }
            }
            length = length2 + 1;
        }
    }

    public static ArrayList buildHighlights(HighlightFeed feed, List channels) {
        // Live events come first in comparator order. The featured or ESPN channel, when found, is
        // always the last row.
        ArrayList result = new ArrayList();
        String region = feed.region;
        long serverTime = feed.serverTime;
        boolean live = feed.live;
        Iterable events = feed.events;
        MatchStatus liveStatus = MatchStatus.LIVE;
        // In live mode only rank ≥ 0 and a resolved LIVE status matter. The feed's featured
        // channel wins over the ESPN lookup.
        if (live) {
            ArrayList ongoing = new ArrayList();
            for (Object item : events) {
                MenuEvent event = (MenuEvent) item;
                if (event.rank >= 0 && MatchStatusResolver.resolve(event, region).status == liveStatus) {
                    ongoing.add(item);
                }
            }
            for (MenuEvent event : (List<MenuEvent>) b7.j_2.Z0(ongoing, new SortComparator(5))) {
                result.add(new ChannelItem(event, null, computeLiveMinutes(event, serverTime)));
            }
            Channel featured = feed.featuredChannel;
            if (featured == null) {
                featured = findEspnChannel(channels);
            }
            if (featured != null) {
                result.add(new ChannelItem(null, featured, 0));
                return result;
            }
        } else {
            ArrayList playable = new ArrayList();
            for (Object item : events) {
                MenuEvent event = (MenuEvent) item;
                // Outside live mode an event also needs: not ended, linkStatus "ok", a restriction
                // passing w0, and at least one cooking item or channel.
                if (!event.ended && event.linkStatus.equals("ok") && v7.k_2.w0(event.restriction)
                        && (!event.cookingItems.isEmpty() || !event.channels.isEmpty())
                        && MatchStatusResolver.resolve(event, region).status == liveStatus) {
                    playable.add(item);
                }
            }
            for (MenuEvent event : (List<MenuEvent>) b7.j_2.Z0(playable, m8.l_2.r(new u7.k_2(15), new RegionComparator(region, 1)))) {
                result.add(new ChannelItem(event, null, computeLiveMinutes(event, serverTime)));
            }
            Channel espn = findEspnChannel(channels);
            if (espn != null) {
                result.add(new ChannelItem(null, espn, 0));
            }
        }
        return result;
    }

    /**
     * Redraws the channel artwork only when name, URL or key changed. An identical key returns
     * false and leaves the views untouched. A null logoUrl means the URL is looked up in
     * LogoCatalog. An empty logoUrl means no URL is loaded and ChannelLogos.fallbackResource is
     * used instead.
     */
    public static boolean bindLogo(View view, String channelName, String logoUrl, String channelKey) {
        String key = channelName + "|" + logoUrl + "|" + channelKey;
        if (n7.g_2.a(view.getTag(R.id.destacadoNombreGrande), key)) {
            return false;
        }
        view.setTag(R.id.destacadoNombreGrande, key);
        resetHighlightLayout(view);
        setLogoHeight(view, 64);
        ImageView logoView = (ImageView) view.findViewById(R.id.destacadoLogo);
        TextView textView = (TextView) view.findViewById(R.id.destacadoNombreGrande);
        // The empty-string check must see the raw logoUrl before it is rewritten below; otherwise
        // "" would lose its meaning of forcing the fallback resource.
        int intrinsic = logoUrl != null && logoUrl.length() == 0 ? ChannelLogos.fallbackResource : ChannelLogos.resourceFor(channelName);
        ImageView imageView = (ImageView) view.findViewById(R.id.destacadoLogoRelleno);
        TextView textView2 = (TextView) view.findViewById(R.id.destacadoNombreRelleno);
        String str = logoUrl;
        if (logoUrl != null) {
            if (v7.k_2.w0(str)) {
                str = null;
            }
        } else {
            str = LogoCatalog.lookup(channelName, "");
        }
        if (str != null) {
            logoView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            h4.j_2 loader = h4.a_2.a(logoView.getContext());
            r4.i_2 request = new r4.i_2(logoView.getContext());
            request.c = str;
            request.e(logoView);
            request.b();
            // The intrinsic resource is applied only when ChannelLogos.isMissing rejects it, so a
            // channel without a bundled image gets no placeholder.
            if (!ChannelLogos.isMissing(intrinsic)) {
                request.d(intrinsic);
            }
            request.e_2 = new i8.m_2(intrinsic, logoView, imageView, channelKey, textView, textView2);
            loader.b(request.a());
            imageView.getClass();
            h4.j_2 fillerLoader = h4.a_2.a(imageView.getContext());
            r4.i_2 fillerRequest = new r4.i_2(imageView.getContext());
            fillerRequest.c = str;
            fillerRequest.e(imageView);
            fillerRequest.c(0);
            if (!ChannelLogos.isMissing(intrinsic)) {
                fillerRequest.d(intrinsic);
            }
            fillerLoader.b(fillerRequest.a());
        } else if (ChannelLogos.isMissing(intrinsic)) {
            showTextFallback(logoView, imageView, channelKey, textView, textView2);
        } else {
            logoView.setImageResource(intrinsic);
            logoView.setVisibility(View.VISIBLE);
            imageView.setImageResource(intrinsic);
            textView.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Loads the poster of the first option. PosterImageListener gets the full list, and with no
     * option onFailureAll runs at once.
     */
    public static void loadLogo(ImageView logoView, ImageView fillerView, List options, v7.g_2 autoAdvance, ToggleFlagAction onSuccess, ToggleFlagAction onFailureAll) {
        StreamOption option = (StreamOption) b7.j_2.M0(options);
        if (option == null) {
            onFailureAll.invoke();
            return;
        }
        Set candidates = MatchDrawing.ignoredCategories;
        String url = m8.d_2.m(option.url);
        h4.j_2 loader = h4.a_2.a(logoView.getContext());
        r4.i_2 request = new r4.i_2(logoView.getContext());
        request.c = url;
        request.e(logoView);
        request.b();
        if (option.round) {
            request.f = m8.l_2.d0(b7.i_2.j0(new u4.b_2[]{new u4.a_2()}));
        }
        request.e_2 = new PosterImageListener(autoAdvance, logoView, fillerView, options, onSuccess, onFailureAll, autoAdvance, fillerView, url, onSuccess, option);
        loader.b(request.a());
    }

    /**
     * The filler text gets the same title, but its visibility is left to the filler logic.
     */
    public static final void showTextFallback(ImageView imageView, ImageView fillerView, String str, TextView textView, TextView textView2) {
        imageView.setVisibility(8);
        fillerView.setVisibility(8);
        String title = v7.k_2.O0(v7.k_2.J0(v7.k_2.J0(str, '|'), '·')).toString();
        textView.setText(title);
        textView.setVisibility(0);
        textView2.setText(title);
    }

    public static void logFailureUnless(String message, boolean condition) {
        if (!condition) {
            r1.g_2.e(message);
        }
    }

    public static boolean bindMatch(View c, MenuEvent match, int n) {
        String title2 = null;
        List designs = match.design;
        if (!designs.isEmpty()) {
            String eventId = match.eventId;
            // The dedup key falls back to the description when eventId fails w0, and carries a
            // "partido|" prefix so it never matches a key built by bindLogo.
            String key = "partido|" + (v7.k_2.w0(eventId) ? match.description : eventId);
            if (n7.g_2.a(c.getTag(R.id.destacadoNombreGrande), key)) {
                return false;
            }
            c.setTag(R.id.destacadoNombreGrande, key);
            v7.g_2 state = new v7.g_2(c, 7, key);
            resetHighlightLayout(c);
            // Debug switch that forces the shields or the name instead of the league logo.
            String timing = MisStreamsSigner.getSystemProperty("debug.misstreams.espera");
            Iterator hasNext = designs.iterator();
            Object leagueDraw;
            do {
                if (!hasNext.hasNext()) {
                    leagueDraw = null;
                    break;
                }
                leagueDraw = hasNext.next();
            } while (!((MatchDrawing) leagueDraw).type.equals("liga"));
            MatchDrawing league = (MatchDrawing) leagueDraw;
            // With the property at "escudos" the league logo is skipped. With "nombre" both league
            // logo and shields are skipped, so decide goes straight to its later steps.
            MatchDrawing leagueSanitized = timing.equals("escudos") || timing.equals("nombre") ? null : league;
            Iterator it = designs.iterator();
            Object matchDraw;
            do {
                if (!it.hasNext()) {
                    matchDraw = null;
                    break;
                }
                matchDraw = it.next();
            } while (!((MatchDrawing) matchDraw).type.equals("escudos"));
            MatchDrawing match2 = (MatchDrawing) matchDraw;
            MatchDrawing shield2 = !timing.equals("nombre") ? match2 : null;
            ActionTask fallback = new ActionTask(state, c, match, 3);
            DeferredAction decide = new DeferredAction(state, shield2, fallback, c, 0);
            // With no usable league drawing, decide runs at once and the league image requests
            // below are never issued.
            if (leagueSanitized == null) {
                decide.run();
                return true;
            }
            BackgroundTransform canvas = BackgroundTransform.INSTANCE;
            ImageView logo = (ImageView) c.findViewById(R.id.destacadoLogo);
            ImageView fillerLogo = (ImageView) c.findViewById(R.id.destacadoLogoRelleno);
            // League logos use 80dp, taller than the 64dp that bindLogo sets for channel logos.
            setLogoHeight(c, 80);
            logo.setVisibility(View.VISIBLE);
            Set candidates = MatchDrawing.ignoredCategories;
            String leagueUrlFinal = m8.d_2.m(leagueSanitized.url);
            h4.j_2 requestLoader = h4.a_2.a(logo.getContext());
            r4.i_2 requestBuilder = new r4.i_2(logo.getContext());
            requestBuilder.c = leagueUrlFinal;
            requestBuilder.e(logo);
            requestBuilder.b();
            boolean whiteBg = leagueSanitized.whiteBackground;
            // The white-background transform goes on both the main and the filler request so the
            // two images match.
            if (whiteBg) {
                requestBuilder.f = m8.l_2.d0(b7.i_2.j0(new u4.b_2[]{canvas}));
            }
            requestBuilder.e_2 = new l.u_2(state, logo, fillerLogo, decide, state, c, 5);
            requestLoader.b(requestBuilder.a());
            fillerLogo.getClass();
            h4.j_2 requestLoader2 = h4.a_2.a(fillerLogo.getContext());
            r4.i_2 requestBuilder2 = new r4.i_2(fillerLogo.getContext());
            requestBuilder2.c = leagueUrlFinal;
            requestBuilder2.e(fillerLogo);
            requestBuilder2.c(0);
            if (whiteBg) {
                requestBuilder2.f = m8.l_2.d0(b7.i_2.j0(new u4.b_2[]{canvas}));
            }
            requestLoader2.b(requestBuilder2.a());
            return true;
        }
        RecipeConfig cooking = (RecipeConfig) b7.j_2.M0(match.cookingItems);
        String logoSanitized = "";
        MenuChannel menuChannel;
        String cookingChannel;
        if ((cooking == null || (menuChannel = (MenuChannel) b7.j_2.M0(cooking.channels)) == null)
                && (menuChannel = (MenuChannel) b7.j_2.M0(match.channels)) == null) {
            cookingChannel = "";
        } else {
            cookingChannel = menuChannel.name;
        }
        String title3 = match.displayTitle();
        int index = v7.k_2.u0(title3, ": ", 0, false, 6);
        if (index > 0) {
            title3 = title3.substring(index + 2);
        }
        Context context = c.getContext();
        context.getClass();
        String optionLink = LinkPicker.pickLink(context, match, n);
        if (!v7.k_2.w0(optionLink)) {
            title3 = optionLink;
        }
        a7.d_2 option = (a7.d_2) b7.j_2.N0(n, LinkPicker.buildOptions(match));
        MenuChannel optionChannel;
        String menuLogo;
        if (option != null && (optionChannel = (MenuChannel) option.o) != null) {
            menuLogo = optionChannel.logo;
        } else {
            menuLogo = null;
        }
        // A non-null logo on option n always ends here. A blank logo leaves logoSanitized as "",
        // which bindLogo turns into the fallback resource rather than a catalog lookup.
        if (menuLogo != null) {
            if (!v7.k_2.w0(menuLogo)) {
                title2 = menuLogo;
            }
            if (title2 != null) {
                Set candidates = MatchDrawing.ignoredCategories;
                logoSanitized = m8.d_2.m(title2);
            }
            return bindLogo(c, title3, logoSanitized, title3);
        }
        String logoUrl = null;
        if (!match.design.isEmpty()) {
            Iterator canalIt = match.design.iterator();
            Object canalDraw;
            do {
                if (!canalIt.hasNext()) {
                    canalDraw = null;
                    break;
                }
                canalDraw = canalIt.next();
            } while (!((MatchDrawing) canalDraw).type.equals("canal"));
            MatchDrawing canalDrawing = (MatchDrawing) canalDraw;
            if (canalDrawing != null) {
                Set candidates = MatchDrawing.ignoredCategories;
                logoUrl = m8.d_2.m(canalDrawing.url);
            } else {
                logoUrl = "";
            }
        }
        a7.d_2 menuLogo2 = (a7.d_2) b7.j_2.N0(n, LinkPicker.buildOptions(match));
        // Only when option n's channel and the cooking channel agree after LinkPicker.cleanTitle
        // is logoUrl passed on; otherwise the "" in logoSanitized makes bindLogo fall back to
        // ChannelLogos.fallbackResource.
        boolean bLogoFirst = menuLogo2 != null
                ? s_2.g0(LinkPicker.cleanTitle(((MenuChannel) menuLogo2.o).name), LinkPicker.cleanTitle(cookingChannel))
                : false;
        return bindLogo(c, cookingChannel, bLogoFirst ? logoUrl : logoSanitized, title3);
    }

    public static void requireNonNegative(int value) {
        if (value >= 0) {
            return;
        }
        r8.f_2.i();
    }

    /**
     * Clears everything a previous bind set: image requests on the six image views, all fillers,
     * the three main views, and the text size. Binds call it before drawing so no old artwork or
     * filler stays behind.
     */
    public static void resetHighlightLayout(View c) {
        int[] ids = {R.id.destacadoLogo, R.id.destacadoLogoRelleno, R.id.destacadoEscudoL, R.id.destacadoEscudoV, R.id.destacadoEscudoLRelleno, R.id.destacadoEscudoVRelleno};
        for (int id : ids) {
            View v = c.findViewById(id);
            w4.f_2.c((ImageView) v).a();
        }
        WeakHashMap weakHashMap = SponsorBanner.animators;
        View findViewById = c.findViewById(R.id.destacadoLogoRelleno);
        findViewById.getClass();
        SponsorBanner.hideSponsor(findViewById);
        View findViewById2 = c.findViewById(R.id.destacadoNombreRelleno);
        findViewById2.getClass();
        SponsorBanner.hideSponsor(findViewById2);
        View findViewById3 = c.findViewById(R.id.destacadoEscudosRelleno);
        findViewById3.getClass();
        SponsorBanner.hideSponsor(findViewById3);
        int[] otherIds = {R.id.destacadoLogo, R.id.destacadoNombreGrande, R.id.destacadoEscudos};
        for (int id2 : otherIds) {
            c.findViewById(id2).setVisibility(8);
        }
        int[] ids3 = {R.id.destacadoNombreGrande, R.id.destacadoNombreRelleno};
        for (int id3 : ids3) {
            TextView textView = (TextView) c.findViewById(id3);
            // Restores 3 lines at 26sp (unit 2 is COMPLEX_UNIT_SP) for both the big name and its
            // filler.
            textView.setMaxLines(3);
            textView.setTextSize(2, 26.0F);
        }
    }

    public static void requireNotNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * API 33 and above take a different registration path; both pass the same receiver, filter and
     * flags.
     */
    public static void registerReceiverCompat(ContextWrapper wrapper, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            d0.d_2.a(wrapper, receiver, filter, null, null, 4);
        } else {
            d0.c_2.a(wrapper, receiver, filter, null, null, 4);
        }
    }

    /**
     * With no primary throwable, a close failure propagates, including checked ones through
     * sneakyThrow. With one, the close failure goes to f5.a_2.b with the primary and does not
     * replace it.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                if (th == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable th2) {
                    f5.a_2.b(th, th2);
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static m_2 combineHeaders(m_2 cachedHeaders, m_2 networkHeaders) {
        e2.d_2 result = new e2.d_2(1);
        int size = cachedHeaders.size();
        for (int i = 0; i < size; i++) {
            String name = cachedHeaders.b(i);
            String value = cachedHeaders.d(i);
            // Drop stale 1xx warnings and end-to-end headers the network response replaces.
            if ((!"Warning".equalsIgnoreCase(name) || !s_2.l0(value, "1", false)) && ("Content-Length".equalsIgnoreCase(name)
                    || "Content-Encoding".equalsIgnoreCase(name) || "Content-Type".equalsIgnoreCase(name) || !isEndToEnd(name)
                    || networkHeaders.a(name) == null)) {
                result.g(name, value);
            }
        }
        int size1 = networkHeaders.size();
        for (int i = 0; i < size1; i++) {
            String name = networkHeaders.b(i);
            // Content headers are taken only from the cached side, so the network ones are skipped
            // here. Each header appears once even when both responses carry it.
            if (!"Content-Length".equalsIgnoreCase(name) && !"Content-Encoding".equalsIgnoreCase(name)
                    && !"Content-Type".equalsIgnoreCase(name) && isEndToEnd(name)) {
                result.g(name, networkHeaders.d(i));
            }
        }
        return result.h();
    }

    /**
     * Without postLayout the count is position distance plus one: positions 3 and 7 give 5.
     */
    public static int countVisibleItems(x0_2 state, y_2 helper, View firstView, View lastView, l0_2 layoutManager, boolean postLayout) {
        if (layoutManager.v() == 0 || state.b() == 0 || firstView == null || lastView == null) {
            return 0;
        }
        if (!postLayout) {
            return Math.abs(l0_2.H(firstView) - l0_2.H(lastView)) + 1;
        }
        int extent = helper.b(lastView) - helper.e(firstView);
        return Math.min(helper.l(), extent);
    }

    /**
     * Walks the whole view tree; only HorizontalScrollView instances lose focusability.
     */
    public static void disableScrollFocus(View book) {
        book.getClass();
        if (book instanceof HorizontalScrollView) {
            ((HorizontalScrollView) book).setFocusable(false);
        }
        if (book instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) book;
            int childCount = viewGroup.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                View parent = viewGroup.getChildAt(i2);
                parent.getClass();
                disableScrollFocus(parent);
            }
        }
    }

    public static int computeScrollOffset(x0_2 state, y_2 helper, View toLeft, View toRight, l0_2 layoutManager, boolean postLayout, boolean reverseLayout) {
        if (layoutManager.v() == 0 || state.b() == 0 || toLeft == null || toRight == null) {
            return 0;
        }
        if (!postLayout) {
            // Without postLayout the offset is in items. Reversed, 40 items with a last position
            // of 7 give 40 - 7 - 1 = 32.
            return Math.max(0, reverseLayout ? state.b() - Math.max(l0_2.H(toLeft), l0_2.H(toRight)) - 1 : Math.min(l0_2.H(toLeft), l0_2.H(toRight)));
        }
        int minPos = Math.min(l0_2.H(toLeft), l0_2.H(toRight));
        int maxPos = Math.max(l0_2.H(toLeft), l0_2.H(toRight));
        int startOffset = Math.max(0, reverseLayout ? state.b() - maxPos - 1 : minPos);
        // Pixels per item come from the span between the two views. Example: 500px over positions
        // 3–7 gives 100px, so the offset starts near 300.
        float sizePerItem = (float) Math.abs(helper.b(toRight) - helper.e(toLeft)) / (Math.abs(l0_2.H(toLeft) - l0_2.H(toRight)) + 1);
        return Math.round((startOffset * sizePerItem) + (helper.k() - helper.e(toLeft)));
    }

    public static final r8.c_2 wrapStream(InputStream inputStream) {
        Logger logger = u_2.a;
        Objects.requireNonNull(inputStream);
        h0_2 timeout = new h0_2();
        return new r8.c_2(inputStream, timeout);
    }

    public static int computeScrollRange(x0_2 state, y_2 helper, View view1, View view2, l0_2 manager, boolean z2) {
        if (manager.v() == 0 || state.b() == 0 || view1 == null || view2 == null) {
            return 0;
        }
        if (!z2) {
            return state.b();
        }
        // Same per-item estimate times the item count: 100px × 40 items gives a 4000px range.
        float abs = (float) (helper.b(view2) - helper.e(view1)) / (Math.abs(l0_2.H(view1) - l0_2.H(view2)) + 1);
        return (int) (abs * state.b());
    }

    public static void emitRange(e timeline, k_2 range, c_2 consumer) {
        long startTimeUs = range.a;
        // The start value -9223372036854775807 is treated as having no start and begins at the
        // first index. A -1 from timeline.d places the start past the last index.
        int j2 = startTimeUs == -9223372036854775807L ? 0 : timeline.d(startTimeUs);
        if (j2 == -1) {
            j2 = timeline.B();
        }
        // When the start falls exactly on the previous boundary, that segment is emitted whole
        // instead of as a partial piece.
        if (j2 > 0 && timeline.j(j2 - 1) == startTimeUs) {
            j2--;
        }
        boolean z2 = false;
        // If the start lies inside a segment with cues, the piece from the start up to the next
        // boundary is emitted first, and z2 records that it was split.
        if (startTimeUs != -9223372036854775807L && j2 < timeline.B()) {
            List u2 = timeline.u(startTimeUs);
            long inicio = timeline.j(j2);
            if (!u2.isEmpty()) {
                long rangeStart = range.a;
                if (rangeStart < inicio) {
                    consumer.accept(new h3.b_2(u2, rangeStart, inicio - rangeStart));
                    z2 = true;
                }
            }
        }
        for (int i2 = j2; i2 < timeline.B(); i2++) {
            emitSegment(timeline, i2, consumer);
        }
        // When range.b is set, the wrap-around emits segments from 0 up to the start. The split
        // segment is then closed with its piece from its own start up to startTimeUs, so no span
        // is emitted twice.
        if (range.b) {
            int limit = z2 ? j2 - 1 : j2;
            for (int i3 = 0; i3 < limit; i3++) {
                emitSegment(timeline, i3, consumer);
            }
            if (z2) {
                long pos = startTimeUs - timeline.j(limit);
                consumer.accept(new h3.b_2(timeline.u(startTimeUs), timeline.j(limit), pos));
            }
        }
    }

    /**
     * Reuses the existing bitmap only when its config already matches and either z2 is set or no
     * scaling is needed (multiplier exactly 1.0). Otherwise a new bitmap is drawn.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config, s4.h size, s4.g_2 scale, boolean z2) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A null or HARDWARE config is compared as ARGB_8888, because a hardware bitmap cannot
            // be drawn into with a Canvas.
            boolean b2 = bitmap.getConfig() == ((config == null || config == Bitmap.Config.HARDWARE) ? Bitmap.Config.ARGB_8888 : config);
            if (b2) {
                if (z2) {
                    return bitmap;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int dstWidth = n7.g_2.a(size, s4.h.c) ? bitmap.getWidth() : w4.f_2.e(size.a, scale);
                int dstHeight = n7.g_2.a(size, s4.h.c) ? bitmap.getHeight() : w4.f_2.e(size.b, scale);
                double multiplier = m8.l_2.t(width, height, dstWidth, dstHeight, scale);
                if (multiplier == 1.0d) {
                    return bitmap;
                }
            }
        }
        // The drawable is mutated before its bounds change so drawables sharing its state are not
        // resized.
        Drawable drawable2 = drawable.mutate();
        BitmapDrawable bitmapDrawable = drawable2 instanceof BitmapDrawable ? (BitmapDrawable) drawable2 : null;
        Bitmap existing;
        int intrinsicWidth;
        if (bitmapDrawable != null && (existing = bitmapDrawable.getBitmap()) != null) {
            intrinsicWidth = existing.getWidth();
        } else {
            intrinsicWidth = drawable2.getIntrinsicWidth();
        }
        // Drawables without an intrinsic size, such as plain color drawables reporting -1, are
        // drawn at 512px on that side.
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 512;
        }
        Bitmap existing2;
        int intrinsicHeight;
        if (bitmapDrawable != null && (existing2 = bitmapDrawable.getBitmap()) != null) {
            intrinsicHeight = existing2.getHeight();
        } else {
            intrinsicHeight = drawable2.getIntrinsicHeight();
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 512;
        }
        int dstWidth2 = n7.g_2.a(size, s4.h.c) ? intrinsicWidth : w4.f_2.e(size.a, scale);
        int dstHeight2 = n7.g_2.a(size, s4.h.c) ? intrinsicHeight : w4.f_2.e(size.b, scale);
        double multiplier2 = m8.l_2.t(intrinsicWidth, intrinsicHeight, dstWidth2, dstHeight2, scale);
        // The output size is the intrinsic size times the multiplier. Example: 100×50 with
        // multiplier 2.0 gives 200×100.
        int dstWidth3 = t8.b_2.I(intrinsicWidth * multiplier2);
        int dstHeight3 = t8.b_2.I(multiplier2 * intrinsicHeight);
        Bitmap.Config config3 = (config == null || config == Bitmap.Config.HARDWARE) ? Bitmap.Config.ARGB_8888 : config;
        Bitmap bitmap2 = Bitmap.createBitmap(dstWidth3, dstHeight3, config3);
        Rect original = drawable2.getBounds();
        int oldLeft = original.left;
        int oldTop = original.top;
        int oldRight = original.right;
        int oldBottom = original.bottom;
        drawable2.setBounds(0, 0, dstWidth3, dstHeight3);
        drawable2.draw(new Canvas(bitmap2));
        // The original bounds are restored so a drawable still attached to a view keeps its
        // layout.
        drawable2.setBounds(oldLeft, oldTop, oldRight, oldBottom);
        return bitmap2;
    }

    /**
     * Returns the same instance when there is no 'A'–'Z'. Only ASCII letters change; XOR with ' '
     * (0x20) flips their case, so "AbÇ" becomes "abÇ".
     */
    public static String toLowerCaseAscii(String s2) {
        int iL = s2.length();
        int i2 = 0;
        while (true) {
            if (i2 >= iL) {
                break;
            }
            char cCharAt = s2.charAt(i2);
            if (cCharAt >= 'A' && cCharAt <= 'Z') {
                char[] cArr = s2.toCharArray();
                for (int i3 = i2; i3 < iL; i3++) {
                    char c2 = cArr[i3];
                    if (c2 >= 'A' && c2 <= 'Z') {
                        cArr[i3] = (char) (c2 ^ ' ');
                    }
                }
                return String.valueOf(cArr);
            }
            i2++;
        }
        return s2;
    }

    public static g2.h buildCountSummary(f2.t_2 selection) {
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        int i2 = 0;
        int cH = selection.length();
        for (int i3 = 0; i3 < cH; i3++) {
            if (selection.b(i3, jElapsedRealtime)) {
                i2++;
            }
        }
        return new g2.h(1, 0, cH, i2);
    }

    /**
     * Mirror of toLowerCaseAscii: only 'a'–'z' change, and the input comes back unchanged when
     * there is nothing to convert.
     */
    public static String toUpperCaseAscii(String s2) {
        int iL = s2.length();
        int i2 = 0;
        while (true) {
            if (i2 >= iL) {
                break;
            }
            char cCharAt = s2.charAt(i2);
            if (cCharAt >= 'a' && cCharAt <= 'z') {
                char[] cArr = s2.toCharArray();
                for (int i3 = i2; i3 < iL; i3++) {
                    char c2 = cArr[i3];
                    if (c2 >= 'a' && c2 <= 'z') {
                        cArr[i3] = (char) (c2 ^ ' ');
                    }
                }
                return String.valueOf(cArr);
            }
            i2++;
        }
        return s2;
    }

    /**
     * The back overlay is always hidden while backButtonHidden is false. Pending animations are
     * cancelled first so an old fade-out's end action cannot override a new fade-in.
     */
    public static void animateOverlay(View view, boolean enabled) {
        view.getClass();
        int[] overlays = {R.id.destacadoSombra, R.id.destacadoAtras, R.id.destacadoBotones, R.id.destacadoAbajo, R.id.destacadoSaltos};
        for (int overlayId : overlays) {
            View overlay = view.findViewById(overlayId);
            if (overlayId == R.id.destacadoAtras && !backButtonHidden) {
                overlay.setVisibility(View.GONE);
            } else {
                overlay.animate().cancel();
                if (enabled) {
                    overlay.setVisibility(View.VISIBLE);
                    overlay.animate().alpha(1.0F).setDuration(180L).start();
                } else {
                    overlay.animate().alpha(0.0F).setDuration(350L).withEndAction(new g6.o_2(overlay, 5)).start();
                }
            }
        }
    }

    /**
     * Decodes the first i2 bytes and rotates by the EXIF Orientation tag. A missing or unreadable
     * tag means no rotation. Values 2, 4, 5 and 7 get only their rotation, with no mirroring.
     */
    public static Bitmap decodeOrientedBitmap(byte[] bArr, int i2) throws IOException {
        int i3 = 0;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bArr, 0, i2, null);
        if (bitmap == null) {
            throw ParserException.a(new IllegalStateException(), "Could not decode image data");
        }
        a1.i_2 metadata;
        try (InputStream inInputStream = new ByteArrayInputStream(bArr)) {
            metadata = new a1.i_2(inInputStream);
        }
        a1.e orientationTag = metadata.c("Orientation");
        int i4 = 1;
        if (orientationTag != null) {
            try {
                i4 = orientationTag.e(metadata.f);
            } catch (NumberFormatException e2) {
                i4 = 1;
            }
        }
        // Map EXIF orientation values to a rotation in degrees.
        switch (i4) {
            case 3:
            case 4:
                i3 = 180;
                break;
            case 5:
            case 8:
                i3 = 270;
                break;
            case 6:
            case 7:
                i3 = 90;
                break;
        }
        int i5 = i3;
        if (i5 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(i5);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    /**
     * Once found, the loader is cached for good. A null result is not cached, so each later call
     * retries.
     */
    public static synchronized ClassLoader getLoaderClassLoader() {
        if (cachedClassLoader == null) {
            cachedClassLoader = resolveContextClassLoader();
        }
        return cachedClassLoader;
    }

    /**
     * Returns true at once for the same instance. Different lengths are never equal.
     */
    public static boolean equalsIgnoreCaseAscii(CharSequence charSequence, String str) {
        int length = charSequence.length();
        if (charSequence == str) {
            return true;
        }
        if (length != str.length()) {
            return false;
        }
        for (int i2 = 0; i2 < length; i2++) {
            char cCharAt = charSequence.charAt(i2);
            char cCharAt2 = str.charAt(i2);
            if (cCharAt != cCharAt2) {
                // Only ASCII letters may differ, and only in case.
                char lower = (char) ((cCharAt | ' ') - 97);
                if (lower >= 26 || lower != (char) ((cCharAt2 | ' ') - 97)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds the loader thread once and reads its context class loader under that thread's lock. A
     * SecurityException is logged and yields null.
     */
    public static synchronized ClassLoader resolveContextClassLoader() {
        if (loaderThread == null) {
            loaderThread = findOrCreateLoaderThread();
            if (loaderThread == null) {
                return null;
            }
        }
        synchronized (loaderThread) {
            try {
                return loaderThread.getContextClassLoader();
            } catch (SecurityException e2) {
                String message = String.valueOf(e2.getMessage());
                Log.w("DynamiteLoaderV2CL", message.length() != 0 ? "Failed to get thread context classloader ".concat(message) : new String("Failed to get thread context classloader "));
                return null;
            }
        }
    }

    /**
     * Only channels whose bloqueo passes w0 are considered. Preference: an exact "espn", then
     * "espn 2", then the first name s_2.l0 accepts against "espn". List order breaks ties.
     */
    public static Channel findEspnChannel(List channels) {
        ArrayList unlocked = new ArrayList();
        for (Object item : channels) {
            if (v7.k_2.w0(((Channel) item).bloqueo)) {
                unlocked.add(item);
            }
        }
        for (Object item : unlocked) {
            if (normalizeKey(((Channel) item).name).equals("espn")) {
                return (Channel) item;
            }
        }
        for (Object item : unlocked) {
            if (normalizeKey(((Channel) item).name).equals("espn 2")) {
                return (Channel) item;
            }
        }
        for (Object item : unlocked) {
            if (s_2.l0(normalizeKey(((Channel) item).name), "espn", false)) {
                return (Channel) item;
            }
        }
        return null;
    }

    /**
     * Reuses the "GmsDynamite" thread in the "dynamiteLoader" group under the main thread's group,
     * creating group and thread if absent. The lock on Void.class keeps two callers from each
     * creating one.
     */
    public static synchronized Thread findOrCreateLoaderThread() {
        ThreadGroup parentThreadGroup = Looper.getMainLooper().getThread().getThreadGroup();
        if (parentThreadGroup == null) {
            return null;
        }
        Thread thread = null;
        synchronized (Void.class) {
            try {
                int threadGroupCount = parentThreadGroup.activeGroupCount();
                ThreadGroup[] threadGroupArr = new ThreadGroup[threadGroupCount];
                parentThreadGroup.enumerate(threadGroupArr);
                ThreadGroup group = null;
                int i2 = 0;
                while (true) {
                    if (i2 >= threadGroupCount) {
                        break;
                    }
                    ThreadGroup temp = threadGroupArr[i2];
                    if ("dynamiteLoader".equals(temp.getName())) {
                        group = temp;
                        break;
                    }
                    i2++;
                }
                ThreadGroup group2 = group == null ? new ThreadGroup(parentThreadGroup, "dynamiteLoader") : group;
                int threadCount = group2.activeCount();
                Thread[] threads = new Thread[threadCount];
                group2.enumerate(threads);
                Thread thread2 = null;
                int i3 = 0;
                while (true) {
                    if (i3 >= threadCount) {
                        break;
                    }
                    Thread temp2 = threads[i3];
                    if ("GmsDynamite".equals(temp2.getName())) {
                        thread2 = temp2;
                        break;
                    }
                    i3++;
                }
                if (thread2 == null) {
                    thread = new PageAction(group2, "GmsDynamite");
                    // A newly created thread starts with a null context class loader.
                    thread.setContextClassLoader(null);
                    thread.start();
                } else {
                    thread = thread2;
                }
            } catch (SecurityException se2) {
                String message2 = String.valueOf(se2.getMessage());
                Log.w("DynamiteLoaderV2CL", message2.length() != 0 ? "Failed to enumerate thread/threadgroup ".concat(message2) : new String("Failed to enumerate thread/threadgroup "));
            }
        }
        return thread;
    }

    /**
     * Applies one LoadState to the highlight card. VIENDO hides poster and artwork, FALLO dims and
     * shows the play group, CARGANDO shows a filler.
     */
    public static void applyPlaybackState(View view, LoadState loadState) {
        view.getClass();
        loadState.getClass();
        boolean playing = loadState == LoadState.VIENDO;
        boolean failed = loadState == LoadState.FALLO;
        View findViewById = view.findViewById(R.id.destacadoPosterFondo);
        View findViewById2 = view.findViewById(R.id.destacadoLogo);
        View findViewById3 = view.findViewById(R.id.destacadoNombreGrande);
        View findViewById4 = view.findViewById(R.id.destacadoEscudos);
        View findViewById5 = view.findViewById(R.id.destacadoPlayGrupo);
        // Alpha for a failure is scaled by 0.3. Example: failed and not loading gives the logo 0.3
        // × 0.92 = 0.276 and the big name 0.55 × 0.3 = 0.165.
        float dimAlpha = failed ? 0.3F : 1.0F;
        boolean cargando = loadState == LoadState.CARGANDO;
        findViewById.setVisibility(playing ? 8 : 0);
        findViewById2.setAlpha(dimAlpha * (cargando ? 0.4F : 0.92F));
        findViewById3.setAlpha(0.55F * dimAlpha);
        findViewById4.setAlpha(dimAlpha * (cargando ? 0.4F : 0.92F));
        if (playing) {
            findViewById2.setVisibility(8);
            findViewById3.setVisibility(8);
            findViewById4.setVisibility(8);
            view.setTag(R.id.destacadoNombreGrande, null);
        }
        // The state is tagged before the fillers are updated because updateOptionVisibility reads
        // this tag to decide whether to refresh them.
        view.setTag(R.id.destacadoPosterFondo, loadState);
        findViewById5.setVisibility(failed ? 0 : 8);
        // Fillers are shown only while loading; every other state hides all three.
        if (loadState == LoadState.CARGANDO) {
            updateFillerVisibility(view);
        } else {
            resetFillerViews(view);
        }
    }

    public static void updateChannelLabel(View containerView, MenuEvent event, int optionIndex) {
        TextView channelLabel = (TextView) containerView.findViewById(R.id.destacadoCanal);
        Context context = containerView.getContext();
        context.getClass();
        event.getClass();
        String canalLink = LinkPicker.pickLink(context, event, optionIndex);
        if (v7.k_2.w0(canalLink)) {
            List options = LinkPicker.buildOptions(event);
            if (options.isEmpty()) {
                canalLink = "";
            } else {
                canalLink = AppSettings.getFormatted("caja.opcion", "Opción {n}",
                        new a7.d_2[]{new a7.d_2("n", Integer.valueOf(optionIndex + 1))});
            }
        }
        // The text is set even when empty, and the label is then hidden. The numbered label is
        // 1-based: option 0 shows "Opción 1".
        channelLabel.setText("· ".concat(canalLink));
        channelLabel.setVisibility(v7.k_2.w0(canalLink) ? View.GONE : View.VISIBLE);
    }

    public abstract InputFilter[] filterInputs(InputFilter[] filters);

    public abstract boolean isVisible();

    public abstract void onError(Throwable throwable);

    public abstract View getViewAt(int id);

    public abstract boolean isEnabledState();

    public abstract void setListener(a0.i_2 listener);

    public abstract void setAllCaps(boolean allCaps);

    public abstract void setEnabled(boolean enabled);

    public abstract TransformationMethod setTransformation(TransformationMethod transformationMethod);

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
