package drarano.ostriaresortspa.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

/** Job 6: the main screen's language choice: the hotel's languages; a choice switches the texts and holds at the next start. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageTest {

    private static final List<String> GREEK_TABS = Arrays.asList("Αρχική", "Υπηρεσίες", "Οδηγός", "Γρήγορο Check-in",
            "Αγορές", "Room Service");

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

    private static List<String> tabs(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /** The sliding menu's language entry: the language dialog. */
    private static Dialog languages(MainActivity main) {
        GuideSteps.tap(main, "Language");
        AppRun.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aChosenLanguageSwitchesTheTextsAndHoldsAtTheNextStart() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");

        main.findViewById(R.id.listmenu_img).performClick();
        AppRun.idle();
        // opened, then closed without a choice: nothing changes
        Dialog dialog = languages(main);
        assertEquals(Arrays.asList("english", "ελληνικά"), GuideSteps.texts(dialog.findViewById(R.id.gridLangs)));
        dialog.findViewById(R.id.imgBack).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Home", tabs(main).get(0));

        dialog = languages(main);
        GuideSteps.tapRow((GridView) dialog.findViewById(R.id.gridLangs), "ελληνικά");
        AppRun.idle();
        assertFalse(dialog.isShowing());
        assertEquals(GREEK_TABS, tabs(main));
        assertEquals(GREEK_TABS, GuideSteps.texts(main.findViewById(R.id.tabs)));

        // the next start logs in by itself, in Greek
        GuideSteps.restart();
        Activity next = AppRun.next(30000);
        assertEquals(MainActivity.class, next.getClass());
        assertEquals(GREEK_TABS, tabs((MainActivity) next));
    }
}
