/*
 * Logs a guest in, makes four requests of different kinds through the app's own Services calls,
 * and then uses the server's hooks to complete one request and to reply on another. It then drives
 * the Requests tab of the messages screen: the default pending filter, the status, type and period
 * spinners, and the chat of one request. In that chat it checks sending, polling for the hotel's
 * answers, that polling halts while the activity is stopped and resumes after, and that a second
 * chat opened later shows none of the first chat's messages. The helpers read the server's
 * recorded requests and wait on the list while background work runs.
 */
package drarano.ostriaresortspa.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.fragment.Message_fragment;
import drarano.ostriaresortspa.fragment.RequestTabFragment;
import drarano.ostriaresortspa.model.JsonModels.BookFormReserveJson;
import drarano.ostriaresortspa.model.JsonModels.cart_json.BaseCartJson;
import drarano.ostriaresortspa.model.JsonModels.cart_json.CartItemJson;
import drarano.ostriaresortspa.network.Services;

import gr.drarano.ihotel.R;

/** My requests (the messages screen's Requests tab): the filtered list from the server, and a request's chat. */
public class MyRequestsTest extends AppTest {

    /**
     * The newest recorded request's id. This relies on the server listing requests in the order
     * they were made, so it is the one just created; with no requests, get(-1) throws.
     */
    private static int lastRequestId() {
        List<JsonObject> requests = AppRun.server.requests();
        return requests.get(requests.size() - 1).get("RequestID").getAsInt();
    }

    /** Waits until the list shows that many rows (the search runs in the background). */
    private static void awaitRows(ListView list, int rows) throws InterruptedException {
        // The wait ends early once the adapter has that many rows, and gives up after 10 s. The
        // assert that follows carries the rows' text as its message, so a wrong count shows what
        // the list held.
        AppRun.waitUntil(() -> list.getAdapter().getCount() == rows, 10000);
        assertEquals(Ui.rows(list), rows, list.getAdapter().getCount());
    }

    private static void select(Spinner spinner, int position) {
        // Idling after setSelection lets the spinner's listener start the new search before the
        // caller waits on the rows.
        spinner.setSelection(position);
        AppRun.idle();
    }

    private static boolean chatShows(ListView list, String text) {
        // Once a request is opened, the same ListView shows that request's chat, so the chat is
        // read through the list's rows.
        return Ui.rows(list).contains(text);
    }

    @Test
    public void myRequestsAreFilteredAndEachHasItsChatWithTheHotel() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        // the guest's requests of each kind, as the app sends them
        Services.POST_MakeRequest("AX4821", "7921", "79301", "-", "", false, "-", false);
        // Status 1 completes the first request, which makes it the one row that the default
        // pending filter must hide.
        AppRun.server.hotelUpdateRequest(lastRequestId(), 1);
        // A room-service cart with two products, one with a comment; the pending list shows its
        // items as "(x2)" and "(x1)" lines.
        BaseCartJson cart = new BaseCartJson("AX4821", BaseCartJson.ITEM_ROOM, null);
        cart.Items.add(new CartItemJson(79201, 2, null));
        cart.Items.add(new CartItemJson(79202, 1, "No ice"));
        assertEquals("OK", Services.POST_CheckoutCart(cart).Status);
        BookFormReserveJson booking = new BookFormReserveJson();
        booking.HotelCode = "79";
        booking.ReservationID = "AX4821";
        booking.CategoryID = 7923;
        booking.GuestName = "Maria Ioannou";
        booking.PeopleNum = 2;
        // The booking time is sent as dd-MM-yyyy HH:mm:ss.
        booking.TargetDatetime = "24-12-2026 19:30:00";
        assertEquals("OK", Services.POST_BookFormRequest(booking).Status);
        assertEquals("OK", Services.POST_MakeRequest("AX4821", "7922", "79304", "-", "", false, "-", false).Status);
        // The fourth request, made last, so it heads the newest-first list; its id is kept for the
        // chat checks and the recorded messages.
        int wakeUp = lastRequestId();
        // This unread hotel message is what turns on the new-message icon of row 0.
        AppRun.server.hotelReplyToRequest(wakeUp, "We will call you at 7:00.");

        AppRun.tap(main, R.id.menu_mail);
        Message_fragment messages = AppRun.fragment(main, Message_fragment.class);
        ((ViewPager) messages.getView().findViewById(R.id.message_pager)).setCurrentItem(1);
        AppRun.idle();
        RequestTabFragment tab = AppRun.fragment(main, RequestTabFragment.class);
        View view = tab.getView();
        ListView list = (ListView) view.findViewById(R.id.listView_request);

        // pending ones first (the default), newest first
        awaitRows(list, 3);
        String rows = Ui.rows(list);
        assertTrue(rows, rows.startsWith("Wake-up Call | "));
        assertTrue(rows, rows.contains("Room Service | "));
        assertTrue(rows, rows.contains("- British Breakfast (x2)\n- Fresh Orange Juice (x1) | Pending"));
        assertTrue(rows, rows.contains("Spa Treatments | "));
        assertFalse(rows, rows.contains("Housekeeping"));
        // The icon shows because the hotel's reply on this request has not been viewed yet.
        assertEquals(View.VISIBLE, Ui.row(list, 0).findViewById(R.id.NewMessageIcon).getVisibility());

        // Status position 0 lists every status, so the completed request joins the three pending
        // ones.
        select((Spinner) view.findViewById(R.id.spinStatus), 0);
        awaitRows(list, 4);
        assertTrue(Ui.rows(list), Ui.rows(list).contains("Housekeeping | "));
        assertTrue(Ui.rows(list), Ui.rows(list).contains("Extra Towels | Completed | Viewed"));
        // Type position 2 leaves only the room-service cart.
        select((Spinner) view.findViewById(R.id.spinType), 2);
        awaitRows(list, 1);
        assertTrue(Ui.rows(list), Ui.rows(list).startsWith("Room Service"));
        // The type filter goes back to all first, so that the period filter is checked alone; all
        // four requests were made just now and so fall inside it.
        select((Spinner) view.findViewById(R.id.spinType), 0);
        select((Spinner) view.findViewById(R.id.spinPeriod), 1);
        awaitRows(list, 4);

        // a request's chat: the hotel's message is there, the guest writes, the hotel answers
        list.performItemClick(Ui.row(list, 0), 0, list.getAdapter().getItemId(0));
        AppRun.waitUntil(() -> chatShows(list, "We will call you at 7:00."), 10000);
        assertTrue(Ui.rows(list), chatShows(list, "We will call you at 7:00."));
        // While a chat is open the filter bar is hidden and the bottom bar for writing is shown.
        assertEquals(View.GONE, view.findViewById(R.id.llFilter).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.BottomBar).getVisibility());

        Ui.type(main, (EditText) view.findViewById(R.id.editText), "Thank you, 7:00 is fine.");
        view.findViewById(R.id.send_message).performClick();
        AppRun.idle();
        // Two messages on the server: the hotel's earlier reply and the guest's. Index 1 is the
        // guest's, and Outbox false marks a message from the guest.
        AppRun.waitUntil(() -> AppRun.server.requestMessages().size() == 2, 10000);
        assertTrue(AppRun.waitUntil(() -> chatShows(list, "Thank you, 7:00 is fine."), 15000));
        JsonObject sent = AppRun.server.requestMessages().get(1);
        assertEquals(wakeUp, sent.get("requestCode").getAsInt());
        assertEquals("Thank you, 7:00 is fine.", sent.get("Message").getAsString());
        assertFalse(sent.get("Outbox").getAsBoolean());

        AppRun.server.hotelReplyToRequest(wakeUp, "You're welcome!");
        // The hotel's answer reaches the chat only through polling, hence the longer wait.
        assertTrue(AppRun.waitUntil(() -> chatShows(list, "You're welcome!"), 15000));

        // the guest leaves the app and comes back: the chat goes on updating
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        // A condition that is never true just lets 2 s pass while the activity is stopped.
        AppRun.waitUntil(() -> false, 2000);
        AppRun.server.hotelReplyToRequest(wakeUp, "Have a good night.");
        // While the activity is stopped, the reply must not arrive within 2 s, because polling has
        // halted.
        assertFalse(AppRun.waitUntil(() -> chatShows(list, "Have a good night."), 2000));
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        // After the activity resumes, polling picks up the reply that was sent while it was
        // stopped.
        assertTrue(AppRun.waitUntil(() -> chatShows(list, "Have a good night."), 15000));

        // Back: the list again
        main.onBackPressed();
        AppRun.idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.llFilter).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.BottomBar).getVisibility());
        // Back restores the filtered list with the same four rows and the same order.
        awaitRows(list, 4);
        assertTrue(Ui.rows(list), Ui.rows(list).startsWith("Wake-up Call | "));

        // another request's chat, opened before the first chat's next poll was due: none of the first chat's messages
        list.performItemClick(Ui.row(list, 1), 1, list.getAdapter().getItemId(1));
        // Idling 6.5 s lets a poll that was scheduled for the first chat come due. The check that
        // follows requires that such a poll writes nothing into the second chat.
        AppRun.idleFor(6500);
        assertFalse(Ui.rows(list), AppRun.waitUntil(() -> chatShows(list, "Have a good night."), 3000));
    }
}
