/*
 * Debug hooks. The throwIllegalStateInCaseOfDebug overloads have empty bodies, so callers return
 * straight away. throwJsonParseError builds an IllegalStateException whose message is the
 * parse-error prefix followed by the given name.
 */
package ihotel.drarano.gr.slidingmenu;

public abstract class DebugUtils {
	public static void throwIllegalStateInCaseOfDebug(String message){
		// intentionally does nothing
	}
	public static void throwIllegalStateInCaseOfDebug(String message, Throwable e){
		// intentionally does nothing
	}
	public static void throwIllegalStateInCaseOfDebug(Throwable e){
		// intentionally does nothing
	}
	public static void throwJsonParseError(String parseNameSeparatedByColon, Throwable e){
		new IllegalStateException(UNEXPECTED_EXCEPTION_PARSE_ERROR_PREFIX + parseNameSeparatedByColon, e);
	}
	private static final String UNEXPECTED_EXCEPTION_PARSE_ERROR_PREFIX = "Parse Error:";
}
