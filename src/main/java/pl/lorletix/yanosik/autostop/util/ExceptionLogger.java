package pl.lorletix.yanosik.autostop.util;

/**
 * Exception logging util. The call is currently a no-op.
 * 
 */
public final class ExceptionLogger
{
    /**
     * Logs a (preferably managed exception) as error.
     * 
     * @param content
     *          The custom content to add to the log. It might be null.
     * @param throwable
     *          The exception thrown / catched.
     */
    public static void logException(String content, Throwable throwable)
    {
    }
}
