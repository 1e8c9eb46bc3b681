package drarano.ostriaresortspa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.WelcomeScreen;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.model.RegistrationModel;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

/** Log in with a reservation: e-mail and reservation code, "remember me", the welcome screen, the main screen; the next start logs in by itself. */
public class LoginTest extends AppTest {

    private static final String WRONG = "Wrong e-mail or reservation code.";

    private static String tapLogin(Activity form, String email, String code) throws Exception {
        ((EditText) form.findViewById(R.id.edit_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_confirmation)).setText(code);
        int shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.login).performClick();
        return Steps.nextToast(shown);
    }

    @Test
    public void aGuestLogsInWithTheReservationAndTheNextStartLogsInByItself() throws Exception {
        Activity form = AppRun.reservationForm(0);
        assertEquals(WRONG, tapLogin(form, "", "AX4821"));
        assertEquals(WRONG, tapLogin(form, "maria.ioannou@guest.example", ""));
        assertEquals(WRONG, tapLogin(form, "maria.ioannou@guest.example", "AX0000"));

        ((CheckBox) form.findViewById(R.id.remember_checkBox)).setChecked(true);
        ((EditText) form.findViewById(R.id.edit_confirmation)).setText("AX4821");
        form.findViewById(R.id.login).performClick();
        Activity welcome = AppRun.next(20000);
        assertEquals(WelcomeScreen.class, welcome.getClass());
        assertTrue(AppRun.texts(welcome).contains("Welcome, Maria"));
        welcome.findViewById(R.id.welcome_start).performClick();
        assertEquals(MainActivity.class, AppRun.next(20000).getClass());
        assertEquals(LoginData.RESERVATION_LOGIN, AppSession.LoggedData.LoginType);
        assertEquals("AX4821", AppRun.server.tokens().get(0).get("Reservation").getAsString());

        // the app is started again: the splash logs the guest in and opens the main screen
        AppRun.restart();
        assertEquals(MainActivity.class, AppRun.next(30000).getClass());
        assertEquals("maria.ioannou@guest.example", AppSession.LoggedData.email);
        assertEquals("79", AppSession.ActiveHotelCode);
    }

    /** A password with characters that mean something in a URL (&, #, +) reaches the server as the guest typed it. */
    @Test
    public void aRegisteredGuestWhosePasswordHasAnAmpersandLogsIn() throws Exception {
        RegistrationModel guest = new RegistrationModel();
        guest.OldSystemProperty = "79";
        guest.Title = "Mrs";
        guest.FirstName = "Eleni";
        guest.LastName = "Papadaki";
        guest.Email = "eleni.papadaki@guest.example";
        guest.Password = "Sun&Sea#7+";
        assertEquals("OK", Services.POST_NewRegistration(guest).Status);

        AppRun.login(AppRun.reservationForm(0), "eleni.papadaki@guest.example", "Sun&Sea#7+");
        assertEquals(LoginData.REGISTRATION_LOGIN, AppSession.LoggedData.LoginType);
        assertEquals("Sun&Sea#7+", AppSession.LoggedData.password);
    }

    /** The guest taps Login and leaves the form at once: the login the server answers is kept, and nothing more opens. */
    @Test
    public void aGuestWhoLeavesWhileLoggingInIsLoggedInAndNothingOpens() throws Exception {
        Activity form = AppRun.reservationForm(0);
        ((EditText) form.findViewById(R.id.edit_email)).setText("maria.ioannou@guest.example");
        ((EditText) form.findViewById(R.id.edit_confirmation)).setText("AX4821");
        form.findViewById(R.id.login).performClick();
        form.onBackPressed();
        assertTrue(form.isFinishing());
        // the system ends the finished screen
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(form);
        instrumentation.callActivityOnStop(form);
        instrumentation.callActivityOnDestroy(form);

        assertTrue(AppRun.waitUntil(() -> AppRun.server.tokens().size() == 1, 20000));
        AppRun.waitUntil(() -> false, 1000);
        assertNull(AppRun.nextStarted());
        assertEquals("maria.ioannou@guest.example", AppSession.LoggedData.email);
    }

    /** A remembered guest who starts the app offline goes from the hotel's login form to the main screen, logged in. */
    @Test
    public void aRememberedGuestStartingOfflineGoesOnLoggedIn() throws Exception {
        Activity form = AppRun.reservationForm(1);
        ((CheckBox) form.findViewById(R.id.remember_checkBox)).setChecked(true);
        AppRun.login(form, "anna.keller@guest.example", "CV1954");

        AppRun.stopServer();
        Steps.setOnline(false);
        AppRun.restart();
        Activity hotels = AppRun.next(20000);
        AppRun.loginForm(hotels, 1);
        assertEquals(MainActivity.class, AppRun.next(20000).getClass());
        assertEquals(LoginData.RESERVATION_LOGIN, AppSession.LoggedData.LoginType);
        assertEquals("anna.keller@guest.example", AppSession.LoggedData.email);
        assertEquals("CV1954", AppSession.LoggedInGuest);
    }
}
