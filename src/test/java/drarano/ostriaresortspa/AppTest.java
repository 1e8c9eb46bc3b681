package drarano.ostriaresortspa;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drarano.ostriaresortspa.utilities.CommonUtils;

/** A test of the app under Robolectric with a fresh stub server of its own; each test leaves the app in English. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
        CommonUtils.setDeviceLanguage(null);
        Locale.setDefault(Locale.US);
    }
}
