/*
 * A checked exception with no message, cause or fields of its own.
 */
package com.dorvaro.mirror;

final class XuperDirecto$Veto extends Exception {
    public XuperDirecto$Veto() {}
}
