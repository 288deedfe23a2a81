package com.dorvaro.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import app.stream.DomainRouter;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric (README: "Start the app"): launches the manifest's
 * launcher activity through MisStreamsApp, idles the main looper, prints the texts that the screen
 * shows and saves a screenshot to target/start.png. Before that it starts the stand-in for the app's
 * server (stubs/, {@link MisStreamsServer}) and points the app at it ({@link AppUnderStub}); after
 * the launch it waits (up to -Dstart.wait seconds, 20 by default) for the start-up work against the
 * stand-in and prints what the stand-in saw: the device registered, the door chosen, the config
 * fetched and the opening report.
 */
public final class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** True once the stand-in saw the registration, the config fetch and an opening report. */
    static boolean startUpSeen(MisStreamsServer stub) {
        return !stub.registered().isEmpty() && configFetches(stub) > 0 && !stub.openingReports().isEmpty();
    }

    /** The config fetches: /app/version (version, settings, doors; VersionFetcher) and /config (RemoteApi.fetchConfig). */
    static int configFetches(MisStreamsServer stub) {
        return stub.count("GET", "/app/version") + stub.count("GET", "/config");
    }

    /** What the stand-in saw of the app's start-up. */
    static void printStartUp(MisStreamsServer stub, android.content.Context context) {
        System.out.println("== stand-in server: " + stub.baseUrl() + " (" + stub.requests().size() + " requests)");
        String door = DomainRouter.resolveBaseUrl(context);
        System.out.println("== door chosen by DomainRouter: " + door + (door.equals(stub.baseUrl()) ? " (the stand-in's)" : " (NOT the stand-in's)"));
        if (stub.registered().isEmpty()) {
            System.out.println("== device registered: no");
        }
        for (MisStreamsServer.Device d : stub.registered()) {
            System.out.println("== device registered: " + d.installId + ", credential " + d.credential
                    + ", stored by the app: " + d.credential.equals(context.getSharedPreferences("misstreams_cred", 0).getString("cred", "")));
        }
        System.out.println("== config fetched: /app/version " + stub.count("GET", "/app/version") + " time(s), /config "
                + stub.count("GET", "/config") + " time(s)");
        System.out.println("== opening reports received (/apertura, ARRANQUE): " + stub.openingReports().size());
        for (MisStreamsServer.Received r : stub.openingReports()) System.out.println("   " + r);
        System.out.println("== calls for other hosts, refused by the stand-in's guard: " + stub.blockedCalls().size());
        for (String call : stub.blockedCalls()) System.out.println("   " + call);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Screen {
        @Test
        public void show() throws Exception {
            // Before anything creates the Application: the stand-in and the settings pointing at it.
            MisStreamsServer stub = AppUnderStub.prepare();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The app's delayed main-thread work moves on with the time really waited, and the
            // window is drawn as a screen draws it (the splash plays and leaves on its frames).
            AppStartTest.awaitInTime(activity, () -> startUpSeen(stub) && activity.terminarCaptura == null, Long.getLong("start.wait", 20L) * 1000L);
            printStartUp(stub, activity.getApplicationContext());
            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getApplication().getClass().getSimpleName() + ")");
            for (String text : AppStartTest.texts(decor)) System.out.println(text);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        }
    }
}
