/*
 * Resume frame for StreamHelper.downloadApk. Its fields are slots for the state downloadApk keeps
 * across suspensions, such as update info, file, hash, counters, refs and callback. invokeSuspend
 * stores the resumed value, marks label and calls downloadApk again with nulls and this frame, so
 * it continues from what is stored here.
 */
package app.stream;

import java.io.File;

public final class UpdateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;
    public Object result;

    public kotlin.jvm.internal.Ref.IntRef owner;

    public String sha;
    public String name;
    public File file;
    public UpdateInfo update;
    public kotlin.jvm.internal.Ref.LongRef lock;
    public kotlin.jvm.functions.Function2 block;
    public final StreamHelper source;
    public int index;
    public int count;
    public int total;
    public int retries;
    public long timestamp;

    public UpdateContinuation(StreamHelper streamHelper, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.source = streamHelper;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // flag the state machine as resumed
        this.label |= 0x80000000;
        return this.source.downloadApk(null, null, null, null, null, this);
    }
}
