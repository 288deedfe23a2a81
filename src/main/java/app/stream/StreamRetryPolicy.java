package app.stream;

import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.datasource.HttpDataSource;

import java.io.IOException;

/**
 * Política de reintentos de carga: límites y esperas leídos de la configuración ("motor.*") al crearse.
 */
public final class StreamRetryPolicy extends androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy {
    /** Indica si el token del enlace actual está muerto. */
    public final kotlin.jvm.functions.Function0 deadTokenCheck;
    /** Instante de creación. */
    public final long startTimeMs;
    public final int hipoMaxAttempts;
    public final long hipoDelayMs;
    public final int trozoStartMaxAttempts;
    public final long trozoStartDelayMs;
    public final long trozoStartTimeoutMs;
    public final int trozoSeenMaxAttempts;
    public final long trozoSeenStepMs;
    public final int trozoOtherMaxAttempts;

    public StreamRetryPolicy(kotlin.jvm.functions.Function0 deadTokenCheck) {
        super(0);
        this.deadTokenCheck = deadTokenCheck;
        startTimeMs = SystemClock.elapsedRealtime();
        // Every setting is read once, here, so later configuration changes do not reach an
        // existing policy.
        hipoMaxAttempts = (int) AppSettings.getLong("motor.hipo_intentos", 14L, 0L, 60L);
        hipoDelayMs = AppSettings.getLong("motor.hipo_espera_ms", 1500L, 100L, 10000L);
        trozoStartMaxAttempts = (int) AppSettings.getLong("motor.trozo_arranque_intentos", 6L, 0L, 30L);
        trozoStartDelayMs = AppSettings.getLong("motor.trozo_arranque_espera_ms", 300L, 0L, 5000L);
        trozoStartTimeoutMs = AppSettings.getLong("motor.trozo_arranque_tope_ms", 6000L, 0L, 30000L);
        trozoSeenMaxAttempts = (int) AppSettings.getLong("motor.trozo_visto_intentos", 4L, 0L, 30L);
        trozoSeenStepMs = AppSettings.getLong("motor.trozo_visto_paso_ms", 400L, 0L, 5000L);
        trozoOtherMaxAttempts = (int) AppSettings.getLong("motor.trozo_otros_intentos", 6L, 0L, 30L);
    }

    @Override
    public final int getMinimumLoadableRetryCount(int dataType) {
        // Ignores dataType and returns the largest of the four attempt limits, so the cap actually
        // applied is the one checked in each branch of getRetryDelayMsFor.
        return Math.max(hipoMaxAttempts, Math.max(trozoStartMaxAttempts,
                Math.max(trozoSeenMaxAttempts, trozoOtherMaxAttempts)));
    }

    @Override
    public final long getRetryDelayMsFor(androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
        int errorCount = loadErrorInfo.errorCount;
        IOException exception = (IOException) loadErrorInfo.exception;
        boolean dead = (Boolean) deadTokenCheck.invoke();

        // Token muerto con 404 o 5xx en un host de embed: espera fija y más intentos.
        if (dead && exception instanceof HttpDataSource.InvalidResponseCodeException rce
                && (rce.responseCode == 404 || (rce.responseCode >= 500 && rce.responseCode < 600))
                && CronetRouter.isEmbedHost(((androidx.media3.exoplayer.source.LoadEventInfo) loadErrorInfo.loadEventInfo).uri.toString())) {
            // C.TIME_UNSET (Long.MIN_VALUE + 1) is returned instead of a delay once
            // errorCount passes the limit. The check uses <=, so a count equal to the limit still
            // gets a delay.
            return errorCount <= hipoMaxAttempts ? hipoDelayMs : C.TIME_UNSET;
        }

        // Checked after the embed-host branch, so a 404 or 5xx with a dead token on an embed host
        // never gets here. 403 is always handled from this point on.
        if (exception instanceof HttpDataSource.InvalidResponseCodeException r
                && (r.responseCode == 404 || r.responseCode == 403 || r.responseCode == 500)) {
            // The wait grows linearly. With the defaults (step 400, limit 4) the waits are 400,
            // 800, 1200 and 1600 ms, and then retrying stops.
            if (dead) {
                // Espera creciente con cada intento.
                return errorCount <= trozoSeenMaxAttempts
                        ? trozoSeenStepMs * errorCount
                        : C.TIME_UNSET;
            }
            // Sin token muerto: reintento breve mientras no se pase el tope de tiempo desde la creación.
            long elapsed = SystemClock.elapsedRealtime() - startTimeMs;
            // Elapsed time counts from construction, not from the first error. With the defaults
            // this allows up to 6 retries 300 ms apart, and only during the first 6000 ms of the
            // policy's life.
            return errorCount <= trozoStartMaxAttempts && elapsed < trozoStartTimeoutMs
                    ? trozoStartDelayMs : C.TIME_UNSET;
        }
        // Resto de errores: la espera por defecto, con su propio límite de intentos.
        return errorCount <= trozoOtherMaxAttempts
                ? super.getRetryDelayMsFor(loadErrorInfo) : C.TIME_UNSET;
    }
}
