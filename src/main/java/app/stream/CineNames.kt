package app.stream

// The names the film screens' Kotlin code gives these classes.

typealias EpisodePlayAction = CineFichaTask

typealias MoviePlayAction = ActionTask

typealias EpisodeClickListener = ClickHandler

typealias ItemAdapter = MediaRowAdapter
