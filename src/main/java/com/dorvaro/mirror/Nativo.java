package com.dorvaro.mirror;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Puente JNI a libcore.so.
 *
 * Si la lib no carga, `libLoaded` es false y no se llama al nativo: cada función devuelve
 * su valor vacío (null o "").
 *
 * cifrado: body[nonce12|resto] → plano, o null.
 */
public final class Nativo {
    public static final Nativo INSTANCE = new Nativo();

    private final native String k();
    private final native byte[] descifra(byte[] nonce, byte[] ca);

    /**
     * Loaded once at class initialisation. Any Throwable, link errors included, leaves it false.
     */
    public static final boolean libLoaded = load();

    private static boolean load() {
        try {
            System.loadLibrary("core");
            return true;
        } catch (Throwable t) { return false; }
    }

    /** Clave del nativo. "" si no hubo nada. */
    public final String getKey() {
        if (!libLoaded) return "";
        try { return k(); } catch (Throwable t) { return ""; }
    }

    /** Descifrado: devuelve el plano, o null si no hubo nada. */
    public final byte[] decryptBytes(byte[] blob) {
        // Needs more than 12 bytes, e.g. a 28-byte blob splits into a 12-byte nonce and 16
        // remaining bytes.
        if (!libLoaded || blob.length <= 12) return null;
        try { return descifra(ArraysKt.copyOfRange(blob, 0, 12), ArraysKt.copyOfRange(blob, 12, blob.length)); }
        catch (Throwable t) { return null; }
    }
}
