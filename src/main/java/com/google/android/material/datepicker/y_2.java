package com.google.android.material.datepicker;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scrollers of the main list, selected by kind: 2 (section chips) and 3 (category picker)
 * both bring the target row to the top of the list.
 */
public final class y_2 extends LinearSmoothScroller {
    public final int kind;

    public y_2(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
