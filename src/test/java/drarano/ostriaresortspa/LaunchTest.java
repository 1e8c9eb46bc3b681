package drarano.ostriaresortspa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drarano.ostriaresortspa.activities.SelectHotel;
import drarano.ostriaresortspa.activities.SplashScreen;
import drarano.ostriaresortspa.app.MyApp;

/** The manifest's launcher starts in the app's own Application and hands on to the hotel list. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherHandsOnToTheHotelList() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);

        Activity splash = AppRun.launch();
        assertEquals(SplashScreen.class, splash.getClass());

        // no server answers here: the splash still hands on, after its delay, to the hotel list
        Activity next = AppRun.next(20000);
        assertEquals(SelectHotel.class, next.getClass());
        assertTrue(splash.isFinishing());
    }
}
