package u7;

import app.stream.MenuEvent;

import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Small one-argument functions, selected by kind:
 * 5 gives the short text of a stack frame, "Clase.metodo:linea";
 * 15 gives the start hour of a menu event, to sort events by it;
 * 16 gives the first letter of a word in upper case;
 * 29 gives the name of a race candidate (the first part of its triple).
 */
public final class k_2 implements Function1 {
    public final int kind;

    public k_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 5: {
                StackTraceElement frame = (StackTraceElement) obj;
                String className = StringsKt.substringAfterLast(frame.getClassName(), '.', frame.getClassName());
                return className + "." + frame.getMethodName() + ":" + frame.getLineNumber();
            }
            case 15:
                return ((MenuEvent) obj).hour;
            case 16:
                return StringsKt.take((String) obj, 1).toUpperCase(java.util.Locale.ROOT);
            default:
                return String.valueOf(((Triple) obj).getFirst());
        }
    }
}
