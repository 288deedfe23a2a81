package app.stream;

import android.view.View;

/** Buttons of the tutorial card, by kind: 0 skips the tour, 1 goes to the next step. */
public final class SheetClickListener implements View.OnClickListener {
    public final TutorialOverlay overlay;
    public final int kind;

    public SheetClickListener(TutorialOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.overlay.dismiss(false);
                return;
            default:
                this.overlay.advance();
                return;
        }
    }
}
