package app.stream;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom-sheet callbacks, selected by kind. Kind 1 fades the overlay's scrim with the sheet and
 * dismisses the overlay once the sheet is hidden.
 */
public final class TaggedValue2 extends BottomSheetBehavior.BottomSheetCallback {
    public final int kind;
    public final BottomSheetOverlay overlay;

    public TaggedValue2(int kind, BottomSheetOverlay overlay) {
        this.kind = kind;
        this.overlay = overlay;
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        // 5 is STATE_HIDDEN.
        if (newState == 5) {
            this.overlay.dismiss();
        }
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
        // slideOffset runs from -1 (hidden) to 0 (collapsed) and 1 (expanded); the scrim is fully
        // shown from collapsed up.
        this.overlay.scrim.setAlpha(Math.max(0.0F, Math.min(1.0F, slideOffset + 1.0F)));
    }
}
