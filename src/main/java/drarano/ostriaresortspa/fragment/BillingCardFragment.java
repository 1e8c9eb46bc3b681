/*
 * Loads the guest's reservation requests off the main thread through BillTask. On completion it
 * fills the three tables and the total. The guest ID comes from AppSession.LoggedInGuest and the
 * reservation price from MyApp.CurrentGuest. The fragment takes no arguments.
 */
package drarano.ostriaresortspa.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.enums.ItemKindEnum;
import drarano.ostriaresortspa.enums.StatusEnum;
import drarano.ostriaresortspa.model.JsonModels.RequestItemJson;
import drarano.ostriaresortspa.model.JsonModels.RequestJson;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

/**
 * My bill: the shopping and room-service orders that the server lists for the reservation, the
 * reservation price under additional charges, and their sum as the total.
 */
public class BillingCardFragment extends Fragment {

    private TextView priceText;
    private TableLayout shoppingBillTable, roomServiceBillTable, additionalBillTable;
    /**
     * Reset to the reservation price in onPostExecute before order lines are added, so each run of
     * the task starts its sum afresh.
     */
    private double totalprice = 0.0;

    public static BillingCardFragment newInstance() {

        return new BillingCardFragment();
    }

    public BillingCardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_billing_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        priceText = (TextView) view.findViewById(R.id.textView_shopping_cart_price);
        Button deliveryNowButton = (Button) view.findViewById(R.id.button_shopping_cart_delivery_now);
        shoppingBillTable = (TableLayout) view.findViewById(R.id.tableLayout_my_bill_shooping);
        roomServiceBillTable = (TableLayout) view.findViewById(R.id.tableLayout_my_bill_roomservice);
        additionalBillTable = (TableLayout) view.findViewById(R.id.tableLayout_my_bill_additional);

        // Runs each time the view is created. Rows go into the newly inflated, empty tables.
        new BillTask().execute(AppSession.LoggedInGuest);
    }

    private class BillTask extends AsyncTask<String, Void, ArrayList<RequestJson>> {

        @Override
        protected ArrayList<RequestJson> doInBackground(String... params) {
            // every request of the reservation; the orders among them are billed
            return Services.GET_ReservationRequests(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<RequestJson> requests) {
            // the screen may have been closed meanwhile
            if (getActivity() == null)
                return;
            // The sum starts from the reservation price. Example: a price of 100.00 and one
            // shopping item of 3 pieces at 2.50 gives a total of 107.50.
            totalprice = MyApp.CurrentGuest.getReservationPrice();
            // The reservation appears as one line with quantity 1 and its full price.
            addLine(additionalBillTable, getString(R.string.guest_service_request_reservation), 1, totalprice);
            if (requests != null) {
                for (RequestJson request : requests) {
                    // Skips requests with no items, cancelled ones, and any kind other than SHOP
                    // or ROOM, such as REQUEST or RESERVE_REQUEST.
                    if (request.Items == null || request.Status == StatusEnum.CANCELED || (request.RequestType != ItemKindEnum.SHOP && request.RequestType != ItemKindEnum.ROOM))
                        continue;
                    for (RequestItemJson item : request.Items) {
                        // the product price is per piece
                        double price = item.Quantity * item.ProductPrice;
                        // Example: 3 pieces at 2.50 give the line "(3) 7.50" plus the currency in
                        // the shopping table. ROOM requests go to the room-service table.
                        addLine(request.RequestType == ItemKindEnum.SHOP ? shoppingBillTable : roomServiceBillTable, item.ProductName, item.Quantity, price);
                        totalprice = totalprice + price;
                    }
                }
            }
            // String.format uses the default locale, so the decimal separator may be a comma.
            priceText.setText(String.format("%.2f", totalprice) + getString(R.string.user_profile_my_bill_euro));
        }
    }

    /**
     * One line of the bill, as the cart shows it: the name, then "(quantity) price" and the currency.
     */
    private void addLine(TableLayout table, String name, int quantity, double price) {
        // Uses getActivity() as the context for every view, so it must run only while attached.
        // onPostExecute checks this before calling it.
        TableRow row = new TableRow(getActivity());
        TextView nameText = new TextView(getActivity());
        nameText.setText(name);
        TextView lineText = new TextView(getActivity());
        lineText.setText("(" + quantity + ") " + String.format("%.2f", price) + getString(R.string.user_profile_my_bill_euro));
        row.addView(nameText);
        row.addView(lineText);
        table.addView(row);
    }
}
