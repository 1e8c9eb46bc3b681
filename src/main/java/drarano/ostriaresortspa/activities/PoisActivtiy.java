/*
 * Shows a point of interest whose fields all arrive as strings in a HashMap passed as the "map"
 * extra, with "n/a" marking an absent value throughout. onCreate gets the map fragment, then
 * setUpMap places a single marker with a title and description chosen by the device language and
 * moves the camera there. initLayout then fills the photo, icon, texts, a link button and contact
 * rows built at runtime by setLayout. Both setup methods read the same map field, and onClick
 * handles the two clickable views initLayout registers.
 */
package drarano.ostriaresortspa.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PoisActivtiy extends MyActivity implements View.OnClickListener {

	/**
	 * Keys are read with .equals on the looked-up value, so every key used below must be present
	 * or a NullPointerException follows.
	 */
	private HashMap<String, String> map;
	Configuration config;
	private int position;
	private String hotelCode;
	private Context context;
	private GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        setContentView(R.layout.activity_pois_activtiy);

		hotelCode = MyPreferences.getHotelCode();
		// getExtras() must be non-null; the position is read here but not used elsewhere in this
		// class.
		position = getIntent().getExtras().getInt("actionPosition");
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		context = this;

		// googleMap must be obtained before setUpMap, which uses it on its first line.
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		setUpMap();
        // Built once, with the activity. A JSON failure is swallowed and leaves the layout partly
        // configured.
        try {
            initLayout();
        } catch (JSONException e) {
        }
	}

	private void setUpMap() {

		// Enabling the location layer requires location permission at runtime.
		googleMap.setMyLocationEnabled(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		config = getResources().getConfiguration();

		// Latitude and longitude arrive as text; a non-numeric value throws NumberFormatException,
		// which nothing here catches.
		LatLng latlong = new LatLng(Double.parseDouble(map.get("latitude")), Double.parseDouble(map.get("longitude")));

		try {

			// Title and description are JSON objects with one key per language, for example
			// {"title": ..., "italy": ...}; an Italian device reads "italy", and a value of "n/a"
			// falls back to the "title" key.
			JSONObject objectTitle = new JSONObject(map.get("title"));
			JSONObject objectAbout = new JSONObject(map.get("description"));

			String stringTitle;
			String stringDesc;

			// Locale.equals compares language, country and variant, so Locale.ENGLISH matches a
			// bare "en" locale only; an en_US device falls through to the default "title" branch.
			// The Greek and Russian checks compare the language alone, so any country variant of
			// those languages matches.
			if (config.locale.equals(Locale.ENGLISH)) {
				stringTitle = objectTitle.getString("english");
			} else if (config.locale.equals(Locale.ITALIAN)) {
				stringTitle = objectTitle.getString("italy");
			} else if (config.locale.equals(Locale.GERMAN)) {
				stringTitle = objectTitle.getString("germany");
			} else if (config.locale.getLanguage().equals("el")) {
				stringTitle = objectTitle.getString("greece");
			} else if (config.locale.getLanguage().equals("ru")) {
				stringTitle = objectTitle.getString("russia");
			} else {
				stringTitle = objectTitle.getString("title");
			}

			if (stringTitle.equals("n/a")) {
				stringTitle = objectTitle.getString("title");
			}

			// Same selection as for the title, using the "description" key as both the default and
			// the "n/a" fallback.
			if (config.locale.equals(Locale.ENGLISH)) {
				stringDesc = objectAbout.getString("english");
			} else if (config.locale.equals(Locale.ITALIAN)) {
				stringDesc = objectAbout.getString("italy");
			} else if (config.locale.equals(Locale.GERMAN)) {
				stringDesc = objectAbout.getString("germany");
			} else if (config.locale.getLanguage().equals("el")) {
				stringDesc = objectAbout.getString("greece");
			} else if (config.locale.getLanguage().equals("ru")) {
				stringDesc = objectAbout.getString("russia");
			} else {
				stringDesc = objectAbout.getString("description");
			}

			if (stringDesc.equals("n/a")) {
				stringDesc = objectAbout.getString("description");
			}

			BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_there);

            // The anchor (0, 1) puts the marker image's bottom-left corner on the coordinate; the
            // title and snippet appear in its info window.
            googleMap.addMarker(new MarkerOptions().position(latlong).anchor(0f, 1f).title(stringTitle).snippet(stringDesc));

		} catch (JSONException e) {

		}

		// This step runs even when the JSON parsing above failed, so the camera still zooms to
		// level 10 over the point, just without a marker.
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latlong, 10);
		googleMap.animateCamera(cu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home item acts as Back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initLayout() throws JSONException {

		ImageView image = (ImageView) findViewById(R.id.imageView);
		ImageView imageIcon = (ImageView) findViewById(R.id.imageView_pois_icon);
		ImageView imageClick = (ImageView) findViewById(R.id.imageView_pois_click);
		// Both clickable views use this activity as their listener and are told apart by id in
		// onClick.
		imageClick.setOnClickListener(this);

        LinearLayout linearGoogle = (LinearLayout) findViewById(R.id.linearLayout_google_map);
        // The Google map block starts hidden and is shown only when there is no photo, as decided
        // below.
        linearGoogle.setVisibility(View.GONE);

		TextView textTitle = (TextView) findViewById(R.id.textView_pois_title);
		TextView textDesc = (TextView) findViewById(R.id.textView_pois_description);
		TextView textAddress = (TextView) findViewById(R.id.textView_pois_address);
		TextView textButton = (TextView) findViewById(R.id.textView_pois_button);

        // With no general link the button is hidden and never gets a listener, so onClick cannot
        // reach that case.
        if (map.get("generalLink").equals("n/a")) {
            textButton.setVisibility(View.GONE);
        } else {
            textButton.setOnClickListener(this);
        }

		LinearLayout linear = (LinearLayout) findViewById(R.id.linearLayout_pois_contacts);

        // Rows are appended in a fixed order (address, phone, fax, mobile, email, website,
        // Facebook, Twitter), one new row per present value.
        if (!map.get("address").equals("n/a")) {
            setLayout(linear, "Address: ", map.get("address"));
        }
        if (!map.get("phone").equals("n/a")) {
            setLayout(linear, "Phone: ", map.get("phone"));
        }
        if (!map.get("fax").equals("n/a")) {
            setLayout(linear, "Fax: ", map.get("fax"));
        }
        if (!map.get("mobile").equals("n/a")) {
            setLayout(linear, "Mobile: ", map.get("mobile"));
        }
        if (!map.get("email").equals("n/a")) {
            setLayout(linear, "Email: ", map.get("email"));
        }
        if (!map.get("webSite").equals("n/a")) {
            setLayout(linear, "Website: ", map.get("webSite"));
        }
        if (!map.get("facebookURL").equals("n/a")) {
            setLayout(linear, "Facebook: ", map.get("facebookURL"));
        }
        if (!map.get("twitterURL").equals("n/a")) {
            setLayout(linear, "Twitter: ", map.get("twitterURL"));
        }

        if (map != null) {
            if (map.get("photo1").equals("n/a")) {
                image.setVisibility(View.GONE);
                linearGoogle.setVisibility(View.VISIBLE);
            } else {
                // The image address is the image_url string resource followed by the stored file
                // name.
                ImageLoader.getInstance().displayImage(getString(R.string.image_url) + map.get("photo1"), image);
                linearGoogle.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(getString(R.string.image_url) + map.get("icon"), imageIcon);
            textTitle.setText(CommonUtils.escapeHTML(map.get("title")));
            setActionBarTitle(CommonUtils.escapeHTML(map.get("title")));
            textDesc.setText(CommonUtils.escapeHTML(map.get("description")));
            textAddress.setText(map.get("address"));
        }
	}

    /**
     * Builds one horizontal row of label and value and appends it to the given container; the
     * third parameter holds whatever value the row shows, not only addresses.
     */
    private void setLayout(LinearLayout linear, String title, String address) {

        LinearLayout linearNew = new LinearLayout(context);
        linearNew.setOrientation(LinearLayout.HORIZONTAL);

        TextView textTitle = new TextView(context);
        textTitle.setText(CommonUtils.escapeHTML(title));
        textTitle.setTextSize(14);
        textTitle.setPadding(10, 10, 10, 10);

        TextView textDesc = new TextView(context);
        textDesc.setText(address);
        textDesc.setTextSize(14);
        textDesc.setPadding(10, 10, 10, 10);
        // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
        // value tappable.
        Linkify.addLinks(textDesc, Linkify.ALL);

        linearNew.addView(textTitle);
        linearNew.addView(textDesc);
        linear.addView(linearNew);
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.textView_pois_button:

			if(map != null){

				// The link opens in whichever app handles ACTION_VIEW for it; startActivity throws
				// ActivityNotFoundException if no app does.
				Intent activity = new Intent(Intent.ACTION_VIEW, Uri.parse(map.get("generalLink")));
				startActivity(activity);
			}

			break;

			case R.id.imageView_pois_click:

				if(map != null){
					// This view always opens the same fixed web address, whatever the point shown.
					Intent activity = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
					startActivity(activity);
				}

				break;

			default:
				break;
		}
	}
}
