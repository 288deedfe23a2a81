package app.stream;

/**
 * Two-argument coroutine body. f builds a fresh instance through g and runs h with a7.i_2.c.
 */
public final class ResultCollector extends g7.i_2 implements m7.p_2 {
    @Override
    public final Object f(Object obj, Object obj2) {
        w7.z_2 scope = (w7.z_2) obj;
        ((ResultCollector) g((e7.d_2) obj2, scope)).h(a7.i_2.c);
        return null;
    }

    @Override
    public final e7.d_2 g(e7.d_2 continuation, Object obj) {
        return new ResultCollector(2, continuation);
    }

    @Override
    public final Object h(Object obj) {
        // Only m8.d_2.X is applied to the incoming result. Nothing is returned.
        m8.d_2.X(obj);
        return null;
    }

    public ResultCollector(int i, e7.d_2 continuation) {
        super(i, continuation);
    }
}
