/*
 * Holds immutable settings as a data class with no logic, so equality and copy work over every
 * field.
 */
package com.dorvaro.mirror

/**
 * Only k, downFactor, adHosts and chain must be given; the other fields have defaults.
 */
data class SkyConfig(
    val k: Double,
    val downFactor: Double,
    val adHosts: List<String>,
    val chain: List<String>,
    val videoHints: List<String> = emptyList(),
    val kPorDominio: Map<String, Double> = emptyMap(),
    val arranqueS: Int = 36,
    // Anti-x-requested-with: dominios afectados y su JS asociado
    val sinXrw: List<String> = emptyList(),
    val sinXrwJs: String = ""
)
