package drarano.ostriaresortspa.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import drarano.ostriaresortspa.AppRun;

import gr.drarano.ihotel.R;

/** Steps the account tests share: the device's network, the hotel list's rows, toasts and dialogs. */
final class Steps {

    private Steps() {
    }

    /** Wi-fi and mobile data both connected, or both down, as CommonUtils.isConnected asks them. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The hotel names the hotel list shows, row by row. */
    static List<String> hotelRows(Activity hotels) {
        ListView list = (ListView) hotels.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }

    /** Waits for a toast to be shown after the count given, and returns the latest one's text. */
    static String nextToast(int shownBefore) throws InterruptedException {
        AppRun.waitUntil(() -> ShadowToast.shownToastCount() > shownBefore, 20000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a dialog other than the one given to show, and returns it. */
    static MaterialDialog nextDialog(Dialog before) throws InterruptedException {
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
