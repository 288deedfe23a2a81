package app.stream;

import java.util.HashMap;

/**
 * Avisa al servidor de un evento de la app por la cola de lotes. Modo 0 lo manda como "/apertura"
 * (evento y valor); cualquier otro modo como "/debug".
 */
public final class EventReporter {
    public static void report(int mode, String event, String value) {
        HashMap params = new HashMap();
        switch (mode) {
            case 0:
                params.put("evento", event);
                params.put("valor", value);
                EventBatcher.INSTANCE.enqueue("/apertura", params, false, "");
                return;
            default:
                params.put("msg", event + " " + value);
                EventBatcher.INSTANCE.enqueue("/debug", params, false, "");
        }
    }
}
