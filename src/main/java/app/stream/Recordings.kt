package app.stream

/** Recorded matches as the "Grabado" tab lists them. */
object Recordings {
    /**
     * The server's recorded parts grouped into matches (MatchFormatter.groupEvents: the parts of one
     * title and date, small files left out), with today's menu events for the shields and country.
     */
    @JvmStatic
    fun merge(parts: List<Recording2>, events: List<*>): List<Recording> =
        MatchFormatter.groupEvents(parts, events.filterIsInstance<MenuEvent>())
}
