/*
 * Draws a horizontal track with a filled part and a round thumb placed at fraccion (0 to 1), and
 * lets the user drag the thumb while alSoltar is set. onTouchEvent turns the touch x into a
 * fraction, stores it and redraws, and on release hands that fraction to alSoltar. setFoco
 * animates progresoFoco between 0 and 1, and onDraw uses it to grow the thumb and track toward
 * bolaFoco and grosorFoco. setFraccion also holds back while animadorArrastre is running, not only
 * during a drag.
 */
package com.dorvaro.mirror;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function1;

import app.stream.BarraVivoAnimatorListener;

import kotlin.ranges.RangesKt;

/** Barra de progreso arrastrable: tocando y arrastrando se mueve la bola y al soltar
 * se llama a alSoltar con la fracción. setFraccion no cambia nada mientras se arrastra. */
public final class BarraVivo extends View {
    /**
     * Sizes are kept in pixels: 3 and 11 density-independent units scaled by screen density, so at
     * density 3 the track is 9 px thick and the thumb 33 px across.
     */
    public float grosor = 3 * getResources().getDisplayMetrics().density;
    public float bola = 11 * getResources().getDisplayMetrics().density;
    @Nullable
    public Function1 alSoltar;
    /**
     * Focused sizes only take effect when larger than bola and grosor, because onDraw blends
     * toward the max of the normal and the focused size.
     */
    public float bolaFoco;
    public float grosorFoco;
    public float fraccion = 1f;
    public boolean arrastrando;
    public final Paint pintaPista = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pintaRelleno = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pintaBola = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    public ValueAnimator animadorFoco;
    public boolean foco;
    /**
     * Current focus blend, 0 for unfocused and 1 for fully focused; each new focus animation
     * starts from this value.
     */
    public float progresoFoco;
    @Nullable
    public ValueAnimator animadorArrastre;

    public BarraVivo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pintaPista.setColor(0x4DFFFFFF);
        pintaRelleno.setColor(0xFF7B91FF);
        pintaBola.setColor(0xFFFFFFFF);
    }

    public final float getGrosor() {
        return grosor;
    }

    public final void setGrosor(float f) {
        grosor = f;
    }

    public final float getBola() {
        return bola;
    }

    public final void setBola(float f) {
        bola = f;
    }

    @Nullable
    public final Function1 getAlSoltar() {
        return alSoltar;
    }

    public final void setAlSoltar(@Nullable Function1 actionFunction) {
        alSoltar = actionFunction;
    }

    public final float getBolaFoco() {
        return bolaFoco;
    }

    public final void setBolaFoco(float f) {
        bolaFoco = f;
    }

    public final float getGrosorFoco() {
        return grosorFoco;
    }

    public final void setGrosorFoco(float f) {
        grosorFoco = f;
    }

    public final float getFraccion() {
        return fraccion;
    }

    public final boolean getFoco() {
        return foco;
    }

    public final void setFoco(boolean z) {
        if (foco == z) {
            return;
        }
        foco = z;
        // Cancel the running animation and start from the current progresoFoco, so toggling focus
        // halfway reverses smoothly instead of jumping.
        ValueAnimator valueAnimator = animadorFoco;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(progresoFoco, z ? 1.0f : 0.0f);
        valueAnimatorOfFloat.setDuration(150L);
        valueAnimatorOfFloat.setInterpolator(new PathInterpolator(0.23f, 1.0f, 0.32f, 1.0f));
        valueAnimatorOfFloat.addUpdateListener(new BarraVivoAnimatorListener(this, 0));
        valueAnimatorOfFloat.start();
        animadorFoco = valueAnimatorOfFloat;
    }

    public final void setFraccion(float f) {
        ValueAnimator valueAnimator = animadorArrastre;
        if ((valueAnimator == null || !valueAnimator.isRunning()) && !arrastrando) {
            // Outside values are clamped, so 1.4 becomes 1 and -0.2 becomes 0.
            fraccion = RangesKt.coerceIn(f, 0.0f, 1.0f);
            invalidate();
        }
    }

    @Override // android.view.View
    public final void onDraw(@NonNull Canvas canvas) {
        // Track ends are inset by half the largest thumb size so the thumb stays inside the view.
        // Example: width 300, bola 33, bolaFoco 0 gives a track from 16.5 to 283.5, and fraccion
        // 0.5 puts the thumb centre at 16.5 + 267 × 0.5 = 150.
        float fMax = Math.max(bola, bolaFoco);
        float fWidth = getWidth() - (fMax / 2.0f);
        float fHeight = getHeight() / 2.0f;
        float f = fMax / 2.0f;
        float f2 = ((fWidth - f) * fraccion) + f;
        // Thumb diameter and half track thickness blend linearly from normal to focused size by
        // progresoFoco; the half thickness is also the corner radius, which rounds the track ends.
        float fMax2 = bola + ((Math.max(bola, bolaFoco) - bola) * progresoFoco);
        float fMax3 = (grosor + ((Math.max(grosor, grosorFoco) - grosor) * progresoFoco)) / 2.0f;
        float f3 = fHeight - fMax3;
        float f4 = fHeight + fMax3;
        canvas.drawRoundRect(f, f3, fWidth, f4, fMax3, fMax3, pintaPista);
        // At fraccion 0 the fill would have zero width, so it is skipped.
        if (f2 > f) {
            canvas.drawRoundRect(f, f3, f2, f4, fMax3, fMax3, pintaRelleno);
        }
        // While dragging, the radius is 0.75 × bola, half again the unfocused radius of bola / 2.
        canvas.drawCircle(f2, fHeight, arrastrando ? bola * 0.75f : fMax2 / 2.0f, pintaBola);
    }

    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        Function1 actionFunction = alSoltar;
        // Without alSoltar, returning false makes the view ignore the whole gesture.
        if (actionFunction == null) {
            return false;
        }
        // Inverse of onDraw's mapping: with width 300 and a 33 px thumb, x = 150 gives (150 −
        // 16.5) / 267 = 0.5, and touches past either end clamp to 0 or 1.
        float fMax = Math.max(bola, bolaFoco) / 2;
        float fWidth = getWidth() - fMax;
        float fClamp = RangesKt.coerceIn((event.getX() - fMax) / (fWidth - fMax), 0.0f, 1.0f);
        int actionMasked = event.getActionMasked();
        // 0 is ACTION_DOWN: stop any drag animation and stop parent containers from intercepting
        // the rest of the gesture, so a scrolling parent can't take over the drag.
        if (actionMasked == 0) {
            ValueAnimator valueAnimator = animadorArrastre;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            arrastrando = true;
            fraccion = fClamp;
        } else if (actionMasked == 1) {
            arrastrando = false;
            fraccion = fClamp;
            actionFunction.invoke(Float.valueOf(fClamp));
        } else if (actionMasked != 2) {
            // 3 is ACTION_CANCEL: dragging ends without calling alSoltar, and fraccion keeps the
            // last moved position; other actions only redraw.
            if (actionMasked == 3) {
                arrastrando = false;
            }
        } else {
            // 2 is ACTION_MOVE: the thumb follows the finger.
            fraccion = fClamp;
        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }
}
