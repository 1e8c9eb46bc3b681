package drarano.ostriaresortspa.cart;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.fragment.ShoppingCardFragment;

import gr.drarano.ihotel.R;

import it.sephiroth.android.library.widget.HListView;

/** The taps a guest makes on the shop, room-service, cart and bill screens and their dialogs, for the tests. */
final class CartSteps {

    private CartSteps() {
    }

    /** The main screen's tab of that title, brought into view. */
    static Fragment tab(Activity main, String title) {
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equalsIgnoreCase(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                pager.setCurrentItem(i);
                AppRun.idle();
                return (Fragment) pager.getAdapter().instantiateItem(pager, i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The titles of a category list's rows. */
    static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the title of the category row that shows that text. */
    static void tapRow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (title.contentEquals(text.getText())) {
                text.performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + rows(list));
    }

    /** Taps the product of that name in a product list's horizontal lists. */
    static void tapProduct(Activity products, String name) {
        List<HListView> lists = new ArrayList<>();
        collect(products.findViewById(R.id.linearListOfProducts), lists);
        for (HListView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (name.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                    list.performItemClick(item, i, list.getAdapter().getItemId(i));
                    AppRun.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no product " + name);
    }

    /** The product cursors of a product list's horizontal lists. */
    static List<Cursor> productCursors(Activity products) {
        List<HListView> lists = new ArrayList<>();
        collect(products.findViewById(R.id.linearListOfProducts), lists);
        List<Cursor> cursors = new ArrayList<>();
        for (HListView list : lists) {
            cursors.add(((CursorAdapter) list.getAdapter()).getCursor());
        }
        return cursors;
    }

    private static void collect(View view, List<HListView> lists) {
        if (view instanceof HListView) {
            lists.add((HListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** The latest dialog of the app's own kind (progress dialogs left out). */
    static MaterialDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog) {
                return (MaterialDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** The latest dialog's title and text, as "title: text". */
    static String dialogText() {
        return dialog().getTitleView().getText() + ": " + AppRun.content(dialog());
    }

    /** The latest dialog's positive button. */
    static void yes() {
        AppRun.yes(dialog());
    }

    /** The item of that text in the latest list dialog. */
    static void choose(String item) {
        ListView list = dialog().getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Done on the cart's date picker, then on its time picker: today, at the present time. */
    static void pickDateAndTime(FragmentActivity cart) {
        DialogFragment date = (DialogFragment) cart.getSupportFragmentManager().findFragmentByTag(ShoppingCardFragment.DATEPICKER_TAG);
        date.getView().findViewById(R.id.done).performClick();
        AppRun.idle();
        DialogFragment time = (DialogFragment) cart.getSupportFragmentManager().findFragmentByTag(ShoppingCardFragment.TIMEPICKER_TAG);
        time.getView().findViewById(R.id.done_button).performClick();
        AppRun.idle();
    }

    /** The texts of a table's rows, one string a row. */
    static List<String> lines(ViewGroup table) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            lines.add(String.join(" ", AppRun.visibleTexts(table.getChildAt(i))));
        }
        return lines;
    }

    /** The orders from the cart that the server holds for that reservation code, oldest first. */
    static List<JsonObject> ordersOf(String reservationCode) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject r : AppRun.server.requests()) {
            if ("CheckoutCart".equals(r.get("source").getAsString()) && reservationCode.equals(r.get("reservationCode").getAsString())) {
                orders.add(r);
            }
        }
        return orders;
    }

    /** The items of an order the server holds, as "quantity x name (comment)". */
    static List<String> items(JsonObject request) {
        List<String> items = new ArrayList<>();
        request.getAsJsonArray("Items").forEach(e -> {
            JsonObject item = e.getAsJsonObject();
            String comment = item.has("Comments") ? item.get("Comments").getAsString() : "";
            items.add(item.get("Quantity").getAsInt() + " x " + item.get("ProductName").getAsString()
                    + (comment.isEmpty() ? "" : " (" + comment + ")"));
        });
        return items;
    }
}
