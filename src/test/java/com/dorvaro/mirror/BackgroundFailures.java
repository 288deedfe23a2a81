package com.dorvaro.mirror;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.rules.Verifier;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/**
 * Fails a test when a background job failed during it. MainActivity.correr and FALLOS only log a
 * failed job ("trabajo de fondo falló", "trabajo de la pantalla falló") and the app goes on; this
 * reads that log, and records what a thread throws that nothing catches. Use it in each job test
 * class: {@code @Rule public final BackgroundFailures failures = new BackgroundFailures();}
 */
public final class BackgroundFailures extends Verifier {

    private final List<String> allowed = new ArrayList<>();
    private final List<String> uncaught = Collections.synchronizedList(new ArrayList<>());

    /** A failure whose text holds this (an error that the test itself provokes) does not fail the test. */
    public void allow(String text) {
        allowed.add(text);
    }

    /** The failed jobs the app has logged in this test, each with its error. */
    public static List<String> logged() {
        List<String> failed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MisStreams")) {
            if (item.msg.startsWith("trabajo de fondo falló") || item.msg.startsWith("trabajo de la pantalla falló")) {
                failed.add(item.throwable == null ? item.msg : item.msg + "\n" + Log.getStackTraceString(item.throwable));
            }
        }
        return failed;
    }

    @Override
    public Statement apply(Statement base, Description description) {
        Statement verified = super.apply(base, description);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler((thread, error) ->
                        uncaught.add("uncaught in " + thread.getName() + ": " + Log.getStackTraceString(error)));
                try {
                    verified.evaluate();
                } finally {
                    Thread.setDefaultUncaughtExceptionHandler(previous);
                }
            }
        };
    }

    @Override
    protected void verify() {
        List<String> failed = logged();
        failed.addAll(uncaught);
        failed.removeIf(text -> allowed.stream().anyMatch(text::contains));
        assertTrue("background jobs failed:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
