package app.stream

/** Partidos del buscador: los eventos del menú que figuran en el catálogo de búsqueda. */
object EventMatcher {

    /**
     * Los eventos, en su orden, cuyo id está en el catálogo (una colección de ids). Un catálogo
     * que no es una colección no filtra nada.
     */
    fun buildMatches(catalog: Any, events: List<*>): List<Any?> {
        val ids = catalog as? Collection<*> ?: return events.toList()
        return events.filter { (it as? MenuEvent)?.id in ids }
    }
}
