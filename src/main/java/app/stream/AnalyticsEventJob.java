/*
 * Queues one analytics event through EventBatcher. Mode 0 sends the text under key "d" to
 * "/apertura", and any other mode sends it under key "msg" to "/debug". invoke takes the text and
 * the completion, create builds a new job of the same mode that holds the text, and invokeSuspend
 * on that copy does the enqueue. The payload of the instance that receives invoke is never read
 * there.
 */
package app.stream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.Collections;
import java.util.Map;

/** Envía un evento "/apertura" (modo 0) o "/debug" (modo 1) con el texto dado. */
public final class AnalyticsEventJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /** Texto que se envía con el evento. */
    public Object payload;
    /**
     * Picks the branch in every switch: 0 takes the first one, and any other value takes the
     * second.
     */
    public final int mode;

    public AnalyticsEventJob(int arity, Continuation continuation, int mode) {
        // The arity goes to SuspendLambda. create always passes 2, which matches the two arguments
        // that invoke takes.
        super(arity, continuation);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        String text = (String) p1;
        Continuation completion = (Continuation) p2;
        // Both modes build a fresh job through create and run its body at once. The result is always
        // TRUE.
        switch (mode) {
            case 0:
                ((AnalyticsEventJob) create(text, completion)).invokeSuspend(Unit.INSTANCE);
                return Boolean.TRUE;
            default:
                ((AnalyticsEventJob) create(text, completion)).invokeSuspend(Unit.INSTANCE);
                return Boolean.TRUE;
        }
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (mode) {
            case 0: {
                AnalyticsEventJob copy = new AnalyticsEventJob(2, completion, 0);
                // The copy holds the text, so invokeSuspend reads it from the copy and not from
                // this instance.
                copy.payload = value;
                return copy;
            }
            default: {
                AnalyticsEventJob copy = new AnalyticsEventJob(2, completion, 1);
                copy.payload = value;
                return copy;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (mode) {
            case 0: {
                String message = (String) payload;
                // Rethrows when the resume value is a failure result, so nothing is enqueued in
                // that case.
                ResultKt.throwOnFailure(obj);
                Map map = Collections.singletonMap("d", message);
                // The false flag and the empty string are passed to EventBatcher as they are.
                EventBatcher.INSTANCE.enqueue("/apertura", map, false, "");
                return Boolean.TRUE;
            }
            default: {
                String msg = (String) payload;
                ResultKt.throwOnFailure(obj);
                Map map = Collections.singletonMap("msg", msg);
                EventBatcher.INSTANCE.enqueue("/debug", map, false, "");
                return Boolean.TRUE;
            }
        }
    }
}
