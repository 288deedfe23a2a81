/*
 * Immutable channel record; ChannelAdapter keys favourites and thumbnail URLs by id.
 */
package com.dorvaro.mirror

data class Channel(
    val id: String,
    val name: String,
    val url: String,
    val folder: String,
    val mode: String,
    val cocina: String = ""
)
