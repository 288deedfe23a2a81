package com.dorvaro.mirror;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.Verifier;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/**
 * Fails a test when a background job failed during it. MainActivity.correr and FALLOS only log a
 * failed job ("trabajo de fondo falló", "trabajo de la pantalla falló") and the app goes on; this
 * reads that log. Use it in each job test class: {@code @Rule public final BackgroundFailures
 * failures = new BackgroundFailures();}
 */
public final class BackgroundFailures extends Verifier {

    private final List<String> allowed = new ArrayList<>();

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
    protected void verify() {
        List<String> failed = logged();
        failed.removeIf(text -> allowed.stream().anyMatch(text::contains));
        assertTrue("background jobs failed:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
