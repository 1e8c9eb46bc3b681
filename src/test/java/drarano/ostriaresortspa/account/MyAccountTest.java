/*
 * Checks that a guest who entered in demo mode can log in from the profile's My account screen.
 * The private helper walks from the demo main screen's user menu to that screen. One test logs in
 * with a reservation: first a wrong code that answers with a toast, then the right code, which
 * leads to the welcome and main screens. The other logs in a registered guest whose e-mail and
 * password hold characters that mean something in URLs.
 */
package drarano.ostriaresortspa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.MyAccountActivity;
import drarano.ostriaresortspa.activities.WelcomeScreen;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

/** My account: a demo guest logs in from the profile with the e-mail and reservation code, or a registered guest's password. */
public class MyAccountTest extends AppTest {

    /** A demo guest's profile, Log in: the My account screen. */
    private static Activity myAccount(Activity demoMain) throws Exception {
        demoMain.findViewById(R.id.menu_user).performClick();
        // idle runs what the menu tap left due on the main looper, so the profile's button exists
        // when it is looked up under main_container.
        AppRun.idle();
        Button logIn = (Button) demoMain.findViewById(R.id.main_container).findViewById(R.id.Button_user_profile_sign_in);
        // A demo guest's profile labels this button "Log in". The check ties the helper to the
        // demo state before it taps.
        assertEquals("Log in", logIn.getText().toString());
        logIn.performClick();
        Activity account = AppRun.next(20000);
        assertEquals(MyAccountActivity.class, account.getClass());
        return account;
    }

    @Test
    public void aDemoGuestLogsInWithTheReservation() throws Exception {
        Activity demoMain = AppRun.demoLogin();
        assertEquals(LoginData.DEMO_LOGIN, AppSession.LoggedData.LoginType);
        Activity account = myAccount(demoMain);

        ((EditText) account.findViewById(R.id.etxtEmail)).setText("maria.ioannou@guest.example");
        ((EditText) account.findViewById(R.id.etxtPass)).setText("AX0000");
        // The toast count taken before the tap is handed to Steps.nextToast, so the wrong-code
        // message is matched against toasts that come after this tap.
        int shown = ShadowToast.shownToastCount();
        account.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Wrong e-mail or reservation code.", Steps.nextToast(shown));

        ((EditText) account.findViewById(R.id.etxtPass)).setText("AX4821");
        account.findViewById(R.id.btnSignIn).performClick();
        Activity welcome = AppRun.next(20000);
        assertEquals(WelcomeScreen.class, welcome.getClass());
        // A successful login from My account finishes the demo main screen, so the demo session's
        // screen does not stay under the welcome screen.
        assertTrue(demoMain.isFinishing());
        assertTrue(AppRun.texts(welcome).contains("Welcome, Maria"));
        // The session's login type moves from DEMO_LOGIN to RESERVATION_LOGIN and holds the typed
        // e-mail.
        assertEquals(LoginData.RESERVATION_LOGIN, AppSession.LoggedData.LoginType);
        assertEquals("maria.ioannou@guest.example", AppSession.LoggedData.email);
        welcome.findViewById(R.id.welcome_start).performClick();
        assertEquals(MainActivity.class, AppRun.next(20000).getClass());
    }

    /** The typed e-mail and password reach the login as they are, "+", "&" and "$" too. */
    @Test
    public void aRegisteredGuestLogsInWithAnEmailAndPasswordThatHoldPlusAmpersandAndDollar() throws Exception {
        Activity account = myAccount(AppRun.demoLogin());
        ((EditText) account.findViewById(R.id.etxtEmail)).setText("eleni+ostria@guest.example");
        ((EditText) account.findViewById(R.id.etxtPass)).setText("Sea&Sun+2$");
        // This address and password are a registered guest's, not a reservation. The session's
        // type is therefore REGISTRATION_LOGIN, and the stored password must match the typed one
        // character for character, "+", "&" and "$" included.
        account.findViewById(R.id.btnSignIn).performClick();
        Activity welcome = AppRun.next(20000);
        assertEquals(WelcomeScreen.class, welcome.getClass());
        assertEquals(LoginData.REGISTRATION_LOGIN, AppSession.LoggedData.LoginType);
        assertEquals("Sea&Sun+2$", AppSession.LoggedData.password);
    }
}
