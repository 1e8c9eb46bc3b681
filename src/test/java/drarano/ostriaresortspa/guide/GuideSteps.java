package drarano.ostriaresortspa.guide;

import android.app.Activity;
import android.widget.AbsListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import drarano.ostriaresortspa.AppRun;

import gr.drarano.ihotel.R;

/** What the guide tests read and tap: a row of a list, the map of a screen, its markers. */
final class GuideSteps {

    private GuideSteps() {
    }

    /** Taps the row (or cell) of a list that shows the text, as a finger does (the list's item click). */
    static void tapRow(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + AppRun.texts(list));
    }

    static GoogleMap map(Activity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The marker at that point, or null. */
    static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            if (near(marker.getPosition(), latitude, longitude)) {
                return marker;
            }
        }
        return null;
    }

    static boolean near(LatLng point, double latitude, double longitude) {
        return Math.abs(point.latitude - latitude) < 1e-6 && Math.abs(point.longitude - longitude) < 1e-6;
    }

    /** The positions of the map's markers, as "latitude,longitude". */
    static List<String> positions(GoogleMap map) {
        List<String> positions = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return positions;
    }

    /** Waits (running the looper) until the condition holds, failing with the message when it does not. */
    static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        if (!AppRun.waitUntil(condition, 10000)) {
            throw new AssertionError("timed out: " + what);
        }
    }
}
