/*
 * Runnable that detaches a draw listener from a view and then passes the stored host, list,
 * payload, tag and context to LectorState.afterFirstDraw.
 */
package app.stream;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.lector.LectorState;

public final class DrawListenerRemover implements Runnable {
    public final int mode;
    public final View view;
    public final DrawReadyListener listener;
    public final SegmentTimer host;
    public final RecyclerView list;
    public final MainActions payload;
    public final String tag;
    public final Context context;

    public DrawListenerRemover(final View view, final DrawReadyListener listener, final SegmentTimer host, final RecyclerView list, final MainActions payload, final String tag, final Context context, final int mode) {
        this.mode = mode;
        this.view = view;
        this.listener = listener;
        this.host = host;
        this.list = list;
        this.payload = payload;
        this.tag = tag;
        this.context = context;
    }

    @Override
    public final void run() {
        // Both branches do the same work, so every mode value behaves identically.
        switch (this.mode) {
            default: {
                // The listener is removed before the follow-up call, so later draws of this view
                // no longer reach it.
                this.view.getViewTreeObserver().removeOnDrawListener(this.listener);
                LectorState.afterFirstDraw(this.host, this.list, this.payload, this.tag, this.context);
                return;
            }
            case 0: {
                this.view.getViewTreeObserver().removeOnDrawListener(this.listener);
                LectorState.afterFirstDraw(this.host, this.list, this.payload, this.tag, this.context);
                return;
            }
        }
    }
}
