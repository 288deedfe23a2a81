package app.stream

/** Resultado de pedir un pase de película: el pase, o null y el motivo. */
data class PassResult(val pass: VideoSource?, val error: String)
