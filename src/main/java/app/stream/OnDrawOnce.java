/*
 * Reacts to the first draw of a view only. On that draw it records a mark in the RenderTimer under
 * clave and posts a ViewTask carrying the view, this listener and the action.
 */
package app.stream;

import android.view.View;
import android.view.ViewTreeObserver;

import app.media.ui.ViewTask;
import kotlin.jvm.functions.Function0;

public final class OnDrawOnce implements ViewTreeObserver.OnDrawListener {
    public final RenderTimer timer;
    public final String clave;
    public final View view;
    public final Function0 action;
    public boolean done;

    public OnDrawOnce(RenderTimer timer, String clave, View view, Function0 action) {
        this.timer = timer;
        this.clave = clave;
        this.view = view;
        this.action = action;
    }

    @Override
    public final void onDraw() {
        // onDraw is called on every frame while the listener is registered, so this flag stops the
        // mark and the post from repeating.
        if (this.done) {
            return;
        }
        this.done = true;
        this.timer.mark(this.clave);
        View view = this.view;
        // Posting moves the follow-up work out of the draw pass onto the view's message queue.
        view.post(new ViewTask(view, this, this.action, 8));
    }
}
