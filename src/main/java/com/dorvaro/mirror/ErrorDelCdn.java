/*
 * Checked IOException subtype that carries only a message.
 */
package com.dorvaro.mirror;

import java.io.IOException;

public final class ErrorDelCdn extends IOException { public ErrorDelCdn(String m) { super(m); } }
