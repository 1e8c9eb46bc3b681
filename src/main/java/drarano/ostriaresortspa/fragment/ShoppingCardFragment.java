/*
 * Shows the guest's stored cart lines for one item type as table rows with a running total, and
 * checks them out to the server. calcTable reads the list from MyPreferences, builds one row per
 * line through maketable and sums the totals; it runs when the view is created and again on each
 * local refresh broadcast. The now button, or the later button followed by the date picker and
 * then the time picker, opens a confirm dialog whose positive action calls sendOrderToServer. That
 * method groups the lines into one BaseCartJson per type and hands them to CheckoutCartTask, which
 * posts them in the background and, on success, empties the stored lists of those types.
 * ActiveDate and ActiveTime carry the picked target time from the pickers into the orders.
 */
package drarano.ostriaresortspa.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.enums.CartEnum;
import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.model.JsonModels.cart_json.BaseCartJson;
import drarano.ostriaresortspa.model.JsonModels.cart_json.CartItemJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.model.ShoppingCardModel;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.BroadcastReceiverHelper;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;

/**
 * Fragment Shopping Cart
 *
 * it has a general structure that hosts a "Table".
 * It used to add "Rows" of the products that will be sent to the server for
 * checkout
 *
 */
public class ShoppingCardFragment extends Fragment implements
        View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Tag under which the date picker is shown through the fragment manager.
     */
    public static final String DATEPICKER_TAG = "shopping_datepicker";
    /**
     * Tag under which the time picker is shown through the fragment manager.
     */
    public static final String TIMEPICKER_TAG = "shopping_timepicker";

    /**
     * Time part of the target time, built as "H:m:00" without zero padding; set only in onTimeSet
     * and cleared by both button paths.
     */
    private String ActiveTime;
    /**
     * Date part of the target time, "day-month-year" with a one-based month and no padding; set in
     * onDateSet, so it is already filled while the time picker is open.
     */
    private String ActiveDate;

    /**
     * Same date string as ActiveDate, used only to build the zero-padded value written to
     * MyPreferences.dateTimeFromRequest.
     */
    private String dayPicked;

    private TableLayout tableLayoutshoppingcart;
    /**
     * Reset to zero at the start of each calcTable call and then rebuilt from the stored lines.
     */
    private double totalprice = 0.0;
    private TextView textViewshoppingcartprice;

    // order extra params
    private String cartType = null;
    // the orders of the last checkout, by item type
    private LinkedHashMap<String, BaseCartJson> orders;

    /**
     * Registered in onAttach, before the view exists, so a refresh can reach calcTable while the
     * table and price views are still null; calcTable checks both views for that reason.
     */
    private BroadcastReceiver statusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // we received a broadcast that refreshes the shoping cart panel
            if (intent != null && (BroadcastReceiverHelper.BROADCAST_MESSAGE_REFRESH_SHOOPING_CART.equals(intent.getAction()))) {
                calcTable();
            }
        }
    };

    public ShoppingCardFragment() {
        // Required empty public constructor
    }

    /**
     * newInstance(String) also keeps the type in the arguments, which the system hands back when it
     * recreates the fragment through the empty constructor.
     */
    public ShoppingCardFragment(String iType) {
        this.cartType = iType;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return ShoppingCardFragment
     */
    public static ShoppingCardFragment newInstance() {
        return new ShoppingCardFragment();
    }

    /**
     * Stores the type under "itemType", the key onCreate reads back, so the value survives the
     * fragment being recreated through the empty constructor.
     */
    public static ShoppingCardFragment newInstance(String iType) {
        ShoppingCardFragment fragment = new ShoppingCardFragment(iType);
        Bundle args = new Bundle();
        args.putString("itemType", iType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastReceiverHelper.BROADCAST_MESSAGE_REFRESH_SHOOPING_CART);
        // Paired with the unregister in onDetach, so refreshes are only received while the
        // fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusChangeReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusChangeReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument replaces whatever the constructor set; a fragment from newInstance() has no
        // arguments, so cartType stays null.
        if (getArguments() != null)
            cartType = getArguments().getString("itemType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shoopung_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button Buttonshoppingcartdeliverylater = (Button) view.findViewById(R.id.Button_shopping_cart_delivery_later);
        Button Buttonshoppingcartdeliverynow = (Button) view.findViewById(R.id.Button_shopping_cart_delivery_now);
        textViewshoppingcartprice = (TextView) view.findViewById(R.id.textView_shopping_cart_price);
        tableLayoutshoppingcart = (TableLayout) view.findViewById(R.id.tableLayout_shopping_cart);

        //adding click handler in buttons
        Buttonshoppingcartdeliverynow.setOnClickListener(this);
        Buttonshoppingcartdeliverylater.setOnClickListener(this);

        //setting table layout width for parameters
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
        rowParams.width = TableRow.LayoutParams.MATCH_PARENT;
        rowParams.height = TableRow.LayoutParams.WRAP_CONTENT;

        //setting up table elements
        calcTable();
    }

    /**
     * Rebuilds the table from scratch: clears the rows, adds one row per stored line, and then
     * writes the summed total into the price view.
     */
    private void calcTable() {
        try {
            // the total is recomputed from the stored list on every call
            totalprice = 0.0;
            if (tableLayoutshoppingcart != null)
                tableLayoutshoppingcart.removeAllViews();
            // Lines are read for the current type and the logged-in guest; a JSONException here
            // goes to the catch at the end, leaving the table already emptied and the price text
            // unchanged.
            ArrayList<HashMap<String, String>> productlists = MyPreferences.getProductList(cartType, AppSession.LoggedInGuest);

            if (productlists != null) {
                if (productlists.size() > 0) {
                    for (HashMap<String, String> product : productlists) {
                        // The row is added before its price is summed, so each stored line appears
                        // in the table in list order.
                        maketable(product);
                        //setting list prices
                        try {
                            // Each line adds its total, which already sums the price of every piece.
                            totalprice = totalprice + Double.parseDouble(product.get("total"));
                        } catch (Exception e) {
                            try {
                                totalprice = totalprice + Integer.parseInt(product.get("total"));
                            } catch (Exception e1) {
                                totalprice = totalprice + 1.0;
                            }
                        }
                    }
                } else {
                    totalprice = 0;
                }
            } else {
                totalprice = 0;
            }
            // The total is formatted with two decimals in the default locale, then the currency
            // string is appended; for example, totals "7.0" and "3.5" show as 10.50.
            if (textViewshoppingcartprice != null)
                textViewshoppingcartprice.setText(String.format("%.2f", totalprice) + getResources().getString(R.string.user_profile_my_bill_euro));
        } catch (JSONException e) {
            Log.e("ProductList", "Error on Parsing");
        }
    }

    private void maketable(HashMap<String, String> product) {
        // The total is shown with two decimals; for example, amount "2" and total "7.0" give "(2)
        // 7.00" followed by the currency string.
        String subtitle = "(" + product.get("amount") + ") " + String.format("%.2f", Double.parseDouble(product.get("total"))) + getResources().getString(R.string.user_profile_my_bill_euro);
        // Stays null when the line has no "comment" entry, and the row is then built without one.
        String c = null;
        try {
            c = product.get("comment");
        } catch (Exception e) {
        }

        // The id must parse as an integer; the row model carries title, formatted subtitle, type,
        // resid and comment, and RowModels.setView turns it into the row view.
        RowModels.RowModelIf m = new ShoppingCardModel.Model(Integer.parseInt(product.get("id")), product.get("title"), subtitle, product.get("type"), product.get("resid"), c);
        View rowcontent = RowModels.setView(getActivity(), m, null, null);
        if (tableLayoutshoppingcart != null)
            tableLayoutshoppingcart.addView(rowcontent);

    }

    private void sendOrderToServer() {
        String cartstring = null;
        ArrayList<HashMap<String, String>> productlists = null;
        try {
            productlists = MyPreferences.getProductList(cartType, AppSession.LoggedInGuest);
            if (productlists != null) {
                for (HashMap<String, String> product : productlists) {
                    if (CommonUtils.isEmptyOrNull(cartstring)) {
                        cartstring = product.get("id") + "-" + product.get("amount");
                    } else {
                        cartstring += "," + product.get("id") + "-" + product.get("amount");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nothing is sent for an empty or unreadable list; the user gets the "no selected
        // products" dialog instead.
        if (productlists != null && productlists.size() > 0) {
            // The target time is null for an immediate order, because the "now" button clears
            // ActiveDate and ActiveTime first. Each line goes into the order of its own type: the
            // cart opened from the menu has no type and lists both kinds.
            orders = new LinkedHashMap<String, BaseCartJson>();

            for (HashMap<String, String> m : productlists) {
                String comm = null;
                try {
                    comm = m.get("comment");
                } catch (Exception e) {
                }
                try {
                    CartItemJson item = new CartItemJson(Integer.parseInt(m.get("id")), Integer.parseInt(m.get("amount")), comm);
                    // Grouping example: lines of types X, Y, X give two orders, X then Y, because
                    // the LinkedHashMap keeps first-seen order, and the X order holds two items.
                    if (!orders.containsKey(m.get("type")))
                        orders.put(m.get("type"), new BaseCartJson(AppSession.LoggedInGuest, CartEnum.GetTypeCodeFromString(m.get("type")), ExtractTargetTime()));
                    orders.get(m.get("type")).Items.add(item);
                } catch (Exception e) {
                }
            }
            if (orders.size() > 0) {
                // create the task to order now: execute the server call
                cct = new CheckoutCartTask();
                // The orders are posted in the map's insertion order, one after the other, on the
                // task's background thread.
                cct.execute(orders.values().toArray(new BaseCartJson[0]));
            } else
                Dialogs.showDialogwithoutneg(getActivity(), getString(R.string.mini_req_dialog_error), getString(R.string.order_error_request), null, null);
        } else {
            Dialogs.showDialogwithoutneg(getActivity(), getString(R.string.mini_req_dialog_error), getString(R.string.order_no_selected_prods), null, null);
        }
    }

    // inner execute class
    CheckoutCartTask cct;

    /**
     * Shows a persistent progress dialog, posts every order in the background, then reports the
     * outcome and clears the posted types from storage on success.
     */
    private class CheckoutCartTask extends AsyncTask<BaseCartJson, Void, ResponseStatusJson> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialogs.showProgressDialogPersist(ShoppingCardFragment.this.getActivity(), getString(R.string.loader_message));
        }

        @Override
        protected void onPostExecute(ResponseStatusJson responseStatusJson) {
            Dialogs.hideProgressDialogPersist();

            // The status checked here is that of the last order tried; since doInBackground stops
            // at the first failure, "OK" means every order was accepted.
            if (responseStatusJson != null && responseStatusJson.Status != null && responseStatusJson.Status.equals("OK")) {
                Dialogs.showDialogwithoutneg(getActivity(), getActivity().getString(R.string.mini_req_dialog_success), getActivity().getString(R.string.dialog_order_success),
                        new Runnable() {
                            @Override
                            public void run() {
                                // The screen closes only once the user confirms the success
                                // dialog.
                                getActivity().finish();
                            }
                        },
                        null);
                // clear the list
                try {
                    // Only the types that were just ordered are emptied, using the keys of the
                    // orders map built for this checkout.
                    for (String type : orders.keySet())
                        MyPreferences.EmptyListByTypeAndResID(type, AppSession.LoggedInGuest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Dialogs.showDialogwithoutneg(getActivity(), getActivity().getString(R.string.mini_req_dialog_error), getActivity().getString(R.string.dialog_order_error), null, null);
            }
            super.onPostExecute(responseStatusJson);
        }

        @Override
        protected ResponseStatusJson doInBackground(BaseCartJson... params) {
            // call the server to perform the checout of the selected shopping cart items, one order
            // after the other; the first that fails stops the rest
            ResponseStatusJson resp = null;
            // resp ends up holding the response of the last order posted, successful or not.
            for (BaseCartJson order : params) {
                resp = Services.POST_CheckoutCart(order);
                if (resp == null || !"OK".equals(resp.Status))
                    break;
            }
            return resp;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_shopping_cart_delivery_now:
                // click for order pick up
                ActiveDate = null;
                ActiveTime = null;
                // Only reservation logins may order, now or later; other logins get the demo dialog.
                if (AppSession.LoggedData.LoginType == LoginData.RESERVATION_LOGIN) {
                    Dialogs.showDialog(getActivity(),
                            getActivity().getString(R.string.dialog_submit_order_title),
                            getActivity().getString(R.string.dialog_submit_order_now),
                            new Runnable() {
                                @Override
                                public void run() {
                                    sendOrderToServer();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                } else {
                    Dialogs.ShowDemoDialog(getActivity(), false);
                }
                break;
            case R.id.Button_shopping_cart_delivery_later:
                // click for order pick up later
                if (AppSession.LoggedData.LoginType == LoginData.RESERVATION_LOGIN) {
                    // The picker chain goes date, then time, then confirm, and only the confirm
                    // dialog can place the order.
                    showDateTimePicker();
                } else {
                    Dialogs.ShowDemoDialog(getActivity(), false);
                }
                break;
        }
    }

    private void showDateTimePicker() {
        // Clearing both parts first means a picker dismissed part-way leaves no stale target time
        // from an earlier choice.
        ActiveDate = null;
        ActiveTime = null;
        // The date picker opens on the current day.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        datePickerDialog.setYearRange(2014, 2028);
        datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // The month from the picker is zero-based, like the Calendar value it was opened with,
        // hence the +1; day 5 and month index 2 give "5-3-" followed by the year.
        dayPicked = day + "-" + (month+1) + "-" + year;

        final Calendar calendar = Calendar.getInstance();
        com.sleepbot.datetimepicker.time.TimePickerDialog timePickerDialog;
        // The time picker opens on the current hour and minute and calls back onTimeSet on this
        // fragment.
        timePickerDialog = com.sleepbot.datetimepicker.time.TimePickerDialog.newInstance(this,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, false);
        timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG);

        // If the time picker is then dismissed, ActiveDate stays set but ActiveTime stays null, so
        // ExtractTargetTime still returns null.
        ActiveDate = day + "-" + String.valueOf(month + 1) + "-" + year;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // The time part here is zero-padded; hour 9 and minute 5 give "09:05".
        String dateTime = dayPicked + " " + changeTimeFormat(minute, hourOfDay);

        MyPreferences.dateTimeFromRequest = dateTime;

        // The same inputs give "9:5:00" here, without padding; this is the form shown in the
        // confirm message and sent with the order.
        ActiveTime = hourOfDay + ":" + minute + ":00";
        String msg = getActivity().getString(R.string.dialog_submit_order_later_a) + " " + ActiveDate;
        msg += " " + getActivity().getString(R.string.dialog_submit_order_later_b) + " " + ActiveTime;
        msg += " " + getActivity().getString(R.string.dialog_submit_order_later_c);
        // target execution
        Dialogs.showDialog(getActivity(),
                getActivity().getString(R.string.dialog_submit_order_title),
                msg,
                new Runnable() {
                    @Override
                    public void run() {
                        sendOrderToServer();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

    /**
     * change time string format
     */
    private String changeTimeFormat(int minute, int hourOfDay) {
        // Formats hour and minute as "HH:mm" by padding each value below 10 with a leading zero.
        String edittext_DatePickerMinutes;
        String edittext_DatePickerHours;

        // Minute 7 becomes "07", while 42 is kept as "42".
        if (minute < 10)
            edittext_DatePickerMinutes = "0" + minute;
        else
            edittext_DatePickerMinutes = Integer.toString(minute);
        if (hourOfDay < 10)
            edittext_DatePickerHours = "0" + hourOfDay;
        else
            edittext_DatePickerHours = Integer.toString(hourOfDay);

        return edittext_DatePickerHours + ":" + edittext_DatePickerMinutes;
    }

    /**
     * combine the picked date and time, or null when none was picked
     */
    private String ExtractTargetTime() {
        String r = null;

        // Both parts must be present; otherwise null goes into the order, which the code treats as
        // an immediate order.
        if (ActiveDate != null && ActiveTime != null) {
            r = ActiveDate + " " + ActiveTime;
        }
        return r;
    }

}
