/*
 * Feeds data messages to the app's messaging service as delivery intents, then reads the posted
 * notifications back from Robolectric's NotificationManager shadow. The d_type value decides what
 * each push does in these tests. Type 4 opens the chat tab (0) of the main screen, 5 opens its
 * requests tab (1), and 6 opens a web view of d_link. Type 2 shows a notification that opens
 * nothing, and an unknown type shows none. Tapping fires the notification's contentIntent and
 * takes the next screen. For types 4 and 5 that is FocusOnMainActivity, after which the main
 * screen shows the messages tab.
 */
package drarano.ostriaresortspa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.FocusOnMainActivity;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.firebase.AppFirebaseMessagingService;
import drarano.ostriaresortspa.fragment.Message_fragment;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

/** Push messages, as the push service delivers them: a notification, and the screen its tap opens. */
public class PushTest extends AppTest {

    /** The push service hands the app a data message with these keys and values. */
    private static void push(String... keysAndValues) {
        Intent delivery = new Intent();
        // Extras come in key/value pairs; an odd count would throw on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            delivery.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The service is created and handed the intent as a start command, the way a delivery
        // reaches it here.
        Robolectric.buildService(AppFirebaseMessagingService.class, delivery).create().startCommand(0, 1);
        AppRun.idle();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Notification notification(String text) {
        for (Notification n : notifications()) {
            // String.valueOf turns a missing text into "null", so notifications without text are
            // skipped rather than throwing.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        throw new AssertionError("no notification \"" + text + "\"");
    }

    private static List<String> shown() {
        List<String> out = new ArrayList<>();
        for (Notification n : notifications()) {
            out.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Sorting by natural order makes the comparison independent of the order notifications
        // were posted in.
        out.sort(null);
        return out;
    }

    /** The guest taps the notification: the screen it opens. */
    private static Activity tap(Notification n) throws Exception {
        assertNotNull("the notification opens nothing", n.contentIntent);
        n.contentIntent.send();
        return AppRun.next(20000);
    }

    /** The messages tab the main screen shows: 0 chat, 1 requests; -1 when it shows its tabs. */
    private static int messagesTab(MainActivity main) {
        // When main_container is hidden the main screen shows its tabs, not the messages fragment,
        // hence -1.
        if (main.findViewById(R.id.main_container).getVisibility() != View.VISIBLE) return -1;
        Message_fragment messages = AppRun.fragment(main, Message_fragment.class);
        return ((ViewPager) messages.getView().findViewById(R.id.message_pager)).getCurrentItem();
    }

    @Test
    public void eachPushShowsANotificationThatOpensItsScreen() throws Exception {
        MainActivity main = AppRun.login(0, ChatSteps.MARIA, ChatSteps.MARIA_CODE);

        push("d_title", "Ostria Resort & Spa", "d_message", "Reception: your taxi is here.", "d_type", "4");
        push("d_title", "Ostria Resort & Spa", "d_message", "Your wake-up call is booked.", "d_type", "5", "d_request_id", "7");
        push("d_message", "Tonight: live music at the pool bar", "d_type", "6", "d_link", "http://hotel.example/events");
        push("d_message", "Our spa offers for you", "d_type", "6", "d_link", "http://hotel.example/spa");
        push("d_message", "Welcome back, Maria!", "d_type", "2");
        // Six pushes but five notifications: the unknown type "x" posts nothing.
        push("d_message", "Wrong type", "d_type", "x");
        // Pushes without d_title get a default title, visible in the last three entries.
        assertEquals(List.of("Ostria Resort & Spa: Reception: your taxi is here.",
                "Ostria Resort & Spa: Your wake-up call is booked.",
                "iHotelConcierge: Our spa offers for you",
                "iHotelConcierge: Tonight: live music at the pool bar",
                "iHotelConcierge: Welcome back, Maria!"), shown());

        Activity focus = tap(notification("Your wake-up call is booked."));
        assertEquals(FocusOnMainActivity.class, focus.getClass());
        AppRun.idle();
        // The wake-up call push (type 5) leaves the main screen on tab 1, requests.
        assertEquals(1, messagesTab(main));

        tap(notification("Reception: your taxi is here."));
        AppRun.idle();
        // The taxi push (type 4) switches the same main screen to tab 0, the chat.
        assertEquals(0, messagesTab(main));

        Activity spa = tap(notification("Our spa offers for you"));
        assertEquals(ShowWebView.class, spa.getClass());
        // Each web push loads its own d_link, so the two links do not get mixed up.
        assertEquals("http://hotel.example/spa", shadowOf((WebView) spa.findViewById(R.id.webView)).getLastLoadedUrl());
        Activity events = tap(notification("Tonight: live music at the pool bar"));
        assertEquals("http://hotel.example/events", shadowOf((WebView) events.findViewById(R.id.webView)).getLastLoadedUrl());
        // a login notice opens nothing
        assertNull(notification("Welcome back, Maria!").contentIntent);
    }

    @Test
    public void aChatPushOpensTheChatWhenTheMainScreenWasClosed() throws Exception {
        // a registered guest, whose remembered password holds "$"
        MainActivity main = AppRun.login(0, "nikos.dimas@guest.example", "Kite$urf9");
        AppRun.server.hotelReply("79", "nikos.dimas@guest.example", "Your table is ready.");
        // Back on the main screen: the system ends it
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);

        push("d_title", "Ostria Resort & Spa", "d_message", "Your table is ready.", "d_type", "4");
        Activity focus = tap(notification("Your table is ready."));
        assertEquals(FocusOnMainActivity.class, focus.getClass());
        MainActivity again = (MainActivity) AppRun.next(20000);
        assertEquals(0, messagesTab(again));
        assertEquals(List.of("hotel*: Your table is ready."), ChatSteps.awaitBubbles(ChatSteps.chat(again), 1, 10000));
        // The session's handle must point at the new main screen, not the destroyed one.
        assertSame(again, AppSession.MainActivityHandle);
    }

    /** A chat push tapped when the app is not running: the stored login, "+", "&" and "$" in it too, opens the chat. */
    @Test
    public void aChatPushLogsTheStoredGuestInWhenTheAppIsNotRunning() throws Exception {
        AppRun.rememberLogin("eleni+ostria@guest.example", "Sea&Sun+2$", "79");
        // Clearing the handle and the basic-data flag puts the session in the state of an app that
        // is not running.
        AppSession.MainActivityHandle = null;
        AppSession.HasBasicData = false;

        push("d_title", "Ostria Resort & Spa", "d_message", "Your table is ready.", "d_type", "4");
        assertEquals(FocusOnMainActivity.class, tap(notification("Your table is ready.")).getClass());
        MainActivity main = (MainActivity) AppRun.next(20000);
        assertEquals(0, messagesTab(main));
        // The guest logged in from the stored login, with its "+" kept in the e-mail.
        assertEquals("eleni+ostria@guest.example", AppSession.LoggedData.email);
    }
}
