/*
 * Unchecked IllegalStateException subtype that carries only a message.
 */
package com.dorvaro.mirror;

public final class EscudoGenerico$NoVale extends IllegalStateException { public EscudoGenerico$NoVale(String m) { super(m); } }
