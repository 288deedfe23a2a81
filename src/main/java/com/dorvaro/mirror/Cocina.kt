/*
 * Groups two strings, fuente and modo, with a list of MenuChannel entries.
 */
package com.dorvaro.mirror

data class Cocina(
    val fuente: String,
    val modo: String,
    val canales: List<MenuChannel>
)
