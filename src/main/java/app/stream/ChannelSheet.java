package app.stream;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A channel bottom sheet; BackgroundTask2 kind 0 expands it once it is laid out.
 */
public final class ChannelSheet {
    public final BottomSheetBehavior sheetBehavior;

    public ChannelSheet(BottomSheetBehavior sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
    }
}
