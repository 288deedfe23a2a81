package app.stream;

import org.chromium.net.CronetProvider;

import kotlin.jvm.functions.Function1;

/**
 * Turns a value into its label for a log line, selected by kind. Kind 6 names a Cronet provider
 * with its version and whether it is enabled.
 */
public final class LabelMapper implements Function1 {
    public final int kind;

    public LabelMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        CronetProvider provider = (CronetProvider) value;
        return provider.getName() + " " + provider.getVersion() + (provider.isEnabled() ? "" : " (apagado)");
    }
}
