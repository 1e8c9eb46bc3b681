package drarano.ostriaresortspa.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.PoiHotelSelection;
import drarano.ostriaresortspa.app.MyApp;

import gr.drarano.ihotel.R;

/** The group's hotels on a map, from the hotel list: a pin's photo and title, then its description and website. */
public class HotelsMapTest extends AppTest {

    private static Activity hotelsMap() throws Exception {
        AppRun.launch();
        Activity hotels = AppRun.next(20000);
        hotels.findViewById(R.id.showlocimagebtn).performClick();
        Activity map = AppRun.next(20000);
        assertEquals(PoiHotelSelection.class, map.getClass());
        return map;
    }

    private static Marker pin(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no pin " + title);
    }

    @Test
    public void aPinShowsTheHotelsPhotoAndTitleThenItsDescriptionAndWebsite() throws Exception {
        Activity hotelsMap = hotelsMap();
        GoogleMap map = GuideSteps.map(hotelsMap);
        View panel = hotelsMap.findViewById(R.id.map_layout);
        assertEquals(View.GONE, panel.getVisibility());

        map.clickMarker(pin(map, "Ostria Village Hotel"));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(Arrays.asList("Ostria Village Hotel"), AppRun.texts(panel));
        ImageView photo = (ImageView) hotelsMap.findViewById(R.id.map_image);
        GuideSteps.await("the hotel's photo", () -> photo.getDrawable() != null);

        photo.performClick();
        AppRun.idle();
        assertTrue(AppRun.dialogTexts().containsAll(Arrays.asList("Ostria Village Hotel",
                "Ostria Village Hotel is a family-run hotel by the sea, a short walk from the old town.")));
        AppRun.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open link");
        Intent website = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.ostria-village.example/", website.getDataString());

        hotelsMap.findViewById(R.id.map_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * The description is picked in the app's language before its HTML is read, so escaped quotes in it show; a tap on the
     * guest's own position opens no hotel's panel.
     */
    @Test
    public void theDescriptionsHtmlIsReadAfterItsLanguageAndTheOwnPositionOpensNoPanel() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.9);
        here.setLongitude(27.29);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppRun.launch();
        Activity hotels = AppRun.next(20000);
        MyApp.myDB.getWritableDatabase().execSQL("UPDATE table_hotel SET about = ? WHERE _id = ?", new Object[]{
                "{\"english\":\"Rooms with a &quot;sea view&quot; &amp; a garden.\",\"greece\":\"n/a\"}", "80"});
        hotels.findViewById(R.id.showlocimagebtn).performClick();
        Activity hotelsMap = AppRun.next(20000);
        GoogleMap map = GuideSteps.map(hotelsMap);
        View panel = hotelsMap.findViewById(R.id.map_layout);

        Marker own = pin(map, "MyLocation");
        map.clickMarker(own);
        assertEquals(View.GONE, panel.getVisibility());

        map.clickMarker(pin(map, "Ostria Village Hotel"));
        hotelsMap.findViewById(R.id.map_image).performClick();
        AppRun.idle();
        assertTrue(AppRun.dialogTexts().toString(),
                AppRun.dialogTexts().contains("Rooms with a \"sea view\" & a garden."));
    }
}
