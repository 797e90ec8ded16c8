/*
 * All tests in one JVM share a single StubServer. start creates it only when none exists and
 * api.server is unset, then publishes its url in api.server. waitFor runs Robolectric's main
 * looper between polls, so callbacks the app posts there get to run.
 */
package jallelix.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server once for all tests and points the app at it (api.server), unless api.server
 * already names a running server; waits for the app's answers on the main looper.
 */
public class TestServer {
    private static StubServer server;

    public static StubServer start() throws Exception {
        if (server == null && System.getProperty("api.server") == null) {
            server = new StubServer();
            server.start(0);
            System.setProperty("api.server", server.url());
        }
        // Returns null when api.server was already set, because no server is started in that case.
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs every due main-looper task, so answers posted to the main
            // thread are handled before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // poll still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Short pause so work on other threads, such as network calls, can finish between
            // polls.
            Thread.sleep(20);
        }
    }
}
