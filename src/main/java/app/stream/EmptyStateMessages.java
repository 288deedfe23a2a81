package app.stream;

import java.util.List;

public abstract class EmptyStateMessages {
    /**
     * Texts for the country and favourites lists; the country text holds a {pais} placeholder.
     */
    public static final List emptyStates = b7.k_2.z0(new Tira[]{new Tira("pais", "", "Todavía no tenemos canales de {pais}. Toca aquí para elegir otro.", "Toca aquí para elegir tu país.", b7.s_2.n), new Tira("favoritos", "Favoritos", "Toca la estrella de un canal para guardarlo aquí.", "", b7.s_2.n)});
}
