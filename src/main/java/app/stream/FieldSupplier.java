package app.stream;

import app.functions.Tasklet;

public final class FieldSupplier implements Tasklet {
    public final int kind;
    public final StreamRacer owner;

    public FieldSupplier(StreamRacer streamracer, int i) {
        kind = i;
        owner = streamracer;
    }

    @Override
    public final Object invoke() {
        // Any kind above 2 returns pendingFlag. Values are read when invoked, not when
        // constructed.
        switch (kind) {
            case 0: return owner.bufferGapMs;
            case 1: return owner.finished;
            case 2: return owner.bytesCounter.get();
            default: return owner.pendingFlag;
        }
    }
}
