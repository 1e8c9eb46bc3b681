/*
 * Routes debug errors to Crashlytics rather than throwing. Exceptions go through logException, and
 * the message-only variant stores its message as a custom key named after this class, so each call
 * overwrites the last.
 */
package drarano.ostriaresortspa.utilities;

import com.crashlytics.android.Crashlytics;

public abstract class DebugUtils {

    private static final String UNEXPECTED_EXCEPTION_PARSE_ERROR_PREFIX = "Parse Error:";

    public static void throwJsonParseError(String logMessage, Throwable e) {
        new IllegalStateException(UNEXPECTED_EXCEPTION_PARSE_ERROR_PREFIX + logMessage, e);
        Crashlytics.logException(e);
    }

    public static void throwIllegalStateInCaseOfDebug(String message){
        Crashlytics.setString(DebugUtils.class.getName(), message);
    }

    public static void throwIllegalStateInCaseOfDebug(Throwable e){
        Crashlytics.logException(e);
    }

    public static void throwIllegalStateInCaseOfDebug(String message, Throwable e){
        Crashlytics.logException(e);
    }
}
