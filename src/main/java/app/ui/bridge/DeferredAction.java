package app.ui.bridge;

import android.widget.FrameLayout;

import app.stream.PlayerOverlay;

/**
 * End actions of the player's overlay animations, chosen by kind. Kind 18: the dismissed overlay
 * finished fading out and is removed from the overlay's content frame.
 */
public final class DeferredAction implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object view;

    public DeferredAction(Object owner, int kind, Object view) {
        this.owner = owner;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                PlayerOverlay overlay = (PlayerOverlay) this.owner;
                overlay.content.removeView((FrameLayout) this.view);
            }
        }
    }
}
