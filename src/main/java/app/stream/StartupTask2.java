/*
 * Runs a startup job for the application object. Mode 0 waits six seconds, then sends pending
 * crash reports and ignores any failure. Every other mode refreshes the credential using the
 * application context.
 */
package app.stream;

import android.content.Context;

import com.dorvaro.mirror.MisStreamsApp;

public final class StartupTask2 implements Runnable {
    public final int mode;
    public final MisStreamsApp app;

    public StartupTask2(MisStreamsApp app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void run() {
        int i = this.mode;
        MisStreamsApp app = this.app;
        switch (i) {
            case 0:
                try {
                    // The 6000 ms sleep blocks whichever thread runs this Runnable.
                    Thread.sleep(6000L);
                    CrashReporter.sendPending(app);
                } catch (Throwable ignored) {
                }
                break;
            default:
                Context applicationContext = app.getApplicationContext();
                applicationContext.getClass();
                CredentialManager.refreshCredential(applicationContext);
                break;
        }
    }
}
