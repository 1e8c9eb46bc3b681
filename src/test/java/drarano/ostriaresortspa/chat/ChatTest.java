/*
 * Exercises the guest's chat with the hotel. The server posts hotel replies with hotelReply(hotel
 * id, sender, text), and the chat is read back as "me"/"hotel" bubbles through ChatSteps. Replies
 * arrive only through the app's background polling, so every check of new bubbles waits with
 * awaitBubbles and a timeout instead of reading at once. What the app sent is checked on the
 * server through sentByGuests, by its Message, its Sender (reservation code, or e-mail for a
 * registered guest) and its OldSystemProperty, the hotel id. The same hotel id pairs with login
 * index 1 for "80" and index 0 for "79".
 */
package drarano.ostriaresortspa.chat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.ContainerActivity;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.MenuMoreInfo;
import drarano.ostriaresortspa.activities.Messages;
import drarano.ostriaresortspa.model.RegistrationModel;
import drarano.ostriaresortspa.network.Services;

import gr.drarano.ihotel.R;

/** The chat with the hotel, from the main screen's mail button and from the messages item of the other screens. */
public class ChatTest extends AppTest {

    @Test
    public void theGuestChatsWithTheHotelFromTheMailButton() throws Exception {
        // Index 1 logs into hotel 80, the id every reply in this test is posted under.
        MainActivity main = AppRun.login(1, ChatSteps.ANNA, ChatSteps.ANNA_CODE);
        AppRun.server.hotelReply("80", ChatSteps.ANNA_CODE, "Welcome to Ostria Village!");
        AppRun.server.hotelReply("80", ChatSteps.ANNA_CODE, "Breakfast is served from 7:30.");

        AppRun.tap(main, R.id.menu_mail);
        ListView chat = ChatSteps.chat(main);
        // Two hotel replies in a row: only the first of the run carries the picture ("hotel*").
        assertEquals(asList("hotel*: Welcome to Ostria Village!", "hotel: Breakfast is served from 7:30."),
                ChatSteps.awaitBubbles(chat, 2, 10000));

        // an empty message is not sent
        ChatSteps.send(main, "");
        // send idles the app before returning, so an empty send would already have added a bubble
        // by now.
        assertEquals(2, chat.getAdapter().getCount());

        ChatSteps.send(main, "Could we have two extra towels?");
        // The guest's own bubble shows at once as the third row, before the server is checked.
        assertEquals("me: Could we have two extra towels?", ChatSteps.bubbles(chat).get(2));
        assertTrue(AppRun.waitUntil(() -> ChatSteps.sentByGuests().size() == 1, 10000));
        JsonObject sent = ChatSteps.sentByGuests().get(0);
        assertEquals("Could we have two extra towels?", sent.get("Message").getAsString());
        assertEquals(ChatSteps.ANNA_CODE, sent.get("Sender").getAsString());
        assertEquals("80", sent.get("OldSystemProperty").getAsString());

        // the hotel's answer comes with the next poll, and the guest's message stays
        AppRun.server.hotelReply("80", ChatSteps.ANNA_CODE, "Of course, they are on their way.");
        // This reply follows the guest's bubble, so it starts a new hotel run and gets the picture
        // again.
        assertEquals(asList("hotel*: Welcome to Ostria Village!", "hotel: Breakfast is served from 7:30.",
                "me: Could we have two extra towels?", "hotel*: Of course, they are on their way."),
                ChatSteps.awaitBubbles(chat, 4, 15000));

        // the guest leaves the app and comes back: the chat goes on updating
        ChatSteps.leaveAndComeBack(main, () -> AppRun.server.hotelReply("80", ChatSteps.ANNA_CODE, "Enjoy your stay!"));
        // The reply posted while away continues the hotel's run, so it has no picture.
        assertEquals(asList("hotel*: Welcome to Ostria Village!", "hotel: Breakfast is served from 7:30.",
                "me: Could we have two extra towels?", "hotel*: Of course, they are on their way.", "hotel: Enjoy your stay!"),
                ChatSteps.awaitBubbles(chat, 5, 15000));
        // Still one sent message: leaving and returning did not send the towel request again.
        assertEquals(1, ChatSteps.sentByGuests().size());
    }

    @Test
    public void theChatOpensFromTheMessagesItemOfAnotherScreen() throws Exception {
        MainActivity main = AppRun.login(0, ChatSteps.MARIA, ChatSteps.MARIA_CODE);
        AppRun.server.hotelReply("79", ChatSteps.MARIA_CODE, "Your room is ready.");
        AppRun.tap(main, R.id.listmenu_img);
        AppRun.tap(main, R.id.linearLayout_menu_user_more);
        Activity more = AppRun.next(5000);
        assertEquals(MenuMoreInfo.class, more.getClass());

        // The options menu of the More screen opens the chat in a ContainerActivity. open checks
        // that the started intent names that class before building it.
        shadowOf(more).clickMenuItem(R.id.action_messages);
        ActivityController<ContainerActivity> screen = ChatSteps.open(AppRun.nextStarted(), ContainerActivity.class);
        ListView chat = ChatSteps.chat(screen.get());
        assertEquals(asList("hotel*: Your room is ready."), ChatSteps.awaitBubbles(chat, 1, 10000));
        ChatSteps.send(screen.get(), "Thank you!");
        assertTrue(AppRun.waitUntil(() -> ChatSteps.sentByGuests().size() == 1, 10000));
        assertEquals(ChatSteps.MARIA_CODE, ChatSteps.sentByGuests().get(0).get("Sender").getAsString());
        assertEquals("79", ChatSteps.sentByGuests().get(0).get("OldSystemProperty").getAsString());
        AppRun.server.hotelReply("79", ChatSteps.MARIA_CODE, "You're welcome.");
        assertEquals(asList("hotel*: Your room is ready.", "me: Thank you!", "hotel*: You're welcome."),
                ChatSteps.awaitBubbles(chat, 3, 15000));

        // Back closes the screen, and the system then ends it
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        // Ending the lifecycle through the controller and idling lets any pending polling work run
        // out before the test ends.
        screen.pause().stop().destroy();
        AppRun.idle();
    }

    /** A guest who registered (no reservation code) chats, and is counted, under the e-mail. */
    @Test
    public void aRegisteredGuestChatsUnderTheEmail() throws Exception {
        // The registration is posted straight to the server. OldSystemProperty "79" matches hotel
        // index 0 used at login.
        RegistrationModel r = new RegistrationModel();
        r.OldSystemProperty = "79";
        r.Title = "Mr";
        r.FirstName = "Nikos";
        r.LastName = "Alexiou";
        r.Email = "nikos.alexiou@guest.example";
        r.Password = "olive-tree-3";
        r.MobilePhone = "+30 690 111 2222";
        assertEquals("OK", Services.POST_NewRegistration(r).Status);
        MainActivity main = AppRun.login(0, r.Email, r.Password);

        AppRun.server.hotelReply("79", r.Email, "Welcome, Mr Alexiou.");
        // Nothing happens while away, but the 14 s of idling lets the app poll. The unread badge
        // must read "1" for the one reply.
        ChatSteps.leaveAndComeBack(main, () -> { });
        TextView badge = (TextView) main.findViewById(R.id.notificationstextview);
        assertTrue(AppRun.waitUntil(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()), 10000));

        AppRun.tap(main, R.id.menu_mail);
        ListView chat = ChatSteps.chat(main);
        assertEquals(asList("hotel*: Welcome, Mr Alexiou."), ChatSteps.awaitBubbles(chat, 1, 10000));
        ChatSteps.send(main, "Is there parking?");
        assertTrue(AppRun.waitUntil(() -> ChatSteps.sentByGuests().size() == 1, 10000));
        // With no reservation code, the registered guest's Sender is the e-mail.
        assertEquals(r.Email, ChatSteps.sentByGuests().get(0).get("Sender").getAsString());
        AppRun.server.hotelReply("79", r.Email, "Yes, behind the hotel.");
        assertEquals(asList("hotel*: Welcome, Mr Alexiou.", "me: Is there parking?", "hotel*: Yes, behind the hotel."),
                ChatSteps.awaitBubbles(chat, 3, 15000));
    }

    /** The messages screen sends each message the guest types there, the second one too. */
    @Test
    public void theMessagesScreenSendsEachMessage() throws Exception {
        AppRun.login(0, ChatSteps.MARIA, ChatSteps.MARIA_CODE);
        // Messages is started directly by intent rather than through the main screen's tabs.
        Activity messages = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Messages.class));
        for (String text : asList("Two extra towels, please.", "And a pillow.")) {
            // The count before each send makes get(before) the message just sent, whether it is
            // the first or the second.
            int before = ChatSteps.sentByGuests().size();
            ((EditText) messages.findViewById(R.id.editText)).setText(text);
            messages.findViewById(R.id.send_message).performClick();
            assertTrue(AppRun.waitUntil(() -> ChatSteps.sentByGuests().size() == before + 1, 10000));
            assertEquals(text, ChatSteps.sentByGuests().get(before).get("Message").getAsString());
        }
    }
}
