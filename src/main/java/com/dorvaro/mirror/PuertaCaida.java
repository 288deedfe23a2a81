package com.dorvaro.mirror;

import java.io.IOException;

/**
 * An IOException with an optional alternate base to retry the request on, which is null when the
 * one-argument constructor is used.
 */
public final class PuertaCaida extends IOException {
    public final String alternateBase;

    public PuertaCaida(IOException e) {
        super(e);
        this.alternateBase = null;
    }

    public PuertaCaida(IOException cause, String alternateBase) {
        super(cause);
        this.alternateBase = alternateBase;
    }
}
