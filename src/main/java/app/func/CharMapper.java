package app.func;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

/**
 * Text mappers chosen by kind. Kind 17 quotes a keyword so it matches literally inside a regular
 * expression.
 */
public final class CharMapper implements Function1 {
    public final int kind;

    public CharMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            default:
                return Pattern.quote((String) value);
        }
    }
}
