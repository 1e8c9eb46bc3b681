package drarano.ostriaresortspa.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.CityGuide;

import gr.drarano.ihotel.R;

/** The guide to the app, from the login page: its seven pages by next and previous, and by a swipe. */
public class CityGuideTest extends AppTest {

    private static final String[] PAGES = {"Welcome", "Choose your hotel", "Home", "Guest services",
            "Room service and shopping", "Reservations", "Messages and account"};

    private static String page(Activity guide) {
        ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.viewFlipper);
        return AppRun.texts(flipper.getCurrentView()).get(0);
    }

    /** A finger across the screen, as the window hands it on: from fromX to toX in 40 ms. */
    private static void swipe(Activity activity, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = 200;
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 3; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 4, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, y, 0));
        AppRun.idle();
    }

    @Test
    public void theSevenPagesByNextAndPreviousAndBySwipes() throws Exception {
        AppRun.loginForm(0).findViewById(R.id.round_info).performClick();
        Activity guide = AppRun.next(5000);
        assertEquals(CityGuide.class, guide.getClass());

        int[] next = {R.id.imageView_buttonNext, R.id.imageView_buttonNext1, R.id.imageView_buttonNext2,
                R.id.imageView_buttonNext3, R.id.imageView_buttonNext4, R.id.imageView_buttonNext5};
        assertEquals(PAGES[0], page(guide));
        for (int i = 0; i < next.length; i++) {
            guide.findViewById(next[i]).performClick();
            assertEquals(PAGES[i + 1], page(guide));
        }
        guide.findViewById(R.id.imageView_buttonPrevious6).performClick();
        guide.findViewById(R.id.imageView_buttonPrevious5).performClick();
        assertEquals(PAGES[4], page(guide));

        // right to left: the next page; left to right: back
        swipe(guide, 280, 40);
        assertEquals(PAGES[5], page(guide));
        swipe(guide, 40, 280);
        swipe(guide, 40, 280);
        assertEquals(PAGES[3], page(guide));

        for (int i = 3; i < 6; i++) {
            guide.findViewById(next[i]).performClick();
        }
        AppRun.tap(guide, "Start");
        assertTrue(guide.isFinishing());
    }
}
