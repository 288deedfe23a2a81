package app.stream;

import kotlin.jvm.functions.Function1;

/**
 * Posted to run a boolean callback later; the int given at construction is the value passed, 0 for
 * false and anything else for true.
 */
public final class BooleanCallbackRunnable implements Runnable {
    public final Function1 callback;
    public final int value;

    public BooleanCallbackRunnable(Function1 callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        this.callback.invoke(Boolean.valueOf(this.value != 0));
    }
}
