package com.galnovex.mipm.sdk;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.ThrowableUtils;

/**
 * Exposes an API akin to that of one provided by the Android framework class {@link Log android.util.Log}.
 * <p>
 * Clients access this class in exactly the same you were using the original but
 * using a differently-named class, for example importing this class instead of
 * the original:
 * </p>
 * 
 * <pre>
 * import com.galnovex.mipm.sdk.Log;
 * </pre>
 */
public final class Log {
    /**
     * Priority values match those of android.util.Log, so callers can pass either constant set to
     * println.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /**
     * Not used by any method here; callers may use it to stand for a level that cannot be mapped.
     */
    public static final int UNKNOWN = -1;

    /**
     * Buffer IDs are accepted by printlns but not forwarded, so every message goes to LogCat
     * whatever ID is chosen.
     */
    static final int LOG_ID_MAIN = 0;
    static final int LOG_ID_RADIO = 1;
    static final int LOG_ID_EVENTS = 2;
    static final int LOG_ID_SYSTEM = 3;
    static final int LOG_ID_CRASH = 4;

    private Log() {
    }

    /**
     * Send a DEBUG log message.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        return printlns(LOG_ID_MAIN, DEBUG, tag, msg);
    }

    /**
     * Send a DEBUG log message.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int d(String tag, String msg, Throwable tr) {
        // The stack trace follows the message on a new line, using the platform line separator
        // from AppEnv.
        return printlns(LOG_ID_MAIN, DEBUG, tag, msg + AppEnv.lineSeparator + getStackTraceString(tr));
    }

    /**
     * Send an ERROR log message.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        return printlns(LOG_ID_MAIN, ERROR, tag, msg);
    }

    /**
     * Send an ERROR log message.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        return printlns(LOG_ID_MAIN, ERROR, tag, msg + AppEnv.lineSeparator + getStackTraceString(tr));
    }

    /**
     * Utility method to write a {@code Throwable} to a string.
     * 
     * @param tr An exception to log
     */
    public static String getStackTraceString(Throwable tr) {
        return ThrowableUtils.stackTraceToString(tr);
    }

    /**
     * Send an INFO log message.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int i(String tag, String msg) {
        return printlns(LOG_ID_MAIN, INFO, tag, msg);
    }


    /**
     * Send a INFO log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int i(String tag, String msg, Throwable tr) {
        return printlns(LOG_ID_MAIN, INFO, tag, msg + AppEnv.lineSeparator + getStackTraceString(tr));
    }

    /**
     * Checks to see whether or not a log for the specified tag is loggable at the specified level.
     * Every tag and level is loggable.
     * 
     * @param tag The tag to check.
     * @param level The level to check.
     * @return Always true.
     */
    public static boolean isLoggable(final String tag, final int level) {
        // No level filtering is done here, so callers that check this before logging always build
        // and send their message.
        return true;
    }

    /**
     * Low-level logging call.
     * 
     * @param priority The priority/type of this log message
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int println(final int priority, final String tag, final String msg) {
        return printlns(LOG_ID_MAIN, priority, tag, msg);
    }

    /**
     * bufID is ignored; the return value is the level of the stored record, not a byte count as in
     * android.util.Log.
     */
    private static int printlns(final int bufID, final int priority, final String tag, final String msg) {
        // Goes through LogCat's static state, so MIPM.init or LogCat.open must have run first or
        // this call throws a NullPointerException.
        return LogCat.println(priority, tag, msg);
    }

    /**
     * Send a VERBOSE log message.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int v(String tag, String msg) {
        return printlns(LOG_ID_MAIN, VERBOSE, tag, msg);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int v(String tag, String msg, Throwable tr) {
        return printlns(LOG_ID_MAIN, VERBOSE, tag, msg + AppEnv.lineSeparator + getStackTraceString(tr));
    }

    /**
     * Send a WARN log message.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        return printlns(LOG_ID_MAIN, WARN, tag, msg);
    }

    /**
     * Send a WARN log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int w(String tag, String msg, Throwable tr) {
        return printlns(LOG_ID_MAIN, WARN, tag, msg + AppEnv.lineSeparator + getStackTraceString(tr));
    }

    /**
     * Send a WARN log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int w(String tag, Throwable tr) {
        // Only the stack trace is logged here; there is no message text to go in front of it.
        return printlns(LOG_ID_MAIN, WARN, tag, getStackTraceString(tr));
    }


    /**
     * Unlike the platform wtf, this only logs at ERROR level and does not end the process.
     */
    static int wtf(int bufID, String tag, String msg) {
        return printlns(bufID, ERROR, tag, msg);
    }

    /**
     * Send a {@link #ERROR} log message.
     */
    public static int wtf(String tag, String msg) {
        return wtf(LOG_ID_MAIN, tag, msg);
    }

    /**
     * Send a {@link #ERROR} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int wtf(String tag, String msg, Throwable tr) {
        return wtf(LOG_ID_MAIN, tag, msg + AppEnv.lineSeparator + getStackTraceString(tr));
    }

    /**
     * Send a {@link #ERROR} log message containing the exception's message.
     */
    public static int wtf(String tag, Throwable tr) {
        // Only the exception message is logged, not its stack trace, so a Throwable with no
        // message is logged with a null message.
        return wtf(LOG_ID_MAIN, tag, tr.getMessage());
    }
}
