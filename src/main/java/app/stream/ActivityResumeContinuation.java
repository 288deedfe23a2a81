/*
 * Holds a suspended PlayerActivity.probeStream call between resumptions: label tracks its progress
 * and the saved fields keep its values. On resumption invokeSuspend stores the resumed value in
 * result, sets label's top bit, and calls probeStream again with null and false placeholders plus
 * this object.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivityResumeContinuation extends ContinuationImpl {
    public final PlayerActivity activity;
    public String savedCategory;
    public String savedName;
    public RecipeResolver savedSource;
    public String savedTitle;
    public String savedUrl;
    public Object result;
    public int label = 0;

    public ActivityResumeContinuation(PlayerActivity playerActivity, Continuation continuation) {
        super(continuation);
        this.activity = playerActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PlayerActivity.probeStream(this.activity, null, false, this);
    }
}
