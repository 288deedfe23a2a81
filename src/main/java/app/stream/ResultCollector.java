package app.stream;

/**
 * Two-argument coroutine body. invoke builds a fresh instance through create and runs invokeSuspend with kotlin.Unit.INSTANCE.
 */
public final class ResultCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        ((ResultCollector) create(scope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
        return null;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ResultCollector(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Only throwOnFailure is applied to the incoming result. Nothing is returned.
        kotlin.ResultKt.throwOnFailure(obj);
        return null;
    }

    public ResultCollector(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }
}
