/*
 * Decides at launch whether the guest must pick a hotel. When MyApp.HotelList holds zero or one
 * hotel, it sets AppSession.ActiveHotelCode, forwards straight to LoginForm and finishes itself.
 * With several hotels, it subscribes to each hotel's non-login push topic, rebuilds
 * AppSession.AllHotelCodes, sizes the icon strip and fills a list through HotelAdapter. An
 * optional "RegisterHotel" extra is carried either way. On the login path it becomes a forRegister
 * flag. On the list path initLayout uses it to open the matching hotel row.
 */
package drarano.ostriaresortspa.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.adapters.HotelAdapter;
import drarano.ostriaresortspa.app.Hotel;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.other.FirebaseSubscriber;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class SelectHotel extends AppCompatActivity implements View.OnClickListener {

    private HotelAdapter adapter;
    /**
     * Holds the "RegisterHotel" extra when present. getStringExtra can yield null, so every later
     * test checks for both null and empty.
     */
    String RegisterHotel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_select_hotel);

        if (getIntent().hasExtra("RegisterHotel")) {
            RegisterHotel = getIntent().getStringExtra("RegisterHotel");
        }

        // Zero or one known hotel leaves nothing to choose, so this branch skips the list screen
        // entirely.
        if (MyApp.HotelList.size() <=1) {
            if (MyApp.HotelList.size() == 1) {
                // With exactly one entry, that hotel's code becomes the active one; the array is
                // only a way to reach the map's single value.
                AppSession.ActiveHotelCode = MyApp.HotelList.values().toArray(new Hotel[0])[0].getHotelCode().toString();
            } else {
                // An empty hotel map falls back to the hotel code kept in string resources.
                AppSession.ActiveHotelCode = getString(R.string.HotelCode);
            }

            Intent activity = new Intent(MyApp.getApplication(), LoginForm.class);
            activity.putExtra("hotelCode", getString(R.string.HotelCode));
            if (RegisterHotel != null && !RegisterHotel.equals(""))
                activity.putExtra("forRegister", true);

            // The intent is started from the application context rather than from an activity, and
            // Android requires NEW_TASK in that case.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getApplication().startActivity(activity);
            // Finishing removes this screen, so pressing back from the login form does not return
            // to an empty selector.
            finish();
        } else {

            // Subscribe to the non-login push topic of every hotel
            for (Hotel h : MyApp.HotelList.values()) {
                FirebaseSubscriber.Subscribe("CONCIERGE_NONLOGIN_" + h.getHotelCode().toString());
            }
            // AllHotelCodes is static session state, so it is cleared before refilling; otherwise
            // recreating this activity would add every code a second time.
            AppSession.AllHotelCodes.clear();
            for (Hotel h : MyApp.HotelList.values()) {
                AppSession.AllHotelCodes.add(h.getHotelCode().toString());
            }
            Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
            setSupportActionBar(myToolbar);
            ImageButton imageButton = (ImageButton) findViewById(R.id.showlocimagebtn);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            LinearLayout iconslayout = (LinearLayout) findViewById(R.id.iconslayout2);
            // The icon column takes a third of the screen width, e.g. a 1080 px wide display gives
            // it 360 px.
            iconslayout.getLayoutParams().width = width / 3;

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent activity = new Intent(MyApp.getApplication(), PoiHotelSelection.class);
                    startActivity(activity);
                }
            });
            initLayout();
        }
    }

    @Override
    protected void onStart() {
        // The title is reported to MyApp.sendScreenTitle only when a framework action bar exists;
        // when getActionBar returns null nothing is sent.
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            String s = String.valueOf(actionbar.getTitle());
            MyApp.sendScreenTitle(s);
        }
        super.onStart();
    }

    private void initLayout() {

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        ListView listView = (ListView) findViewById(R.id.listView);

        MyApp.myDB.getReadableDatabase().query("table_hotel", HotelData.FIELDS, null, null, null, null, null).close();

        // Copying the map values into a list fixes the order, so list index, adapter position and
        // the pos counter below all agree.
        ArrayList<Hotel> l = new ArrayList<>(MyApp.HotelList.values());
        adapter = new HotelAdapter(this, l);

        TextView textCityGuide = (TextView) findViewById(R.id.city_guide);
        textCityGuide.setOnClickListener(this);

        listView.setAdapter(adapter);
        int pos = 0;

        // pos tracks the list index of the hotel being tested, e.g. a match in third place calls
        // adapter.OpenHotel(2, true); null entries still advance pos so the index stays aligned.
        if (RegisterHotel!=null && !RegisterHotel.equals("")) {
            for (Hotel hl : l) {
                if (hl != null && hl.getHotelCode() != null && String.valueOf(hl.getHotelCode()).equals(RegisterHotel)) {
                    adapter.OpenHotel(pos, true);
                    break;
                }
                pos++;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent activity = new Intent(this, CityGuide.class);
        startActivity(activity);
    }
}
