package pl.lorletix.yanosik.autostop.services;

import android.os.Process;

import pl.lorletix.yanosik.autostop.util.Logger;

/**
 * Bazowa klasa w celu wykonywania zadań w tle. Korzysta potokami Executor i zwykle jest przekazywany do instancji {@link PooledService}.
 *
 */
public abstract class BackgroundTask implements Runnable {

    private boolean failed;


    /**
     * Final: subclasses put their work in execute() and cleanup in onFinish().
     */
    @Override
    public final void run() {
        try {
            // Lowers the priority so that pool threads do not compete with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (SecurityException e) {
            Logger.logException("Can't set correct thread priority", (Throwable) e);
        }

        try {
            failed = false;
            // The flag is reset on each run, so it reflects only the latest run.
            execute();
        } catch (Exception e) {
            Logger.logException("BackgroundTask", e);
            failed = true;
        } finally {
            // Runs after success or failure; only Exception is caught, so an Error still runs this
            // and then propagates.
            onFinish();
        }
    }

    public abstract void execute();

    protected void onFinish() {
    }

}
