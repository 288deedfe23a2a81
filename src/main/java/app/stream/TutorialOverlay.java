/*
 * Runs a step-by-step tour as a view layered over MainActivity. goToStep runs the previous step's
 * leaving hook, bumps generation and fades the card out, with an end action that receives the new
 * token and step. waitForTarget is the polling loop: it re-posts itself until the app is on the
 * step and the step's target rect is stable, and then showStep fills in the card, positions it and
 * moves the highlight. onDraw paints the scrim with the highlight cut out, plus a halo and a ring.
 * generation is the shared token that lets goToStep, dismiss and detachment stop polls still
 * queued with postDelayed.
 */
package app.stream;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import java.util.List;

/** Tour guiado: oscurece la pantalla, recorta un hueco redondeado sobre el control de
 * cada paso, dibuja un halo y un anillo blanco, y muestra una tarjeta flotante con el
 * texto y los puntos de progreso. Si no encuentra a tiempo la vista del paso, salta al
 * siguiente. */
public final class TutorialOverlay extends FrameLayout {

    /**
     * A steep ease-out curve shared by the card, the highlight and the dismiss fade.
     */
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.23f, 1f, 0.32f, 1f);

    public final MainActivity activity;
    public final List steps;
    public final int stepCount;
    public final MainActions helper;
    /**
     * Returns the index the app itself is on; waitForTarget shows a step only once this equals
     * step.id.
     */
    public final MainTaskAction currentStepSupplier;
    public final MainTaskAction openFilterAction;
    public final kotlin.jvm.functions.Function0 closeFilterAction;
    public final MainTaskAction hasModesAction;
    public final MainActivityTask2 task;
    public final float density;

    public final Paint scrimPaint;
    public final Paint highlightPaint;
    public final Paint ringPaint;
    /**
     * Rebuilt on every frame in onDraw. EVEN_ODD fill turns the inner round rect into a hole in
     * the full-view rectangle.
     */
    public final Path clipPath;

    /**
     * The animated highlight bounds, in overlay coordinates. When width or height is 1 px or less,
     * no hole, halo or ring is drawn.
     */
    public final RectF highlightRect;
    public final View card;
    public final TextView titleView;
    public final TextView bodyView;
    public final TextView skipView;
    public final TextView nextView;

    /**
     * Kept so that a new highlight animation, or dismiss, can cancel the running one.
     */
    public ValueAnimator animator;
    public int index;
    /**
     * Set true by goToStep and cleared by showStep once the card holds that step.
     */
    public boolean pendingShow;
    /** Indica que el halo ya está recogido (paso sin objetivo visible). */
    public boolean firstShow;
    public boolean dismissed;
    /** Invalida los postDelayed pendientes (descartar / saltar de paso). */
    public int generation;

    public final c1.y_2 dismissTimer;

    public TutorialOverlay(MainActivity activity, List steps, int stepCount, MainActions helper, MainTaskAction currentStepSupplier, MainTaskAction openFilterAction, kotlin.jvm.functions.Function0 closeFilterAction, MainTaskAction hasModesAction, MainActivityTask2 task) {
        super(activity);
        this.dismissTimer = new c1.y_2(10, this, false);
        this.activity = activity;
        this.steps = steps;
        this.stepCount = stepCount;
        this.helper = helper;
        this.currentStepSupplier = currentStepSupplier;
        this.openFilterAction = openFilterAction;
        this.closeFilterAction = closeFilterAction;
        this.hasModesAction = hasModesAction;
        this.task = task;
        float density = getResources().getDisplayMetrics().density;
        this.density = density;

        Paint scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scrimPaint.setColor(Color.argb(220, 11, 14, 31)); // fondo con ~86% de opacidad
        this.scrimPaint = scrimPaint;

        Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(dp(8));
        highlightPaint.setColor(Color.argb(110, 58, 91, 255)); // halo azul semitransparente
        this.highlightPaint = highlightPaint;

        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(2));
        ringPaint.setColor(Color.WHITE);
        this.ringPaint = ringPaint;

        Path clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        this.clipPath = clipPath;
        this.highlightRect = new RectF();
        // Starting at -1 means the first goToStep finds no previous step, because getOrNull
        // returns null for -1, so no leaving hook runs.
        this.index = -1;
        this.pendingShow = true;
        this.firstShow = true;

        // ViewGroups skip onDraw by default; without this line neither the scrim nor the highlight
        // would be painted.
        setWillNotDraw(false);
        // Together with onTouchEvent returning true, this stops touches on the overlay from
        // reaching the views underneath, including inside the cut-out.
        setClickable(true);

        View card = LayoutInflater.from(activity).inflate(R.layout.view_tutorial_tarjeta, this, false);
        card.getClass();
        this.card = card;
        this.titleView = card.findViewById(R.id.tutorialTitulo);
        this.bodyView = card.findViewById(R.id.tutorialTexto);
        this.skipView = card.findViewById(R.id.tutorialSaltar);
        this.nextView = card.findViewById(R.id.tutorialSiguiente);
        // The width of 0 is a placeholder that showStep replaces once the overlay's width is
        // known. Gravity keeps the card centred horizontally, and topMargin sets its vertical
        // position.
        addView(card, new LayoutParams(0, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // The card starts fully transparent and becomes visible only through showStep's fade-in.
        card.setAlpha(0f);

        skipView.setText(Strings.translate("tutorial.saltar", "Saltar"));
        skipView.setOnClickListener(new SheetClickListener(this, 0));
        nextView.setOnClickListener(new SheetClickListener(this, 1));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        event.getClass();
        // Every touch that reaches the overlay itself is consumed; the card's child views get
        // their clicks before this runs.
        return true;
    }

    public final int dp(int value) {
        // The result is truncated: at density 2.75, dp(6) is 16 (from 16.5) and dp(18) is 49.
        return (int) (value * this.density);
    }

    public final void goToStep(int newIndex) {
        int prev = this.index;
        // getOrNull tolerates -1 and out-of-range indices, so the first call and any bad earlier
        // index skip the leaving hook.
        ChannelInfo prevStep = (ChannelInfo) kotlin.collections.CollectionsKt.getOrNull(this.steps, prev);
        if (prevStep != null) {
            // tertiaryData is the previous step's leaving hook. It receives this overlay before
            // index moves on.
            kotlin.jvm.functions.Function1 prevAction = prevStep.tertiaryData;
            if (prevAction != null) {
                prevAction.invoke(this);
            }
        }
        this.index = newIndex;
        this.pendingShow = true;
        // After this increment, every waitForTarget still queued for the previous step returns at
        // its first check.
        int token = this.generation + 1;
        this.generation = token;
        // get throws for an out-of-range newIndex; advance only passes index + 1 while index is
        // below the last position.
        ChannelInfo nextStep = (ChannelInfo) this.steps.get(newIndex);
        // Al entrar o salir de un menú, el halo se recoge antes de buscar el nuevo objetivo.
        if (nextStep.secondaryData != null || (prevStep != null && prevStep.tertiaryData != null)) {
            this.animateHighlight(null);
            this.firstShow = true;
        }
        // Al cambiar de paso, fundido corto de la tarjeta (~90 ms) antes de reposicionar
        View card = this.card;
        // Cancelling drops the end action of any fade still running from a quick earlier step
        // change, so only this step's end action is left to run.
        card.animate().cancel();
        card.animate()
                .alpha(0f)
                .setStartDelay(0L)
                .setDuration(90L)
                .withEndAction(new l1.g_2(token, this, nextStep, 5))
                .start();
    }

    public final void showStep(ChannelInfo step, Rect targetRect) {
        this.pendingShow = false;
        String varTitle = step.title;
        this.titleView.setText(varTitle);
        String varBody = step.subtitle;
        this.bodyView.setText(varBody);
        // The label of the next button is taken from the step's imageUrl field.
        this.nextView.setText(step.imageUrl);
        // En el último paso no hay "salto" posible, así que el link se oculta.
        int idx = this.index;
        List list = this.steps;
        list.getClass();
        // 8 is View.GONE and 0 is View.VISIBLE, so with 5 steps only index 4 hides the skip link.
        int stepVisibility = idx == list.size() - 1 ? 8 : 0;
        this.skipView.setVisibility(stepVisibility);

        // Puntos: uno por paso; las vistas solo se recrean si cambia el número de pasos.
        LinearLayout dots = (LinearLayout) this.card.findViewById(R.id.tutorialPuntos);
        Context ctx = this.activity;
        // Only the count is compared, so a step list of the same length keeps its existing dot
        // views; the loop below restyles all of them on every call.
        if (dots.getChildCount() != list.size()) {
            dots.removeAllViews();
            for (int k = 0, len = list.size(); k < len; k++) {
                View dot = new View(ctx);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.setMarginEnd(dp(6));
                dots.addView(dot, lp);
            }
        }
        for (int k = 0, len = list.size(); k < len; k++) {
            View dot2 = dots.getChildAt(k);
            ViewGroup.LayoutParams dlp = dot2.getLayoutParams();
            dlp.getClass();
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) dlp;
            // The current dot widens to 18 dp, which with the 3 dp corner radius makes a pill; the
            // other dots stay as 6 dp squares rounded into circles.
            lp2.width = k == this.index ? dp(18) : dp(6);
            dot2.setLayoutParams(lp2);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(3));
            // Past steps get alpha 150 and upcoming ones 64. At index 2 of 5, dots 0 and 1 are
            // brighter than dots 3 and 4, and dot 2 takes the accent colour.
            bg.setColor(k == this.index
                    ? ctx.getColor(R.color.accent)
                    : Color.argb(k < this.index ? 150 : 64, 255, 255, 255));
            dot2.setBackground(bg);
        }
        // The count starts at 1: index 2 of 5 steps reads "Paso 3 de 5".
        dots.setContentDescription("Paso " + (this.index + 1) + " de " + list.size());

        // Posición de la tarjeta: bajo el objetivo si entra antes de la barra inferior
        // (navGlass); si no, arriba; y en último caso, centrada.
        Rect controls = findViewRect(R.id.navGlass);
        // If navGlass is missing, hidden or zero-sized, the overlay's own bottom edge becomes the
        // lower bound.
        int controlsTop = controls != null ? controls.top : getHeight();
        View card = this.card;
        ViewGroup.LayoutParams clp = card.getLayoutParams();
        clp.getClass();
        LayoutParams flp = (LayoutParams) clp;
        // Ancho de la tarjeta acotado a 380 dp; se mide con ancho exacto y alto libre.
        flp.width = Math.min(this.getWidth() - dp(32), dp(380));
        // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED, so measuredHeight is the card's
        // natural height at that width.
        int cardSpec = View.MeasureSpec.makeMeasureSpec(flp.width, 1073741824);
        int cardHeightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        card.measure(cardSpec, cardHeightSpec);
        int measuredHeight = card.getMeasuredHeight();
        int margin = dp(16);
        int gap = dp(18);
        int limit = controlsTop - margin;
        int top;
        // Example at density 1, with overlay height 800, navGlass top 700 and card height 200, so
        // limit is 684. A target with bottom 300 puts below at 318, and 518 fits, so top is 318. A
        // target spanning 550 to 600 puts below at 618, and 818 overflows, so above is 550 - 18 -
        // 200 = 332, which is at least 16, so the card goes above.
        if (targetRect == null) {
            top = (this.getHeight() - measuredHeight) / 2;
        } else {
            int below = targetRect.bottom + gap;
            if (below + measuredHeight <= limit) {
                top = below;
            } else {
                int above = targetRect.top - gap - measuredHeight;
                if (above >= margin) {
                    top = above;
                } else {
                    int centered = (this.getHeight() - measuredHeight) / 2;
                    // Centring is clamped to the 16 dp margin, so a card taller than the overlay
                    // still starts at the margin instead of above the screen.
                    top = centered >= margin ? centered : margin;
                }
            }
        }
        flp.topMargin = top;
        card.setLayoutParams(flp);

        // El halo se desliza hacia el objetivo; si no había halo, crece desde su centro.
        animateHighlight(targetRect);
        // This records whether the halo has been left collapsed; waitForTarget reads it to decide
        // whether to collapse a stale halo after 600 ms.
        this.firstShow = targetRect == null;

        // Fundido + deslizado de la tarjeta (~220 ms) tras el cambio de paso.
        card.setTranslationY(dp(10));
        card.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(70L)
                .setDuration(220L)
                .setInterpolator(INTERPOLATOR)
                .start();
        // Reads the new step's title and body aloud for screen readers, since the card changes
        // without moving focus.
        this.announceForAccessibility(varTitle + ". " + varBody);
    }

    public final Rect findViewRect(int viewId) {
        return getViewRect(this.activity.findViewById(viewId));
    }

    public final Rect getViewRect(View view) {
        // A view that is not shown (for example, one under a hidden ancestor), or one with zero
        // width or height, gives null, which callers treat as having no target.
        if (view != null && view.isShown() && view.getWidth() != 0 && view.getHeight() != 0) {
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            int[] overlayLoc = new int[2];
            this.getLocationInWindow(overlayLoc);
            // Both locations are in window coordinates, so subtracting the overlay's own location
            // gives overlay coordinates: a view at (100, 300) over an overlay at (0, 80) starts at
            // (100, 220).
            int left = loc[0] - overlayLoc[0];
            int top = loc[1] - overlayLoc[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            return new Rect(left, top, right, bottom);
        } else {
            return null;
        }
    }

    public final void waitForTarget(ChannelInfo step, int token, long startsAt, Rect rectBefore) {
        // A poll left over from an earlier step, or one after dismiss or detachment, stops here
        // without re-posting, which ends that loop.
        if (token != this.generation) return;
        if (this.dismissed) return;

        kotlin.jvm.functions.Function1 action = step.extraData;
        // extraData locates the step's target. A step without it has no target, so rect stays
        // null.
        Rect rect = action != null ? (Rect) action.invoke(this) : null;

        int currentIndex = ((Number) this.currentStepSupplier.invoke()).intValue();

        // The app must be on this step. If the step has a target, the rect must also be found and
        // must equal the one from the previous poll, so a view that is still moving keeps the loop
        // polling.
        if (currentIndex == step.id && (action == null || (rect != null && rect.equals(rectBefore)))) {
            this.showStep(step, rect);
            return;
        }

        // If the previous highlight is still drawn 600 ms into the search, it collapses, so it
        // stops marking a control that belongs to another step.
        if (!this.firstShow) {
            long now = SystemClock.elapsedRealtime();
            if (now - startsAt > 600L) {
                this.firstShow = true;
                this.animateHighlight(null);
            }
        }

        long elapsed = SystemClock.elapsedRealtime() - startsAt;
        // A step.timestamp of zero or less falls back to the 8000 ms default.
        long timeout = step.timestamp;
        if (timeout <= 0L) {
            timeout = 8000L;
        }

        // On timeout, a step with no target lookup is still shown, centred; a step whose target
        // never settled is skipped through advance, which dismisses the tour on the last step.
        if (elapsed > timeout) {
            if (action == null) {
                this.showStep(step, null);
            } else {
                this.advance();
            }
            return;
        }

        // Steps with secondaryData poll every 50 ms and the rest every 90 ms. The rect just read
        // becomes the next call's rectBefore, while the same token and start time carry through.
        long delay = step.secondaryData != null ? 50L : 90L;
        this.postDelayed(() -> {
            this.waitForTarget(step, token, startsAt, rect);
        }, delay);
    }

    public final void advance() {
        int varIndex = this.index;
        List varList = this.steps;
        varList.getClass();

        // With 4 steps, indices 0 to 2 move to the next step, and index 3 dismisses with completed
        // true.
        if (varIndex < varList.size() - 1) {
            this.goToStep(this.index + 1);
        } else {
            this.dismiss(true);
        }
    }

    public final void dismiss(boolean completed) {
        // The guard makes later calls do nothing, such as a skip tapped while the fade-out is
        // running.
        if (this.dismissed) return;
        this.dismissed = true;
        // Bumping generation stops any queued waitForTarget before the fade begins.
        this.generation++;
        // The leaving hook of the step being shown runs here, just as goToStep runs it when moving
        // on.
        ChannelInfo step = (ChannelInfo) kotlin.collections.CollectionsKt.getOrNull(this.steps, this.index);
        if (step != null) {
            kotlin.jvm.functions.Function1 action = step.tertiaryData;
            if (action != null) {
                action.invoke(this);
            }
        }
        this.dismissTimer.remove();
        ValueAnimator varAnimator = this.animator;
        if (varAnimator != null) {
            // Stops the highlight mid-animation so its updates do not continue during the
            // fade-out.
            varAnimator.cancel();
        }

        // Fundido (~180 ms) antes de quitarse del árbol.
        this.animate()
                .alpha(0f)
                .setDuration(180L)
                .setInterpolator(INTERPOLATOR)
                .withEndAction(new s1.j_2(1, this, completed))
                .start();
    }

    public final void animateHighlight(Rect targetRect) {
        // The hole is padded 6 dp around the target but kept 4 dp inside the overlay. At density
        // 1, a target (2, 100, 200, 150) on a 360 by 800 overlay becomes (4, 94, 206, 156).
        float pad = (float) dp(6);
        float minMargin = (float) dp(4);
        RectF to = null;

        if (targetRect != null) {
            float left = Math.max((float) targetRect.left - pad, minMargin);
            float top = Math.max((float) targetRect.top - pad, minMargin);
            float right = Math.min((float) targetRect.right + pad, (float) this.getWidth() - minMargin);
            float bottom = Math.min((float) targetRect.bottom + pad, (float) this.getHeight() - minMargin);
            to = new RectF(left, top, right, bottom);
        }

        RectF varFrom = this.highlightRect;

        RectF from;
        // With no current halo (width under 1 px), the animation starts as a point at the target's
        // centre, so the halo grows outwards.
        if (new RectF(varFrom).width() < 1.0f && to != null) {
            from = new RectF(to.centerX(), to.centerY(), to.centerX(), to.centerY());
        } else {
            from = new RectF(varFrom);
        }

        // A null target collapses the current halo into its own centre point.
        if (to == null) {
            RectF fromRef = new RectF(from);
            to = new RectF(fromRef.centerX(), fromRef.centerY(), fromRef.centerX(), fromRef.centerY());
        }

        ValueAnimator varAnimator = this.animator;
        if (varAnimator != null) {
            varAnimator.cancel();
        }

        // When both ends are empty there is nothing to animate, so the rect is cleared and the
        // view redrawn directly.
        if (from.width() < 1.0f && to.width() < 1.0f) {
            this.highlightRect.setEmpty();
            this.invalidate();
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(320L);
            animator.setInterpolator(INTERPOLATOR);
            animator.addUpdateListener(new RectAnimatorListener(this, from, to));
            animator.start();
            this.animator = animator;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.getClass();

        // A hole is cut only when both sides exceed 1 px; the collapsed state that
        // animateHighlight ends in draws a plain scrim.
        boolean hasHighlight = this.highlightRect.width() > 1.0f && this.highlightRect.height() > 1.0f;
        Path path = this.clipPath;
        path.reset();

        // The full-view rectangle plus the inner round rect, filled with EVEN_ODD, leave the inner
        // area unpainted, so the target shows through without dimming.
        path.addRect(0.0f, 0.0f, this.getWidth(), this.getHeight(), Path.Direction.CW);

        // The corner radius is 16 dp but never more than half the shorter side: at density 3, a 40
        // px tall highlight gets radius 20 and becomes a pill.
        float radius = Math.min((float) dp(16), Math.min(this.highlightRect.width() / 2, this.highlightRect.height() / 2));

        if (hasHighlight) {
            path.addRoundRect(this.highlightRect, radius, radius, Path.Direction.CW);
        }

        canvas.drawPath(path, this.scrimPaint);

        if (hasHighlight) {
            // The 8 dp translucent halo is drawn first and the 2 dp white ring on top of it; both
            // strokes are centred on the edge of the hole.
            canvas.drawRoundRect(this.highlightRect, radius, radius, this.highlightPaint);
            canvas.drawRoundRect(this.highlightRect, radius, radius, this.ringPaint);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching by any route, not only dismiss, makes queued polls stale.
        this.generation++;
        this.dismissTimer.remove();
    }

    /**
     * Searches child's subtree depth-first for views with the id star. A match counts only if its
     * rect fits within the overlay's width, is not above the top edge, and ends at or above
     * bottomBound. holder keeps the topmost match, and on ties the leftmost one. The subtree under
     * a view with id star is not searched.
     */
    public static final void findTargetRect(TutorialOverlay overlay, int bottomBound, kotlin.jvm.internal.Ref.ObjectRef holder, View child) {
        if (child.getId() == R.id.star) {
            Rect varRect = overlay.getViewRect(child);

            if (varRect != null && varRect.top >= 0 && varRect.left >= 0 && varRect.right <= overlay.getWidth() && varRect.bottom <= bottomBound) {
                Rect best = (Rect) holder.element;
                // A candidate replaces the best only if it is higher, or equally high and further
                // left. A best at left 40, top 200 beats one at left 10, top 300, but loses to one
                // at left 10, top 200.
                if (best != null && (varRect.top >= best.top && (varRect.top != best.top || varRect.left >= best.left))) {
                    return;
                }
                holder.element = varRect;
            }
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            int count = group.getChildCount();

            for (int k = 0; k < count; k++) {
                View nestedChild = group.getChildAt(k);
                nestedChild.getClass();
                findTargetRect(overlay, bottomBound, holder, nestedChild);
            }
        }
    }

    /**
     * Exposes the filter and modes actions as Function0 values under these names; the two
     * MainTaskAction fields are returned as Function0 as well.
     */
    public final kotlin.jvm.functions.Function0 getAbrirFiltro() {
        return this.openFilterAction;
    }

    public final kotlin.jvm.functions.Function0 getCerrarFiltro() {
        return this.closeFilterAction;
    }

    public final kotlin.jvm.functions.Function0 getHayModos() {
        return this.hasModesAction;
    }
}
