package drarano.ostriaresortspa.requests;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.fragment.HomeFragment;

import gr.drarano.ihotel.R;

import it.sephiroth.android.library.widget.HListView;

/** What the tests of this package do on the app's screens, as a guest does it. */
final class Ui {

    static final String MARIA = "maria.ioannou@guest.example";
    static final String MARIA_CODE = "AX4821";

    private Ui() {
    }

    /** Taps the tile with that title on one of the home page's two strips of categories. */
    static void tapTile(MainActivity main, int strip, String title) {
        HomeFragment home = AppRun.fragment(main, HomeFragment.class);
        HListView list = (HListView) home.getView().findViewById(strip);
        for (int i = 0; i < 20; i++) {
            View tile = list.getAdapter().getView(i, null, list);
            if (search(tile, title) != null) {
                tile.performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The main screen's tab with that title, shown, and its fragment. */
    static <T extends Fragment> T tab(MainActivity main, String title, Class<T> type) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
                AppRun.idle();
                return AppRun.fragment(main, type);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The texts of a list's rows, each row's texts joined by " | ". */
    static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : "\n").append(String.join(" | ", AppRun.visibleTexts(row(list, i))));
        }
        return s.toString();
    }

    /** The row view at that position: the list's own child when it is on screen, else the adapter's view of it. */
    static View row(ListView list, int position) {
        int child = position - list.getFirstVisiblePosition();
        if (child >= 0 && child < list.getChildCount()) return list.getChildAt(child);
        return list.getAdapter().getView(position, null, list);
    }

    /** The first view under root that shows exactly that text. */
    static TextView withText(View root, String text) {
        TextView found = search(root, text);
        if (found == null) throw new AssertionError("no \"" + text + "\" in " + AppRun.visibleTexts(root));
        return found;
    }

    /** Taps the list row that shows that text (on the text's own view, as a finger does). */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = search(row(list, i), text);
            if (t != null) {
                t.performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in\n" + rows(list));
    }

    private static TextView search(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = search(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        type(activity, (EditText) activity.findViewById(id), text);
    }

    /** Taps the field (it takes the focus) and types the text. */
    static void type(Activity activity, EditText edit, String text) {
        edit.requestFocus();
        AppRun.idle();
        // Robolectric's activity answers getCurrentFocus from its own record
        Shadows.shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** How many dialogs the app has shown so far. */
    static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** The app's message dialog shown last, if it still shows. */
    static MaterialDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing()) return (MaterialDialog) shown.get(i);
        }
        return null;
    }

    /** Waits for a message dialog with that title (the background work it waits on runs meanwhile). */
    static MaterialDialog awaitDialog(String title, long ms) throws InterruptedException {
        AppRun.waitUntil(() -> dialog() != null && title.contentEquals(dialog().getTitleView().getText()), ms);
        MaterialDialog d = dialog();
        if (d == null || !title.contentEquals(d.getTitleView().getText())) {
            throw new AssertionError("no dialog \"" + title + "\", shown: " + (d == null ? "none" : d.getTitleView().getText()
                    + " / " + d.getContentView().getText()));
        }
        return d;
    }

    /** Taps the dialog's negative button (No). */
    static void no(MaterialDialog d) {
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        AppRun.idle();
    }

    /** The selection of sub-services lives in a static set: a new process starts with none. */
    static void clearSelection() {
        MyPreferences.setArrayRequest(new HashSet<HashMap<String, String>>());
        MyPreferences.dateTimeFromRequest = "";
    }
}
