package pl.lorletix.yanosik.autostop.util;

/**
 * Logging related utility class. All calls are currently no-ops.
 *
 */
public final class Logger
{
    /**
     * Unused while every method below is empty; adding real logging would route output through
     * this tag.
     */
    private static String TAG = "yas-test";

    /**
     * Logs debug content.
     *
     * @param content   The log contents.
     */
    public static void logDebug(String content)
    {
    }

    /**
     * Logs info content.
     *
     * @param content   The log contents.
     */
    public static void logInfo(String content)
    {
    }

    /**
     * Logs error content.
     *
     * @param content   The log contents.
     */
    public static void logError(String content)
    {
    }

    /**
     * Logs a (preferably managed exception) as error.
     *
     * @param content   The custom content to add to the log. It might be null.
     * @param throwable The exception thrown / catched.
     */
    public static void logException(String content, Throwable throwable)
    {
    }

    /**
     * Logs an {@link Exception} as error.
     *
     * @param exception The {@link Exception} that was caught / thrown / occurred.
     */
    public static void logException(Exception exception)
    {
    }

    /**
     * Logs a warning.
     * To be used only for handled and/or not important errors.
     *
     * @param content   The custom content to add to the log.
     * @param exception The {@link Exception} that was caught / thrown / occurred.
     */
    public static void logWarning(String content, Throwable exception)
    {
    }

    /**
     * Logs a (preferably managed exception) as error.
     *
     * @param content   The custom content to add to the log. It might be null.
     * @param throwable The exception thrown / catched.
     */
    public static void logException(String content, Exception throwable)
    {
    }
}
