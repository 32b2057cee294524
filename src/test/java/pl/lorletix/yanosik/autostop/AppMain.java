package pl.lorletix.yanosik.autostop;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.backend.Backend;

/**
 * Starts the app: runs the backend stand-in on a free loopback port and points the app at it, then
 * runs RunApp, which shows the launcher activity inside Robolectric.
 */
public final class AppMain {

    public static void main(String[] args) throws Exception {
        // A value already given on the command line is kept; only a missing one is set to false.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Started before the run, so the backend is up by the time the launcher activity makes its
        // first request.
        Backend backend = AppHost.startBackend();
        System.out.println("[app] backend stand-in on " + backend.getHost() + ":" + backend.getPort());
        // JUnitCore is needed because RunApp only gets its Android environment from the
        // Robolectric runner.
        Result result = JUnitCore.runClasses(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println("[app] ok=" + result.wasSuccessful());
        // Robolectric's main thread is not a daemon: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
