package drarano.ostriaresortspa;

import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drarano.ostriaresortspa.utilities.CommonUtils;

/** A test class of the app under Robolectric with one stub server for all its tests; each test leaves the app in English. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        AppRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @After
    public void backToEnglish() {
        CommonUtils.setDeviceLanguage(null);
        Locale.setDefault(Locale.US);
    }
}
