package app.stream

/** Resultado de pedir un pase de película: el pase, o null y el motivo. */
data class PassResult(val source: VideoSource?, val reason: String)
