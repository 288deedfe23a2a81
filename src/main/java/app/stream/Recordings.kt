package app.stream

/** Recorded matches as the "Grabado" tab lists them. */
object Recordings {
    /**
     * Gives each recording without a league the country of today's menu event with the same title
     * (matched against the event description and its display title); the order is kept.
     */
    @JvmStatic
    fun merge(recordings: List<Recording>, events: List<*>): List<Recording> {
        val leagues = HashMap<String, String>()
        for (event in events) {
            if (event is MenuEvent) {
                leagues.putIfAbsent(event.description, event.country)
                leagues.putIfAbsent(event.displayTitle(), event.country)
            }
        }
        return recordings.map { rec ->
            val league = leagues[rec.title]
            if (rec.league.isBlank() && league != null) Recording(rec.title, rec.date, league, rec.parts as List<*>) else rec
        }
    }
}
