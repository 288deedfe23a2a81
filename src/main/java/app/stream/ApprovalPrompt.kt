package app.stream

import kotlin.jvm.internal.Ref

/**
 * Acciones que esperan un visto bueno: el holder guarda la acción de arranque ya aprobada; se
 * ejecuta una sola vez y el holder queda vacío.
 */
object ApprovalPrompt {

    fun promptAndStart(ref: Ref.ObjectRef<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val start = ref.element as? () -> Any? ?: return null
        ref.element = null
        return start()
    }
}
