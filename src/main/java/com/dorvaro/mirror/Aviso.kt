/*
 * Immutable value holder whose optional fields default to empty, zero or true.
 */
package com.dorvaro.mirror

data class Aviso(
    val titulo: String,
    val texto: String,
    val detalle: String = "",
    val quien: String = "",
    val hora: String = "",
    val probados: Int = 0,
    val abrible: Boolean = true
)
