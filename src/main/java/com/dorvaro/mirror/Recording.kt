package com.dorvaro.mirror

/**
 * The extras default to empty strings, so callers may omit them.
 */
data class Recording(
    val name: String,
    val file: String,
    val mb: Double,
    // Extras opcionales: pueden llegar vacíos.
    val thumb: String = "",
    val titulo: String = "",
    val fecha: String = "",
)
