package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import org.json.JSONArray;

/**
 * Coroutine body that runs RecipeResolver steps for url and items. Results are reported through a
 * PlayerCallback.
 */
public final class SourceLoader extends g7.i_2 implements m7.p_2 {
    public final String url;
    public final JSONArray items;
    public final String label;
    public final PlayerActivity activity;

    public SourceLoader(String url, JSONArray items, String label, PlayerActivity activity, e7.d_2 continuation) {
        // Arity 2 matches f(scope, continuation).
        super(2, continuation);
        this.url = url;
        this.items = items;
        this.label = label;
        this.activity = activity;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        return ((SourceLoader) this.g(((e7.d_2) continuation), ((w7.z_2) scope))).h(a7.i_2.c);
    }

    @Override
    public final e7.d_2 g(e7.d_2 continuation, Object value) {
        // Each call builds a fresh copy with the same inputs and the new continuation.
        return new SourceLoader(this.url, this.items, this.label, this.activity, continuation);
    }

    @Override
    public final Object h(Object result) {
        m8.d_2.X(result);
        return RecipeResolver.runSteps(this.url, this.items, this.label, new PlayerCallback(this.activity, 4));
    }
}
