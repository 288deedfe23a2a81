package com.dorvaro.mirror;

import java.io.IOException;

/**
 * An IOException with an optional reason, which is null when the one-argument constructor is used.
 */
public final class PuertaCaida extends IOException {
    public final String reason;

    public PuertaCaida(IOException e) {
        super(e);
        this.reason = null;
    }

    public PuertaCaida(IOException cause, String reason) {
        super(cause);
        this.reason = reason;
    }
}
