/*
 * Opens the Fast Check-in tab, whose GuestServiceRequestFragment shows the passport row, fills in
 * the passport and a note, accepts the confirmation and then the success dialog, and checks the
 * one request the server recorded. Ui.clearSelection runs after each test, so a selection one test
 * leaves does not reach the next.
 */
package drarano.ostriaresortspa.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.fragment.GuestServiceRequestFragment;

import gr.drarano.ihotel.R;

/** The fast check-in tab: the request form with the passport row, sent as a fast check-in. */
public class FastCheckInTest extends AppTest {

    @After
    public void clearSelection() {
        Ui.clearSelection();
    }

    @Test
    public void fastCheckInSendsThePassportAsAFastCheckIn() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        // Ui.tab switches to the tab with that title and returns its fragment, cast to the given
        // class.
        View form = Ui.tab(main, "Fast Check-in", GuestServiceRequestFragment.class).getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear_guest_request_passport).getVisibility());
        assertEquals("Fast Check-in", ((TextView) form.findViewById(R.id.guest_request_request)).getText().toString());
        assertEquals("Maria", ((TextView) form.findViewById(R.id.guest_request_guest)).getText().toString());

        ((TextView) form.findViewById(R.id.guest_request_passport)).setText("AB1234567");
        ((TextView) form.findViewById(R.id.guest_request_note)).setText("Arriving at 22:00");
        // Send first shows a summary, and nothing goes to the server until that summary is
        // accepted.
        form.findViewById(R.id.sendbtn).performClick();
        MaterialDialog confirm = Ui.awaitDialog("Confirm your request", 2000);
        assertTrue(AppRun.content(confirm).contains("Passport:  AB1234567"));
        // The summary puts the request name on its own line under "Request:".
        assertTrue(AppRun.content(confirm).contains("Request:\nFast Check-in"));
        AppRun.yes(confirm);
        // The success dialog waits for the server reply, so it is given up to 10000.
        AppRun.yes(Ui.awaitDialog("Success", 10000));
        // the tab stays: the main screen is not closed
        assertFalse(main.isFinishing());

        // Exactly one request is expected. The FastCheckin flag, ServiceID 7926 and SubServiceID
        // 79311 tie it to the fast check-in service.
        assertEquals(1, AppRun.server.requests().size());
        JsonObject r = AppRun.server.requests().get(0);
        assertTrue(r.get("FastCheckin").getAsBoolean());
        assertEquals("AB1234567", r.get("Passport").getAsString());
        assertEquals("7926", r.get("ServiceID").getAsString());
        assertEquals("79311", r.get("SubServiceID").getAsString());
        assertEquals("Arriving at 22:00", r.get("Comments").getAsString());
    }
}
