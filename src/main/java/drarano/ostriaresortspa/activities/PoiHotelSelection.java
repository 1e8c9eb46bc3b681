/*
 * Shows the stored hotels as pins on a Google map, plus a marker at the device's last known
 * location. The camera goes to the first hotel at zoom 15. Tapping a hotel pin fills a panel with
 * its image and title. The image path travels in the marker snippet, and markers without a snippet
 * are ignored. Tapping the panel image looks the hotel up by its localized title and opens a
 * dialog with its description and a link to its website. The close view hides the panel again.
 */
package drarano.ostriaresortspa.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PoiHotelSelection extends Activity implements
        GoogleMap.OnMarkerClickListener, View.OnClickListener {

    private GoogleMap mMap;
    /**
     * Hotels read from MyPreferences; entries are read by the latitude, longitude, title, image,
     * desc and website keys.
     */
    private ArrayList<HashMap<String, String>> Hotels;
    /**
     * The hotel marker last tapped. It is set in onMarkerClick before the panel image gets its
     * click listener, which is what showDialogdetails relies on.
     */
    private Marker currentMarker;
    /**
     * The map_layout details panel, hidden until a hotel marker is tapped.
     */
    private LinearLayout hotelDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_poi_hotel_selection);
        setupActioBar();
        // In this activity, map setup runs only from onCreate.
        setUpMapIfNeeded();
    }

    @Override
    protected void onStart() {
        ActionBar actionBar = getActionBar();
        // The action bar title is reported to MyApp.sendScreenTitle on every start, before
        // super.onStart.
        if (actionBar != null)
            MyApp.sendScreenTitle(String.valueOf(actionBar.getTitle()));
        super.onStart();
    }

    // Setup ActionBar
    private void setupActioBar() {
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {

            // Setup ActionBar background based on app's colour
            String applicationColor = MyPreferences.getHotelColor();
            // A non-empty stored colour string is parsed with Color.parseColor; otherwise the
            // application_color resource is used.
            if (!CommonUtils.isEmptyOrNull(applicationColor))
                actionBar.setBackgroundDrawable(new
                        ColorDrawable(Color.parseColor(applicationColor)));
            else {
                try {
                    actionBar.setBackgroundDrawable(getResources()
                            .getDrawable(R.color.application_color));

                } catch (Exception exc) {
                    DebugUtils.throwIllegalStateInCaseOfDebug(exc);
                }
            }

            // Add Back button to ActionBar
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Make ActionBar icon transparent
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(android.R.color.transparent);
            actionBar.setLogo(android.R.color.transparent);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_poi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow finishes this activity.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setUpMapIfNeeded() {
        hotelDetails = (LinearLayout) findViewById(R.id.map_layout);
        // The panel is hidden on every call, before the map check, so the first screen shows only
        // the map.
        hotelDetails.setVisibility(View.GONE);
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapFragment.
            mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // The order matters: gotTomyLocation clears the map, so it must run before
                // getDataFromHotel adds hotels, or the hotels would be wiped.
                gotTomyLocation();
                mMap.setOnMarkerClickListener(this);
                getDataFromHotel();

            }
        }
    }

    private void getDataFromHotel() {
        Hotels = MyPreferences.getArrayWithMapInfo(this);
        fill_map(Hotels);
    }

    /**
     * Adds one marker per hotel. The title is localized by getCorrectLanguage, and the snippet
     * carries the image path that onMarkerClick uses to spot hotel markers and load the panel
     * image.
     */
    public void fill_map(ArrayList<HashMap<String, String>> hashMaps) {
        // Connect Points Of Interest HashMap Array to Map
        for (int i = 0; i < hashMaps.size(); i++) {

            try {
                // Creating a LatLng Object to store Coordinates
                LatLng latLng = new LatLng(Double.parseDouble(hashMaps.get(i).get("latitude")),
                                           Double.parseDouble(hashMaps.get(i).get("longitude")));
                // Adding markers to map
                mMap.addMarker(new MarkerOptions().position(latLng)
                        .title(CommonUtils.getCorrectLanguage(hashMaps.get(i).get("title")))
                                .snippet(hashMaps.get(i).get("image"))

                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.pin_select_hotel))).hideInfoWindow();

                // Only the first entry moves the camera, to zoom 15. If its coordinates fail to
                // parse, the exception skips this step and the camera stays where it was.
                if (i == 0)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            } catch (NumberFormatException e) {
                // An entry with unparseable coordinates gets no marker; the loop goes on to the
                // next one.
                Log.e("NumberFormatException", e.toString());
            }
        }
    }

    private void gotTomyLocation() {
        // Clearing here removes anything already drawn, which is why this runs before the hotels
        // are added.
        mMap.clear();

        // Getting LocationManager object from System Service LOCATION_SERVICE
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();

        // With every provider off there is no provider, and no last known location.
        String provider = locationManager.getBestProvider(criteria, true);

        Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The own-location marker has no snippet, so onMarkerClick ignores it. It also does
            // not move the camera; fill_map does that.
            LatLng latlng = new LatLng(latitude, longitude);
            // Showing the current location in Google Map

            mMap.addMarker(new MarkerOptions().position(latlng)
                    .title("MyLocation")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_map_pin_there)))
                    .hideInfoWindow();


        } else {
            Log.d("Pois Location", "Null Location");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_image:
                // Tapping the panel image opens the details dialog for currentMarker.
                showDialogdetails();
                break;
            case R.id.map_close:
                // The close view hides the panel but leaves currentMarker as it was.
                if (hotelDetails != null)
                    hotelDetails.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Finds the hotel whose localized title equals currentMarker's title and opens its info
     * dialog. The first match wins through the break, so hotels sharing a localized title all show
     * the first one's details. With no match, no dialog appears.
     */
    private void showDialogdetails() {
        for (int i = 0; i < Hotels.size(); i++) {

            Log.e("dialog", Hotels.get(i).get("title"));

            if (CommonUtils.getCorrectLanguage(Hotels.get(i).get("title")).equals(currentMarker.getTitle())) {
                final int currentid = i;

                // The description HTML is turned into plain text with Html.fromHtml before the
                // dialog shows it.
                Dialogs.showDialogMapHotelInfo(this, CommonUtils.getCorrectLanguage(Hotels.get(i).get("title")),
                        Html.fromHtml(CommonUtils.getCorrectLanguage(Hotels.get(i).get("desc"))).toString(), null,
                        new Runnable() {
                            @Override
                            public void run() {
                                // The dialog's action opens the hotel's "website" value with
                                // ACTION_VIEW, in whichever app handles that address.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(Hotels.get(currentid).get("website")));
                                startActivity(i);
                            }
                        }

                );

                break;
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true below suppresses the map's own info window and camera move; the panel
        // takes their place. The own-location marker has no hotel (and no image) to show.
        if (marker.getSnippet() == null)
            return true;
        // Stored so a later tap on the panel image knows which hotel to show.
        currentMarker = marker;
        marker.hideInfoWindow();
        if (hotelDetails != null) {
            hotelDetails.setVisibility(View.VISIBLE);
            ImageView mapImage = (ImageView) findViewById(R.id.map_image);
            TextView mapTitle = (TextView) findViewById(R.id.map_title);

            // Picasso loads the image from the server address built from the snippet path into the
            // panel image.
            Picasso.with(this)
                    .load(CommonUtils.displayImageFromServer(this, marker.getSnippet()))
                    .into(mapImage);

            mapTitle.setText(CommonUtils.escapeHTML(marker.getTitle()));
            ImageView imageExit = (ImageView) findViewById(R.id.map_close);
            // The close and image listeners are attached on every hotel tap, pointing at this
            // activity's onClick.
            imageExit.setOnClickListener(this);
            mapImage.setOnClickListener(this);

        }
        return true;
    }

}
