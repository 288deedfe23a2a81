/*
 * Holds a fixed set of two keyword strings and a volatile static list that other code may assign.
 */
package app.stream;

import java.util.ArrayList;
import java.util.Set;

/**
 * Palabras clave de invitación.
 */
public abstract class InviteKeywords {
    public static volatile ArrayList cache;
    public static final Set KEYWORDS = kotlin.collections.SetsKt.setOf(new String[]{"enlace", "invitar"});
}
