package drarano.ostriaresortspa.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.PoiPreviewActivity;
import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.model.ViewModels.PoiModel;

import gr.drarano.ihotel.R;

/** The travel-guide tab's map, its sliding menu of POI categories, a category's points and their info windows. */
public class TravelGuideMapTest extends AppTest {

    /** Taps the tab of that title and lets the pager settle on its page, as the end of the scroll does. */
    private static void openTab(MainActivity main, String title) {
        AppRun.tap(main.findViewById(R.id.tabs), title);
        AppRun.idleFor(1000);
        // the scroll's last step, then its end
        main.findViewById(R.id.pager).computeScroll();
        main.findViewById(R.id.pager).computeScroll();
        AppRun.idle();
    }

    private static ListView categories(MainActivity main) {
        return (ListView) main.findViewById(R.id.listview_mapcategories);
    }

    @Test
    public void aCategoryPutsItsPointsOnTheMapAndAPointOpensItsPreviewOrItsPage() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        openTab(main, "Travel Guide");
        GoogleMap map = GuideSteps.map(main);

        // the hotel's marker, the camera on it
        assertEquals(Arrays.asList("36.8931,27.2877"), GuideSteps.positions(map));
        assertTrue(GuideSteps.near(map.getCameraTarget(), 36.8931, 27.2877));

        // the menu: the way back to the hotel, then the hotel's categories from the server
        main.findViewById(R.id.map_more).performClick();
        GuideSteps.await("the categories", () -> categories(main).getChildCount() == 4);
        assertEquals(Arrays.asList("Hotel", "Beaches", "Museums", "Restaurants"), AppRun.texts(categories(main)));

        // a category: its two points, each with its icon
        GuideSteps.tapRow(categories(main), "Restaurants");
        GuideSteps.await("the restaurants", () -> map.getMarkers().size() == 2);
        Marker taverna = GuideSteps.markerAt(map, 36.8951, 27.2857);
        Marker olive = GuideSteps.markerAt(map, 36.8901, 27.2917);
        assertNotNull(taverna.getIcon());
        assertNotNull(olive.getIcon());

        // a point without a link: its info window, then its preview
        map.clickMarker(olive);
        assertEquals(Arrays.asList("Olive Tree", "Olive Tree, Old Town"), AppRun.texts(map.getInfoWindow()));
        map.getInfoWindow().performClick();
        Activity preview = AppRun.next(5000);
        assertEquals(PoiPreviewActivity.class, preview.getClass());
        assertTrue(AppRun.texts(preview).containsAll(Arrays.asList("Olive Tree", "Olive Tree, near Ostria Resort & Spa.",
                "+30 22420 20795")));

        // a point with a link: its page
        map.clickMarker(taverna);
        map.getInfoWindow().performClick();
        Activity page = AppRun.next(5000);
        assertEquals(ShowWebView.class, page.getClass());
        assertEquals("http://www.harbour-taverna.example/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * After another tab has taken its place, the travel guide is built again: its map, its menu and the icons of the
     * points, even when memory is collected while the icons load. Left at once, its categories come after it has gone.
     */
    @Test
    public void theTabIsBuiltAgainWhenComeBackToAndItsPointsKeepTheirIcons() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        AppRun.tap(main.findViewById(R.id.tabs), "Travel Guide");
        openTab(main, "Room Service");
        assertEquals(5, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        openTab(main, "Travel Guide");

        GoogleMap map = GuideSteps.map(main);
        assertEquals(Arrays.asList("36.8931,27.2877"), GuideSteps.positions(map));
        main.findViewById(R.id.map_more).performClick();
        GuideSteps.await("the categories", () -> categories(main).getChildCount() == 4);
        GuideSteps.tapRow(categories(main), "Beaches");
        GuideSteps.await("the beaches", () -> {
            System.gc();
            return map.getMarkers().size() == 2;
        });
        assertNotNull(GuideSteps.markerAt(map, 36.9031, 27.2997).getIcon());
        assertNotNull(GuideSteps.markerAt(map, 36.8851, 27.3077).getIcon());
    }

    /** A point's preview goes through its photos, one every 4 seconds, until it is closed. */
    @Test
    public void aPreviewFlipsItsPhotosUntilItIsClosed() throws Exception {
        PoiModel point = new PoiModel();
        point.title = "Sandy Bay";
        point.poiPhoto = RuntimeEnvironment.getApplication().getString(R.string.image_url) + "poi_sandy_bay.png";
        for (String photo : Arrays.asList("poi_sandy_bay_1.jpg", "poi_pebble_cove_1.jpg", "poi_olive_tree_1.jpg")) {
            point.photos.add(RuntimeEnvironment.getApplication().getString(R.string.image_url) + photo);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiPreviewActivity.class).putExtra("data", point);
        ActivityController<PoiPreviewActivity> preview = Robolectric.buildActivity(PoiPreviewActivity.class, intent).setup();
        ViewFlipper photos = (ViewFlipper) preview.get().findViewById(R.id.imgFlipper);
        int shown = photos.getDisplayedChild();
        AppRun.idleFor(4000);
        assertNotEquals(shown, photos.getDisplayedChild());

        preview.pause().stop().destroy();
        shown = photos.getDisplayedChild();
        AppRun.idleFor(8000);
        assertEquals(shown, photos.getDisplayedChild());
    }
}
