package drarano.ostriaresortspa.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs the app with this class instead of MyApp: Fresco's native loader has no library
 * folders on the host, so SoLoader is put in test mode before MyApp starts Fresco.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
