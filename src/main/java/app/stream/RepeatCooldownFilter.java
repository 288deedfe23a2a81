package app.stream;

import kotlin.jvm.functions.Function1;

import java.util.Map;

// Deja pasar las entradas cuyo último registro ya superó la ventana de repetición
public final class RepeatCooldownFilter implements Function1 {
    public final long now;

    public RepeatCooldownFilter(long now) {
        this.now = now;
    }

    @Override
    public final Object invoke(Object obj) {
        Map.Entry candidate = (Map.Entry) obj;
        Object value = candidate.getValue();
        long elapsed = this.now - ((Number) value).longValue();
        // The window is read from settings on every call, default 120000 ms, with 0 and 3600000
        // passed as bounds. With the default, an entry stamped 120001 ms ago passes and one
        // stamped exactly 120000 ms ago does not.
        return elapsed > AppSettings.getLong("caja_negra.repetida_ms", 120000L, 0L, 3600000L);
    }
}
