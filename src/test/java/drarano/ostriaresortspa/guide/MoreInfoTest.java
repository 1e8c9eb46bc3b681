/*
 * Drives the "More info" screen, reached from the main screen's sliding menu, and checks the
 * intent each entry starts. Web pages and the store rating start plain view intents, "Getting
 * started" starts an app screen, and sharing and suggestions start send intents wrapped in a
 * chooser. Every entry is tapped on the same screen in turn, and each tap is followed by
 * AppRun.nextStarted to pick up the intent it started. The two helpers unwrap a chooser and check
 * a view intent.
 */
package drarano.ostriaresortspa.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.CityGuide;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.MenuMoreInfo;

import gr.drarano.ihotel.R;

/** "More info" from the sliding menu: website, getting started, city guide, tell a friend, rate, suggestion. */
public class MoreInfoTest extends AppTest {

    /** The intent a chooser offers. */
    private static Intent chosen(Intent chooser) {
        // The chooser action is checked first, so a plain intent fails here with a clear message
        // rather than later as a null inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertOpens(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void eachEntryOpensItsPageScreenOrMail() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        main.findViewById(R.id.listmenu_img).performClick();
        AppRun.idle();
        AppRun.tap(main, "More info");
        Activity more = AppRun.next(5000);
        assertEquals(MenuMoreInfo.class, more.getClass());
        String app = more.getPackageName();

        AppRun.tap(more, "Website");
        assertOpens("http://www.hotel-app.example/", AppRun.nextStarted());
        AppRun.tap(more, "City guide");
        assertOpens("http://www.hotel-app.example/city-guide", AppRun.nextStarted());
        AppRun.tap(more, "Rate the app");
        // The store link is built from the running app's own package name, so it follows whatever
        // package the build uses.
        assertOpens("market://details?id=" + app, AppRun.nextStarted());

        AppRun.tap(more, "Getting started");
        // "Getting started" opens an app screen, not a URL, so only the target class name of the
        // explicit intent is checked.
        assertEquals(CityGuide.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // to a friend the guest picks: the app's name and link
        AppRun.tap(more, "Tell a friend");
        Intent friend = chosen(AppRun.nextStarted());
        assertEquals(Intent.ACTION_SEND, friend.getAction());
        assertArrayEquals(new String[]{""}, friend.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Have a look at this hotel app http://www.hotel-app.example/app?id=" + app,
                friend.getStringExtra(Intent.EXTRA_SUBJECT));

        AppRun.tap(more, "Send a suggestion");
        Intent suggestion = chosen(AppRun.nextStarted());
        assertArrayEquals(new String[]{"support@hotel-app.example"}, suggestion.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Suggestion for iHotel", suggestion.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
