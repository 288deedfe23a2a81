/*
 * A checked exception that also keeps its message in a public field.
 */
package com.dorvaro.mirror;

final class XuperDirecto$Rc extends Exception {
    public final String message;

    public XuperDirecto$Rc(String message) {
        super(message);
        this.message = message;
    }
}
