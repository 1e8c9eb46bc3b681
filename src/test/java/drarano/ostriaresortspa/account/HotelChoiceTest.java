/*
 * Follows the hotel choice from the launcher to a hotel's login form. The list rows and the map
 * pins must both name the group's two hotels in the same order, and a tapped row must set
 * MyApp.CurrentHotel and load that hotel's catalogue. The second test replaces one hotel's photo
 * map in MyApp.HotelList between the list loading and the tap, so the login form's photo flipper
 * is built from it.
 */
package drarano.ostriaresortspa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.LoginForm;
import drarano.ostriaresortspa.activities.PoiHotelSelection;
import drarano.ostriaresortspa.app.MyApp;

import gr.drarano.ihotel.R;

/** Choose a hotel: the group's hotels listed and on the map; a tap opens the login form of that hotel, its catalogue synced. */
public class HotelChoiceTest extends AppTest {

    @Test
    public void theHotelsShowOnTheMapAndATapOpensTheLoginFormOfThatHotelWithItsCatalogue() throws Exception {
        AppRun.launch();
        Activity hotels = AppRun.next(20000);
        assertEquals(Arrays.asList("Ostria Resort & Spa", "Ostria Village Hotel"), Steps.hotelRows(hotels));

        hotels.findViewById(R.id.showlocimagebtn).performClick();
        Activity map = AppRun.next(20000);
        assertEquals(PoiHotelSelection.class, map.getClass());
        List<String> pins = new ArrayList<>();
        // The markers are read back from the MapFragment found by id. Their titles must follow the
        // same order as the list rows.
        for (Marker m : ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers()) {
            pins.add(m.getTitle());
        }
        assertEquals(Arrays.asList("Ostria Resort & Spa", "Ostria Village Hotel"), pins);

        Activity loginForm = AppRun.loginForm(hotels, 1);
        assertEquals(LoginForm.class, loginForm.getClass());
        // Row 1 opens hotel 80. The loop below checks each category code by integer division by
        // 100: for example, 8012 / 100 is 80.
        assertEquals(Integer.valueOf(80), MyApp.CurrentHotel.getHotelCode());
        // the catalogue the form loaded is the chosen hotel's (codes 80xx)
        for (Map<Integer, ?> part : Arrays.<Map<Integer, ?>>asList(MyApp.CurrentHotel.getHotelInfoCategoryList(),
                MyApp.CurrentHotel.getGuestServiceCategoryList(), MyApp.CurrentHotel.getShopCategoryList(),
                MyApp.CurrentHotel.getRoomServCategoryList())) {
            // An empty part would pass the key loop without checking anything, so each of the four
            // parts must hold entries.
            assertFalse(part.isEmpty());
            for (Integer code : part.keySet()) {
                assertEquals(80, code / 100);
            }
        }
        assertEquals(4, ((ViewFlipper) loginForm.findViewById(R.id.flipperPhoto)).getChildCount());
    }

    /** The photo gallery shows every photo of a hotel that has all fifteen. */
    @Test
    public void everyPhotoOfTheHotelShows() throws Exception {
        AppRun.launch();
        Activity hotels = AppRun.next(20000);
        Map<String, Object> photos = new LinkedHashMap<>();
        for (int i = 1; i <= 15; i++) {
            photos.put("photo" + i, "resort_" + i + ".jpg");
        }
        // The photo map of hotel 79, the one row 0 opens, is replaced after the list has loaded
        // and before the tap. The login form therefore builds its flipper from these fifteen
        // entries, photo1 to photo15.
        MyApp.HotelList.get(79).setPhotos(photos);
        Activity loginForm = AppRun.loginForm(hotels, 0);
        assertEquals(15, ((ViewFlipper) loginForm.findViewById(R.id.flipperPhoto)).getChildCount());
    }
}
