/*
 * Launches the whole app under Robolectric against a ReplacementServer and saves its first screen
 * as a PNG. The server starts once for the class and publishes its base URL before the test body
 * runs. The test then follows the launcher intent through any activities that finish at once, lets
 * the main looper run for three seconds so replies can arrive, and renders the window's decor view
 * into a bitmap.
 */
package com.melrerel.surprice.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melrerel.surprice.TestServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.server.ReplacementServer;

/**
 * The start command (README, "Start"): the replacement server on 127.0.0.1, then the program under
 * Robolectric from the activity the manifest names MAIN/LAUNCHER, with the real Application and the
 * base URL set to that server. The first screen is drawn to target/start.png. Its name matches no
 * test pattern, so it runs only when named: mvn -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        // up before the Application is created, so its managers reach it too
        server = ReplacementServer.start(0);
        System.setProperty("surprice.api.url", server.baseUrl());
        System.out.println("Replacement server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // StartTest.start drives an activity past create only when it has not finished in
        // onCreate, so a finishing one comes back only created.
        Activity activity = StartTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // an activity that finishes at once has handed over to the next
        while (activity.isFinishing()) activity = StartTest.start(shadowOf(activity).getNextStartedActivity());

        // The condition reads only the clock, so await just pumps the main looper for three
        // seconds whatever the first screen turns out to be.
        final long loaded = System.currentTimeMillis() + 3000;
        TestServer.await(() -> System.currentTimeMillis() > loaded);

        final View screen = activity.getWindow().getDecorView();
        // With the 360 by 640 dp xhdpi qualifiers (a density of 2), a full-screen decor view is
        // 720 by 1280 pixels.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the working directory, which under Maven is the module root, so the
        // file lands in its target folder.
        final File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " drawn to " + file);
    }
}
