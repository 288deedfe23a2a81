/*
 * Uncaught-exception handler that tries to write a crash report through CrashReporter, then hands
 * the same thread and error to the handler passed to its constructor.
 */
package app.stream;

import com.dorvaro.mirror.MisStreamsApp;

public final class CrashReporterHandler implements Thread.UncaughtExceptionHandler {
    public final MisStreamsApp app;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporterHandler(MisStreamsApp app, Thread.UncaughtExceptionHandler manejadorPrevio) { this.app = app; defaultHandler = manejadorPrevio; }

    @Override public final void uncaughtException(Thread hilo, Throwable error) {
        MisStreamsApp app = this.app;
        Thread.UncaughtExceptionHandler previo = defaultHandler;
        // Any Throwable from the report step is swallowed, so the handoff below always runs.
        try {
            String actividad = CrashReporter.currentScreen;
            hilo.getClass();
            error.getClass();
            CrashReporter.writeCrashReport(app, hilo, error);
        } catch (Throwable ignored) {} // un fallo al guardar el informe no impide pasar el error al manejador previo
        // With a null previous handler, the error stops here after the report attempt.
        if (previo != null) previo.uncaughtException(hilo, error);
    }
}
