/*
 * Holds one shared Cover instance built from the text "NULL" and zero.
 */
package app.model;

import app.symbols.Cover;

public abstract class NullConstants {
    public static final Cover nullMarker = new Cover("NULL", 0);
}
