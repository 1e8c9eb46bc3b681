/*
 * Hosts one fragment in the frmContainer frame. On a fresh start it adds a Message_fragment built
 * with two empty arguments. It implements the interaction callbacks of both fragment types, and
 * those callbacks do nothing.
 */
package drarano.ostriaresortspa.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.fragment.Message_fragment;
import drarano.ostriaresortspa.fragment.profile_fragment;

import gr.drarano.ihotel.R;

public class ContainerActivity extends FragmentActivity implements profile_fragment.OnFragmentInteractionListener, Message_fragment.OnFragmentInteractionListener {

    private FrameLayout f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_container);

        f = (FrameLayout) findViewById(R.id.frmContainer);

        // After recreation the fragment manager restores the fragment already added, so adding
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            Fragment _f=Message_fragment.newInstance("","");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(f.getId(),_f);
            ft.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Callbacks from either fragment are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
