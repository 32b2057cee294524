/*
 * Base for UI actions run against a BaseActivity. execute validates the command and context,
 * attaches the activity, stores any arguments and calls run. Subclasses read arguments by index
 * through typed getters that fall back to a default when the index is out of range or the type
 * differs: "" for strings, Long.MIN_VALUE for longs and null for getArg.
 */
package pl.lorletix.yanosik.autostop.ui.command;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

import pl.lorletix.yanosik.autostop.ui.activities.BaseActivity;
import pl.lorletix.yanosik.autostop.util.Logger;

/**
 * ************************************************************************************************
 * <p/>
 * Actions to perform with Activity
 */
abstract public class Command {

    protected BaseActivity activity;
    private Object[] args;

    public final void attach(Context context) {
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        } else {
            // A null context also lands here, and the message then reports "null" as the class.
            throw new IllegalArgumentException("context not inherit from AbstractActivity: " + (context != null ? context.getClass() : "null"));
        }
    }

    public final void setArgs(Object... args) {
        this.args = args;
    }

    public final String getStringArg(int index) {
        if (hasArg(index)) {
            Object arg = args[index];
            if (arg instanceof String) {
                return (String) arg;
            }
        }
        // With args ("a", 5L), getStringArg(1) returns "" because 5L is not a String.
        return "";
    }

    public final long getLongArg(int index) {
        if (hasArg(index)) {
            Object arg = args[index];
            if (arg instanceof Long) {
                // Only a boxed Long matches: setArgs(5) stores an Integer, so getLongArg(0)
                // returns Long.MIN_VALUE.
                return (Long) arg;
            }
        }
        return Long.MIN_VALUE;
    }

    private boolean hasArg(int index) {
        return args != null && args.length > 0 && index < args.length;
    }

    public final <T> T getArg(int index, Class<T> clazz) {
        T typedArg = null;
        if (hasArg(index)) {
            Object arg = args[index];
            // isInstance checks the type before the cast, so a mismatch or a null clazz gives null
            // rather than a ClassCastException.
            if (clazz != null && clazz.isInstance(arg)) {
                typedArg = (T) arg;
            }
        }
        return typedArg;
    }

    public abstract void run();

    public static void execute(Command command, Context context, Object... args) {
        if (command != null && context instanceof BaseActivity) {
            Logger.logDebug(String.format(Locale.getDefault(), "Invoke command %s(%s) with context %s", command.getClass().getSimpleName(), Arrays.toString(args), context.getClass().getSimpleName()));
            command.attach(context);
            // A call with no arguments leaves any arguments set earlier on the same command in
            // place.
            if (args != null && args.length > 0) {
                command.setArgs(args);
            }
            command.run();
        } else {
            // Thrown both for a null command and for a context that is not a BaseActivity,
            // including null.
            throw new IllegalArgumentException("Invalid command or context to run");
        }
    }
}
