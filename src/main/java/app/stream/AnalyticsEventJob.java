package app.stream;

import java.util.Collections;
import java.util.Map;

/** Envía un evento "/apertura" (modo 0) o "/debug" (modo 1) con el texto dado. */
public final class AnalyticsEventJob extends g7.i_2 implements m7.p_2 {
    /** Texto que se envía con el evento. */
    public Object payload;
    public final int mode;

    public AnalyticsEventJob(int arity, e7.d_2 continuation, int mode) {
        super(arity, continuation);
        this.mode = mode;
    }

    @Override
    public final Object f(Object p1, Object p2) {
        String text = (String) p1;
        e7.d_2 completion = (e7.d_2) p2;
        // Both modes build a fresh job through g and run its body at once. The result is always
        // TRUE.
        switch (mode) {
            case 0:
                ((AnalyticsEventJob) g(completion, text)).h(a7.i_2.c);
                return Boolean.TRUE;
            default:
                ((AnalyticsEventJob) g(completion, text)).h(a7.i_2.c);
                return Boolean.TRUE;
        }
    }

    @Override
    public final e7.d_2 g(e7.d_2 completion, Object value) {
        // The copy keeps the mode, so the mode picks the endpoint and key for the whole chain. Any
        // mode other than 0 acts as mode 1.
        switch (mode) {
            case 0: {
                AnalyticsEventJob copy = new AnalyticsEventJob(2, completion, 0);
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
    public final Object h(Object obj) {
        switch (mode) {
            case 0: {
                String message = (String) payload;
                m8.d_2.X(obj);
                // Mode 0 sends the text under key "d", and mode 1 under "msg".
                Map map = Collections.singletonMap("d", message);
                EventBatcher.INSTANCE.enqueue("/apertura", map, false, "");
                return Boolean.TRUE;
            }
            default: {
                String msg = (String) payload;
                m8.d_2.X(obj);
                Map map = Collections.singletonMap("msg", msg);
                EventBatcher.INSTANCE.enqueue("/debug", map, false, "");
                return Boolean.TRUE;
            }
        }
    }
}
