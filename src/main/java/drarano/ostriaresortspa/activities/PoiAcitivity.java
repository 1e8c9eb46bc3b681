/*
 * Shows points of interest for the stored hotel on a Google map, one category at a time. On
 * create, the getpins task loads every pin for the hotel code into allMarkerHashMap and sets
 * finishTask. Tapping the map_more view loads the categories into list and shows them in a dialog
 * through AlertListAdapter. The chosen index comes back to onFinishDialog, which clears the map
 * and lets fill_map add markers for the pins in that category. The index is only meaningful
 * against list, so a category load must come before any drawing. Tapping a marker opens
 * PoisActivtiy for every pin with the same title.
 */
package drarano.ostriaresortspa.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiAcitivity extends Activity implements View.OnClickListener,
        Dialogs.DialogListener, GoogleMap.OnMarkerClickListener {

    /**
     * Every pin from the getpins task, each as a key-to-string map. It stays null until that
     * task's onPostExecute runs, and both onFinishDialog and onMarkerClick read it.
     */
    ArrayList<HashMap<String, String>> allMarkerHashMap;
    /**
     * Categories from the latest tap on map_more. The field is replaced on each tap, and the index
     * the dialog returns to onFinishDialog is a position in this list.
     */
    ArrayList<HashMap<String, String>> list;
    private GoogleMap mMap;
    private String hotelCode;
    private Marker selectedMarker;
    /**
     * Set on the UI thread once the pins task has finished; until then onFinishDialog clears the
     * map but draws nothing.
     */
    Boolean finishTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Splunk Mint
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_map);
        hotelCode = MyPreferences.getHotelCode();
        Log.e("hotelCode: ", hotelCode);
        setupActioBar();
        setupLayout();
        // Map setup runs before the pins request, so the own-location marker is drawn first and
        // the later clear in onFinishDialog removes it.
        setUpMapIfNeeded();
        // The pins task runs once per activity instance, with the hotel code as its first
        // parameter; it only stores the pins and draws none of them.
        getpins.execute(hotelCode);
    }

    private void setupLayout() {
        ImageView mapmore = (ImageView) findViewById(R.id.map_more);
        mapmore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_more:
                // Load the POI categories and show them in a selection dialog
                new AsyncTask<Object, String, ArrayList<HashMap<String, String>>>() {

                    @Override
                    protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {

                        // The field gets a new list rather than being cleared, so an adapter built
                        // on an earlier tap keeps the list it was given.
                        list = new ArrayList<>();
                        // The URL is the url_map_cateories string resource with the stored hotel
                        // code appended.
                        String urlRequest = getString(R.string.url_map_cateories) + MyPreferences.getHotelCode();
                        Log.e("UrlRequest", urlRequest);
                        JSONArray array = CommonUtils.readJsonArrayForUrl(urlRequest);
                        // When the read yields null, an empty list is returned and the dialog
                        // still opens, with no rows.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // If an entry lacks any of the four keys, getString throws and the
                                // entry is skipped, so list positions count only the entries that
                                // parsed.
                                try {
                                    HashMap<String, String> Categories = new HashMap<>();
                                    JSONObject object = array.getJSONObject(i);
                                    Categories.put("hotelCode", object.getString("hotelCode"));
                                    Categories.put("code", object.getString("code"));
                                    // The server's "onoma" and "icon" fields are stored as
                                    // "Category" and "Icon", the two keys AlertListAdapter reads.
                                    Categories.put("Category", object.getString("onoma"));
                                    Categories.put("Icon", object.getString("icon"));


                                    list.add(Categories);

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        return list;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(ArrayList<HashMap<String, String>> stringobj) {
                        super.onPostExecute(stringobj);

                        // Runs on the UI thread with the freshly built list; the row the user
                        // picks comes back as an index through onFinishDialog.
                        Dialogs.map_showDialog(PoiAcitivity.this, "SELECT SOMETHING ", new AlertListAdapter(stringobj, PoiAcitivity.this));

                    }
                }.execute(new String[0]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // The action bar title is reported to MyApp.sendScreenTitle on every start, before
        // super.onStart runs.
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            MyApp.sendScreenTitle(String.valueOf(actionBar.getTitle()));
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries map setup on each resume; once mMap is set, the call returns without doing
        // anything.
        setUpMapIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow finishes this activity, returning to the one below it.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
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
                    // Any exception from loading the fallback colour is handed to
                    // DebugUtils.throwIllegalStateInCaseOfDebug.
                    DebugUtils.throwIllegalStateInCaseOfDebug(exc);
                }
            }

            // Add Back button to ActionBar
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Make ActionBar icon transparent
            actionBar.setDisplayUseLogoEnabled(false);
            // A transparent icon and logo keep the up arrow beside the title while showing no
            // image.
            actionBar.setIcon(android.R.color.transparent);
            actionBar.setLogo(android.R.color.transparent);

            // Show ActionBar title
            actionBar.setDisplayShowTitleEnabled(true);

        }
    }


    /**
     * Called from both onCreate and onResume. The null check makes the location marker and click
     * listener happen once; if getMap returns null, the next resume tries again.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapFragment.
            mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                gotTomyLocation();
                mMap.setOnMarkerClickListener(this);
            }
        }
    }

    private void gotTomyLocation() {
        // Clearing first leaves the own-location marker as the only marker after setup; pins
        // appear only after a category is chosen.
        mMap.clear();

        // Getting LocationManager object from System Service LOCATION_SERVICE
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();

        // Uses the best enabled provider with empty criteria. The last known fix can be missing or
        // old; when it is null the camera does not move. With every provider off there is no
        // provider, and so no fix.
        String provider = locationManager.getBestProvider(criteria, true);

        Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The camera is animated to zoom 7, centred on the last known fix.
            LatLng latlng = new LatLng(latitude, longitude);
            // Showing the current location in Google Map
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(latlng, 7);

            // This marker is titled "MyLocation". onMarkerClick compares titles, so it opens
            // details only if some pin has that same title.
            mMap.addMarker(new MarkerOptions().position(latlng)
                    .title("MyLocation")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_map_pin_there)));

            mMap.animateCamera(center); // Zoom in on the current location

        } else {
            Log.d("Pois Location", "Null Location");
        }
    }

    /**
     * Background fetch of every pin for the hotel code given as the first parameter. It runs once,
     * started from onCreate, and hands its list to allMarkerHashMap on the UI thread.
     */
    AsyncTask getpins = new AsyncTask<Object, String, ArrayList<HashMap<String, String>>>() {
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {
            Log.d("BG_TASKS", "Bg task done on type: " + params.getClass().toString());

            for (Object s : params)
                Log.e("params", params.length + " : " + s);

            HashMap<String, String> Categories;
            ArrayList<HashMap<String, String>> array = new ArrayList<>();

            // The URL is the url_getall string resource followed by the hotel code.
            String urlRequest = getString(R.string.url_getall) + params[0];
            Log.d("getpins", urlRequest);
            JSONArray arrayjson = CommonUtils.readJsonArrayForUrl(urlRequest);

            if (arrayjson != null) {
                for (int i = 0; i < arrayjson.length(); i++) {
                    // If any of the 18 keys is missing, getString throws and the whole pin is
                    // skipped. A numeric value comes back as its text, so a latitude of 37.5 is
                    // stored as "37.5" and parsed back in fill_map.
                    try {
                        Categories = new HashMap<>();
                        JSONObject object = arrayjson.getJSONObject(i);
                        Categories.put("code", object.getString("code"));
                        Categories.put("categoryCode", object.getString("categoryCode"));
                        Categories.put("hotelCode", object.getString("hotelCode"));
                        Categories.put("title", object.getString("title"));
                        Categories.put("description", object.getString("description"));
                        Categories.put("phone", object.getString("phone"));
                        Categories.put("mobile", object.getString("mobile"));
                        Categories.put("fax", object.getString("fax"));
                        Categories.put("email", object.getString("email"));
                        Categories.put("webSite", object.getString("webSite"));
                        Categories.put("photo1", object.getString("photo1"));
                        Categories.put("facebookURL", object.getString("facebookURL"));
                        Categories.put("twitterURL", object.getString("twitterURL"));
                        Categories.put("latitude", object.getString("latitude"));
                        Categories.put("longitude", object.getString("longitude"));
                        Categories.put("icon", object.getString("icon"));
                        Categories.put("generalLink", object.getString("generalLink"));
                        Categories.put("address", object.getString("address"));
                        array.add(Categories);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is an empty list when the read failed or every entry was skipped, never null.
            return array;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> stringobj) {
            super.onPostExecute(stringobj);

            // Both fields are written here on the UI thread, the same thread that reads them in
            // onFinishDialog and onMarkerClick.
            allMarkerHashMap = stringobj;
            finishTask = true;


        }
    };

    /**
     * Dialog rows for the category list: each row shows the "Category" text and the "Icon" image
     * of one entry, by position.
     */
    public class AlertListAdapter extends BaseAdapter {
        ArrayList<HashMap<String, String>> mData;
        LayoutInflater inflater;
        Context mContext;

        public AlertListAdapter(ArrayList<HashMap<String, String>> mData, Context context) {
            this.mData = mData;
            mContext = context;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per category; an empty list gives a dialog with no rows.
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are addressed by position alone; getItem returns null and getItemId returns 0
            // for every row.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // Recycled rows are reused as they are; a view is inflated only when convertView is
            // null.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.model_row_dialog, null);
            }
            TextView tvTitle = (TextView) convertView
                    .findViewById(R.id.textView);

            // The category name goes through CommonUtils.escapeHTML before it is shown.
            tvTitle.setText(CommonUtils.escapeHTML(mData.get(position).get("Category")));
            SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.Imageview);

            // The icon path is turned into a server address by displayImageFromServer and shown in
            // the Fresco view.
            CommonUtils.DisplayFrescoImage(PoiAcitivity.this,
                    CommonUtils.displayImageFromServer(mContext, mData.get(position).get("Icon")), image);


            return convertView;
        }
    }

    /**
     * Adds a marker for each pin whose hotelCode equals the hotelCode of list.get(tag) and whose
     * categoryCode equals that entry's code. tag must be a valid index into a loaded list. With
     * list.get(2) holding hotelCode "A" and code "5", a pin with "A" and "5" is drawn, while one
     * with "A" and "6" is not.
     */
    public void fill_map(final ArrayList<HashMap<String, String>> hashMaps, int tag) {
        Log.e("ID", "" + tag);
        // Connect Points Of Interest HashMap Array to Map
        // Creating a LatLng Object to store Coordinates
        // Adding markers to map
        ImageSize imageSize = new ImageSize(32, 32);

        for (int i = 0; i < hashMaps.size(); i++) {
            Log.e("log", "--------------" + i);
            Log.e("log", "hashMaps.get(i).get(\"hotelCode\")" + hashMaps.get(i).get("hotelCode"));
            Log.e("log", "list.get(id).get(\"hotelCode\")" + list.get(tag).get("hotelCode"));

            Log.e("log", " hashMaps.get(i).get(\"code\")" + hashMaps.get(i).get("code"));
            Log.e("log", "list.get(id).get(\"code\")" + list.get(tag).get("code"));
            if (hashMaps.get(i).get("hotelCode").equals(list.get(tag).get("hotelCode"))
                    && hashMaps.get(i).get("categoryCode").equals(list.get(tag).get("code"))) {
                try {
                    // The index and position are copied into final locals so the loader callbacks
                    // can use them after the loop moves on.
                    final int id = i;
                    final LatLng latLng = new LatLng(Double.parseDouble(hashMaps.get(id).get("latitude")), Double.parseDouble
                            (hashMaps.get(id).get("longitude")));

                    // The icon loads asynchronously and each marker is added in its callback, so
                    // markers appear in the order loads finish, not list order.
                    ImageLoader.getInstance().loadImage(CommonUtils.displayImageFromServer(this,
                            hashMaps.get(i).get("icon")), imageSize, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {

                            mMap.addMarker(new MarkerOptions().position(latLng)
                                    .title(hashMaps.get(id).get("title"))

                                    .icon(BitmapDescriptorFactory.fromBitmap(loadedImage)));
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason
                                failReason) {

                            // When the icon fails to load, the pin is still drawn with the map's
                            // default marker.
                            mMap.addMarker(new MarkerOptions().position(latLng)
                                    .title(hashMaps.get(id).get("title")));
                        }
                    });
                } catch (NumberFormatException e) {
                    // A pin whose coordinates do not parse is skipped before its icon is
                    // requested; the other pins still draw.
                    Log.e("NumberFormatException", e.toString());
                }

            }
        }


    }

    @Override
    public void onFinishDialog(int inputText) {
        // Clearing removes the previous category's pins and the own-location marker. If the pins
        // have not arrived yet, the map stays empty.
        mMap.clear();
        if (finishTask) fill_map(allMarkerHashMap, inputText);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.e("onMarkerClick", "MPIKES");
        // Pins are matched by title only, so every pin with that title opens its own details
        // screen. Before the pins have come there is nothing to open.
        if (allMarkerHashMap == null)
            return false;
        for (int i = 0; i < allMarkerHashMap.size(); i++) {

            if (allMarkerHashMap.get(i).get("title").equals(marker.getTitle())) {
                Intent intent = new Intent(PoiAcitivity.this, PoisActivtiy.class);
                intent.putExtra("map", allMarkerHashMap.get(i));
                startActivity(intent);
            }


        }
        // Returning false lets the map also do its default handling, showing the marker's info
        // window and moving the camera to it.
        return false;
    }


}
