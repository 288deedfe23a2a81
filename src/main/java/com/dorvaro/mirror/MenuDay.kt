package com.dorvaro.mirror

/**
 * Equality includes capturedEpoch, so identical days captured at different times are not equal.
 */
data class MenuDay(
    val date: String,
    val events: List<MenuEvent>,
    val capturedEpoch: Long = 0L           // epoch de captura del día (0 = sin dato)
)
