/*
 * Click handler that runs the callback held by a StreamLink when the view is tapped, and does
 * nothing while that callback is null.
 */
package app.stream;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final StreamLink link;
    public final int variant;

    public ActionClickListener(StreamLink streamLink, int i) {
        this.variant = i;
        this.link = streamLink;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both branches act the same. The callback is read from the link at click time, so one set
        // or cleared after construction is still honored.
        switch (this.variant) {
            case 0:
                Function0 task = this.link.callback;
                if (task != null) {
                    task.invoke();
                }
                break;
            default:
                Function0 task2 = this.link.callback;
                if (task2 != null) {
                    task2.invoke();
                }
                break;
        }
    }
}
