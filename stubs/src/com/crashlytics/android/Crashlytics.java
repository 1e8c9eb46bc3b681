// Stand-in for Crashlytics (com.crashlytics.android), not the real library: a crash-report service that
// reports nowhere.
package com.crashlytics.android;

public class Crashlytics {

    public static void logException(Throwable throwable) {
    }

    public static void setString(String key, String value) {
    }
}
