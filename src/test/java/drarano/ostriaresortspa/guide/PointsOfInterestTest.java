/*
 * Checks the travel guide's points of interest along three paths. Picking a category in the dialog
 * puts its pins on the map, and a pin opens a details screen. A details screen built straight from
 * an intent with a point's field map shows the map in place of a missing photo and keeps its
 * contact rows when resumed. The guest's own marker opens nothing while the points' fetch is held
 * back. point builds the string map that the details screen reads from its "map" extra.
 */
package drarano.ostriaresortspa.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.PoiAcitivity;
import drarano.ostriaresortspa.activities.PoisActivtiy;

import gr.drarano.ihotel.R;

/** The points of interest of the travel guide: the category dialog, a category's pins, a pin's details. */
public class PointsOfInterestTest extends AppTest {

    @Test
    public void aCategorysPinsShowAndAPinOpensItsDetailsWithContactsAndLink() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        Activity points = AppRun.tilePage(main, "TRAVEL GUIDE", "Points Of Interest");
        assertEquals(PoiAcitivity.class, points.getClass());

        points.findViewById(R.id.map_more).performClick();
        GuideSteps.await("the categories", () -> AppRun.dialogTexts().size() == 4);
        // The first entry is a header, not a category; its text is asserted exactly, trailing
        // space included.
        assertEquals(Arrays.asList("SELECT SOMETHING ", "Beaches", "Museums", "Restaurants"), AppRun.dialogTexts());
        Dialog dialog = ShadowDialog.getLatestDialog();
        GuideSteps.tapRow((ListView) dialog.findViewById(R.id.listView2), "Restaurants");
        // Choosing a category closes the dialog before the pins come.
        assertTrue(!dialog.isShowing());

        GoogleMap map = GuideSteps.map(points);
        GuideSteps.await("the restaurants' pins", () -> map.getMarkers().size() == 2);
        Marker taverna = GuideSteps.markerAt(map, 36.8951, 27.2857);
        assertEquals("Harbour Taverna", taverna.getTitle());
        assertEquals("Olive Tree", GuideSteps.markerAt(map, 36.8901, 27.2917).getTitle());

        // On this screen a marker tap opens the details directly, with no info-window step in
        // between.
        map.clickMarker(taverna);
        Activity details = AppRun.next(5000);
        assertEquals(PoisActivtiy.class, details.getClass());
        assertTrue(AppRun.texts(details).containsAll(Arrays.asList("Harbour Taverna", "Harbour Taverna, near Ostria Resort & Spa.")));
        // The contacts are label and value pairs in a fixed order: address, phone, email, website.
        assertEquals(Arrays.asList("Address: ", "Harbour Taverna, Old Town", "Phone: ", "+30 22420 20794",
                "Email: ", "info@harbour-taverna.example", "Website: ", "www.harbour-taverna.example"),
                AppRun.texts(details.findViewById(R.id.linearLayout_pois_contacts)));
        // The button's view intent carries a scheme and a trailing slash that the shown website
        // text lacks.
        details.findViewById(R.id.textView_pois_button).performClick();
        Intent link = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.harbour-taverna.example/", link.getDataString());
    }

    /**
     * Fills the map from alternating key and value entries, so the array must keep an even length;
     * an odd length would throw on keys[i + 1]. The fields set to n/a here are expected to be left
     * out: the second test sees only the address and phone rows and no link button.
     */
    private static HashMap<String, String> point(String photo) {
        HashMap<String, String> point = new HashMap<>();
        String[] keys = {"code", "7905", "categoryCode", "793", "hotelCode", "79", "title", "Olive Tree",
                "description", "Olive Tree, near Ostria Resort & Spa.", "phone", "+30 22420 20795", "mobile", "n/a",
                "fax", "n/a", "email", "n/a", "webSite", "n/a", "photo1", photo, "facebookURL", "n/a",
                "twitterURL", "n/a", "latitude", "36.8901", "longitude", "27.2917", "icon", "poi_olive_tree.png",
                "generalLink", "n/a", "address", "Olive Tree, Old Town"};
        for (int i = 0; i < keys.length; i += 2) {
            point.put(keys[i], keys[i + 1]);
        }
        return point;
    }

    /** A point without a photo shows the map in its place, on the point; its contact rows show once, also when come back to. */
    @Test
    public void aPointWithoutAPhotoShowsTheMapOnItAndItsRowsOnce() throws Exception {
        AppRun.launch();
        AppRun.next(20000);
        // Passing "n/a" as the photo is what makes the screen show its map where the image would
        // be.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoisActivtiy.class).putExtra("map", point("n/a"));
        // setup() runs create, start and resume, so the views can be read at once.
        ActivityController<PoisActivtiy> screen = Robolectric.buildActivity(PoisActivtiy.class, intent).setup();
        PoisActivtiy details = screen.get();

        assertEquals(View.VISIBLE, details.findViewById(R.id.linearLayout_google_map).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.imageView).getVisibility());
        GoogleMap map = GuideSteps.map(details);
        assertTrue(GuideSteps.near(map.getCameraTarget(), 36.8901, 27.2917));
        assertTrue(map.isMyLocationEnabled());
        // no link: no button
        assertEquals(View.GONE, details.findViewById(R.id.textView_pois_button).getVisibility());

        LinearLayout rows = (LinearLayout) details.findViewById(R.id.linearLayout_pois_contacts);
        List<String> shown = Arrays.asList("Address: ", "Olive Tree, Old Town", "Phone: ", "+30 22420 20795");
        assertEquals(shown, AppRun.texts(rows));
        // A full leave-and-return cycle; the contact rows must not be added a second time when the
        // screen restarts.
        screen.pause().stop().restart().resume();
        AppRun.idle();
        assertEquals(shown, AppRun.texts(rows));
    }

    /** The guest's own place, tapped on the points' map before the points have come, opens nothing. */
    @Test
    public void theOwnPlaceTappedBeforeThePointsHaveComeOpensNothing() throws Exception {
        AppRun.launch();
        AppRun.next(20000);
        ActivityController<PoiAcitivity> screen = Robolectric.buildActivity(PoiAcitivity.class);
        // A last known GPS fix is set before setup, so the map can place the guest's own marker at
        // these coordinates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.8931);
        here.setLongitude(27.2877);
        shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // the points' fetch waits
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        GoogleMap map = GuideSteps.map(screen.setup().get());

        Marker own = GuideSteps.markerAt(map, 36.8931, 27.2877);
        assertNotNull(own);
        map.clickMarker(own);
        AppRun.idle();
        // Null here means the marker tap started no activity.
        assertNull(AppRun.nextStarted());
    }
}
