/*
 * Function0 that reads one StreamRacer field at call time, chosen by kind: 0 bufferGapMs, 1
 * finished, 2 the current bytesCounter value, and any other kind pendingFlag.
 */
package app.stream;

import kotlin.jvm.functions.Function0;

public final class FieldSupplier implements Function0 {
    public final int kind;
    public final StreamRacer owner;

    public FieldSupplier(StreamRacer streamracer, int i) {
        kind = i;
        owner = streamracer;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return owner.bufferGapMs;
            case 1: return owner.finished;
            case 2: return owner.bytesCounter.get();
            default: return owner.pendingFlag;
        }
    }
}
