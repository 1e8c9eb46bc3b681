package drarano.ostriaresortspa.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;

import gr.drarano.ihotel.R;

/** The main screen's language choice: the hotel's languages; a choice switches the texts and holds at the next start. */
public class ChangeLanguageTest extends AppTest {

    private static final List<String> GREEK_TABS = Arrays.asList("Αρχική", "Υπηρεσίες", "Οδηγός", "Γρήγορο Check-in",
            "Αγορές", "Room Service");

    /** The sliding menu's language entry: the language dialog. */
    private static Dialog languages(MainActivity main) {
        AppRun.tap(main, "Language");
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
        assertEquals(Arrays.asList("english", "ελληνικά"), AppRun.texts(dialog.findViewById(R.id.gridLangs)));
        dialog.findViewById(R.id.imgBack).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Home", AppRun.tabTitles(main).get(0));

        dialog = languages(main);
        GuideSteps.tapRow((GridView) dialog.findViewById(R.id.gridLangs), "ελληνικά");
        AppRun.idle();
        assertFalse(dialog.isShowing());
        assertEquals(GREEK_TABS, AppRun.tabTitles(main));
        assertEquals(GREEK_TABS, AppRun.texts(main.findViewById(R.id.tabs)));

        // the next start logs in by itself, in Greek
        AppRun.restart();
        Activity next = AppRun.next(30000);
        assertEquals(MainActivity.class, next.getClass());
        assertEquals(GREEK_TABS, AppRun.tabTitles((MainActivity) next));
    }
}
