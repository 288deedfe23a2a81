package com.dorvaro.mirror

/**
 * The key and type fields default to empty strings when they don't apply.
 */
data class Resolved(
    val stream: String?,
    val ref: String?,
    val auth: String?,
    val error: String?,
    // Claves opcionales (keyId/key); vacías si no aplican.
    val keyId: String = "",
    val key: String = "",
    // Tipo de origen.
    val tipo: String = "",
)
