package drarano.ostriaresortspa.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.WelcomeScreen;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

/** Continue without login: online the hotel's demo login, offline the local guest; both reach the main screen. */
public class SkipLoginTest extends AppTest {

    @Test
    public void onlineTheDemoGuestAndOfflineTheLocalGuestReachTheMainScreen() throws Exception {
        Activity form = AppRun.loginForm(1);
        form.findViewById(R.id.skip).performClick();
        Activity welcome = AppRun.next(20000);
        assertEquals(WelcomeScreen.class, welcome.getClass());
        assertEquals("demoguest@ostria-village.example", AppSession.LoggedData.email);
        assertEquals(LoginData.DEMO_LOGIN, AppSession.LoggedData.LoginType);
        welcome.findViewById(R.id.welcome_start).performClick();
        assertEquals(MainActivity.class, AppRun.next(20000).getClass());

        // the next start, offline: the stored hotels and catalogue, then "skip" gives the local guest
        AppRun.stopServer();
        Steps.setOnline(false);
        AppRun.restart();
        Activity hotels = AppRun.next(20000);
        form = AppRun.loginForm(hotels, 1);
        form.findViewById(R.id.skip).performClick();
        Activity main = AppRun.next(20000);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(LoginData.DEMO_LOGIN, AppSession.LoggedData.LoginType);
        assertEquals("80", AppSession.LoggedData.hotelcode);

        // offline at a hotel whose catalogue was never stored: no shopping category, the main screen still opens
        AppRun.restart();
        hotels = AppRun.next(20000);
        AppRun.loginForm(hotels, 0).findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class, AppRun.next(20000).getClass());
        assertEquals("79", AppSession.LoggedData.hotelcode);
    }
}
