package pl.lorletix.yanosik.autostop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import pl.lorletix.yanosik.autostop.new_network.YanosikNetworkSettings;
import standin.backend.Backend;
import standin.sntp.SntpServer;

/**
 * Plays the part of the Android host that Robolectric only records, for the tests and the start:
 * runs the services the app starts and binds (Robolectric.buildService, one instance a service
 * class, as Android keeps it), hands a bind the service's binder on the main looper, and destroys
 * a service once it is unbound and stopped (or was never started), fires the alarms that are due.
 * Also runs the backend stand-in and a time server stand-in.
 */
public final class AppHost {

    /** Something a run waits for. */
    public interface Condition {
        boolean isMet();
    }

    /**
     * One controller per service class, as Android keeps a single instance of a service.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Services a test bound through bind; runServices never destroys them while the test runs.
     */
    private static final Set<Class<?>> bound = new HashSet<>();
    /**
     * Services that got onStartCommand; one that is not here counts as stopped.
     */
    private static final Set<Class<?>> started = new HashSet<>();
    /**
     * The app's binds not yet unbound; a service with any of them stays running.
     */
    private static final Map<ServiceConnection, Class<?>> connections = new HashMap<>();
    private static Application application;
    private static SntpServer clock;
    /**
     * Never reset, so each onStartCommand gets a higher start id than the last, across tests as
     * well.
     */
    private static int startId;

    private AppHost() {
    }

    /**
     * Runs the backend stand-in on a free loopback port and points the app at it, and at a time
     * server stand-in that goes by this machine's clock.
     */
    public static Backend startBackend() throws IOException {
        // The time server is started once and kept; the backend is a new one on every call.
        if (clock == null) {
            clock = SntpServer.start(0);
        }
        clock.point();
        Backend backend = Backend.start(0);
        // Set after the backend has started, so its real host and port are known.
        System.setProperty(YanosikNetworkSettings.HOST_PROPERTY, backend.getHost());
        System.setProperty(YanosikNetworkSettings.PORT_PROPERTY, String.valueOf(backend.getPort()));
        return backend;
    }

    /**
     * Binds a service for a test: its running instance, kept to the end of the test.
     */
    public static <T extends Service> T bind(Class<T> serviceClass) {
        T service = service(serviceClass);
        // Marked as bound, so the service lives until the next test's application replaces this
        // one.
        bound.add(serviceClass);
        return service;
    }

    /**
     * The app's bindService: creates the service if needed and connects on the main looper,
     * unless unbound before.
     */
    static boolean bindService(Intent intent, final ServiceConnection connection) {
        final ComponentName name = intent.getComponent();
        Service service = service(serviceClass(name.getClassName()));
        // onBind runs now; only the connected callback waits for the main looper.
        final IBinder binder = service.onBind(intent);
        // Recorded before the post, so an unbind that comes first removes it and the callback is
        // skipped.
        connections.put(connection, service.getClass());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connections.containsKey(connection)) {
                    connection.onServiceConnected(name, binder);
                }
            }
        });
        // Always true; an unknown service class throws IllegalStateException in place of returning
        // false.
        return true;
    }

    /**
     * Whether an instance of the service runs.
     */
    public static boolean isRunning(Class<? extends Service> serviceClass) {
        // Goes through running(), so a new test's application first clears the last test's
        // services.
        return running().containsKey(serviceClass);
    }

    /**
     * The running instance of a service, created on first use.
     */
    private static <T extends Service> T service(Class<T> serviceClass) {
        ServiceController<? extends Service> controller = running().get(serviceClass);
        if (controller == null) {
            // create() runs onCreate; onBind or onStartCommand follow in the caller.
            controller = Robolectric.buildService(serviceClass).create();
            services.put(serviceClass, controller);
        }
        return serviceClass.cast(controller.get());
    }

    private static Map<Class<?>, ServiceController<? extends Service>> running() {
        // Compared by identity: a different application object means a new test has begun.
        if (application != RuntimeEnvironment.getApplication()) {
            // a new test: the services of the last one end with its application
            for (ServiceController<? extends Service> controller : services.values()) {
                // Destroyed before the maps are cleared, so each service of the last test gets
                // onDestroy.
                controller.destroy();
            }
            application = RuntimeEnvironment.getApplication();
            services.clear();
            bound.clear();
            started.clear();
            connections.clear();
        }
        return services;
    }

    /**
     * Turns the main looper and plays the host until the condition is met or timeoutMs has
     * passed (a null condition runs the whole time). Returns whether the condition was met.
     */
    public static boolean runUntil(Condition condition, long timeoutMs) throws InterruptedException {
        // A wall-clock deadline: a timeoutMs of 0 still makes one full pass.
        long until = System.currentTimeMillis() + timeoutMs;
        while (true) {
            runServices();
            // Runs the main looper's posted work, including the connected callbacks posted while
            // runServices ran.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so a condition met on the last pass still counts.
            if (condition != null && condition.isMet()) {
                return true;
            }
            if (System.currentTimeMillis() > until) {
                return false;
            }
            // A pause between passes, so that work on other threads can go on.
            Thread.sleep(10);
        }
    }

    /**
     * Destroys the services that are unbound and stopped (or never started), fires the due alarms,
     * then hands each started intent to its service.
     */
    private static void runServices() {
        Iterator<Map.Entry<Class<?>, ServiceController<? extends Service>>> running = running().entrySet().iterator();
        while (running.hasNext()) {
            Map.Entry<Class<?>, ServiceController<? extends Service>> entry = running.next();
            // A service that never got onStartCommand, or that stopped itself, counts as stopped.
            boolean stopped = !started.contains(entry.getKey()) || shadowOf(entry.getValue().get()).isStoppedBySelf();
            if (!bound.contains(entry.getKey()) && !connections.containsValue(entry.getKey()) && stopped) {
                entry.getValue().destroy();
                // Removed through the iterator, since the map is being walked.
                running.remove();
                started.remove(entry.getKey());
            }
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm;
        // Only alarms whose trigger time has passed by this machine's clock are fired.
        while ((alarm = alarms.peekNextScheduledAlarm()) != null && alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
            alarms.fireAlarm(alarm);
        }
        Intent intent;
        // Started intents come after the alarms, so a service an alarm starts gets its intent in
        // this pass.
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            Class<? extends Service> serviceClass = serviceClass(intent.getComponent().getClassName());
            service(serviceClass).onStartCommand(intent, 0, ++startId);
            // Marked only after onStartCommand, so a service that stops itself there can be
            // destroyed on the next pass.
            started.add(serviceClass);
        }
    }

    private static Class<? extends Service> serviceClass(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            // An unknown class name is a broken test setup, so it ends the run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric's ContextImpl shadow with the binds of the app's own services answered by AppHost
     * (robolectric.properties names it), so they reach the same instances as its startService.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class BindingContext extends ShadowContextImpl {

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // Only explicit intents for this app's package go to AppHost; implicit ones and other
            // packages get Robolectric's own handling.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return super.bindService(intent, connection, flags);
            }
            return AppHost.bindService(intent, connection);
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            // A connection that AppHost made is dropped here, so its service can be destroyed; any
            // other goes to Robolectric.
            if (connections.remove(connection) == null) {
                super.unbindService(connection);
            }
        }
    }
}
