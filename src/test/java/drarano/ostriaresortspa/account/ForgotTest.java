/*
 * Drives the forgot-password screen, opened from a hotel's login form, through three sends: an
 * address the screen rejects itself, one the stub server does not know, and one it knows. Each
 * server answer is read from a MaterialDialog and confirmed with its positive button. The test
 * then checks the one request the stub server recorded and whether the screen finished.
 */
package drarano.ostriaresortspa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.Forgot;

import gr.drarano.ihotel.R;

/** Forgot password: the e-mail goes to the server, and the screen says what it answered. */
public class ForgotTest extends AppTest {

    @Test
    public void aKnownEMailIsSentAndAnUnknownOneIsReported() throws Exception {
        AppRun.reservationForm(0).findViewById(R.id.forgot_button).performClick();
        Activity forgot = AppRun.next(20000);
        assertEquals(Forgot.class, forgot.getClass());
        EditText email = (EditText) forgot.findViewById(R.id.forgot_email);

        email.setText("john.baker@guest");
        forgot.findViewById(R.id.forgot_send).performClick();
        // "john.baker@guest" is refused on the screen itself with a field error. The assertion
        // reads that error at once, with no idling or wait for the server.
        assertEquals("Please enter a valid e-mail address.", email.getError().toString());

        email.setText("nobody@guest.example");
        forgot.findViewById(R.id.forgot_send).performClick();
        MaterialDialog answer = Steps.nextDialog(ShadowDialog.getLatestDialog());
        assertEquals("No guest was found with the e-mail nobody@guest.example.", AppRun.content(answer));
        AppRun.yes(answer);
        // Confirming the unknown-address answer keeps the screen open, so the guest can type
        // another address.
        assertFalse(forgot.isFinishing());

        email.setText("john.baker@guest.example");
        forgot.findViewById(R.id.forgot_send).performClick();
        answer = Steps.nextDialog(answer);
        assertEquals("Your password has been sent to john.baker@guest.example.", AppRun.content(answer));
        // Exactly one request reached the stub server, so the refused first address never left the
        // screen. The request carries "79", the property code of the hotel in row 0.
        assertEquals("john.baker@guest.example", AppRun.server.forgotPasswords().get(0).get("Email").getAsString());
        assertEquals("79", AppRun.server.forgotPasswords().get(0).get("OldPropertyCode").getAsString());
        assertEquals(1, AppRun.server.forgotPasswords().size());
        AppRun.yes(answer);
        // Only after a successful send does confirming the dialog close the Forgot screen.
        assertTrue(forgot.isFinishing());
    }
}
