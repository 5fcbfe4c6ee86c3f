/*
 * Starts a ReplacementServer before each test and stops it afterwards, pointing the app at it
 * through the surprice.api.url system property and restoring that property's earlier value, or
 * clearing it, when the test ends. The static await helper pumps the Robolectric main looper in a
 * polling loop until a condition holds.
 */
package com.melrerel.surprice;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import replacement.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit rule that runs the replacement REST server on a free loopback port for one test and
 * points the app at it through the system property surprice.api.url.
 */
public final class TestServer extends ExternalResource {
    private ReplacementServer server;
    private String previousUrl;

    public ReplacementServer server() {
        return server;
    }

    @Override
    protected void before() {
        server = ReplacementServer.start(0);
        // Kept so that after() can put back a URL set outside this test instead of leaving this
        // server's URL behind.
        previousUrl = System.getProperty("surprice.api.url");
        System.setProperty("surprice.api.url", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        if (previousUrl == null) System.clearProperty("surprice.api.url");
        else System.setProperty("surprice.api.url", previousUrl);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs queued main-thread work, such as response callbacks, so a
            // condition that is already met returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within 10 s");
            Thread.sleep(10);
        }
    }
}
