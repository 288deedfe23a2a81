package app.stream;

import android.view.ViewTreeObserver;
import com.dorvaro.mirror.CineFichaActivity;

/** Pushes the deadline one minute ahead on every scroll. */
public final class ScrollTimeoutListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int kind;
    public final kotlin.jvm.internal.Ref.LongRef holder;

    public ScrollTimeoutListener(kotlin.jvm.internal.Ref.LongRef holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onScrollChanged() {
        int kind = this.kind;
        kotlin.jvm.internal.Ref.LongRef clock = this.holder;
        switch (kind) {
            case 0:
                // The deadline is in wall-clock milliseconds, so a scroll at time 1000 sets 61000.
                // Both kinds store the same value, so kind changes nothing here.
                clock.element = System.currentTimeMillis() + 60000;
                return;
            default:
                int cero = CineFichaActivity.CERO;
                clock.element = System.currentTimeMillis() + 60000;
                return;
        }
    }
}
