/*
 * Offers two threading helpers. post hands a Runnable to a Handler bound to the main Looper, so it
 * runs later on the main thread. NamedThreadFactory creates threads with numbered, readable names.
 */
package pl.lorletix.yanosik.autostop.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Threads {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Enqueues execution of specified runnable on Main Thread through Looper-based Handler.
     *
     * @param runnable to be run
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static NamedThreadFactory newThreadFactory(String prefix) {
        return new Threads.NamedThreadFactory(prefix);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * This counter is shared by every factory, so each factory gets its own pool number.
         * threadCounter numbers threads within one factory: with prefix "io", the third thread of
         * the second factory is named "io-pool-2-thread-3".
         */
        private static final AtomicInteger poolCounter = new AtomicInteger(1);
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;


        /**
         * Creates {@link java.util.concurrent.ThreadFactory} instance which supports only named threads.
         *
         * @param poolNamePrefix Accepts prefix for thread name.
         */
        NamedThreadFactory(String poolNamePrefix) {
            SecurityManager mgr = System.getSecurityManager();
            group = (mgr != null) ? mgr.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = String.format(Locale.getDefault(), "%s-pool-%s-thread-", poolNamePrefix, poolCounter.getAndIncrement()); //NON-NLS

        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadCounter.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here to make every thread non-daemon at normal priority.
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
