package drarano.ostriaresortspa.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.activities.MainActivity;

import gr.drarano.ihotel.R;

import it.sephiroth.android.library.widget.HListView;

/** What the guide tests read and tap: texts under a view, a text to tap, the map of a screen, its markers. */
final class GuideSteps {

    private GuideSteps() {
    }

    /** The texts of the visible text views under a view, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the visible text view that shows the text, or its nearest parent that takes taps. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row (or cell) of a list that shows the text, as a finger does (the list's item click). */
    static void tapRow(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + texts(list));
    }

    /** The home page's top-strip tile of that title. */
    static View topTile(MainActivity main, String title) {
        HListView strip = (HListView) main.findViewById(R.id.horizontalLVTop);
        for (int i = 0; i < 6; i++) {
            View tile = strip.getAdapter().getView(i, null, strip);
            if (title.contentEquals(((TextView) tile.findViewById(R.id.textView_title)).getText())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + title);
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

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The app started again in a new process: what the last run left on the main looper (its screens' timers) is
     * dropped, as the old process's would be, then the launcher starts.
     */
    static Activity restart() throws Exception {
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        return AppRun.launch();
    }

    /** Waits (running the looper) until the condition holds, failing with the message when it does not. */
    static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        if (!AppRun.waitUntil(condition, 10000)) {
            throw new AssertionError("timed out: " + what);
        }
    }
}
