package drarano.ostriaresortspa.activities;

import android.os.Bundle;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyFragmentActivity;
import drarano.ostriaresortspa.fragment.GuestServiceRequestFragment;
import drarano.ostriaresortspa.utilities.Constants;

import gr.drarano.ihotel.R;

/**
 * The request form of one guest service: hosts GuestServiceRequestFragment for the "hotelCode" and
 * "guestService" extras, as a classic (not fast check-in) request. The sub-services to request are
 * the ones the caller stored in MyPreferences.
 */
public class GuestServiceRequest extends MyFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_guest_service_request);

        // After a recreation the FragmentManager restores the fragment itself.
        if (savedInstanceState == null) {
            String hotelCode = getIntent().getStringExtra("hotelCode");
            String guestService = getIntent().getStringExtra("guestService");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, GuestServiceRequestFragment.newInstance(hotelCode, guestService, Constants.arrayClassic))
                    .commit();
        }
    }
}
