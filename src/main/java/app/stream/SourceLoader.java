/*
 * Coroutine body that runs RecipeResolver.runSteps for a url, its JSON items and a label,
 * reporting through a PlayerCallback (variant 4) bound to the activity. invoke builds a fresh copy
 * via create and runs it at once; load runs the same steps directly on the caller's thread.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import org.json.JSONArray;

public final class SourceLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String url;
    public final JSONArray items;
    public final String label;
    public final PlayerActivity activity;

    public SourceLoader(String url, JSONArray items, String label, PlayerActivity activity, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches invoke(scope, continuation).
        super(2, continuation);
        this.url = url;
        this.items = items;
        this.label = label;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // create copies the captured values with the new continuation, so each invocation gets its
        // own instance.
        return ((SourceLoader) this.create(((kotlinx.coroutines.CoroutineScope) scope), ((kotlin.coroutines.Continuation) continuation))).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new SourceLoader(this.url, this.items, this.label, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure; runSteps takes no continuation, so
        // its return value is the coroutine's result.
        kotlin.ResultKt.throwOnFailure(result);
        return RecipeResolver.runSteps(this.url, this.items, this.label, new PlayerCallback(this.activity, 4));
    }

    /** Runs the recipe steps directly (blocking), logging through the player. */
    public static Object load(String url, JSONArray items, String label, PlayerActivity activity) {
        return RecipeResolver.runSteps(url, items, label, new PlayerCallback(activity, 4));
    }
}
