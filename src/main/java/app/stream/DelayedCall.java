/*
 * Runnable that calls fitTextSizes on its TextSizeFitter when it runs, for example after being
 * posted to a view or handler. Both branches do the same work, so the mode value does not change
 * the effect.
 */
package app.stream;

import com.dorvaro.mirror.MainActivity;

public final class DelayedCall implements Runnable {
    public final int mode;
    public final TextSizeFitter target;

    public DelayedCall(TextSizeFitter target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        TextSizeFitter target = this.target;
        switch (mode) {
            case 0: {
                int i = MainActivity.defaultFlag;
                target.fitTextSizes();
                return;
            }
            default: {
                int i = MainActivity.defaultFlag;
                target.fitTextSizes();
                return;
            }
        }
    }
}
