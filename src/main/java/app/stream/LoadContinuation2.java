/*
 * State object for the suspending EpisodeNotifier.notifyPending call: its fields keep the locals
 * that must survive each suspension, and resuming re-enters notifyPending with this object.
 */
package app.stream;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public final class LoadContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int flags;
    public final EpisodeNotifier owner;
    public Context context;
    public FollowEntry holder;
    public Iterator iterator;
    public List list;
    public String name;
    public String key;
    public CardSource target;
    public int index;

    public LoadContinuation2(EpisodeNotifier owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the high bit of the label, the standard Kotlin coroutine marker that this entry is
        // a resumption rather than a first call.
        this.flags |= 0x80000000;
        return this.owner.notifyPending(null, null, this);
    }
}
