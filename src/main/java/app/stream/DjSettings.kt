package app.stream

/** Settings of the DJ pass, which fetches the addresses the race left out. */
object DjSettings {
    /** Wait for a browser-scraped address; the same budget the race gives that mode. */
    @JvmStatic
    fun getNavWaitMs(): Long = RecipeResolver.maxDelayMs()

    /** Whether each fetched address is greeted (its list asked once) before it is offered. */
    @JvmStatic
    fun isGreetingEnabled(): Boolean = AppSettings.getBoolean("motor.dj_saludo", false)
}
