package drarano.ostriaresortspa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.CategoryInfo;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.Restaurant;
import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.activities.SubGuestService;

import gr.drarano.ihotel.R;

/** A home card or strip tile opens its web page or its sub-categories, and a sub-category its page. */
public class HomeTilesTest extends AppTest {

    private static List<String> rows(Activity subCategories) {
        return AppRun.texts(subCategories.findViewById(R.id.listViewGuestService));
    }

    @Test
    public void cardsAndTilesOpenTheirPagesOrSubCategoriesAndThoseTheirPages() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");

        // a card: its sub-categories, and one of them its info page with its photos
        AppRun.tap(main, "GUEST ROOM FEATURES");
        Activity rooms = AppRun.next(5000);
        assertEquals(SubGuestService.class, rooms.getClass());
        assertEquals(Arrays.asList("Double Room", "Junior Suite"), rows(rooms));
        AppRun.tap(rooms, "Junior Suite");
        Activity suite = AppRun.next(5000);
        assertEquals(CategoryInfo.class, suite.getClass());
        assertEquals("Junior Suite", suite.getActionBar().getTitle());
        assertEquals("Junior Suite at Ostria Resort & Spa.", ((TextView) suite.findViewById(R.id.descritpion)).getText().toString());
        assertEquals(3, ((ViewFlipper) suite.findViewById(R.id.viewFlipper_subcategory_info)).getChildCount());

        // a bottom tile: the restaurants, and one of them its page
        AppRun.tap(main, "RESTAURANTS and BARS");
        Activity restaurants = AppRun.next(5000);
        assertEquals(Arrays.asList("Thalassa Restaurant", "Pool Bar"), rows(restaurants));
        AppRun.tap(restaurants, "Pool Bar");
        Activity bar = AppRun.next(5000);
        assertEquals(Restaurant.class, bar.getClass());
        assertTrue(AppRun.texts(bar).containsAll(Arrays.asList("Pool Bar", "Pool Bar at Ostria Resort & Spa.")));

        // a top tile with a link: its web page
        AppRun.topTile(main, "BOOK ONLINE").performClick();
        Activity booking = AppRun.next(5000);
        assertEquals(ShowWebView.class, booking.getClass());
        assertEquals("http://www.ostria-resort.example/booking/online",
                shadowOf((WebView) booking.findViewById(R.id.webView)).getLastLoadedUrl());

        // a top tile without one: its sub-category, whose page links to the offer
        Activity offer = AppRun.tilePage(main, "OFFERS & Deals", "Early Booking Offer");
        assertEquals(CategoryInfo.class, offer.getClass());
        offer.findViewById(R.id.general_link).performClick();
        Intent link = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.ostria-resort.example/offers/early-booking", link.getDataString());
    }

    /** An info page come back to shows each of its photos once, and goes on flipping through them. */
    @Test
    public void anInfoPageShowsEachOfItsPhotosOnceAndFlipsThemWhenComeBackTo() throws Exception {
        AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryInfo.class)
                .putExtra("hotelCode", "79").putExtra("categoryCode", "79506").putExtra("reservation", false);
        ActivityController<CategoryInfo> page = Robolectric.buildActivity(CategoryInfo.class, intent).setup();
        ViewFlipper photos = (ViewFlipper) page.get().findViewById(R.id.viewFlipper_subcategory_info);
        // photo1..photo4 of the row; its empty photo5..photo15 show nothing
        assertEquals(4, photos.getChildCount());

        assertTrue(photos.isFlipping());

        page.pause().stop().restart().resume();
        AppRun.idle();
        assertEquals(4, photos.getChildCount());
        assertTrue(photos.isFlipping());
    }
}
