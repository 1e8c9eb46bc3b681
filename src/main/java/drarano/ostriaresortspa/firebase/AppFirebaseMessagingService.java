/*
 * Turns each incoming Firebase data message into a system notification, filling in a title and
 * text when those fields are missing. Only a numeric d_type above zero shows anything. Types 4 and
 * 5 open FocusOnMainActivity with a "goto" extra, and type 6 opens ShowWebView with the d_link
 * URL. Other positive types show a notification with no tap action.
 */
package drarano.ostriaresortspa.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import drarano.ostriaresortspa.activities.FocusOnMainActivity;
import drarano.ostriaresortspa.activities.ShowWebView;

import gr.drarano.ihotel.R;

import java.util.Map;
import java.util.Random;

/**
 * Background service handle incoming fcm messages
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> _data = remoteMessage.getData();
        // A message with an empty data map shows nothing.
        if (_data.size() > 0) {
            String title = _data.get("d_title");
            String message = _data.get("d_message");
            String type = _data.get("d_type");
            String requestId = _data.get("d_request_id");

            if (title == null)
                title = "iHotelConcierge";

            if (message == null)
                message = "No Message";

            if (type != null) {
                int iType = 0;
                // A non-numeric d_type leaves iType at 0, so no notification is shown.
                try {
                    iType = Integer.parseInt(type);
                } catch (Exception exx) {
                }
                if (iType > 0) {
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Random rand = new Random();
                    // The ID is between 1 and 20000 (nextInt gives 0 to 19999, plus 1). Successive
                    // notifications usually get different IDs and so don't replace each other, but
                    // two can collide. It is also the request code of the notification's tap action,
                    // so that each notification opens its own screen.
                    int n = rand.nextInt(20000) + 1;
                    NotificationCompat.Builder nBuild = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(message).setAutoCancel(true).setSound(notificationSound);
                    if (iType == 4) {
                        // open chat
                        Intent intent = new Intent(this, FocusOnMainActivity.class);
                        intent.putExtra("goto", "chat");
                        // FLAG_ONE_SHOT lets the tap action fire only once. The random request
                        // code n keeps it from matching another notification's pending intent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, n, intent, PendingIntent.FLAG_ONE_SHOT);
                        nBuild.setContentIntent(pendingIntent);
                    } else if (iType == 5) {
                        // open chat request
                        Intent intent = new Intent(this, FocusOnMainActivity.class);
                        intent.putExtra("goto", "chat_req");
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, n, intent, PendingIntent.FLAG_ONE_SHOT);
                        nBuild.setContentIntent(pendingIntent);
                    } else if (iType == 6) {
                        // open the given link in a web view
                        String link = _data.get("d_link");
                        // A missing link is passed as an empty URL rather than as null in the
                        // extra.
                        if(link == null)
                            link = "";

                        Intent intent = new Intent(this, ShowWebView.class);
                        intent.putExtra("url", link);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, n, intent, PendingIntent.FLAG_ONE_SHOT);
                        nBuild.setContentIntent(pendingIntent);
                    }

                    // show notification
                    NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posting under n means a later notification that draws the same random ID
                    // replaces this one in the shade.
                    nManager.notify(n, nBuild.build());
                }
            }
        }
    }

    private void sendNotification(String body) {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder nBuild = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("")
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(notificationSound);
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(0, nBuild.build());
    }
}
