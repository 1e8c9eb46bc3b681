/*
 * Shows a Google map centred on the active hotel, with a sliding side menu of point-of-interest
 * categories fetched from the server; picking a category downloads its points and puts a marker on
 * the map for each one. onViewCreated drives setup: it wires the more button, finds the map and
 * centres it on the hotel, then builds the menu and starts the category download. A menu click
 * either re-centres on the hotel (the synthetic entry with code "-1") or stores the category code
 * in poiscategorycodeClicked and starts AsyncPois, which reads that field. AsyncPois fills
 * dataPoints, and the info window callbacks installed by SetMarkerAdapter read it back, using each
 * marker's title as the index.
 */
package drarano.ostriaresortspa.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import drarano.ostriaresortspa.activities.PoiPreviewActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.model.ViewModels.PoiModel;
import drarano.ostriaresortspa.network.URLs;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import ihotel.drarano.gr.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener; onAttach throws otherwise.
 */
public class mymapfragment extends Fragment implements View.OnClickListener, GoogleMap.OnMarkerClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static int positiona = 10;
    /**
     * Category code read by AsyncPois in the background; the menu click sets it just before the
     * task is started.
     */
    public String poiscategorycodeClicked;
    /**
     * Shared by both category downloads: each doInBackground replaces it with a fresh list before
     * filling it.
     */
    ArrayList<HashMap<String, String>> list;
    Boolean finishTask = false;
    /**
     * Rebuilt by each AsyncPois run; position i holds the point whose marker carries the title
     * "i".
     */
    ArrayList<HashMap<String, String>> dataPoints;
    ArrayList<HashMap<String, String>> allMarkerHashMap;
    private String mParam1;
    private String mParam2;
    /**
     * Null until setUpMapIfNeeded finds the map, and set back to null in onDestroyView, so code
     * reached after that must check it.
     */
    private GoogleMap mMap;
    /**
     * Null until setupSlideMenu runs, which is why onClick checks it before toggling.
     */
    private SlidingMenu menu;
    private OnFragmentInteractionListener mListener;
    private Marker selectedMarker;
    /**
     * Set to true by SetMarkerAdapter and false by RemoveMarkerAdapter, so it records which one
     * ran last.
     */
    private boolean HasAdapter = false;
    // Picasso holds its targets weakly: the marker icons' targets are kept here so that they load
    private final ArrayList<Target> iconTargets = new ArrayList<>();

    public mymapfragment() {
        // Required empty public constructor
    }


    /**
     * Looks the map up by R.id.map in the activity's framework fragment manager, not the support
     * one. If getMap returns null, the map is not centred. Once mMap is set, later calls do
     * nothing until onDestroyView clears it.
     */
    private void setUpMapIfNeeded() {
        if (mMap != null) {

        }
        else {
            mMap = ((MapFragment) getActivity().getFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            if (mMap != null) {
                gotTomyLocation();
            }
        }
    }

    /**
     * The two strings travel in the arguments bundle and are read back in onCreate.
     */
    public static mymapfragment newInstance(String param1, String param2) {
        mymapfragment fragment = new mymapfragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Needs getView to be non-null, so it can only run from onViewCreated or later.
     */
    private void setupLayout() {
        ImageView mapmore = (ImageView) getView().findViewById(R.id.map_more);
        mapmore.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mymapfragment, container, false);
    }

    /**
     * Does nothing while no host is attached, because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Clears every marker, then reads the table_hotel row whose _id is AppSession.ActiveHotelCode
     * and parses its latitude and longitude strings. It adds one marker with the launcher icon and
     * animates the camera to zoom 14.
     */
    private void gotTomyLocation() {
        mMap.clear();
        // Without a matching row, moveToFirst is false and the map stays cleared with no marker.
        Cursor cursor = MyApp.myDB.getReadableDatabase().query("table_hotel", HotelData.FIELDS, "_id = ?", new String[]{AppSession.ActiveHotelCode}, null, null, null);
        if (cursor.moveToFirst()) {
            try {
                // A null or non-numeric coordinate throws here; the catch below swallows it,
                // leaving the map cleared with no marker.
                double latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));
                double longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));
                LatLng latLng = new LatLng(latitude, longitude);
                // A zero in either coordinate counts as unset. For example, latitude 37.9 with
                // longitude 0 adds no marker and does not move the camera.
                if (latitude != 0 && longitude != 0) {
                    // Turns off the custom tooltip, whose code reads marker titles as dataPoints
                    // indexes; the hotel marker has no title.
                    RemoveMarkerAdapter();
                    int height = 100;
                    int width = 100;
                    BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher);
                    Bitmap b = bitmapdraw.getBitmap();
                    // The icon is resized to 100 by 100 pixels; the false flag turns off bilinear
                    // filtering.
                    Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
                    LatLng myLatlng = latLng;
                    CameraUpdate yourLocation = CameraUpdateFactory
                            .newLatLngZoom(myLatlng, 14);
                    mMap.addMarker(new MarkerOptions()
                            .position(myLatlng)
                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                    );
                    mMap.animateCamera(yourLocation);
                }
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the more button is handled. It toggles the menu if one exists, downloads the categories
     * again in the background, and then clears all markers from the map on the main thread.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_more:
                if (menu != null) {
                    menu.toggle();
                }
                new AsyncTask<Object, String, ArrayList<HashMap<String, String>>>() {
                    @Override
                    protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {
                        list = new ArrayList<>();
                        // Builds the request by replacing "XXXX" with the hotel code from
                        // MyPreferences, the same way setupSlideMenu does.
                        String UrlRequest = URLs.POISCategoriesURL.replace("XXXX", String.valueOf(MyPreferences.getHotelCode()));
                        Log.e("UrlRequest", UrlRequest);
                        JSONArray jsonArray = null;
                        jsonArray = CommonUtils.readJsonArrayForUrl(UrlRequest);
                        if (jsonArray != null) {
                            // Each element is parsed on its own: an element missing one of the
                            // four keys raises JSONException, is skipped, and the rest are kept.
                            for (int jsoncount = 0; jsoncount < jsonArray.length(); jsoncount++) {
                                try {
                                    HashMap<String, String> Categories = new HashMap<>();
                                    JSONObject object = jsonArray.getJSONObject(jsoncount);

                                    Categories.put("hotelCode", object.getString("hotelCode"));
                                    Categories.put("code", object.getString("code"));
                                    // The label key is "onoma" plus the suffix from
                                    // CommonUtils.GetCorrectLangSuffix, so the label follows the
                                    // app language.
                                    Categories.put("Category", object.getString("onoma" + CommonUtils.GetCorrectLangSuffix()));
                                    Categories.put("Icon", object.getString("icon"));
                                    list.add(Categories);

                                } catch (JSONException e) {
                                    e.printStackTrace();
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
                    protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
                        super.onPostExecute(hashMaps);
                        // mMap may have been cleared by onDestroyView while the download ran.
                        if (mMap != null) {
                            try {
								mMap.clear();
							} catch (Exception e) {
								e.printStackTrace();
							}
                        }

                    }
                }.execute();
                break;
        }
    }

    /**
     * Builds the side menu and downloads the categories that fill it. The behind offset is a
     * quarter of the screen width: on a 1080 pixel wide screen, 270 pixels of the map stay visible
     * while the menu is open.
     */
    private void setupSlideMenu() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        menu = new SlidingMenu(getActivity());
        menu.setMode(0);
        menu.setTouchModeAbove(2);
        menu.setBehindOffset((width / 4));
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(getActivity(), 1);
        menu.setMenu(R.layout.map_sliding_menu);


        // The download runs in the background; onPostExecute builds the list adapter and click
        // handling on the main thread.
        new AsyncTask<Object, String, ArrayList<HashMap<String, String>>>() {
            @Override
            protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {
                list = new ArrayList<>();
                String UrlRequest = URLs.POISCategoriesURL.replace("XXXX", String.valueOf(MyPreferences.getHotelCode()));
                Log.e("UrlRequest", UrlRequest);
                JSONArray jsonArray = null;
                // Any failure while reading leaves jsonArray null, so an empty list is returned
                // and the menu still shows the hotel entry.
                try {
                    jsonArray = CommonUtils.readJsonArrayForUrl(UrlRequest);
                } catch (Exception e) {

                }

                if (jsonArray != null) {
                    for (int jsoncount = 0; jsoncount < jsonArray.length(); jsoncount++) {
                        try {
                            HashMap<String, String> Categories = new HashMap<>();
                            JSONObject object = jsonArray.getJSONObject(jsoncount);

                            Categories.put("hotelCode", object.getString("hotelCode"));
                            Categories.put("code", object.getString("code"));
                            Categories.put("Category", object.getString("onoma" + CommonUtils.GetCorrectLangSuffix()));
                            Categories.put("Icon", object.getString("icon"));
                            list.add(Categories);

                        } catch (JSONException e) {
                            e.printStackTrace();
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
            protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
                super.onPostExecute(hashMaps);
                // the tab may have gone meanwhile
                if (getActivity() == null)
                    return;
                // Puts a synthetic entry with code "-1" at index 0, so each server category moves
                // down one place: server item 0 shows at position 1.
                if (hashMaps != null) {
                    HashMap<String, String> homeCat = new HashMap<>();
                    homeCat.put("hotelCode", AppSession.ActiveHotelCode);
                    homeCat.put("code", "-1");
                    // AlertListAdapter compares labels with this string to give the entry the
                    // launcher icon, so any category with the same label gets that icon too.
                    homeCat.put("Category", getString(R.string.hotel_travel_map));
                    homeCat.put("Icon", "");
                    hashMaps.add(0, homeCat);
                }
                final AlertListAdapter listadapter = new AlertListAdapter(hashMaps, getActivity());
                // Looked up in the activity, because the SlidingMenu placed the menu layout there
                // through attachToActivity.
                ListView lv = (ListView) getActivity().findViewById(R.id.listview_mapcategories);
                lv.setAdapter(listadapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes hashMaps directly, and this works because the adapter
                        // holds that same list object.
                        menu.toggle();
                        String code = hashMaps.get(position).get("code");
                        // Code "-1" re-centres on the hotel; any other code is stored in the field
                        // before AsyncPois starts, because the task reads the field rather than a
                        // parameter.
                        if (code != null && code.equals("-1")) {
                            gotTomyLocation();
                        }
                        else {
                            poiscategorycodeClicked = hashMaps.get(position).get("code");
                            new AsyncPois().execute();
                        }
                    }
                });
            }
        }.execute();
    }

    /**
     * Returning false keeps the map's default marker click behaviour: the camera moves to the
     * marker and its info window opens.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        return (false);
    }

    /**
     * setupLayout needs the inflated view. setUpMapIfNeeded runs before setupSlideMenu so that
     * mMap can be set before any menu click uses it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupLayout();
        setUpMapIfNeeded();
        setupSlideMenu();
    }

    // The map sits in the activity's fragment manager: it goes with this view, so that the view can be inflated again
    @Override
    public void onDestroyView() {
        // commitAllowingStateLoss lets the removal go through even if the activity state has
        // already been saved.
        android.app.Fragment map = getActivity().getFragmentManager().findFragmentById(R.id.map);
        if (map != null) {
            getActivity().getFragmentManager().beginTransaction().remove(map).commitAllowingStateLoss();
        }
        mMap = null;
        super.onDestroyView();
    }


    /**
     * Installs an info window whose content comes from dataPoints and a click handler that opens
     * the point's details. getInfoWindow returns null, so the map keeps its default frame and
     * fills it with getInfoContents.
     */
    public void SetMarkerAdapter() {
        if (mMap != null) {
            HasAdapter = true;
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // A fresh tooltip view is inflated on every call, with no parent.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.gm_tooltip, null);
                    TextView txtTitle = (TextView) v.findViewById(R.id.tooltipTitle);
                    TextView txtAddress = (TextView) v.findViewById(R.id.tooltipAddress);
                    RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.tooltipContainer);

                    // Marker titles hold the index into dataPoints
                    String title = marker.getTitle();
                    try {
                        // A title of "3" reads dataPoints.get(3). A missing or non-numeric title
                        // throws; the catch leaves the layout's own text in place.
                        int ind = Integer.parseInt(title);
                        HashMap<String, String> h = dataPoints.get(ind);
                        txtTitle.setText(h.get("title"));
                        String addr = h.get("address");
                        String genLink = h.get("generalLink");

                        // The address line is hidden when the address is missing, empty or "n/a".
                        if (addr == null || addr.equals("n/a") || addr.equals("")) {
                            txtAddress.setVisibility(View.GONE);
                        }
                        else {
                            txtAddress.setVisibility(View.VISIBLE);
                            txtAddress.setText(addr);
                        }

                        if (genLink != null && genLink.startsWith("http")) {
                        }
                    } catch (Exception ex) {
                    }
                    return v;
                }
            });

            // A link starting with "http" (which also covers https) opens ShowWebView with the
            // link as "url". Otherwise PoiPreviewActivity opens with a PoiModel built from the
            // point's map as "data".
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    String title = marker.getTitle();
                    try {
                        int ind = Integer.parseInt(title);
                        HashMap<String, String> h = dataPoints.get(ind);
                        String genLink = h.get("generalLink");

                        if (genLink != null && genLink.startsWith("http")) {
                            Intent u = new Intent(getActivity(), drarano.ostriaresortspa.activities.ShowWebView.class);
                            u.putExtra("url", genLink);
                            startActivity(u);
                        } else {
                            Intent pp = new Intent(getActivity(), PoiPreviewActivity.class);
                            pp.putExtra("data", PoiModel.FromHashMap(h, getActivity()));
                            startActivity(pp);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        }
    }

    /**
     * With both callbacks returning null the map falls back to its default info window, and the
     * empty click listener replaces the one that opened details.
     */
    public void RemoveMarkerAdapter() {
        if (mMap != null) {
            HasAdapter = false;
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                }
            });
        }

    }

    /**
     * Host activities must implement this; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Downloads the points of the category in poiscategorycodeClicked and places one marker per
     * point. The same HashMap objects go into the returned list and into dataPoints in the same
     * order, so the index in a marker's title points to the same point in both.
     */
    public class AsyncPois extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            // The category code is passed through CommonUtils.encodeParam and appended as the last
            // query value.
            String UrlRequest = "http://hotel-api.example/ihotelweb/vadmin/jsonpigadas.asp?securitycode=SECURITY_CODE&jsonsql=SELECT%20*%20FROM%20POIS%20WHERE%20categoryCode=" + CommonUtils.encodeParam(poiscategorycodeClicked);
            list = new ArrayList<HashMap<String, String>>();
            // Replaced at the start of the background work, so the tooltip reads the new points
            // even before their markers are shown.
            dataPoints = new ArrayList<>();
            JSONArray jsonArray = null;
            try {
                jsonArray = CommonUtils.readJsonArrayForUrl(UrlRequest);
            } catch (Exception e) {

            }
            if (jsonArray != null) {
                for (int jsoncount = 0; jsoncount < jsonArray.length(); jsoncount++) {
                    try {
                        HashMap<String, String> Categories = new HashMap<>();
                        JSONObject object = jsonArray.getJSONObject(jsoncount);

                        // Every key below must be present: if one getString throws, the whole
                        // point is dropped from both lists at once, so they stay aligned. Title
                        // and description take the language suffix.
                        Categories.put("title", object.getString("title" + CommonUtils.GetCorrectLangSuffix()));
                        Categories.put("code", object.getString("code"));
                        Categories.put("latitude", object.getString("latitude"));
                        Categories.put("longitude", object.getString("longitude"));
                        Categories.put("icon", object.getString("icon"));
                        Categories.put("generalLink", object.getString("generalLink"));
                        Categories.put("address", object.getString("address"));
                        Categories.put("description", object.getString("description" + CommonUtils.GetCorrectLangSuffix()));
                        Categories.put("email", object.getString("email"));
                        Categories.put("facebookURL", object.getString("facebookURL"));
                        Categories.put("twitterURL", object.getString("twitterURL"));
                        Categories.put("webSite", object.getString("webSite"));
                        Categories.put("mobile", object.getString("mobile"));
                        Categories.put("fax", object.getString("fax"));
                        Categories.put("phone", object.getString("phone"));
                        Categories.put("photo1", object.getString("photo1"));
                        Categories.put("photo2", object.getString("photo2"));
                        Categories.put("photo3", object.getString("photo3"));
                        Categories.put("photo4", object.getString("photo4"));
                        Categories.put("photo5", object.getString("photo5"));
                        list.add(Categories);
                        dataPoints.add(Categories);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            super.onPostExecute(hashMaps);

            // The tooltip and click handlers are installed before any marker is added.
            SetMarkerAdapter();
            try {
                // The first point's coordinates become the camera centre. An empty list throws
                // IndexOutOfBoundsException here; the outer catch swallows it and no markers are
                // added.
                Double lat = Double.parseDouble(hashMaps.get(0).get("latitude"));
                Double lon = Double.parseDouble(hashMaps.get(0).get("longitude"));

                for (int i = 0; i < hashMaps.size(); i++) {
                    final int finalI = i;
                    final String foundIstr = String.valueOf(i);
                    // Each target adds the marker for its own index when its icon arrives, so
                    // markers can appear later than this loop and in any order. Each title is
                    // still that point's index.
                    Target target = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    System.out.println("xmmxmmxmmxmmxxm2");
                                    // When the bitmap is null, the marker is added with the map's
                                    // default icon at the same position and title.
                                    if (bitmap != null) {
                                        try {
                                            mMap.addMarker(new MarkerOptions()
                                                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                                            .position(new LatLng(Double.parseDouble(hashMaps.get(finalI).get("latitude")), Double.parseDouble(hashMaps.get(finalI).get("longitude"))))
                                                            .title(foundIstr)
                                            );
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else {
                                        try {
                                            mMap.addMarker(new MarkerOptions()
                                                            .position(new LatLng(Double.parseDouble(hashMaps.get(finalI).get("latitude")), Double.parseDouble(hashMaps.get(finalI).get("longitude"))))
                                                            .title(foundIstr)
                                            );
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    try {
                                        mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(hashMaps.get(finalI).get("latitude")), Double.parseDouble(hashMaps.get(finalI).get("longitude"))))
                                                        .title(foundIstr)
                                        );
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    Log.d("TAG", "Prepare Load");
                                }
                            };
                    // Added before into() is called, so the target is already referenced when
                    // Picasso delivers the result.
                    iconTargets.add(target);
                    // The icon URL is the image_url string resource followed by the point's icon
                    // value. A null icon throws; the outer catch swallows it and the remaining
                    // points are skipped.
                    Picasso.with(getActivity()).load(getString(R.string.image_url) + hashMaps.get(i).get("icon").toString())
                            .into(target);
                    // These camera moves repeat on every pass with the same values, so the final
                    // view is the first point at zoom 15.
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLng(new LatLng(lat, lon));
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                    mMap.moveCamera(center);
                    mMap.animateCamera(zoom);
                }

            } catch (Exception e) {

            }
        }

        /**
         * Decodes a Base64 string into a Bitmap. It returns null when the Base64 is invalid, and
         * BitmapFactory also returns null when the bytes are not an image.
         */
        public Bitmap StringToBitMap(String encodedString) {
            try {
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(encodeByte, 0,
                        encodeByte.length);
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
        }


    }

    //Krataei to List pou pairnei apo back
    public class AlertListAdapter extends BaseAdapter {
        /**
         * Keeps the caller's list object, not a copy. getItem returns null and getItemId returns
         * 0, so clicks must use the position against that list.
         */
        LayoutInflater inflater;
        Context mContext;
        ArrayList<HashMap<String, String>> mData;


        public AlertListAdapter(ArrayList<HashMap<String, String>> hashMaps, Context context) {
            mData = hashMaps;
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated with no parent.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.model_row_dialog, null);
            }

            TextView tvTitle = (TextView) convertView.findViewById(R.id.textView);

            tvTitle.setText(mData.get(position).get("Category"));
            SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.Imageview);

            String cd = mData.get(position).get("Category");
            // The hotel entry is found by its label and shown with the launcher icon at 85 by 85
            // pixels; other rows load their server icon through Fresco at 70 by 70.
            if (cd != null && cd.equals(getString(R.string.hotel_travel_map))) {
                image.getLayoutParams().height = 85;
                image.getLayoutParams().width = 85;
                image.setImageResource(R.drawable.ic_launcher);
                image.requestLayout();

            }
            else {
                // The image address is built by CommonUtils.displayImageFromServer from the row's
                // "Icon" value.
                CommonUtils.DisplayFrescoImage(getActivity(), CommonUtils.displayImageFromServer(mContext, mData.get(position).get("Icon")), image);
                image.getLayoutParams().height = 70;
                image.getLayoutParams().width = 70;
                image.requestLayout();
            }
            return convertView;
        }
    }
}
