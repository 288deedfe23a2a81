package com.google.android.material.datepicker;

import android.app.Dialog;
import android.view.View;

import app.stream.TaggedHandler;
import kotlin.jvm.functions.Function0;

/**
 * Click listener whose action is chosen by kind: 9 runs a tagged handler, 10 cancels a dialog,
 * 13 runs a function.
 */
public final class ClickListenerAdapter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 9:
                ((TaggedHandler) this.target).handler.invoke();
                return;
            case 10:
                ((Dialog) this.target).cancel();
                return;
            default:
                ((Function0) this.target).invoke();
                return;
        }
    }
}
