package drarano.ostriaresortspa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import gr.drarano.ihotel.R;

public class BillingCardFragment extends Fragment {

    /**
     * Builds the fragment through the public no-argument constructor, which the framework also
     * uses to recreate the fragment.
     */
    public static BillingCardFragment newInstance() {

        return new BillingCardFragment();
    }

    public BillingCardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_billing_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView priceText = (TextView) view.findViewById(R.id.textView_shopping_cart_price);
        Button deliveryNowButton = (Button) view.findViewById(R.id.button_shopping_cart_delivery_now);
        TableLayout shoppingBillTable = (TableLayout) view.findViewById(R.id.tableLayout_my_bill_shooping);
        TableLayout roomServiceBillTable = (TableLayout) view.findViewById(R.id.tableLayout_my_bill_roomservice);
        TableLayout additionalBillTable = (TableLayout) view.findViewById(R.id.tableLayout_my_bill_additional);

    }
}
