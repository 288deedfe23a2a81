package com.dorvaro.mirror

/** Ids of the servers the backend reports as unhealthy ("enfermos"); replaced on every report. */
object ServerHealth {
    @JvmField
    @Volatile
    var sickIds: Set<Int> = emptySet()
}
