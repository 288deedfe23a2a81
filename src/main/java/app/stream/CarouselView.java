/*
 * Renders a rotating promotional card. Each bound Item shows one of three things: HTML in a
 * WebView created on first need, a placeholder with the free title and subtitle when no entries
 * qualify, or one entry from a filtered list of AdSource images. bindSlide builds that list from
 * AdManager.ads, sizes the view from the slot's aspect ratio plus a dot-indicator strip, and picks
 * the visible entry with AdManager.currentRotation. Horizontal drags move two ImageViews that
 * trade roles through currentIndex and 1 - currentIndex, and animateSlide either commits the swipe
 * (advancing AdManager.rotationCounts and animating the dots and glow) or reverts it. Auto-advance
 * is posted only while attached, not quieto and with more than one entry, and impressions are
 * throttled per slot id through the static lastImpressions map.
 */
package app.stream;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import app.util.ListUtils;
import androidx.core.content.ContextCompat;
import kotlinx.coroutines.BuildersKt;
import lector.LectorState;
import outline.RoundedOutlineProvider;
import coil.request.ImageRequest;
import callbacks.CronetEngineAdapter;
import androidx.media3.common.util.Log;
import text.BackgroundTask;
import kotlin.text.StringsKt;
import kotlin.Pair;
import app.mirror.tasks.StringUtils;
import app.checks.Checks;

public final class CarouselView extends FrameLayout {
    /**
     * Cached display density; every dp size in this class is multiplied by it.
     */
    public final float density;
    /**
     * Currently bound Item; null until the first bind, and while it is null scheduling,
     * impressions, slides and neighbor loading all do nothing.
     */
    public Item slot;
    /**
     * Holds a List of AdSource but is typed Object, so every use casts it; starts as an empty list
     * so sizes read before the first bind are zero.
     */
    public Object items;
    /**
     * Exactly two views: the front one at currentIndex and the back one at 1 - currentIndex, which
     * receives the incoming neighbor during a swipe.
     */
    public final ImageView[] imageViews;
    /**
     * Index of the front image; the back image is found as 1 - currentIndex, so this must stay 0
     * or 1.
     */
    public int currentIndex;
    public final LinearLayout placeholderLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView labelView;
    /**
     * Width-to-height ratio of the card area; onMeasure divides the width by it, so the default 2
     * gives a card half as tall as it is wide.
     */
    public float aspectRatio;
    /**
     * Markup last passed to the WebView, so rebinding identical HTML does not reload the page.
     */
    public String loadedHtml;
    /**
     * URL last requested for the front image; together with the view's tag it prevents repeated
     * Coil requests on rebind.
     */
    public String loadedImageUrl;
    /**
     * While true, scheduleAutoAdvance posts nothing.
     */
    public boolean quieto;
    /**
     * Posted with a delay of the slot interval; removed before every reschedule and on detach.
     */
    public final BackgroundTask2 autoAdvanceTask;
    public final Paint indicatorPaint;
    public final int mutedColor;
    public final int textColor;
    public final float touchSlop;
    /**
     * Fractional index of the highlighted dot; it is animated between whole indices so dot widths
     * and colors blend during a slide.
     */
    public float indicatorPosition;
    /**
     * Pixels reserved under the card for the dots; 0 for HTML slots or when there is at most one
     * entry.
     */
    public int indicatorHeight;
    /**
     * At least the system touch slop and at least 24dp, e.g. 66px at density 2.75.
     */
    public final float swipeSlop;
    public float downX;
    public float downY;
    /**
     * 0 while idle, 1 while dragging left toward the next entry, -1 while dragging right toward
     * the previous one.
     */
    public int swipeDirection;
    public VelocityTracker velocityTracker;
    public final Paint glowPaint;
    public ValueAnimator slideAnimator;
    public ValueAnimator indicatorAnimator;
    public ValueAnimator glowAnimator;
    /**
     * ARGB color of the glow around the card; an alpha of zero turns the glow off in dispatchDraw.
     */
    public int glowColor;
    /**
     * Reset to zero whenever the window regains focus.
     */
    public long lastTapTime;
    public WebView webView;
    public final RoundedOutlineProvider outlineProvider;
    /**
     * Easing shared by the indicator animation and the slide animation.
     */
    public static final PathInterpolator SWIPE_INTERPOLATOR = new PathInterpolator(0.23F, 1.0F, 0.32F, 1.0F);
    /** Per slot id: the name last counted as seen and when (elapsedRealtime). */
    public static final HashMap lastImpressions = new HashMap();

    /**
     * Children are added in z-order: both images, then the placeholder, then the label on top; a
     * WebView created later is inserted at index 0, beneath all of them.
     */
    public CarouselView(Context context) {
        super(context);
        this.density = getResources().getDisplayMetrics().density;
        this.imageViews = new ImageView[]{new ImageView(context), new ImageView(context)};
        this.placeholderLayout = new LinearLayout(context);
        this.titleView = new TextView(context);
        this.subtitleView = new TextView(context);
        this.labelView = new TextView(context);
        this.aspectRatio = 2.0F;
        this.loadedHtml = "";
        this.items = EmptyList.INSTANCE;
        this.loadedImageUrl = "";
        this.autoAdvanceTask = new BackgroundTask2(3, this);
        this.indicatorPaint = new Paint(1);
        this.mutedColor = ContextCompat.getColor(context, com.dorvaro.mirror.R.color.muted);
        this.textColor = ContextCompat.getColor(context, com.dorvaro.mirror.R.color.text);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.swipeSlop = Math.max(this.touchSlop, 24 * getResources().getDisplayMetrics().density);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        this.glowPaint = paint;
        this.outlineProvider = new RoundedOutlineProvider(this, 2);
        // Both images share one rounded outline provider, so their content is clipped to the
        // card's corners.
        for (int i = 0; i < 2; i++) {
            ImageView imageView = this.imageViews[i];
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setClipToOutline(true);
            imageView.setOutlineProvider(this.outlineProvider);
            addView(imageView, new LayoutParams(-1, -1));
        }
        // Vertical, centered column holding the title above the subtitle.
        this.placeholderLayout.setOrientation(1);
        this.placeholderLayout.setGravity(17);
        this.titleView.setTextColor(ContextCompat.getColor(context, com.dorvaro.mirror.R.color.text));
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleView.setGravity(17);
        this.subtitleView.setTextColor(ContextCompat.getColor(context, com.dorvaro.mirror.R.color.muted));
        this.subtitleView.setGravity(17);
        this.placeholderLayout.addView(this.titleView);
        this.placeholderLayout.addView(this.subtitleView);
        addView(this.placeholderLayout, new LayoutParams(-1, -1));
        this.labelView.setTextColor(-1);
        this.labelView.setTextSize(2, 10.0F);
        // Label padding of 7dp horizontally and 2dp vertically, e.g. 21px and 6px at density 3.
        int i2 = (int) (7 * this.density);
        int i3 = (int) (2 * this.density);
        this.labelView.setPadding(i2, i3, i2, i3);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1728053248);
        gradientDrawable.setCornerRadius(8 * this.density);
        this.labelView.setBackground(gradientDrawable);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        // Pins the label to the top-start corner with a 6dp margin; its explicit gravity also
        // keeps it out of the bottom-margin update in bindSlide.
        layoutParams.gravity = 8388659;
        int i4 = (int) (6 * this.density);
        layoutParams.setMargins(i4, i4, 0, 0);
        addView(this.labelView, layoutParams);
        setOnClickListener(new com.google.android.material.datepicker.o_2(16, this));
    }

    public final boolean getQuieto() {
        return this.quieto;
    }

    /**
     * Reschedules at once, so setting true cancels a pending post and setting false restarts the
     * countdown.
     */
    public final void setQuieto(boolean z) {
        this.quieto = z;
        scheduleAutoAdvance();
    }

    /**
     * Always removes the pending post first, so repeated calls never stack; the delay uses a long
     * product, e.g. an interval of 5 gives 5000ms.
     */
    public final void scheduleAutoAdvance() {
        BackgroundTask2 backgroundTask2 = this.autoAdvanceTask;
        removeCallbacks(backgroundTask2);
        Item adSlot = this.slot;
        if (adSlot != null && ((List) this.items).size() > 1 && isAttachedToWindow() && !this.quieto) {
            postDelayed(backgroundTask2, adSlot.intervalSeconds * 1000L);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Gaining focus clears the last tap time.
        if (z) {
            this.lastTapTime = 0;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // Resumes the WebView and restarts the auto-advance that onDetachedFromWindow removed;
        // recordImpression then counts the slide now that the view is attached.
        super.onAttachedToWindow();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
        scheduleAutoAdvance();
        recordImpression();
    }

    @Override
    public final void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
        // 0 means the window became visible, which can make a slide countable again.
        if (i == 0) {
            recordImpression();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops the pending auto-advance and the glow animation, and pauses the WebView while off
        // screen.
        removeCallbacks(this.autoAdvanceTask);
        ValueAnimator valueAnimator = this.glowAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // The height is width divided by aspectRatio, rounded, plus the indicator strip, e.g.
        // width 1080 at ratio 2 gives 540 plus 13dp; a zero width with a zero ratio yields NaN and
        // throws.
        float size = View.MeasureSpec.getSize(i) / this.aspectRatio;
        if (!Float.isNaN(size)) {
            super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(Math.round(size) + this.indicatorHeight, 1073741824));
        } else {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.getClass();
        float alpha = Color.alpha(this.glowColor) / 255.0F;
        int i = 0;
        // Soft glow around the card in the current slide's color, fading outwards over 12 rings.
        if (alpha > 0.0F && getWidth() > 0) {
            // Twelve rings split a 10dp band; ring k is centered (k + 0.5) stroke widths outside
            // the card, and its corner radius grows by the same offset so it stays concentric with
            // the 12dp corners.
            float f = ((10.0F * this.density) / 12.0F);
            this.glowPaint.setStrokeWidth(f);
            for (int i2 = 0; i2 < 12; i2++) {
                float f2 = i2 + 0.5F;
                float f3 = 1 - (f2 / 12.0F);
                // The ring's alpha is 0.36 times the glow alpha times the square of its falloff.
                // For an opaque color, ring 0 has falloff 0.958 and gets about 84 of 255, while
                // ring 11 has falloff 0.042 and truncates to 0; the color's RGB is kept and only
                // the alpha is replaced.
                this.glowPaint.setColor(((int) (0.36F * alpha * 255 * f3 * f3) << 24) | (this.glowColor & 16777215));
                float f4 = (f2 * f);
                float f5 = -f4;
                // The bottom edge stops at the card, above the indicator strip; drawing before
                // super places the glow behind the children.
                canvas.drawRoundRect(f5, f5, getWidth() + f4, getHeight() - this.indicatorHeight + f4, (12 * this.density) + f4, (12 * this.density) + f4, this.glowPaint);
            }
        }
        super.dispatchDraw(canvas);
        // Page indicator below the card; the active dot is wider and brighter.
        if (this.indicatorHeight > 0) {
            int size = ((List) this.items).size();
            float f6 = this.density * 2.5F;
            float[] fArr = new float[size];
            for (int i3 = 0; i3 < size; i3++) {
                // Each dot is 5dp wide plus up to 9dp scaled by its closeness 1 - |i - position|
                // (passed through coerceAtLeast with 0). At position 1.3, dot 1 is 11.3dp and dot
                // 2 is 7.7dp.
                fArr[i3] = (LectorState.coerceAtLeast(1 - Math.abs(i3 - this.indicatorPosition), 0.0F) * (9 * this.density)) + (5 * this.density);
            }
            float width = getWidth();
            float f7 = 0.0f;
            for (int i4 = 0; i4 < size; i4++) {
                f7 += fArr[i4];
            }
            float f8 = 5 * this.density;
            // Dots are centered 8dp below the card and are 5dp tall, with a 2.5dp half-height and
            // corner radius.
            float f10 = (8 * this.density) + (getHeight() - this.indicatorHeight);
            // Starts the row so that the summed dot widths plus the 5dp gaps are centered
            // horizontally.
            float f11 = ((width - f7) - ((size - 1) * f8)) / 2;
            while (i < size) {
                float g = LectorState.coerceAtLeast(1 - Math.abs(i - this.indicatorPosition), 0.0F);
                Object evaluate = new ArgbEvaluator().evaluate(g, Integer.valueOf(this.mutedColor), Integer.valueOf(this.textColor));
                evaluate.getClass();
                this.indicatorPaint.setColor(((Number) evaluate).intValue());
                // The color moves from muted to text with closeness, and alpha goes from 0.45 to
                // 0.9 of full.
                this.indicatorPaint.setAlpha((int) (((0.45F * g) + 0.45F) * 255));
                canvas.drawRoundRect(f11, f10 - f6, f11 + fArr[i], f10 + f6, f6, f6, this.indicatorPaint);
                f11 = fArr[i] + f8 + f11;
                i++;
            }
        }
    }

    /**
     * Delegates to bindSlide.
     */
    public final void bind(Item adSlot) {
        bindSlide(adSlot);
    }

    public final void bindSlide(Item adSlot) {
        Object list;
        // TIRA slots use the smaller placeholder text sizes below.
        boolean z = adSlot.type == CardType.TIRA;
        float f = adSlot.aspectRatio;
        // onMeasure depends on the ratio, so a change needs a new layout pass.
        if (f != this.aspectRatio) {
            this.aspectRatio = f;
            requestLayout();
        }
        this.slot = adSlot;
        // HTML slots carry no image entries.
        if (adSlot.html != null) {
            list = EmptyList.INSTANCE;
        } else {
            AdManager adManager = AdManager.instance;
            Context context = getContext();
            context.getClass();
            Iterable iterable = (Iterable) AdManager.ads;
            ArrayList arrayList = new ArrayList();
            // Keeps entries whose name is listed in allowedIds (a null list allows every name) and
            // that AdManager reports as active today.
            for (Object obj : iterable) {
                AdEntry adEntry = (AdEntry) obj;
                List list2 = adSlot.allowedIds;
                if ((list2 == null || list2.contains(adEntry.name)) && AdManager.isActiveToday(adEntry)) {
                    arrayList.add(obj);
                }
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object obj2 : arrayList) {
                AdEntry adEntry2 = (AdEntry) obj2;
                // TIRA slots take the tira image and others the tarjeta image; an entry whose
                // image for this slot type is blank is dropped.
                String str = adSlot.type == CardType.TIRA ? adEntry2.tira : adEntry2.tarjeta;
                AdSource adSourceInit = StringsKt.isBlank(str) ? null : new AdSource(AdManager.resolveUrl(str), adEntry2.link, adEntry2.name, adEntry2.viewUrls, adEntry2.touchUrls, adEntry2.brillo, adEntry2.accion);
                if (adSourceInit != null) {
                    arrayList2.add(adSourceInit);
                }
            }
            BackgroundTask backgroundTask = new BackgroundTask(this, 10, adSlot);
            // Only the slot with id envivo_arriba can gain the extra Arcade entry.
            if (adSlot.id.equals("envivo_arriba")) {
                String str2 = null;
                try {
                    // The arcade banner (ConfigProvider kind 7) is offered only while the arcade is available.
                    ConfigProvider configProvider = new ConfigProvider(7);
                    // Any exception from the provider is swallowed and treated as no URL.
                    str2 = configProvider != null ? (String) configProvider.invoke() : null;
                } catch (Exception e) {
                }
                if (str2 != null && !StringUtils.isBlank(str2)) {
                    // The URLs are compared without their query strings; on a match, an Arcade
                    // source in category juegos is appended after the regular entries.
                    if (StringUtils.substringBefore(AdManager.lastJson, '?').equals(StringUtils.substringBefore(str2, '?'))) {
                        list = CollectionsKt.plus(arrayList2, new AdSource(str2, "", "Arcade", java.util.Collections.emptyList(), java.util.Collections.emptyList(), 0, "juegos"));
                    } else {
                        // Otherwise the image is requested once per distinct URL, with lastSource
                        // guarding against repeats, and the Arcade entry is left out of this bind.
                        if (!Checks.areEqual(AdManager.lastSource, str2)) {
                            AdManager.lastSource = str2;
                            coil.ImageLoader loader = coil.Coil.imageLoader(context);
                            ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(context);
                            imageRequestBuilder.data(str2);
                            imageRequestBuilder.listener(new CronetEngineAdapter(str2, 18, backgroundTask));
                            loader.enqueue(imageRequestBuilder.build());
                        }
                        list = arrayList2;
                    }
                } else {
                    list = arrayList2;
                }
            } else {
                list = arrayList2;
            }
        }
        this.items = list;
        // The field is cleared before cancel, so any cancel callback already sees no running
        // slide, and onTouchEvent can start a new swipe.
        ValueAnimator valueAnimator = this.slideAnimator;
        if (valueAnimator != null) {
            this.slideAnimator = null;
            valueAnimator.cancel();
        }
        this.swipeDirection = 0;
        // Resets the transforms a swipe may have left on either image.
        for (ImageView imageView : this.imageViews) {
            imageView.animate().cancel();
            imageView.setTranslationX(0.0F);
            imageView.setScaleX(1.0F);
            imageView.setScaleY(1.0F);
            imageView.setAlpha(1.0F);
        }
        // A 13dp indicator strip appears only for image carousels with at least two entries.
        int i = (adSlot.html != null || ((List) this.items).size() <= 1) ? 0 : (int) (13 * this.density);
        if (i != this.indicatorHeight) {
            this.indicatorHeight = i;
            // Children with unset gravity (-1), i.e. the full-size images, placeholder and
            // WebView, get a bottom margin equal to the strip so they stop above the dots.
            int childCount = getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                ViewGroup.LayoutParams layoutParams = getChildAt(i2).getLayoutParams();
                LayoutParams layoutParams2 = null;
                if (layoutParams instanceof LayoutParams) {
                    layoutParams2 = (LayoutParams) layoutParams;
                }
                if (layoutParams2 != null) {
                    int i3 = layoutParams2.gravity;
                    if (i3 == -1 || i3 == -1) {
                        layoutParams2.bottomMargin = i;
                    }
                }
            }
            requestLayout();
        }
        ValueAnimator valueAnimator2 = this.indicatorAnimator;
        if (valueAnimator2 != null) {
            valueAnimator2.cancel();
        }
        // The indicator jumps to the current rotation without animating.
        this.indicatorPosition = AdManager.currentRotation(adSlot.id, ((List) this.items).size());
        ValueAnimator valueAnimator3 = this.glowAnimator;
        if (valueAnimator3 != null) {
            valueAnimator3.cancel();
        }
        int i4 = 0;
        // The glow takes the current entry's color; HTML or empty slots get 0, which disables it.
        if (adSlot.html == null && !((List) this.items).isEmpty()) {
            List list3 = (List) this.items;
            i4 = ((AdSource) list3.get(AdManager.currentRotation(adSlot.id, list3.size()))).color;
        }
        this.glowColor = i4;
        invalidate();
        // Surface color used for every background variant below.
        int a2 = ContextCompat.getColor(getContext(), com.dorvaro.mirror.R.color.surface);
        StringTriple stringTriple = adSlot.html;
        // If no WebView can be created, the slot falls back to the layout below.
        htmlSlide:
        if (stringTriple != null) {
            WebView webView2 = this.webView;
            if (webView2 == null) {
                try {
                    // createWebView also adds the view as the bottom child and stores it in the
                    // field.
                    webView2 = createWebView();
                } catch (Exception e2) {
                    break htmlSlide;
                }
            }
            // Reloads only when the markup differs, with thirdText as the base URL.
            if (!stringTriple.firstText.equals(this.loadedHtml)) {
                this.loadedHtml = stringTriple.firstText;
                webView2.loadDataWithBaseURL(stringTriple.thirdText, stringTriple.firstText, "text/html", "utf-8", null);
            }
            webView2.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(a2);
            gradientDrawable.setCornerRadius(12 * this.density);
            applyBackground(gradientDrawable);
            this.placeholderLayout.setVisibility(View.GONE);
            for (ImageView imageView2 : this.imageViews) {
                imageView2.setVisibility(View.GONE);
            }
            this.labelView.setText(AdManager.label);
            // Visibility 8 hides a blank label and 0 shows it.
            this.labelView.setVisibility(StringUtils.isBlank(AdManager.label) ? 8 : 0);
            this.labelView.bringToFront();
            // Cleared so a later image bind is forced to request its image.
            this.loadedImageUrl = "";
            setContentDescription(AdManager.label + ": " + stringTriple.secondText);
            scheduleAutoAdvance();
            recordImpression();
            return;
        }
        if (((List) this.items).isEmpty()) {
            WebView webView3 = this.webView;
            if (webView3 != null) {
                webView3.setVisibility(View.GONE);
            }
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(a2);
            gradientDrawable2.setCornerRadius(12 * this.density);
            float f2 = this.density;
            // Dashed 1.5dp border with 6dp dashes and 4dp gaps marks the empty placeholder.
            gradientDrawable2.setStroke((int) (1.5F * f2), 1721408160, 6 * f2, 4 * f2);
            applyBackground(gradientDrawable2);
            this.titleView.setText(AdManager.freeTitle);
            this.titleView.setTextSize(2, z ? 14.0F : 16.0F);
            this.subtitleView.setText(AdManager.freeSubtitle);
            this.subtitleView.setTextSize(2, z ? 12.0F : 13.0F);
            // A blank free subtitle is hidden so the title stays centered alone.
            this.subtitleView.setVisibility(StringUtils.isBlank(AdManager.freeSubtitle) ? 8 : 0);
            this.placeholderLayout.setVisibility(View.VISIBLE);
            this.labelView.setVisibility(View.GONE);
            for (ImageView imageView3 : this.imageViews) {
                imageView3.setVisibility(View.GONE);
            }
            this.loadedImageUrl = "";
            setContentDescription(AdManager.freeTitle);
        } else {
            WebView webView4 = this.webView;
            if (webView4 != null) {
                webView4.setVisibility(View.GONE);
            }
            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setColor(a2);
            gradientDrawable3.setCornerRadius(12 * this.density);
            applyBackground(gradientDrawable3);
            this.placeholderLayout.setVisibility(View.GONE);
            this.labelView.setText(AdManager.label);
            this.labelView.setVisibility(StringUtils.isBlank(AdManager.label) ? 8 : 0);
            List list4 = (List) this.items;
            // Entry at the slot's current rotation; the front view is shown and the back view
            // hidden.
            AdSource adSource = (AdSource) list4.get(AdManager.currentRotation(adSlot.id, list4.size()));
            ImageView imageView4 = this.imageViews[this.currentIndex];
            imageView4.setVisibility(View.VISIBLE);
            imageView4.setAlpha(1.0F);
            this.imageViews[1 - this.currentIndex].setVisibility(View.GONE);
            // Requests again when the URL changed or this view's tag differs, because the two
            // views trade roles and the tag records what was last requested into each one.
            if (!Checks.areEqual(adSource.imageUrl, this.loadedImageUrl) || !Checks.areEqual(imageView4.getTag(), adSource.imageUrl)) {
                String str3 = adSource.category;
                String str4 = adSource.imageUrl;
                // Images in category juegos are stretched with FIT_XY, and all others are
                // center-cropped.
                imageView4.setScaleType(Checks.areEqual(str3, "juegos") ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
                imageView4.setTag(str4);
                coil.ImageLoader loader3 = coil.Coil.imageLoader(imageView4.getContext());
                ImageRequest.Builder imageRequestBuilder2 = new ImageRequest.Builder(imageView4.getContext());
                imageRequestBuilder2.data(str4);
                imageRequestBuilder2.target(imageView4);
                loader3.enqueue(imageRequestBuilder2.build());
                this.loadedImageUrl = adSource.imageUrl;
            }
            setContentDescription(AdManager.label + ": " + adSource.name);
        }
        // Both branches that reach here may have changed the entries, so auto-advance is reset and
        // the impression is rechecked.
        scheduleAutoAdvance();
        recordImpression();
    }

    public final void applyBackground(final GradientDrawable gradientDrawable) {
        // The bottom inset keeps the background on the card area and off the dot strip, so
        // indicatorHeight must be updated before this call.
        setBackground(this.indicatorHeight > 0 ? new InsetDrawable(gradientDrawable, 0, 0, 0, this.indicatorHeight) : gradientDrawable);
        // An InsetDrawable reports its insets as padding, and setBackground can apply it; zero
        // padding keeps children full-size, and their margins handle the strip instead.
        setPadding(0, 0, 0, 0);
    }

    public final void recordImpression() {
        String str;
        Item adSlot = this.slot;
        if (adSlot != null) {
            AdSource nextEntry = adSlot.html == null ? (AdSource) ListUtils.getOrNull(AdManager.currentRotation(adSlot.id, ((List) this.items).size()), (List) this.items) : null;
            // Nothing is counted for juegos entries or while the view is detached, its window is
            // hidden or it is not shown.
            if (Checks.areEqual(nextEntry != null ? nextEntry.category : null, "juegos") || !isAttachedToWindow() || getWindowVisibility() != 0 || !isShown()) {
                return;
            }
            String str2 = adSlot.id;
            // The impression name is the entry name, falling back to the HTML slot's secondText
            // and then to an empty string.
            if (nextEntry != null && nextEntry.name != null) {
                str = nextEntry.name;
            } else {
                StringTriple stringTriple = adSlot.html;
                str = stringTriple != null ? stringTriple.secondText : "";
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            HashMap hashMap = lastImpressions;
            Pair pair2 = (Pair) hashMap.get(str2);
            // The same slide is counted at most once per rotation interval.
            if (pair2 != null && Intrinsics.areEqual(pair2.getFirst(), str) && elapsedRealtime - ((Number) pair2.getSecond()).longValue() < adSlot.intervalSeconds * 1000L) {
                return;
            }
            hashMap.put(str2, new Pair(str, Long.valueOf(elapsedRealtime)));
            // Stat kind 0 is recorded with the slot id and name; a PixelPinger coroutine on
            // AdManager.scope is then launched only when the entry has pixels.
            AdManager.recordStat(0, str2, str);
            if (nextEntry != null && !nextEntry.pixels.isEmpty()) {
                List list = nextEntry.pixels;
                kotlinx.coroutines.BuildersKt.launch(AdManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PixelPinger(list, null, 0));
            }
        }
    }

    /**
     * i is the direction, f the fraction already dragged, and z whether to commit. A commit
     * advances the rotation and retargets the dots and glow, and the slide always animates from f
     * toward 1 on commit or 0 on revert.
     */
    public final void animateSlide(final int i, float f, final boolean z) {
        final Item adSlot = this.slot;
        if (adSlot == null) {
            return;
        }
        final String str = adSlot.id;
        ValueAnimator valueAnimator = this.slideAnimator;
        if (valueAnimator != null) {
            this.slideAnimator = null;
            valueAnimator.cancel();
        }
        final PathInterpolator pathInterpolator = SWIPE_INTERPOLATOR;
        if (z) {
            AdManager adManager = AdManager.instance;
            int size = ((List) this.items).size();
            // The double modulo keeps the stored rotation within 0 to size - 1: size 3, rotation
            // 0, step -1 gives -1 % 3 = -1, then (-1 + 3) % 3 = 2.
            AdManager.rotationCounts.put(str, Integer.valueOf(size > 0 ? ((AdManager.currentRotation(str, size) + i) % size + size) % size : 0));
            List list = (List) this.items;
            final AdSource adSource = (AdSource) list.get(AdManager.currentRotation(str, list.size()));
            final int nextRotation = AdManager.currentRotation(str, ((List) this.items).size());
            ValueAnimator valueAnimator2 = this.indicatorAnimator;
            if (valueAnimator2 != null) {
                valueAnimator2.cancel();
            }
            // Moves the dots over 250ms from the current fractional position to the new index.
            ValueAnimator ofFloat = ValueAnimator.ofFloat(this.indicatorPosition, nextRotation);
            ofFloat.setDuration(250L);
            ofFloat.setInterpolator(pathInterpolator);
            ofFloat.addUpdateListener(new CarouselUpdateListener(this, 1));
            ofFloat.start();
            this.indicatorAnimator = ofFloat;
            final int i2 = adSource.color;
            ValueAnimator valueAnimator3 = this.glowAnimator;
            if (valueAnimator3 != null) {
                valueAnimator3.cancel();
            }
            // The glow blends over 400ms only when the new entry's color differs.
            if (i2 != this.glowColor) {
                // A transparent end keeps the other end's hue so the glow fades instead of turning black.
                int alpha = Color.alpha(this.glowColor) == 0 ? i2 & 16777215 : this.glowColor;
                int alpha2 = Color.alpha(i2) == 0 ? this.glowColor & 16777215 : i2;
                ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(alpha), Integer.valueOf(alpha2));
                ofObject.setDuration(400L);
                ofObject.addUpdateListener(new CarouselUpdateListener(this, 0));
                ofObject.start();
                this.glowAnimator = ofObject;
            }
        }
        // Runs for 350ms with the shared easing, handing the direction to the update listener and
        // the commit flag and slot to the end listener.
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(f, z ? 1.0F : 0.0F);
        ofFloat2.setDuration(350L);
        ofFloat2.setInterpolator(pathInterpolator);
        ofFloat2.addUpdateListener(new SwipeUpdateListener(this, i));
        ofFloat2.addListener(new CrossfadeListener(this, z, adSlot));
        ofFloat2.start();
        this.slideAnimator = ofFloat2;
    }

    public final void showNeighbor(int i) {
        Item adSlot = this.slot;
        if (adSlot == null) {
            return;
        }
        List list = (List) this.items;
        AdManager adManager = AdManager.instance;
        // Wraps one step in direction i. With 4 entries at rotation 0 and i = -1, -1 % 4 = -1,
        // then (4 - 1) % 4 = 3. It divides by the list size, so it is only reached with entries
        // present.
        int nextRotation = (AdManager.currentRotation(adSlot.id, list.size()) + i) % list.size();
        AdSource adSource = (AdSource) list.get((list.size() + nextRotation) % list.size());
        final ImageView imageView = this.imageViews[1 - this.currentIndex];
        imageView.animate().cancel();
        // The back view is loaded only if its tag names a different URL, so repeated direction
        // flips reuse a loaded image.
        if (!Checks.areEqual(imageView.getTag(), adSource.imageUrl)) {
            String str = adSource.category;
            String str2 = adSource.imageUrl;
            imageView.setScaleType(Checks.areEqual(str, "juegos") ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(str2);
            coil.ImageLoader loader = coil.Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(imageView.getContext());
            imageRequestBuilder.data(str2);
            imageRequestBuilder.target(imageView);
            loader.enqueue(imageRequestBuilder.build());
        }
        imageView.setVisibility(View.VISIBLE);
        // Offset 0 parks the neighbor one full card width plus 12dp away on side i, at scale 0.92
        // and alpha 0.45.
        setSwipeOffset(i, 0.0f);
    }

    public final void setSwipeOffset(int i, float f) {
        int i2 = this.currentIndex;
        // The travel distance includes a 12dp gap between cards.
        float width = getWidth() + (12 * this.density);
        View view = this.imageViews[i2];
        View view2 = this.imageViews[1 - i2];
        // The front card moves against i while shrinking to 0.92 and fading to 0.45, and the back
        // card slides in from side i toward 0. At f = 0.5 with a 1113px span, both sit 556.5px
        // from center at scale 0.96 and alpha 0.725.
        view.setTranslationX((-i) * f * width);
        view2.setTranslationX(((1 - f) * i) * width);
        view.setScaleX(1 - (0.08f * f));
        view.setScaleY(1 - (0.08f * f));
        view.setAlpha(1 - (f * 0.55f));
        view2.setScaleX((0.08f * f) + 0.92f);
        view2.setScaleY((0.08f * f) + 0.92f);
        view2.setAlpha((f * 0.55f) + 0.45f);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        boolean z;
        motionEvent.getClass();
        // Swiping is possible only with a bound slot and at least two entries.
        if (this.slot == null || ((List) this.items).size() <= 1) {
            z = false;
        } else {
            z = true;
        }
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 2) {
            // Down records the start point and a fresh velocity tracker, and for swipeable cards
            // asks the parent not to intercept; it then falls through to the check below, which
            // hands the event to super while no swipe is active.
            if (actionMasked == 0) {
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                this.swipeDirection = 0;
                VelocityTracker velocityTracker = this.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                VelocityTracker velocityTracker2 = VelocityTracker.obtain();
                velocityTracker2.addMovement(motionEvent);
                this.velocityTracker = velocityTracker2;
                if (z) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            } else if (actionMasked != 1 && actionMasked != 3) {
                return super.onTouchEvent(motionEvent);
            }
            // Up or cancel ends an active swipe: commit or revert, release the tracker, and
            // reschedule auto-advance.
            if (this.swipeDirection != 0) {
                VelocityTracker velocityTracker3 = this.velocityTracker;
                if (velocityTracker3 != null) {
                    velocityTracker3.addMovement(motionEvent);
                }
                VelocityTracker velocityTracker4 = this.velocityTracker;
                if (velocityTracker4 != null) {
                    velocityTracker4.computeCurrentVelocity(1000);
                }
                VelocityTracker velocityTracker5 = this.velocityTracker;
                // Velocity is converted from px/s to dp/s.
                float xVelocity = (velocityTracker5 != null ? velocityTracker5.getXVelocity() : 0.0f) / this.density;
                float x = motionEvent.getX() - this.downX;
                float g = LectorState.coerceAtLeast(Math.abs(x) / ((12 * this.density) + getWidth()), 0.0f);
                // A release completes the slide after a third of the width or a fast fling in the swipe direction.
                boolean z2 = motionEvent.getActionMasked() == 1 && (g > 0.33333334f || (Math.abs(xVelocity) > 600.0f && Math.abs(x) > 48 * this.density && (xVelocity < 0.0f) == (this.swipeDirection == 1)));
                animateSlide(this.swipeDirection, g, z2);
                if (z2) {
                    // A committed swipe clears quieto so auto-advance resumes.
                    setQuieto(false);
                }
                this.swipeDirection = 0;
                VelocityTracker velocityTracker6 = this.velocityTracker;
                if (velocityTracker6 != null) {
                    velocityTracker6.recycle();
                }
                this.velocityTracker = null;
                scheduleAutoAdvance();
                return true;
            }
            return super.onTouchEvent(motionEvent);
        }
        VelocityTracker velocityTracker7 = this.velocityTracker;
        if (velocityTracker7 != null) {
            velocityTracker7.addMovement(motionEvent);
        }
        float x2 = motionEvent.getX() - this.downX;
        // Before a swipe starts, vertical travel past the slop that is not 1.5 times outweighed
        // horizontally lets the parent take the gesture back, e.g. for scrolling.
        if (this.swipeDirection == 0 && Math.abs(motionEvent.getY() - this.downY) > this.touchSlop && Math.abs(x2) <= Math.abs(motionEvent.getY() - this.downY) * 1.5f) {
            ViewParent parent2 = getParent();
            if (parent2 != null) {
                parent2.requestDisallowInterceptTouchEvent(false);
            }
        }
        // A swipe starts only when no slide is animating and horizontal travel exceeds swipeSlop
        // and 1.5 times the vertical travel.
        if (this.swipeDirection == 0 && z && this.slideAnimator == null && Math.abs(x2) > this.swipeSlop && Math.abs(x2) > Math.abs(motionEvent.getY() - this.downY) * 1.5f) {
            ViewParent parent3 = getParent();
            if (parent3 != null) {
                parent3.requestDisallowInterceptTouchEvent(true);
            }
            // A cancel copy is fed to the default handling so a pending press or click does not
            // fire after the drag.
            MotionEvent obtain = MotionEvent.obtain(motionEvent);
            obtain.setAction(3);
            super.onTouchEvent(obtain);
            removeCallbacks(this.autoAdvanceTask);
            // A leftward drag (negative dx) shows the next entry, and a rightward drag shows the
            // previous one.
            int i2 = x2 < 0.0f ? 1 : -1;
            this.swipeDirection = i2;
            showNeighbor(i2);
        }
        if (this.swipeDirection != 0) {
            // Dragging back past the start point flips the direction and loads the other neighbor.
            int i3 = x2 < 0.0f ? 1 : -1;
            if (i3 != this.swipeDirection) {
                this.swipeDirection = i3;
                showNeighbor(i3);
            }
            // The drag fraction uses the same width-plus-12dp span as setSwipeOffset, so the card
            // tracks the finger.
            setSwipeOffset(this.swipeDirection, LectorState.coerceAtLeast(Math.abs(x2) / ((12 * this.density) + getWidth()), 0.0f));
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public final WebView createWebView() {
        // JavaScript and DOM storage are on; file and content access, extra windows, automatic
        // popups and geolocation are off; media needs a user gesture.
        WebView webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setGeolocationEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // A transparent background and the shared rounded outline let the card background and
        // corners show through.
        webView.setBackgroundColor(0);
        webView.setClipToOutline(true);
        webView.setOutlineProvider(this.outlineProvider);
        webView.setWebViewClient(new MultiWebViewClient(2, this));
        // Inserted at index 0 so the images, placeholder and label draw above it; storing it lets
        // later binds reuse the same instance.
        addView(webView, 0, new FrameLayout.LayoutParams(-1, -1));
        this.webView = webView;
        return webView;
    }
}
