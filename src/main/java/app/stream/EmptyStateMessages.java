/*
 * Holds the fixed list of two empty-state rows: one for a country with no channels, whose text has
 * a {pais} placeholder, and one for favourites.
 */
package app.stream;

import java.util.List;

public abstract class EmptyStateMessages {
    public static final List emptyStates = kotlin.collections.CollectionsKt.listOf(new Tira[]{new Tira("pais", "", "Todavía no tenemos canales de {pais}. Toca aquí para elegir otro.", "Toca aquí para elegir tu país.", kotlin.collections.EmptyList.INSTANCE), new Tira("favoritos", "Favoritos", "Toca la estrella de un canal para guardarlo aquí.", "", kotlin.collections.EmptyList.INSTANCE)});
}
