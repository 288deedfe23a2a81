/*
 * Binds the featured ("destacado") card and carries a few general helpers. bindHighlight fills the
 * badge, option label, league, flag and title, then hands the artwork to bindMatch or bindLogo.
 * Those two skip work through a key kept in the destacadoNombreGrande view tag, clear the card
 * with resetHighlightLayout, and load each image with Coil into a main view and its filler twin.
 * applyPlaybackState stores the load state in the destacadoPosterFondo tag, which
 * updateOptionVisibility and updateFillerVisibility read to pick the SponsorBanner filler.
 * buildRows and buildChannelRows turn an event or channel into ItemModel stream rows, the two
 * report methods send one-line messages from an IO coroutine, and the rest are standalone ASCII,
 * header, bitmap, EdgeEffect, receiver and close helpers.
 */
package app.highlight;


import app.mirror.tasks.DispatchTask;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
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
import app.stream.ItemModel;
import app.stream.LinkPicker;
import app.stream.LoadState;
import app.stream.LogoCatalog;
import app.stream.MatchDrawing;
import app.stream.MatchStatus;
import app.stream.MenuChannel;
import app.stream.MenuEvent;
import app.stream.MisStreamsSigner;
import app.stream.PlaybackToggleAction;
import app.stream.PosterImageListener;
import app.stream.RecipeConfig;
import app.stream.ServerProbeCoroutineKt;
import app.stream.ResultCallback;
import app.stream.SortComparator;
import app.stream.SponsorBanner;
import app.stream.StreamOption;
import app.stream.ToggleFlagAction;





import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import androidx.media3.common.util.Util;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.EdgeEffectCompat;
import androidx.exifinterface.media.ExifInterface;



import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.transform.CircleCropTransformation;
import coil.util.CoilUtils;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;



/**
 * Holds only static members plus the one mutable static field below. The view helpers dereference
 * findViewById results without checks, so every destacado id they use must exist in the view
 * passed in.
 */
public abstract class HighlightUtils {
    /**
     * Read by animateOverlay: while false, the destacadoAtras overlay is kept GONE instead of
     * being faded. It is public and static, so any write changes every later call.
     */
    public static boolean backButtonHidden = false;

    /**
     * Returns the overscroll distance through EdgeEffectCompat on API 31 and above; older releases
     * have no distance to report, so they get 0.
     */
    public static float getDistance(EdgeEffect effect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectCompat.getDistance(effect);
        }
        return 0.0F;
    }

    /**
     * True unless the name is one of the eight listed connection-level header names, matched
     * ignoring case: "keep-alive" gives false, "Content-Type" gives true. A null name gives true,
     * because equalsIgnoreCase(null) is false for every listed name.
     */
    public static boolean isEndToEnd(String name) {
        return !"Connection".equalsIgnoreCase(name) && !"Keep-Alive".equalsIgnoreCase(name)
                && !"Proxy-Authenticate".equalsIgnoreCase(name) && !"Proxy-Authorization".equalsIgnoreCase(name)
                && !"TE".equalsIgnoreCase(name) && !"Trailers".equalsIgnoreCase(name)
                && !"Transfer-Encoding".equalsIgnoreCase(name) && !"Upgrade".equalsIgnoreCase(name);
    }

    /**
     * Matches only a NoSuchMethodError raised on SDK level 34 whose message names the
     * NotProvisionedException constructor. Any other throwable, SDK level or a null message gives
     * false.
     */
    public static boolean isNotProvisionedExceptionBug(Throwable throwable) {
        return Util.SDK_INT == 34 && throwable instanceof NoSuchMethodError && throwable.getMessage() != null
                && throwable.getMessage().contains("Landroid/media/NotProvisionedException;.<init>(");
    }

    /**
     * Same test as isNotProvisionedExceptionBug, but for the ResourceBusyException constructor
     * signature.
     */
    public static boolean isResourceBusyExceptionBug(Throwable throwable) {
        return Util.SDK_INT == 34 && throwable instanceof NoSuchMethodError && throwable.getMessage() != null
                && throwable.getMessage().contains("Landroid/media/ResourceBusyException;.<init>(");
    }

    /**
     * Returns Collections.singletonList, an immutable one-element list: add, remove or set throw
     * UnsupportedOperationException, and a null item is accepted.
     */
    public static List listOf(Object item) {
        return Collections.singletonList(item);
    }

    /**
     * Delegates to listOf, so it returns the same immutable single-element list.
     */
    public static List wrapSingleton(Object item) {
        return listOf(item);
    }

    /**
     * Only forwards to sendTelevisionReport, where choice becomes part of the report text.
     */
    public static void logEvent(MainActivity activity, String choice) {
        sendTelevisionReport(activity, choice);
    }

    /**
     * Forwards to bindHighlight with the same arguments and returns its result.
     */
    public static boolean paintBox(View view, ChannelItem channelItem, boolean z2, int i2) {
        return bindHighlight(view, channelItem, z2, i2);
    }

    /**
     * Forwards to buildRows.
     */
    public static List optionsFor(ChannelItem destacado) {
        return buildRows(destacado);
    }

    /**
     * Returns a horizontal margin in pixels: the largest of 14dp, the left and right
     * display-cutout insets, and the gap beside a centered 16:9 area plus 10dp. Example at
     * 2400x1080 px, density 2.75, no cutout: the 16:9 width is 1080*16/9 = 1920, the gap is
     * (2400-1920)/2 = 240, plus (int)27.5 = 27 gives 267; 14dp is 38, so 267 is returned. A view
     * narrower than 16:9 gives a negative gap, and the 14dp floor wins.
     */
    public static int computeInsetMargin(View book) {
        book.getClass();
        float density = book.getResources().getDisplayMetrics().density;
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(book);
        // Without root insets, as for a detached view, both cutout candidates fall back to 0.
        Insets insets = rootInsets != null ? rootInsets.getInsets(WindowInsetsCompat.Type.displayCutout()) : null;
        // Horizontal gap left by a 16:9 area centered in the view.
        int gap = (book.getWidth() - ((book.getHeight() * 16) / 9)) / 2;
        int minMargin = (int) (14 * density);
        int[] candidates = {insets != null ? insets.left : 0, insets != null ? insets.right : 0, gap + ((int) (10 * density))};
        for (int i2 = 0; i2 < 3; i2++) {
            int v = candidates[i2];
            minMargin = Math.max(minMargin, v);
        }
        return minMargin;
    }

    /**
     * Adds the whole minutes elapsed since now to the event's reported minute, treating now as
     * epoch seconds. Example: minute 30 with now 150 s in the past gives 30 + 150/60 = 32. A
     * minute of 0 or less returns 0. A now of 0 or less, or one in the future, leaves the minute
     * unchanged.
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
        // Integer division truncates, so 119 elapsed seconds add only 1 minute.
        return partido.minute + (jEpochSeconds >= 0 ? (int) (jEpochSeconds / 60) : i2);
    }

    /**
     * Builds a focusable, clickable text button with a StateListDrawable background. Focused and
     * pressed states draw the fill color with a border of -1; the default state draws its border
     * in the fill color, so focus shows as a different outline. Primary buttons use
     * R.color.primary and others a fixed color. Clicks go through ClickAction with onClick and 0.
     */
    public static final TextView createButton(MainActivity context, float density, String text, boolean primary, Function0 onClick) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16.0F);
        button.setGravity(17);
        button.setTypeface(button.getTypeface(), 1);
        int textColor1 = context.getColor(R.color.text);
        button.setTextColor(textColor1);
        int colorToUse = primary ? context.getColor(R.color.primary) : -14276035;
        StateListDrawable stateListDrawable1 = new StateListDrawable();
        int[] iArr1 = {android.R.attr.state_focused};
        GradientDrawable selectedButtonDrawable = createOutline(density, colorToUse, -1);
        stateListDrawable1.addState(iArr1, selectedButtonDrawable);
        int[] iArr2 = {android.R.attr.state_pressed};
        GradientDrawable selectedButtonDrawable2 = createOutline(density, colorToUse, -1);
        stateListDrawable1.addState(iArr2, selectedButtonDrawable2);
        // The empty state set matches every state, so it is added last. StateListDrawable uses the
        // first entry that matches, and adding this one earlier would hide the focused and pressed
        // looks.
        int[] iArr = new int[0];
        GradientDrawable defaultButtonDrawable = createOutline(density, colorToUse, colorToUse);
        stateListDrawable1.addState(iArr, defaultButtonDrawable);
        button.setBackground(stateListDrawable1);
        button.setClickable(true);
        button.setFocusable(true);
        // Sets horizontal padding only, 16dp truncated to whole pixels; height is left to the
        // layout.
        int px16 = (int) (16 * density);
        button.setPadding(px16, 0, px16, 0);
        button.setOnClickListener(new ClickAction(onClick, 0));
        return button;
    }

    /**
     * Builds the same button as createButton, except the backgrounds come from
     * createRoundedOutline and ClickAction gets 4 as its second argument.
     */
    public static final TextView createSecondaryButton(MainActivity context, float density, String text, boolean primary, Function0 onClick) {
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
        button.setOnClickListener(new ClickAction(onClick, 4));
        return button;
    }

    /**
     * Stores v1 under key "dijo" in the "pantalla" preferences, reports it as "dijo_" plus v1,
     * dismisses the dialog, and only then passes v1 to pick. apply() updates the in-memory
     * preferences at once and writes to disk asynchronously.
     */
    public static final void rememberAnswerAndDismiss(MainActivity activity, Dialog pDialog, PlaybackToggleAction pick, String v1) {
        activity.getSharedPreferences("pantalla", 0).edit().putString("dijo", v1).apply();
        sendScreenQuestionReport(activity, "dijo_".concat(v1));
        pDialog.dismiss();
        pick.invoke(v1);
    }

    /**
     * Builds a filled rectangle with a 10dp corner radius and a 3dp stroke, both truncated to
     * whole pixels: density 1.5 gives radius 15 and stroke 4 (4.5 truncated).
     */
    public static final GradientDrawable createOutline(float density, int bg, int border) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) (10 * density));
        gradientDrawable.setColor(bg);
        gradientDrawable.setStroke((int) (3 * density), border);
        return gradientDrawable;
    }

    /**
     * Builds the same drawable as createOutline, with identical radius, stroke and color handling.
     */
    public static final GradientDrawable createRoundedOutline(float density, int bg, int border) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) (10 * density));
        gradientDrawable.setColor(bg);
        gradientDrawable.setStroke((int) (3 * density), border);
        return gradientDrawable;
    }

    /** Url of the event's flag drawing ("bandera"), or null when it has none. */
    public static String flagUrlOf(MenuEvent event) {
        // Only the first drawing of type "bandera" with a non-blank url counts; blank ones are
        // skipped and later ones are ignored. Every element of dibujo must be a MatchDrawing, or
        // the cast throws.
        for (Object item : event.dibujo) {
            MatchDrawing drawing = (MatchDrawing) item;
            if (drawing.type.equals("bandera") && !StringsKt.isBlank(drawing.url)) {
                return drawing.url;
            }
        }
        return null;
    }

    /** A drawing url made absolute against the active server; absolute urls only get its rewrite. */
    public static String drawingUrl(String url) {
        // Absolute http and https urls go through DomainRouter.rewriteUrl; anything else is
        // treated as relative to the active base.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return DomainRouter.rewriteUrl(url);
        }
        String base = DomainRouter.getActiveBase();
        // Leading slashes are trimmed so that exactly one '/' joins base and path: "//img/a.png"
        // and "img/a.png" both become base + "/img/a.png". Without an active base the result is
        // "/img/a.png".
        return (base != null ? base : "") + "/" + StringsKt.trimStart(url, new char[]{'/'});
    }

    /**
     * Cuts at the first '·', then at the first '|', trims, and lowercases with Locale.ROOT so the
     * key does not depend on the device language. "Canal 5 · HD" and "Canal 5|x" both give "canal
     * 5". A string with neither mark is only trimmed and lowercased.
     */
    public static String normalizeKey(String str) {
        return StringsKt.trim((CharSequence) StringsKt.substringBefore(StringsKt.substringBefore(str, '·', str), '|', StringsKt.substringBefore(str, '·', str))).toString().toLowerCase(Locale.ROOT);
    }

    /**
     * On API 31 and above, EdgeEffectCompat returns how much of the pull the effect consumed.
     * Older releases only get onPull, and the whole deltaDistance is reported as consumed.
     */
    public static float onPullDistance(EdgeEffect effect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectCompat.onPullDistance(effect, deltaDistance, displacement);
        }
        effect.onPull(deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Hides the logo, name and shields fillers through SponsorBanner.hideSponsor. A missing id
     * throws NullPointerException at the getClass() check.
     */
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
     * Converts i2 from dp to pixels with truncation (64dp at density 2.625 gives 168) and applies
     * it to the logo and its filler. Layout is requested only for a view whose height actually
     * changes, so repeated calls with the same size trigger no layout pass.
     */
    public static void setLogoHeight(View view, int i2) {
        int px = (int) (i2 * view.getResources().getDisplayMetrics().density);
        int[] iArr = {R.id.destacadoLogo, R.id.destacadoLogoRelleno};
        for (int i3 : iArr) {
            View findViewById = view.findViewById(i3);
            if (findViewById.getLayoutParams().height != px) {
                findViewById.getLayoutParams().height = px;
                findViewById.requestLayout();
            }
        }
    }

    /**
     * Fills the featured card from channelItem and returns whether it is shown; null hides the
     * view and returns false. An item with event info gets a FINAL or LIVE badge, the option
     * label, league, flag and title. An item without info must carry a channel and shows a channel
     * badge, the 24-hour text and the channel name. When z2 is true the artwork (bindMatch or
     * bindLogo) is left untouched and only texts and badge are refreshed; i2 is the option index.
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
            // Either the ended flag or a "finished" status marks the event as over; the badge then
            // uses the finished drawable instead of the live one.
            boolean ended = info.ended || info.status.equals("finished");
            String badgeText;
            if (ended) {
                badgeText = AppSettings.getString("destacado.final", "FINAL");
            } else {
                // A positive liveMinute fills the {min} placeholder: 67 gives "LIVE 67'" with the
                // default text. A value of 0 or less gives plain "LIVE".
                int minute = channelItem.liveMinute;
                if (minute > 0) {
                    badgeText = AppSettings.getFormatted("destacado.live_minuto", "LIVE {min}'",
                            new Pair[]{new Pair("min", Integer.valueOf(minute))});
                } else {
                    badgeText = AppSettings.getString("destacado.live", "LIVE");
                }
            }
            badge.setText(badgeText);
            badge.setBackgroundResource(ended ? R.drawable.finished_badge : R.drawable.live_badge);
            updateChannelLabel(view, info, i2);
            String title2 = info.displayTitle();
            // The title is split at its first ": " only when that appears after position 0: "Liga
            // X: A vs B" gives league "Liga X" and title "A vs B". Without it, or when the title
            // starts with it, the league line shows info.country and the title stays whole.
            int indexOf = StringsKt.indexOf(title2, ": ", 0, false);
            String string2 = indexOf > 0 ? title2.substring(0, indexOf) : info.country;
            league.setText(string2);
            Set setOf3 = MatchDrawing.ignoredCategories;
            String flagCode = flagUrlOf(info);
            // With no flag drawing the flag view is hidden. Otherwise the url is made absolute and
            // Coil loads it into the flag view with a ResultCallback listener.
            if (flagCode == null) {
                flag.setVisibility(View.GONE);
            } else {
                flag.setVisibility(View.VISIBLE);
                String flagUrl = drawingUrl(flagCode);
                ImageLoader loader = Coil.imageLoader(flag.getContext());
                ImageRequest.Builder request = new ImageRequest.Builder(flag.getContext());
                request.data(flagUrl);
                request.target(flag);
                request.listener(new ResultCallback(17, flag));
                loader.enqueue(request.build());
            }
            String string3 = indexOf > 0 ? title2.substring(indexOf + 2) : title2;
            title.setText(string3);
        } else {
            // Without info the item must carry a channel; requireNonNull throws otherwise.
            Channel tvChannel = channelItem.channel;
            Objects.requireNonNull(tvChannel);
            String tvName = tvChannel.name;
            if (!z2) {
                String logoUrlNullable;
                // Maps the channel to bindLogo's url rules. A null logo field passes null, so
                // bindLogo resolves a logo by name. A logo the catalog cannot map becomes "",
                // which selects playLogoRes. The channel name serves as both display name and
                // artwork key.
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
            // A channel has no option label, so the channel line is cleared and hidden.
            channel.setText("");
            channel.setVisibility(View.GONE);
            String tvChannelName = AppSettings.getString("destacado.senal_24h", "Señal 24 horas");
            league.setText(tvChannelName);
            flag.setVisibility(View.GONE);
            // Shows only the trimmed part before the first '·': "Canal 5 · HD" shows "Canal 5".
            String tvTitle = StringsKt.trim((CharSequence) StringsKt.substringBefore(tvName, '·', tvName)).toString();
            title.setText(tvTitle);
        }
        // Both branches end here, so any non-null item leaves the card visible and returns true.
        view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Shows exactly one filler, chosen by which main view is visible (getVisibility() == 0): logo
     * first, then shields, then the big name, and hides the other two. When none of the three is
     * visible, resetFillerViews hides all fillers.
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

    /**
     * Builds a one-line report from choice, the device model, the version code and a short install
     * id. The report is sent through ServerProbeCoroutineKt.sendServerProbeSafely in a coroutine
     * on the IO dispatcher. That coroutine runs in a new scope not tied to the activity, so the
     * method returns at once and nothing here waits for or cancels the send.
     */
    public static void sendTelevisionReport(MainActivity activity, String choice) {
        Context app = activity.getApplicationContext();
        String equipment = Build.MODEL;
        long version = DeviceInfo.getVersionCode(app);
        String install = StringsKt.take(DomainRouter.getInstallId(app), 6);
        // Message format: "CELULAR_EN_TELE <choice> · <model> v<versionCode> <id>". The id is
        // install id cut to its first 6 characters.
        String message = "CELULAR_EN_TELE " + choice + " · " + equipment + " v" + version + " " + install;
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ServerProbeCoroutineKt.sendServerProbeSafely(app, message, (kotlin.coroutines.Continuation) continuation));
    }

    /**
     * Turns the featured item into stream rows. For an event, each cooking item becomes one
     * ItemModel per channel, combining item fields with channel fields in list order: two items
     * with 3 and 2 channels give 5 rows. An item with neither event nor channel gives an empty
     * list; a channel goes to buildChannelRows.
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
            return CollectionsKt.emptyList();
        }
        return buildChannelRows(canal);
    }

    /**
     * Uses the same report path and format as sendTelevisionReport, with the "PANTALLA_PREGUNTA"
     * prefix and v1 in place of choice.
     */
    public static void sendScreenQuestionReport(MainActivity activity, String v1) {
        Context app = activity.getApplicationContext();
        String equipment = Build.MODEL;
        long version = DeviceInfo.getVersionCode(app);
        String install = StringsKt.take(DomainRouter.getInstallId(app), 6);
        String message = "PANTALLA_PREGUNTA " + v1 + " · " + equipment + " v" + version + " " + install;
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ServerProbeCoroutineKt.sendServerProbeSafely(app, message, (kotlin.coroutines.Continuation) continuation));
    }

    /**
     * Builds the channel's rows: the main url first, then one row per backup in list order. A
     * blank main url drops only the main row, so a channel with only backups still yields rows,
     * and one with neither yields an empty list.
     */
    public static ArrayList buildChannelRows(Channel channel) {
        Objects.requireNonNull(channel);
        Channel canal = channel;
        List fallbacks = canal.respaldos;
        ArrayList result = new ArrayList();
        String url = canal.url;
        if (!StringsKt.isBlank(url)) {
            // A blank cocina falls back to "canal" as the row source.
            String source = StringsKt.isBlank(canal.cocina) ? "canal" : canal.cocina;
            String player = canal.mode;
            String recipe = canal.receta;
            String brand = canal.marca;
            String cdn = canal.cdn;
            // The main row is marked priority only when the channel sets prioridad and at least
            // one backup exists.
            boolean priority = canal.prioridad && !fallbacks.isEmpty();
            result.add(new ItemModel(source, player, url, recipe, brand, cdn, null, priority, false, 320));
        }
        for (BackupSource respaldo : (List<BackupSource>) fallbacks) {
            // The source is the backup's kitchen, else its source, else "canal": a blank kitchen
            // with source "x" gives "x". Backup rows always pass false for priority.
            String source = respaldo.kitchen;
            if (StringsKt.isBlank(source)) {
                source = respaldo.source;
            }
            if (StringsKt.isBlank(source)) {
                source = "canal";
            }
            String player = respaldo.mode;
            String url2 = respaldo.url;
            String recipe = respaldo.recipe;
            String brand = respaldo.brand;
            String cdn = respaldo.cdn;
            result.add(new ItemModel(source, player, url2, recipe, brand, cdn, null, false, false, 448));
        }
        return result;
    }

    /**
     * Applies per-option visibility once every option has a result. An entry of 0 means pending, 1
     * means shown, and any other value means hidden. Nothing happens while computeVisibility
     * returns false or any entry is 0. If every entry is -1, lInfo is hidden and fallback runs.
     * Otherwise each option's two views are shown or hidden and lInfo is shown. visibility needs
     * an entry for each option.
     */
    public static final void updateOptionVisibility(DispatchTask computeVisibility, int[] visibility, View lInfo, ActionTask fallback, List options, View dView) {
        if (!((Boolean) computeVisibility.invoke()).booleanValue()) {
            return;
        }
        // Wait until every option has reported its state.
        for (int v2 : visibility) {
            if (v2 == 0) {
                return;
            }
        }
        // The scan only decides whether any entry differs from -1; the index where it stops is not
        // used afterwards.
        int length = 0;
        while (true) {
            int length2 = length;
            if (length2 >= visibility.length) {
                lInfo.setVisibility(View.GONE);
                fallback.invoke();
                return;
            }
            if (visibility[length2] != -1) {
                int index = 0;
                // Options are Triples whose second and third values are view ids. Option k follows
                // visibility[k]: 1 makes both views visible, and anything else makes them GONE.
                for (Triple marginState : (List<Triple>) options) {
                    int index2 = index;
                    index = index + 1;
                    int vis = visibility[index2] == 1 ? 0 : 8;
                    dView.findViewById(((Number) marginState.getSecond()).intValue()).setVisibility(vis);
                    dView.findViewById(((Number) marginState.getThird()).intValue()).setVisibility(vis);
                }
                // When the first two options are both shown, the V shield and its filler get a
                // start margin of 28dp (84 px at density 3); otherwise the margin is reset to 0.
                int margin = visibility[0] == 1 && visibility[1] == 1 ? (int) (28 * dView.getResources().getDisplayMetrics().density) : 0;
                int[] escudoViews = {R.id.destacadoEscudoV, R.id.destacadoEscudoVRelleno};
                for (int escudoId : escudoViews) {
                    View escudoView = dView.findViewById(escudoId);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) escudoView.getLayoutParams();
                    params.setMarginStart(margin);
                    escudoView.requestLayout();
                }
                lInfo.setVisibility(View.VISIBLE);
                // Fillers are refreshed only while the load state stored by applyPlaybackState is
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

    /**
     * Redraws the channel artwork only when name, URL or key changed. An identical key returns
     * false and leaves the views untouched. A null logoUrl means the URL is looked up in
     * LogoCatalog. An empty logoUrl means no URL is loaded and ChannelLogos.playLogoRes is
     * used instead.
     */
    public static boolean bindLogo(View view, String channelName, String logoUrl, String channelKey) {
        // Example: name "Canal 5", url null and key "c5" give "Canal 5|null|c5". String
        // concatenation writes null as "null", so a null url and an empty url produce different
        // keys.
        String key = channelName + "|" + logoUrl + "|" + channelKey;
        if (Intrinsics.areEqual(view.getTag(R.id.destacadoNombreGrande), key)) {
            return false;
        }
        // The tag is set before the reset, and resetHighlightLayout leaves tags alone. A later
        // call with the same key is therefore skipped even while its image loads are still
        // pending.
        view.setTag(R.id.destacadoNombreGrande, key);
        resetHighlightLayout(view);
        setLogoHeight(view, 64);
        ImageView logoView = (ImageView) view.findViewById(R.id.destacadoLogo);
        TextView textView = (TextView) view.findViewById(R.id.destacadoNombreGrande);
        // Chooses the bundled fallback resource: playLogoRes for an empty url, otherwise whatever
        // ChannelLogos finds for the channel name.
        int intrinsic = logoUrl != null && logoUrl.length() == 0 ? ChannelLogos.playLogoRes : ChannelLogos.findLogoRes(channelName);
        ImageView imageView = (ImageView) view.findViewById(R.id.destacadoLogoRelleno);
        TextView textView2 = (TextView) view.findViewById(R.id.destacadoNombreRelleno);
        String str = logoUrl;
        // A non-null but blank url counts as no url. A null url asks LogoCatalog.resolveLogo by
        // name, which may still return null.
        if (logoUrl != null) {
            if (StringsKt.isBlank(str)) {
                str = null;
            }
        } else {
            str = LogoCatalog.resolveLogo(channelName, "");
        }
        // With a url, the main logo loads with crossfade and a listener, and the filler loads the
        // same url without crossfade or listener. Both name views are hidden first.
        if (str != null) {
            logoView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            ImageLoader loader = Coil.imageLoader(logoView.getContext());
            ImageRequest.Builder request = new ImageRequest.Builder(logoView.getContext());
            request.data(str);
            request.target(logoView);
            request.crossfade(true);
            // The intrinsic resource is applied only when ChannelLogos.isPlayLogo rejects it, so a
            // channel without a bundled image gets no placeholder.
            if (!ChannelLogos.isPlayLogo(intrinsic)) {
                request.placeholder(intrinsic);
            }
            request.listener(new i8.m_2(intrinsic, logoView, imageView, channelKey, textView, textView2));
            loader.enqueue(request.build());
            imageView.getClass();
            ImageLoader fillerLoader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder fillerRequest = new ImageRequest.Builder(imageView.getContext());
            fillerRequest.data(str);
            fillerRequest.target(imageView);
            fillerRequest.crossfade(false);
            if (!ChannelLogos.isPlayLogo(intrinsic)) {
                fillerRequest.placeholder(intrinsic);
            }
            fillerLoader.enqueue(fillerRequest.build());
        } else if (ChannelLogos.isPlayLogo(intrinsic)) {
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
     * Loads the first option's image into logoView; an empty list calls onFailureAll and loads
     * nothing. The url goes through drawingUrl, and round options get a circle crop.
     * PosterImageListener receives the whole option list, both callbacks, the filler, the url and
     * the chosen option, so what happens after the load is handled there. fillerView itself is not
     * loaded here.
     */
    public static void loadLogo(ImageView logoView, ImageView fillerView, List options, DispatchTask autoAdvance, ToggleFlagAction onSuccess, ToggleFlagAction onFailureAll) {
        StreamOption option = (StreamOption) CollectionsKt.firstOrNull(options);
        if (option == null) {
            onFailureAll.invoke();
            return;
        }
        Set candidates = MatchDrawing.ignoredCategories;
        String url = drawingUrl(option.url);
        ImageLoader loader = Coil.imageLoader(logoView.getContext());
        ImageRequest.Builder request = new ImageRequest.Builder(logoView.getContext());
        request.data(url);
        request.target(logoView);
        request.crossfade(true);
        if (option.round) {
            request.transformations(CollectionsKt.listOf(new CircleCropTransformation()));
        }
        request.listener(new PosterImageListener(autoAdvance, logoView, fillerView, options, onSuccess, onFailureAll, autoAdvance, fillerView, url, onSuccess, option));
        loader.enqueue(request.build());
    }

    /**
     * Hides both images and shows text taken from str in the big name view. str is cut at the
     * first '|', then at the first '·', and trimmed: "Canal 5 · HD|c5" gives "Canal 5". textView2
     * receives the text, but its visibility is left as it was.
     */
    public static final void showTextFallback(ImageView imageView, ImageView fillerView, String str, TextView textView, TextView textView2) {
        imageView.setVisibility(View.GONE);
        fillerView.setVisibility(View.GONE);
        String title = StringsKt.trim((CharSequence) StringsKt.substringBefore(StringsKt.substringBefore(str, '|', str), '·', StringsKt.substringBefore(str, '|', str))).toString();
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);
        textView2.setText(title);
    }

    /**
     * Throws IllegalStateException with message when condition is false and returns normally
     * otherwise; nothing is logged.
     */
    public static void logFailureUnless(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Binds the artwork for event match and returns false only when the same artwork key is
     * already bound. With drawings, the league logo is loaded and decide, built with the shield
     * drawing and a fallback, is handed on; the system property read below can drop the league or
     * both drawings. Without drawings, option n's channel logo or the cooking channel's logo goes
     * to bindLogo, with the picked link as title.
     */
    public static boolean bindMatch(View c, MenuEvent match, int n) {
        String title2 = null;
        List designs = match.dibujo;
        if (!designs.isEmpty()) {
            String eventId = match.id;
            // The dedup key falls back to the description when eventId is blank, and carries a
            // "partido|" prefix so it never matches a key built by bindLogo.
            String key = "partido|" + (StringsKt.isBlank(eventId) ? match.description : eventId);
            if (Intrinsics.areEqual(c.getTag(R.id.destacadoNombreGrande), key)) {
                return false;
            }
            c.setTag(R.id.destacadoNombreGrande, key);
            // state, fallback and decide share the view and the key. decide gets the shield
            // drawing, which may be null, and fallback.
            DispatchTask state = new DispatchTask(c, 7, key);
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
            // Property value "escudos" or "nombre" drops the league drawing; "nombre" also makes
            // the shield drawing null. Any other value keeps both.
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
            // Without a league drawing, decide runs immediately and true is returned. With one,
            // decide is handed to the league load's listener instead.
            if (leagueSanitized == null) {
                decide.invoke();
                return true;
            }
            BackgroundTransform canvas = BackgroundTransform.whiteBackground;
            ImageView logo = (ImageView) c.findViewById(R.id.destacadoLogo);
            ImageView fillerLogo = (ImageView) c.findViewById(R.id.destacadoLogoRelleno);
            // League logos are 80dp tall, taller than the 64dp that bindLogo uses for channel
            // logos.
            setLogoHeight(c, 80);
            logo.setVisibility(View.VISIBLE);
            Set candidates = MatchDrawing.ignoredCategories;
            String leagueUrlFinal = drawingUrl(leagueSanitized.url);
            ImageLoader requestLoader = Coil.imageLoader(logo.getContext());
            ImageRequest.Builder requestBuilder = new ImageRequest.Builder(logo.getContext());
            requestBuilder.data(leagueUrlFinal);
            requestBuilder.target(logo);
            requestBuilder.crossfade(true);
            // whiteBackground drawings get the BackgroundTransform.whiteBackground transformation
            // on both the main and the filler load, so the two images match.
            boolean whiteBg = leagueSanitized.whiteBackground;
            if (whiteBg) {
                requestBuilder.transformations(CollectionsKt.listOf(canvas));
            }
            requestBuilder.listener(new l.u_2(state, logo, fillerLogo, decide, state, c, 5));
            requestLoader.enqueue(requestBuilder.build());
            fillerLogo.getClass();
            ImageLoader requestLoader2 = Coil.imageLoader(fillerLogo.getContext());
            ImageRequest.Builder requestBuilder2 = new ImageRequest.Builder(fillerLogo.getContext());
            requestBuilder2.data(leagueUrlFinal);
            requestBuilder2.target(fillerLogo);
            requestBuilder2.crossfade(false);
            if (whiteBg) {
                requestBuilder2.transformations(CollectionsKt.listOf(canvas));
            }
            requestLoader2.enqueue(requestBuilder2.build());
            return true;
        }
        RecipeConfig cooking = (RecipeConfig) CollectionsKt.firstOrNull(match.cocinas);
        String logoSanitized = "";
        MenuChannel menuChannel;
        String cookingChannel;
        // The channel name comes from the first channel of the first cooking item, else the first
        // channel of the event, else "".
        if ((cooking == null || (menuChannel = (MenuChannel) CollectionsKt.firstOrNull(cooking.channels)) == null)
                && (menuChannel = (MenuChannel) CollectionsKt.firstOrNull(match.channels)) == null) {
            cookingChannel = "";
        } else {
            cookingChannel = menuChannel.name;
        }
        String title3 = match.displayTitle();
        // As in bindHighlight, the text after the first ": " at a position above 0 becomes the
        // title.
        int index = StringsKt.indexOf(title3, ": ", 0, false);
        if (index > 0) {
            title3 = title3.substring(index + 2);
        }
        Context context = c.getContext();
        context.getClass();
        // A non-blank link from LinkPicker for option n replaces the title.
        String optionLink = LinkPicker.pickLink(context, match, n);
        if (!StringsKt.isBlank(optionLink)) {
            title3 = optionLink;
        }
        // getOrNull returns null for an n past the end or a negative n, which leads to the
        // cooking-channel path below.
        Pair option = (Pair) CollectionsKt.getOrNull(LinkPicker.buildOptions(match), n);
        MenuChannel optionChannel;
        String menuLogo;
        if (option != null && (optionChannel = (MenuChannel) option.getSecond()) != null) {
            menuLogo = optionChannel.logo;
        } else {
            menuLogo = null;
        }
        // An option channel with a non-null logo field always takes this path. A blank logo keeps
        // logoSanitized as "", so bindLogo uses playLogoRes; otherwise the absolute url is passed.
        // The title serves as both name and key here.
        if (menuLogo != null) {
            if (!StringsKt.isBlank(menuLogo)) {
                title2 = menuLogo;
            }
            if (title2 != null) {
                Set candidates = MatchDrawing.ignoredCategories;
                logoSanitized = drawingUrl(title2);
            }
            return bindLogo(c, title3, logoSanitized, title3);
        }
        String logoUrl = null;
        if (!match.dibujo.isEmpty()) {
            Iterator canalIt = match.dibujo.iterator();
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
                logoUrl = drawingUrl(canalDrawing.url);
            } else {
                logoUrl = "";
            }
        }
        Pair menuLogo2 = (Pair) CollectionsKt.getOrNull(LinkPicker.buildOptions(match), n);
        // Only when option n's channel and the cooking channel agree after LinkPicker.cleanTitle
        // is logoUrl passed on; otherwise the "" in logoSanitized makes bindLogo fall back to
        // ChannelLogos.playLogoRes.
        boolean bLogoFirst = menuLogo2 != null
                ? StringsKt.startsWith(LinkPicker.cleanTitle(((MenuChannel) menuLogo2.getSecond()).name), LinkPicker.cleanTitle(cookingChannel), false)
                : false;
        return bindLogo(c, cookingChannel, bLogoFirst ? logoUrl : logoSanitized, title3);
    }

    /**
     * Throws IllegalArgumentException for a negative value; 0 and above pass.
     */
    public static void requireNonNegative(int value) {
        if (value >= 0) {
            return;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    /**
     * Clears the card before new artwork. Pending Coil requests on the six image views are
     * disposed so a late result cannot land on the rebound card. Fillers are hidden, logo, big
     * name and shields are set GONE, and both name views get 3 lines and text size 26. All six ids
     * must be ImageViews, or the cast throws.
     */
    public static void resetHighlightLayout(View c) {
        int[] ids = {R.id.destacadoLogo, R.id.destacadoLogoRelleno, R.id.destacadoEscudoL, R.id.destacadoEscudoV, R.id.destacadoEscudoLRelleno, R.id.destacadoEscudoVRelleno};
        for (int id : ids) {
            View v = c.findViewById(id);
            CoilUtils.dispose((ImageView) v);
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
            c.findViewById(id2).setVisibility(View.GONE);
        }
        int[] ids3 = {R.id.destacadoNombreGrande, R.id.destacadoNombreRelleno};
        for (int id3 : ids3) {
            TextView textView = (TextView) c.findViewById(id3);
            textView.setMaxLines(3);
            textView.setTextSize(2, 26.0F);
        }
    }

    /**
     * Throws NullPointerException with str as its message when obj is null.
     */
    public static void requireNotNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * On API 33 and above, uses the registerReceiver overload that takes a flags argument, here 4;
     * older releases use the overload without flags. The null permission means no broadcast
     * permission is required, and the null scheduler delivers broadcasts on the main thread.
     */
    public static void registerReceiverCompat(ContextWrapper wrapper, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            wrapper.registerReceiver(receiver, filter, null, null, 4);
        } else {
            wrapper.registerReceiver(receiver, filter, null, null);
        }
    }

    /**
     * With no primary throwable, a close failure propagates, including checked ones through
     * sneakyThrow. With one, the close failure is added to the primary as suppressed and does not
     * replace it.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable th) {
        // A null closeable does nothing, whether or not th is set.
        try {
            if (closeable != null) {
                if (th == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Walks the view tree depth-first and makes every HorizontalScrollView non-focusable.
     * HorizontalScrollView is itself a ViewGroup, so its children are visited as well. Other views
     * keep their focusability.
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

    /**
     * Lowercases only ASCII A-Z. It scans for the first uppercase letter and returns the same
     * String instance when there is none, so nothing is allocated. Otherwise it copies once and
     * converts from that index on. Other characters, including non-ASCII letters such as 'É', stay
     * as they are.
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
                        // XOR with ' ' (0x20) flips the ASCII case bit: 'A' (65) becomes 'a' (97).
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
     * Mirrors toLowerCaseAscii for a-z: "aB1" becomes "AB1", and a string without lowercase ASCII
     * is returned as the same instance.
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
                        // The XOR clears the 0x20 bit: 'b' (98) becomes 'B' (66).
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
     * Fades the five overlay views in or out. Fading in makes each view visible and animates alpha
     * to 1 over 180 ms. Fading out animates alpha to 0 over 350 ms, with an end action that runs
     * when the fade completes.
     */
    public static void animateOverlay(View view, boolean enabled) {
        view.getClass();
        int[] overlays = {R.id.destacadoSombra, R.id.destacadoAtras, R.id.destacadoBotones, R.id.destacadoAbajo, R.id.destacadoSaltos};
        for (int overlayId : overlays) {
            View overlay = view.findViewById(overlayId);
            if (overlayId == R.id.destacadoAtras && !backButtonHidden) {
                overlay.setVisibility(View.GONE);
            } else {
                // Cancelling first stops a fade still running on this view. Because
                // ViewPropertyAnimator runs end actions only when an animation ends normally, a
                // quick show after a hide skips the earlier fade-out's end action.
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
     * Decodes the first i2 bytes of bArr, then reads the EXIF orientation from the whole array and
     * rotates the bitmap to match. A missing orientation tag counts as 1 and leaves the bitmap
     * unrotated. Data that cannot be decoded throws a ParserException for a malformed container;
     * EXIF read errors surface as IOException.
     */
    public static Bitmap decodeOrientedBitmap(byte[] bArr, int i2) throws IOException {
        int i3 = 0;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bArr, 0, i2, null);
        if (bitmap == null) {
            throw ParserException.createForMalformedContainer("Could not decode image data", new IllegalStateException());
        }
        ExifInterface metadata;
        try (InputStream inInputStream = new ByteArrayInputStream(bArr)) {
            metadata = new ExifInterface(inInputStream);
        }
        int i4 = metadata.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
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
        // Rotation creates a new bitmap; at 90 or 270 degrees width and height swap, so 400x300
        // becomes 300x400.
        if (i5 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(i5);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    /**
     * Compares ignoring case for ASCII letters only; all other characters must match exactly.
     * Identical references return true, and different lengths return false before any character is
     * read.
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
                // Example: 'Q' (81) and 'q' (113) both give (x|32)-97 = 16, equal and below 26, so
                // they match. '@' (64) and '`' (96) both give 96-97, which wraps to 65535 as a
                // char, so the < 26 check rejects them.
                if (lower >= 26 || lower != (char) ((cCharAt2 | ' ') - 97)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Applies a load state to the card and stores it in the destacadoPosterFondo tag, where
     * updateOptionVisibility reads it. VIENDO hides the poster and the artwork and clears the
     * artwork key, so the next bindLogo or bindMatch redraws. FALLO dims the artwork and shows the
     * play group. CARGANDO shows fillers, and every other state hides them.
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
        // The alphas multiply: FALLO gives logo and shields 0.3 * 0.92 = 0.276 and the name 0.165,
        // while CARGANDO gives 0.4 and 0.55.
        float dimAlpha = failed ? 0.3F : 1.0F;
        boolean cargando = loadState == LoadState.CARGANDO;
        findViewById.setVisibility(playing ? 8 : 0);
        findViewById2.setAlpha(dimAlpha * (cargando ? 0.4F : 0.92F));
        findViewById3.setAlpha(0.55F * dimAlpha);
        findViewById4.setAlpha(dimAlpha * (cargando ? 0.4F : 0.92F));
        if (playing) {
            findViewById2.setVisibility(View.GONE);
            findViewById3.setVisibility(View.GONE);
            findViewById4.setVisibility(View.GONE);
            view.setTag(R.id.destacadoNombreGrande, null);
        }
        view.setTag(R.id.destacadoPosterFondo, loadState);
        findViewById5.setVisibility(failed ? 0 : 8);
        if (loadState == LoadState.CARGANDO) {
            updateFillerVisibility(view);
        } else {
            resetFillerViews(view);
        }
    }

    /**
     * Shows "· " plus the option's link text in the channel label. A blank link falls back to
     * "Opción {n}" with n counted from 1 (index 0 shows "Opción 1") when the event has options.
     * With no options it falls back to "", which hides the label.
     */
    public static void updateChannelLabel(View containerView, MenuEvent event, int optionIndex) {
        TextView channelLabel = (TextView) containerView.findViewById(R.id.destacadoCanal);
        Context context = containerView.getContext();
        context.getClass();
        event.getClass();
        String canalLink = LinkPicker.pickLink(context, event, optionIndex);
        if (StringsKt.isBlank(canalLink)) {
            List options = LinkPicker.buildOptions(event);
            if (options.isEmpty()) {
                canalLink = "";
            } else {
                canalLink = AppSettings.getFormatted("caja.opcion", "Opción {n}",
                        new Pair[]{new Pair("n", Integer.valueOf(optionIndex + 1))});
            }
        }
        channelLabel.setText("· ".concat(canalLink));
        channelLabel.setVisibility(StringsKt.isBlank(canalLink) ? View.GONE : View.VISIBLE);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast to T a no-op at run time, so any Throwable leaves
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...) to
        // end a path.
        throw (T) thrown;
    }
}
