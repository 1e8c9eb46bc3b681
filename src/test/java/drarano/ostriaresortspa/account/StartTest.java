package drarano.ostriaresortspa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.LoginForm;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.SelectHotel;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

/** Start: the splash stores the group's hotels and lists them; offline it lists the hotels it stored before. */
public class StartTest extends AppTest {

    @Test
    public void theHotelsAreStoredAndListedAndOfflineTheStoredOnesAreListed() throws Exception {
        AppRun.launch();
        Activity hotels = AppRun.next(20000);
        assertEquals(SelectHotel.class, hotels.getClass());
        assertEquals(Arrays.asList("Ostria Resort & Spa", "Ostria Village Hotel"), Steps.hotelRows(hotels));
        try (Cursor c = MyApp.myDB.getReadableDatabase().rawQuery("select _id from table_hotel order by _id", null)) {
            assertEquals(2, c.getCount());
        }

        // the next start, with no network and no server
        AppRun.stopServer();
        Steps.setOnline(false);
        AppRun.launch();
        hotels = AppRun.next(20000);
        assertEquals(SelectHotel.class, hotels.getClass());
        assertEquals(Arrays.asList("Ostria Resort & Spa", "Ostria Village Hotel"), Steps.hotelRows(hotels));
        Activity loginForm = AppRun.loginForm(hotels, 1);
        assertEquals(LoginForm.class, loginForm.getClass());
        assertEquals(Integer.valueOf(80), MyApp.CurrentHotel.getHotelCode());
        assertTrue(AppRun.texts(loginForm).contains("I have a reservation"));
    }

    /** The hotels' texts are read in the language the guest chose on the login form, at the next start of the running app. */
    @Test
    public void theHotelListFollowsTheChosenLanguage() throws Exception {
        Activity loginForm = AppRun.loginForm(0);
        loginForm.findViewById(R.id.language_button).performClick();
        AppRun.idle();
        GridView languages = (GridView) loginForm.findViewById(R.id.gridview);
        languages.getAdapter().getView(1, null, languages).findViewById(R.id.lang_btn).performClick();
        assertEquals("el", CommonUtils.getDeviceLanguage());

        // the app is opened again from the launcher while its process still runs
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRun.start(launcher);
        Activity hotels = AppRun.next(20000);
        assertEquals(Arrays.asList("Ostria Θέρετρο & Σπα", "Ξενοδοχείο Ostria Village"), Steps.hotelRows(hotels));

        // and the hotel's catalogue, which its login form loads, too
        AppRun.loginForm(hotels, 0);
        assertEquals("Καθαριότητα", MyApp.CurrentHotel.getGuestServiceCategoryList().get(7921).getCategoryName());
        assertEquals("Η ιστορία μας",
                MyApp.CurrentHotel.getHotelInfoCategoryList().get(7901).getHotelSubCategoryList().get(79501).getCategoryName());
    }

    /** A start with a stored login logs the guest in with the e-mail and password as they are, "+", "&" and "$" too. */
    @Test
    public void aStoredLoginLogsInAtStart() throws Exception {
        AppRun.rememberLogin("eleni+ostria@guest.example", "Sea&Sun+2$", "79");
        AppRun.launch();
        assertEquals(MainActivity.class, AppRun.next(30000).getClass());
        assertEquals("eleni+ostria@guest.example", AppSession.LoggedData.email);
    }
}
