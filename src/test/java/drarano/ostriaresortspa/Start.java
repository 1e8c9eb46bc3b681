package drarano.ostriaresortspa;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stub server, then the manifest's launcher under Robolectric, its looper run
 * through the splash; each screen shown is drawn to target/screens/ and named with its visible texts.
 * It drives nothing else. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        AppRun.startServer();
        try {
            Activity splash = AppRun.launch();
            show(splash, "1-" + splash.getClass().getSimpleName());
            Activity next = AppRun.next(30000);
            AppRun.waitUntil(() -> false, 1500);
            show(next, "2-" + next.getClass().getSimpleName());
        } finally {
            AppRun.stopServer();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("Shown: " + activity.getClass().getName() + " -> " + AppRun.shot(activity, name));
        System.out.println("  texts: " + AppRun.texts(activity));
    }
}
