package pl.lorletix.yanosik.autostop;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import pl.lorletix.yanosik.autostop.services.sntp.SntpService;
import pl.lorletix.yanosik.autostop.util.Analytics;
import pl.lorletix.yanosik.autostop.util.Threads;
import pl.lorletix.yanosik.autostop.util.version.AppVersion;

/**
 * The application: holds the application context and the event bus for code that has no Context
 * of its own.
 */
public class YanosikAutoStopApp extends Application {

    /**
     * Set in onCreate, which runs before any activity or service of the process; it is null before
     * that.
     */
    private static Context appContext;
    private static Bus eventBus;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        eventBus = new MainThreadBus();
        // Request headers and the About screen read the version, whatever screen or service runs
        // first.
        new AppVersion();
        Analytics.initialize(appContext);
        // The clock offset the date checks use (SntpOffset), fetched once a start.
        startService(new Intent(this, SntpService.class));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Bus getEventBus() {
        return eventBus;
    }

    /**
     * Network replies are posted from worker threads; subscribers get every event on the main
     * thread.
     */
    private static class MainThreadBus extends Bus {

        MainThreadBus() {
            // ANY lets post be called on any thread, because the override below moves delivery to
            // the main thread.
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            // On the main thread the event is delivered at once, before post returns; otherwise it
            // is handed to Threads.post and delivered later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // MainThreadBus.super calls Bus.post directly and skips the thread check
                        // of this override.
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
