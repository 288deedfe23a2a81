/*
 * Tracks whether one Observer is active for a z_2 instance and keeps that instance's counter c in
 * step with each change. On becoming active it also hands itself back to z_2.c. Field c here
 * starts at -1 and is never changed in this class.
 */
package androidx.lifecycle;

import observer.Observer;

public final class y_2 {

    public boolean b;

    public final z_2 d;
    public int c;
    public final Observer a;

    public y_2(z_2 liveData, Observer observer) {
        this.d = liveData;
        this.c = -1;
        this.a = observer;
    }

    /**
     * Returns early when the state is unchanged, so the shared counter moves by exactly one per
     * real transition: false to true adds 1, true to false subtracts 1.
     */
    public final void a(boolean active) {
        if (active == this.b) {
            return;
        }
        this.b = active;
        int delta = active ? 1 : -1;
        z_2 liveData = this.d;
        int previous = liveData.c;
        liveData.c = delta + previous;
        // Flag d is set while the loop runs so a nested call skips it, and it is cleared on both
        // the normal and the throwing exit.
        if (!liveData.d) {
            liveData.d = true;
            // Re-read the count until it stops changing.
            while (true) {
                int current;
                try {
                    current = liveData.c;
                } catch (Throwable th) {
                    liveData.d = false;
                    throw th;
                }
                if (previous == current) {
                    liveData.d = false;
                    break;
                }
                previous = current;
            }
        }
        if (this.b) {
            liveData.c(this);
        }
    }
}
