package app.stream;

import java.io.File;

public final class UpdateContinuation extends g7.c_2 {

    public int label;
    public Object result;

    public n7.k_2 owner;

    public String sha;
    public String name;
    public File file;
    public UpdateInfo update;
    public n7.l_2 lock;
    public m7.p_2 block;
    public final StreamHelper source;
    public int index;
    public int count;
    public int total;
    public int retries;
    public long timestamp;

    public UpdateContinuation(StreamHelper streamHelper, g7.c_2 continuation) {
        super(continuation);
        this.source = streamHelper;
    }

    @Override
    public final Object h(Object value) {
        this.result = value;
        // flag the state machine as resumed
        this.label |= 0x80000000;
        // On resume only this continuation carries state; every other argument is passed as null.
        return this.source.downloadUpdate(null, null, null, null, null, this);
    }
}
