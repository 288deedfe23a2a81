package app.stream

/** One season of a series: the id of its title sheet and its number. */
data class Season(
    @JvmField val id: String,
    @JvmField val number: Int,
)
