/*
 * Logs in with "remember me" set, then signs out from the sliding menu. The stored e-mail must
 * then be gone from the preferences, and a restart must land on the hotel list, not on an
 * automatic login.
 */
package drarano.ostriaresortspa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.SelectHotel;

import gr.drarano.ihotel.R;

/** Sign out from the sliding menu: the guest's data are cleared, the hotel list shows, and the next start does not log in again. */
public class SignOutTest extends AppTest {

    @Test
    public void aSignedOutGuestIsNotLoggedInAgainAtTheNextStart() throws Exception {
        Activity form = AppRun.reservationForm(0);
        ((CheckBox) form.findViewById(R.id.remember_checkBox)).setChecked(true);
        Activity main = AppRun.login(form, "john.baker@guest.example", "BK7730");
        assertEquals(MainActivity.class, main.getClass());

        main.findViewById(R.id.listmenu_img).performClick();
        AppRun.idle();
        // The search starts at the window's decor view, so views outside the activity's content
        // view are found too.
        Button signOut = (Button) main.getWindow().getDecorView().findViewById(R.id.Button_user_profile_sign_in);
        assertTrue(signOut.isShown());
        assertEquals("Log out", signOut.getText().toString());
        signOut.performClick();
        assertTrue(main.isFinishing());
        assertEquals(SelectHotel.class, AppRun.next(20000).getClass());
        // The e-mail key must be removed from the "MyPrefsFile" preferences, not just the session
        // cleared.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).contains("userEmail"));

        AppRun.restart();
        assertEquals(SelectHotel.class, AppRun.next(30000).getClass());
    }
}
