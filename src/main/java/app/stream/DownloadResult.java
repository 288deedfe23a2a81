package app.stream;

/** Resultado de descargar una actualización: completa, cortada (se puede reintentar) o mal. */
public enum DownloadResult {
    BIEN,
    CORTADA,
    MAL
}
