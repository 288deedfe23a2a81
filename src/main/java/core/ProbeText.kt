package core

import app.stream.DoorEntry
import app.stream.ProbeResult

/** Kind 8 writes one door probe for the log: "id:ok·123ms" or "id:<reason>·123ms". */
class ProbeText(private val kind: Int) : (Pair<DoorEntry, ProbeResult>) -> CharSequence {
    override fun invoke(entry: Pair<DoorEntry, ProbeResult>): CharSequence {
        val (door, result) = entry
        return door.id + ":" + (if (result.ok) "ok" else result.error) + "\u00b7" + result.millis + "ms"
    }
}
