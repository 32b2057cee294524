package pl.lorletix.yanosik.autostop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import pl.lorletix.yanosik.autostop.new_network.YanosikNetworkSettings;
import standin.backend.Backend;

/**
 * Plays the part of the Android host that Robolectric only records, for the tests and the start:
 * runs the services the app starts (Robolectric.buildService, one instance a service class, as
 * Android keeps it) and destroys those that stopped themselves unless bound. Also runs the
 * backend stand-in.
 */
public final class AppHost {

    /** Something a run waits for. */
    public interface Condition {
        boolean isMet();
    }

    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Set<Class<?>> bound = new HashSet<>();
    private static Application application;
    private static int startId;

    private AppHost() {
    }

    /**
     * Runs the backend stand-in on a free loopback port and points the app at it.
     */
    public static Backend startBackend() throws IOException {
        Backend backend = Backend.start(0);
        System.setProperty(YanosikNetworkSettings.HOST_PROPERTY, backend.getHost());
        System.setProperty(YanosikNetworkSettings.PORT_PROPERTY, String.valueOf(backend.getPort()));
        return backend;
    }

    /**
     * Binds a service as a client does: its running instance, kept while bound even if it stops
     * itself; the app's own bindService for it gets the same binder.
     */
    public static <T extends Service> T bind(Class<T> serviceClass) {
        T service = service(serviceClass);
        bound.add(serviceClass);
        Intent intent = new Intent(application, serviceClass);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    /**
     * The running instance of a service, created on first use.
     */
    private static <T extends Service> T service(Class<T> serviceClass) {
        ServiceController<? extends Service> controller = running().get(serviceClass);
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass).create();
            services.put(serviceClass, controller);
        }
        return serviceClass.cast(controller.get());
    }

    private static Map<Class<?>, ServiceController<? extends Service>> running() {
        if (application != RuntimeEnvironment.getApplication()) {
            // a new test: the services of the last one end with its application
            for (ServiceController<? extends Service> controller : services.values()) {
                controller.destroy();
            }
            application = RuntimeEnvironment.getApplication();
            services.clear();
            bound.clear();
        }
        return services;
    }

    /**
     * Turns the main looper and plays the host until the condition is met or timeoutMs has
     * passed (a null condition runs the whole time). Returns whether the condition was met.
     */
    public static boolean runUntil(Condition condition, long timeoutMs) throws InterruptedException {
        long until = System.currentTimeMillis() + timeoutMs;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition != null && condition.isMet()) {
                return true;
            }
            if (System.currentTimeMillis() > until) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /**
     * Destroys the services that stopped themselves, then hands each started intent to its
     * service.
     */
    private static void runServices() {
        Iterator<Map.Entry<Class<?>, ServiceController<? extends Service>>> running = running().entrySet().iterator();
        while (running.hasNext()) {
            Map.Entry<Class<?>, ServiceController<? extends Service>> entry = running.next();
            if (!bound.contains(entry.getKey()) && shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                entry.getValue().destroy();
                running.remove();
            }
        }
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            try {
                Class<? extends Service> serviceClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                service(serviceClass).onStartCommand(intent, 0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
