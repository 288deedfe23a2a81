/*
 * Immutable data holder for one menu event: its hour, description, country and channel lists, plus
 * optional status and extra details.
 */
package com.dorvaro.mirror

/**
 * Only the first four fields are required; all others have defaults (ended false, senal "ok",
 * lists empty, aviso null), so callers can pass just those four.
 */
data class MenuEvent(
    val hour: String,
    val description: String,
    val country: String,
    val channels: List<MenuChannel>,
    val status: String = "",
    val minute: Int = 0,
    val phase: String = "",
    val date: String = "",
    val ended: Boolean = false,
    val senal: String = "ok",
    // Listas de canales alternativas; vacias por defecto.
    val channelsAlt: List<MenuChannel> = emptyList(),
    val channelsSky: List<MenuChannel> = emptyList(),
    val cocinas: List<Cocina> = emptyList(),
    val aviso: Aviso? = null,
)
