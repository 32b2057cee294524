/*
 * Base for Android services that do their start work on a fixed thread pool, which is created on
 * first use. On each start, onStartCommand asks isStartAllowed, takes a BackgroundTask from
 * execute() and submits it. When stopsAfterTask() is true the task is wrapped so that the service
 * calls stopSelf once the task ends. Pool size and the start return value come from overridable
 * hooks, and onDestroy interrupts both executors with shutdownNow.
 */
package pl.lorletix.yanosik.autostop.services;

import android.app.Service;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.Threads;

public abstract class PooledService extends Service {

    private ExecutorService executor;
    private ScheduledExecutorService scheduledExecutor;
    /**
     * Future of the latest submission; every start replaces it.
     */
    private Future<?> currentTask;

    @Override
    public void onCreate() {
        Logger.logDebug(getClass().getSimpleName() + " - onCreate");
        super.onCreate();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(getClass().getSimpleName() + " - onStartCommand");
        // A refused start submits nothing, but onFinish still supplies the return value.
        if (isStartAllowed(intent)) {
            boolean stopsAfterTask = stopsAfterTask();
            if (stopsAfterTask) {
                // A wrapper of its own for each start, so a later start cannot overwrite the task
                // and service of one still waiting. The task returned by execute() may be null;
                // the wrapper then runs nothing but still stops the service.
                ServiceStopTask stopTask = new ServiceStopTask();
                stopTask.task = execute();
                stopTask.stopAfterRun = stopsAfterTask;
                stopTask.service = this;
                currentTask = submitTask(stopTask);
            } else {
                BackgroundTask task = execute();
                if (task != null) {
                    currentTask = submitTask(task);
                }
            }
        }

        // By default this returns START_NOT_STICKY, so Android does not recreate the service after
        // killing it.
        return onFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (executor != null) {
            executor.shutdownNow();
        }
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
        }

        Logger.logDebug(getClass().getSimpleName() + " - onDestroy");
    }

    protected abstract BackgroundTask execute();

    public final Future<?> submitTask(BackgroundTask task) {
        Future<?> future;

        if (executor != null) {
            future = executor.submit(task);
        } else {
            // pula wątków tworzona przy pierwszym użyciu
            synchronized (this) {
                // Pool threads are named after the subclass's simple name, and the default pool
                // size is 2.
                executor = Executors.newFixedThreadPool(getThreadPoolSize(), Threads.newThreadFactory(getServiceName()));
                future = executor.submit(task);
            }
        }

        return future;
    }

    protected boolean isStartAllowed(Intent intent) {
        return true;
    }

    protected int onFinish() {
        return START_NOT_STICKY;
    }

    protected boolean stopsAfterTask() {
        return true;
    }

    protected int getThreadPoolSize() {
        return 2;
    }

    protected final String getServiceName() {
        return getClass().getSimpleName();
    }

    /**
     * Runs the inner task on the same pool thread, then stops the service in onFinish.
     * BackgroundTask.run calls onFinish even when execute throws.
     */
    private static class ServiceStopTask extends BackgroundTask {

        BackgroundTask task;
        boolean stopAfterRun;
        Service service;

        @Override
        public void execute() {
            if (task != null) {
                task.run();
            }
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            if (stopAfterRun) {
                if (service != null) {
                    // The reference is cleared after stopping, so a second onFinish call cannot
                    // call stopSelf again.
                    service.stopSelf();
                    service = null;
                } else {
                    Logger.logDebug("Service is garbage collected and obviously can't be stopped");
                }
            }

            // Dropped so the finished task is not retained by the wrapper.
            task = null;
        }

    }
}
