/*
 * Static helpers for three jobs: converting dp to pixels, configuring media playback, and building
 * a modal confirmation dialog. On the media side, one method reports audio offload support and
 * another applies the system font-weight adjustment. createPlaybackMetricsSession produces a
 * PlayerId, which the AudioTrack, MediaDrm and MediaFormat setters then read, and each setter does
 * nothing when the id is LOG_SESSION_ID_NONE. showConfirmationDialog builds a card with an
 * optional title, body and remote image, plus one button per TaggedHandler. It then shows the card
 * with an entrance animation and returns a DeferredAction wrapping the dialog, or null if showing
 * fails.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.stream.CallbackRunner;
import app.stream.DismissListener;
import app.stream.DomainRouter;
import app.stream.PressScaleListener;
import app.stream.TaggedHandler;
import app.ui.DeferredAction;
import kotlin.collections.CollectionsKt;

import coil.Coil;
import coil.ImageLoader;

import androidx.core.math.MathUtils;

import com.google.android.material.datepicker.ClickListenerAdapter;
import com.dorvaro.mirror.R;

import androidx.media3.exoplayer.audio.AudioOffloadSupport;

import java.util.ArrayList;


import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;


import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.analytics.PlayerId;

import coil.request.ImageRequest;



import util.UriResolver;
import app.mirror.tasks.StringExt;
import app.util.ArrayUtils;
import app.util.ListUtils;
import app.util.CollectionUtils;


public abstract class UiDialogs {

    /**
     * Scales by the display density, so at density 2.75 a value of 16 dp gives 44.0 px.
     */
    public static float dpToPx(Activity activity, float f) {
        return activity.getResources().getDisplayMetrics().density * f;
    }

    /**
     * The cast truncates instead of rounding, so at density 2.75 a value of 10 dp gives 27.5 and
     * then 27.
     */
    public static int dpToPxInt(Activity activity, float f) {
        return (int) (activity.getResources().getDisplayMetrics().density * f);
    }

    public static AudioOffloadSupport getAudioOffloadPreferences(AudioFormat audioFormat, AudioAttributes audioAttributes, boolean z) {
        int playbackOffloadSupport = AudioManager.getPlaybackOffloadSupport(audioFormat, audioAttributes);
        // A platform result of 0 means the format cannot be offloaded at all, so the builder is
        // skipped and the shared unsupported value is returned.
        if (playbackOffloadSupport == 0) {
            return AudioOffloadSupport.DEFAULT_UNSUPPORTED;
        }
        AudioOffloadSupport.Builder audioOffloadConfigBuilder = new AudioOffloadSupport.Builder();
        boolean z2 = false;
        // Gapless support is reported only above SDK 32 and only when the platform returns 2
        // (gapless offload supported); a result of 1 marks the format as supported without
        // gapless.
        if (Util.SDK_INT > 32 && playbackOffloadSupport == 2) {
            z2 = true;
        }
        audioOffloadConfigBuilder.setIsFormatSupported(true);
        audioOffloadConfigBuilder.setIsGaplessSupported(z2);
        // Speed-change support is not queried from the platform; it is copied from the caller's
        // flag.
        audioOffloadConfigBuilder.setIsSpeedChangeSupported(z);
        return audioOffloadConfigBuilder.build();
    }

    public static Typeface adjustTypefaceForFontWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31) {
            int fontWeightAdjustment = configuration.fontWeightAdjustment;
            // Integer.MAX_VALUE marks an undefined adjustment and 0 means none; in those cases,
            // for a null typeface, or below SDK 31, the method returns null and the caller keeps
            // its own typeface. Example: weight 400 with an adjustment of 300 gives 700, while 900
            // + 300 is clamped to 1000.
            if (fontWeightAdjustment != Integer.MAX_VALUE && fontWeightAdjustment != 0 && typeface != null) {
                // Keep the adjusted weight inside the range Typeface accepts
                return Typeface.create(typeface, MathUtils.clamp(typeface.getWeight() + configuration.fontWeightAdjustment, 1, 1000), typeface.isItalic());
            }
        }
        return null;
    }

    /**
     * Always returns a descriptor. Without the metrics service its id is LogSessionId.LOG_SESSION_ID_NONE,
     * which makes every log-session setter below a no-op.
     */
    public static PlayerId createPlaybackMetricsSession(Context context, ExoPlayer cutter, boolean z, String str) {
        MediaMetricsListener metricsPlaybackSession;
        PlayerId createForProvider;
        // The lookup returns null on devices without the media metrics service, which sends
        // control to the fallback branch.
        MediaMetricsManager systemService = (MediaMetricsManager) context.getSystemService("media_metrics");
        if (systemService == null) {
            metricsPlaybackSession = null;
        } else {
            metricsPlaybackSession = MediaMetricsListener.create(context);
        }
        if (metricsPlaybackSession == null) {
            Log.w("ExoPlayerImpl", "MediaMetricsService unavailable.");
            createForProvider = new PlayerId(str);
        } else {
            // z only decides whether the listener is registered on the player; the returned
            // PlayerId carries the metrics session id either way.
            if (z) {
                cutter.addAnalyticsListener(metricsPlaybackSession);
            }
            createForProvider = new PlayerId(str);
            createForProvider.setLogSessionId(metricsPlaybackSession.getLogSessionId());
        }
        return createForProvider;
    }

    public static boolean needsSecureDecoder(MediaDrm mediaDrm, String str, int i) {
        // Delegates to MediaDrm, which answers for the given MIME type and security level i.
        return mediaDrm.requiresSecureDecoder(str, i);
    }

    public static void setAudioTrackLogSession(AudioTrack audioTrack, PlayerId sessionDescriptor) {
        LogSessionId sessionId = sessionDescriptor.getLogSessionId();
        if (!sessionId.equals(LogSessionId.LOG_SESSION_ID_NONE)) {
            audioTrack.setLogSessionId(sessionId);
        }
    }

    public static void setDrmLogSession(MediaDrm mediaDrm, byte[] bArr, PlayerId sessionDescriptor) {
        LogSessionId sessionId = sessionDescriptor.getLogSessionId();
        if (sessionId.equals(LogSessionId.LOG_SESSION_ID_NONE)) {
            return;
        }
        MediaDrm.PlaybackComponent playbackComponent = mediaDrm.getPlaybackComponent(bArr);
        // getClass() throws a NullPointerException when no playback component exists for session
        // bArr, before any id is set.
        playbackComponent.getClass();
        playbackComponent.setLogSessionId(sessionId);
    }

    public static void setMediaFormatLogSession(MediaFormat mediaFormat, PlayerId sessionDescriptor) {
        LogSessionId sessionId = sessionDescriptor.getLogSessionId();
        if (sessionId.equals(LogSessionId.LOG_SESSION_ID_NONE)) {
            return;
        }
        // The id is passed to the codec through the "log-session-id" format key as its string
        // form.
        mediaFormat.setString("log-session-id", sessionId.getStringId());
    }

    public static DeferredAction showConfirmationDialog(Activity activity, String str, String str2, String str3, ArrayList arrayList, boolean z, CallbackRunner callbackRunner) {
        String str4;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout frameLayout = new FrameLayout(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dpToPxInt(activity, 16.0f), dpToPxInt(activity, 16.0f), dpToPxInt(activity, 16.0f), dpToPxInt(activity, 10.0f));
        // Making the card clickable consumes taps on it, so only taps outside the card reach the
        // frame's listener set below when z is true.
        linearLayout.setClickable(true);
        // Card width is the screen width minus 36 dp, capped at 420 dp. Example at density 3 on a
        // 1080 px screen: 1080 − 108 = 972 versus 1260, giving 972.
        int min = Math.min(activity.getResources().getDisplayMetrics().widthPixels - dpToPxInt(activity, 36.0f), dpToPxInt(activity, 420.0f));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Type 1 is a radial gradient, centred at the top middle with a radius of 1.1 times the
        // card width.
        gradientDrawable.setGradientType(1);
        gradientDrawable.setGradientCenter(0.5f, 0.0f);
        gradientDrawable.setGradientRadius(min * 1.1f);
        gradientDrawable.setColors(new int[]{-12952577, -15063952, -15458986});
        gradientDrawable.setCornerRadius(dpToPx(activity, 10.0f));
        gradientDrawable.setStroke(dpToPxInt(activity, 1.0f), 620756991);
        linearLayout.setBackground(gradientDrawable);
        // Each optional part is skipped when its string is empty, so any of the three strings may
        // be "", but not null.
        if (str.length() > 0) {
            TextView textView = new TextView(activity);
            textView.setText(str);
            textView.setTextColor(-1);
            textView.setTextSize(2, 20.0f);
            textView.setTypeface(textView.getTypeface(), 1);
            textView.setLineSpacing(0.0f, 1.15f);
            linearLayout.addView(textView);
        }
        if (str2.length() > 0) {
            TextView textView2 = new TextView(activity);
            textView2.setText(str2);
            textView2.setTextColor(-637534209);
            textView2.setTextSize(2, 14.5f);
            textView2.setLineSpacing(0.0f, 1.3f);
            // The gap above the body is added only when a title sits above it.
            if (str.length() > 0) {
                textView2.setPadding(0, dpToPxInt(activity, 6.0f), 0, 0);
            }
            linearLayout.addView(textView2);
        }
        if (str3.length() > 0) {
            ImageView imageView = new ImageView(activity);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxHeight(dpToPxInt(activity, 220.0f));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(0, dpToPxInt(activity, 12.0f), 0, 0);
            // Only values starting with "/" are resolved against the base URL. Other values are loaded
            // as given.
            if (StringExt.startsWith(str3, "/", false)) {
                str4 = UriResolver.resolve(DomainRouter.resolveBaseUrl(activity), str3);
            } else {
                str4 = str3;
            }
            ImageLoader loader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
            requestBuilder.data(str4);
            requestBuilder.target(imageView);
            loader.enqueue(requestBuilder.build());
            linearLayout.addView(imageView);
        }
        // Holds the created buttons so the first one can receive focus after showing; capacity
        // falls back to 10 when the list size is unavailable.
        ArrayList arrayList2 = new ArrayList(CollectionUtils.sizeOrDefault(arrayList, 10));
        int i2 = 0;
        for (Object obj : arrayList) {
            int i3 = i2 + 1;
            // i2 becomes negative only after more than Integer.MAX_VALUE elements, at which point
            // the helper reports an index overflow.
            if (i2 < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            TaggedHandler taggedHandler = (TaggedHandler) obj;
            TextView textView3 = new TextView(activity);
            textView3.setText(taggedHandler.key);
            textView3.setGravity(17);
            textView3.setFocusable(true);
            textView3.setClickable(true);
            // The first button gets 15 sp text, a 46 dp height and a 16 dp top margin that
            // separates the actions from the content; every later button gets 14 sp, 40 dp and 4
            // dp.
            textView3.setTextSize(2, i2 == 0 ? 15.0f : 14.0f);
            textView3.setTypeface(textView3.getTypeface(), 1);
            // The first button is the highlighted primary action
            if (i2 == 0) {
                textView3.setTextColor(-15461356);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(-921103);
                gradientDrawable2.setCornerRadius(dpToPx(activity, 6.0f));
                textView3.setBackground(gradientDrawable2);
            } else {
                textView3.setTextColor(-855638017);
            }
            textView3.setForeground(activity.getDrawable(R.drawable.foco_anillo_boton));
            // Each button's click is handled by a ClickListenerAdapter holding that button's
            // TaggedHandler.
            textView3.setOnClickListener(new ClickListenerAdapter(9, taggedHandler));
            textView3.setOnTouchListener(new PressScaleListener(0));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dpToPxInt(activity, i2 == 0 ? 46.0f : 40.0f));
            layoutParams.topMargin = dpToPxInt(activity, i2 == 0 ? 16.0f : 4.0f);
            linearLayout.addView(textView3, layoutParams);
            arrayList2.add(textView3);
            i2 = i3;
        }
        // Gravity 17 centres the fixed-width, content-height card inside the full-screen frame.
        frameLayout.addView(linearLayout, new FrameLayout.LayoutParams(min, -2, 17));
        if (z) {
            frameLayout.setOnClickListener(new ClickListenerAdapter(10, dialog));
        }
        dialog.setContentView(frameLayout);
        // The same flag controls both outside-tap and back-press cancellation, so with z false the
        // dialog closes only when code dismisses it.
        dialog.setCancelable(z);
        // The dismiss listener wraps callbackRunner and fires however the dialog closes.
        dialog.setOnDismissListener(new DismissListener(1, callbackRunner));
        Window window = dialog.getWindow();
        if (window != null) {
            // A full-screen transparent window lets the frame catch outside taps; flag 2 dims
            // whatever is behind it by 0.62.
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.addFlags(2);
            window.setDimAmount(0.62f);
            if (Build.VERSION.SDK_INT >= 31) {
                // From SDK 31, flag 4 also blurs the content behind with a 16 dp radius.
                window.addFlags(4);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.setBlurBehindRadius(dpToPxInt(activity, 16.0f));
                window.setAttributes(attributes);
            }
        }
        // The card starts invisible and slightly shrunk before show() so that its first frame is
        // drawn in the animation's start state.
        linearLayout.setAlpha(0.0f);
        linearLayout.setScaleX(0.96f);
        linearLayout.setScaleY(0.96f);
        // If show() throws, the method returns null without animating or focusing, so callers must
        // handle a null result.
        try {
            dialog.show();
        } catch (Exception unused) {
            return null;
        }
        linearLayout.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(240L).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        // Focus goes to the first button only outside touch mode, for keyboard or D-pad users;
        // with no buttons the lookup yields null and nothing gets focus.
        TextView textView4 = (TextView) ListUtils.firstOrNull(arrayList2);
        if (textView4 != null && !textView4.isInTouchMode()) {
            textView4.requestFocus();
        }
        // The returned DeferredAction wraps the shown dialog.
        return new DeferredAction(6, dialog);
    }
}
