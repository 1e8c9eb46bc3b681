/*
 * Hosts one of two fragments in the container, chosen by the "activityType" extra, and sets the
 * screen title to match. ShoppingCardFragment receives the "itemType" extra, while
 * BillingCardFragment takes no arguments. When the intent carries no extras, or the type matches
 * neither class, no fragment is added.
 */
package drarano.ostriaresortspa.activities;

import android.os.Bundle;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyFragmentActivity;
import drarano.ostriaresortspa.fragment.BillingCardFragment;
import drarano.ostriaresortspa.fragment.ShoppingCardFragment;

import gr.drarano.ihotel.R;

public class ShoopingCard extends MyFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_shooping_card);

        if (getIntent() != null && getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString("activityType");
            // The test is a substring match against the fully qualified class name, so either the
            // full name or, for example, "ShoppingCardFragment" alone selects this branch.
            if (ShoppingCardFragment.class.getName().contains(type)) {
                setTitle(getResources().getString(R.string.title_activity_shooping_card));
                getSupportFragmentManager().beginTransaction().add(R.id.container, ShoppingCardFragment.newInstance(getIntent().getExtras().getString("itemType"))).commit();
            } else if (BillingCardFragment.class.getName().contains(type)) {
                setTitle(getResources().getString(R.string.user_profile_my_bill));
                getSupportFragmentManager().beginTransaction().add(R.id.container, BillingCardFragment.newInstance()).commit();
            }

        }
    }

}
