package app.stream

/** One episode of a season: its id, number in the season, length in minutes and own name. */
data class Episode(
    @JvmField val id: String,
    @JvmField val number: Int,
    @JvmField val minutes: Int,
    @JvmField val title: String,
) {
    /** The episode as the older listeners take it: number, minutes, id and title. */
    fun toVariant(): VariantInfo = VariantInfo(number, minutes, id, title)
}
