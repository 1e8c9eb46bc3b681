/*
 * Checks the home page built after a guest logs in: the photo flipper, the three category cards,
 * the two tile strips, the welcome video, the reception call and the social links. It then checks
 * the title-splitting and missing-category rules behind the cards, and that the ad banner holds a
 * single title. Two tests change the category table through the app's database and then call
 * RebindLanguage and idle, so the page is rebound from the changed rows.
 */
package drarano.ostriaresortspa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.adapters.HlvAdapterBottom;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.database.HotelInfoCategory;
import drarano.ostriaresortspa.model.AdsModel;
import drarano.ostriaresortspa.views.FullVideoView;

import gr.drarano.ihotel.R;

import it.sephiroth.android.library.widget.HListView;

/** The hotel's home page (HomeFragment), then the rules its cards and strips rest on. */
public class HomePageTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Titles are read from views the adapter builds fresh for the first count positions, so tiles
     * off screen are included; count must not exceed the adapter's size.
     */
    private static List<String> tiles(HListView strip, int count) {
        ListAdapter adapter = strip.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(text(adapter.getView(i, null, strip), R.id.textView_title));
        }
        return titles;
    }

    /**
     * Only a down event is sent, at point (1, 1), with equal down and event times; the video is
     * expected to toggle on each down alone.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void theHomePageShowsTheHotelAndCallsItAndOpensItsSocialPages() throws Exception {
        // Hotel index 1 is used here for its welcome video, which the index 0 hotel of the next
        // test lacks.
        MainActivity main = AppRun.login(1, "anna.keller@guest.example", "CV1954");

        // the photos of the gallery's two sub-categories (4 + 3)
        assertEquals(7, ((ViewFlipper) main.findViewById(R.id.flipperPhoto)).getChildCount());
        // the three cards
        assertEquals("ABOUT\nUS", text(main.getWindow().getDecorView(), R.id.textView_home_about_text));
        assertEquals("About us at Ostria Village Hotel.", text(main.getWindow().getDecorView(), R.id.textview_home_about_welcome));
        assertEquals("GUEST ROOM FEATURES", text(main.getWindow().getDecorView(), R.id.textView_home_guest_service_title));
        assertEquals("Guest room features at Ostria Village Hotel.", text(main.getWindow().getDecorView(), R.id.textView_home_guest_service_desc));
        // A card's title is split: the category's first word becomes the title and the rest,
        // leading space kept, the subtitle, as "FACILITIES" and " and Amenities" show.
        assertEquals("FACILITIES", text(main.getWindow().getDecorView(), R.id.textView_home_facilities_title));
        assertEquals(" and Amenities", text(main.getWindow().getDecorView(), R.id.textView_home_facilities_subtitle));
        // the two strips
        assertEquals(new HashSet<>(Arrays.asList("RECEPTION", "OFFERS & Deals", "NEWS", "EVENTS & MEETINGS", "BOOK ONLINE", "TRAVEL GUIDE")),
                new HashSet<>(tiles((HListView) main.findViewById(R.id.horizontalLVTop), 6)));
        // The top strip was compared as a set, so only its six titles count, not their order; the
        // bottom strip's order is checked.
        HListView bottom = (HListView) main.findViewById(R.id.horizontalLVBottom);
        assertEquals(2, bottom.getAdapter().getCount());
        assertEquals(Arrays.asList("RESTAURANTS and BARS", "SPA & Wellness"), tiles(bottom, 2));

        // the welcome video: the raw placeholder, a touch plays it and the next pauses it
        FullVideoView video = (FullVideoView) main.findViewById(R.id.welcomeVideo);
        assertTrue(main.findViewById(R.id.videoContainer).isShown());
        // The expected URI addresses the app's raw video resource through its package name.
        assertEquals("android.resource://" + main.getPackageName() + "/" + R.raw.welcome_video,
                shadowOf(video).getVideoURIString());
        touch(video);
        assertTrue(video.isPlaying());
        touch(video);
        assertFalse(video.isPlaying());

        // call the hotel: asked first, then the dialer with the hotel's number
        main.findViewById(R.id.phoneButton).performClick();
        assertTrue(AppRun.dialogTexts().contains("Do you want to call the reception?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scheme-specific part of the dial URI is the number itself.
        assertEquals("+30 22420 10080", dial.getData().getSchemeSpecificPart());

        // the social pages: Facebook, Twitter (none: nothing opens), then Instagram in the "more" set
        main.findViewById(R.id.socialLT).performClick();
        Intent facebook = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("http://facebook.example/ostriavillage", facebook.getDataString());
        main.findViewById(R.id.socialRT).performClick();
        // A social button with no page starts nothing, so nextStarted returns null.
        assertNull(AppRun.nextStarted());
        // The Instagram button is in the set shown after moreButton is pressed.
        main.findViewById(R.id.moreButton).performClick();
        main.findViewById(R.id.socialLB).performClick();
        assertEquals("http://instagram.example/ostriavillage", AppRun.nextStarted().getDataString());
    }

    @Test
    public void cardsAndTilesShowTheirCategoryTitles() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        // no video for this hotel: none shows
        assertFalse(main.findViewById(R.id.videoContainer).isShown());

        // a first word that comes back later in the title stays in the rest of it
        MyApp.myDB.getWritableDatabase().execSQL("UPDATE table_categories SET title = ? WHERE query_title = ?",
                new Object[]{"{\"english\":\"Wellness Centre and Wellness Garden\"}", "FACILITIES and Amenities"});
        // Titles are stored as JSON keyed by language; after the update the page is rebound so the
        // card reads the changed row.
        main.RebindLanguage();
        AppRun.idle();
        // Worked case: "Wellness Centre and Wellness Garden" splits at its first word only, into
        // "Wellness" and " Centre and Wellness Garden"; the later "Wellness" stays in the
        // subtitle.
        assertEquals("Wellness", text(main.getWindow().getDecorView(), R.id.textView_home_facilities_title));
        assertEquals(" Centre and Wellness Garden", text(main.getWindow().getDecorView(), R.id.textView_home_facilities_subtitle));

        // a bottom tile made afresh shows its row's title
        Cursor rows = MyApp.myDB.getReadableDatabase().query("table_categories", HotelInfoCategory.FIELDS,
                "hotelCode like ? AND query_title like ?", new String[]{"79", "SPA & Wellness"}, null, null, null);
        // The cursor must be on a row before newView reads from it; the first match is used.
        rows.moveToFirst();
        HListView bottom = (HListView) main.findViewById(R.id.horizontalLVBottom);
        // newView is called directly, so the tile is made afresh rather than recycled.
        View tile = new HlvAdapterBottom(main, rows, null).newView(main, rows, bottom);
        assertEquals("SPA & Wellness", text(tile, R.id.textView_title));
        rows.close();

        // a hotel without the three cards' categories: a tapped card opens nothing
        MyApp.myDB.getWritableDatabase().execSQL("DELETE FROM table_categories WHERE query_title IN (?,?,?)",
                new Object[]{"ABOUT US", "GUEST ROOM FEATURES", "FACILITIES and Amenities"});
        main.RebindLanguage();
        AppRun.idle();
        // With the three categories deleted, none of the three card taps may start anything.
        main.findViewById(R.id.home).performClick();
        main.findViewById(R.id.guest).performClick();
        main.findViewById(R.id.facilities).performClick();
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void theHotelsAdShowsOnceInItsBanner() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        AdsModel banner = new AdsModel(main);
        // The banner is built and loaded here on its own, apart from the page.
        banner.excetudeAsync("home");
        // The test goes on only once the title has text, within the 10000 passed to waitUntil.
        assertTrue(AppRun.waitUntil(() -> text(banner, R.id.ads_title).length() > 0, 10000));
        assertEquals("Early booking: 20% off", text(banner, R.id.ads_title));
        // Counting the children with the title id shows that the title view is added exactly once.
        int titles = 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getId() == R.id.ads_title) titles++;
        }
        assertEquals(1, titles);
    }
}
