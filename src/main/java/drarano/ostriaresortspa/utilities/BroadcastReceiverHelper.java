/*
 * Sends in-app broadcasts through LocalBroadcastManager, which reaches only receivers registered
 * in this process. The action string is the message, optionally with an actionId extra, and both
 * public methods funnel into one private sender.
 */
package drarano.ostriaresortspa.utilities;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import drarano.ostriaresortspa.app.MyApp;

public class BroadcastReceiverHelper {
    /**
     * Built once at class load from the package name, so MyApp.getApplication() must already
     * return the application when this class is first touched.
     */
    public static final String BROADCAST_MESSAGE_REFRESH_SHOOPING_CART = MyApp.getApplication().getPackageName() + ".BROADCAST_MESSAGE_REFRESH_SHOOPING_CART";

    public static void sendBroadcastMessage(String message) {
        Log.i(BroadcastReceiverHelper.class.getName(), "sendBroadcastMessage | " + message);
        Intent uiIntents = new Intent(message);
        sendBroadcastMessage(uiIntents);
    }

    public static void sendBroadcastMessageWithId(String message, String id) {
        Log.i(BroadcastReceiverHelper.class.getName(), "sendBroadcastMessage | " + message);
        Intent uiIntents = new Intent(message);
        uiIntents.putExtra("actionId", id);
        sendBroadcastMessage(uiIntents);
    }

    private static void sendBroadcastMessage(Intent uiIntents){
        try {
            LocalBroadcastManager.getInstance(MyApp.getApplication().getBaseContext()).sendBroadcast(uiIntents);
        } catch (Exception e) {
            // Failures are reported to Crashlytics and swallowed, so callers never see an
            // exception from sending.
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        }
    }
}
