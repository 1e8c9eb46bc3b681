/*
 * Startup screen that loads hotel or hotel-group data into the local SQLite table table_hotel and
 * fills the shared MyApp.HotelList map from it. It then either logs in a remembered guest or opens
 * hotel selection. onCreate starts crash reporting, sets the layout and applies the default
 * language. onStart checks connectivity. When online it waits 2700 ms and runs AsyncTaskLoading:
 * the background step rebuilds the table and may report a first install, and the main-thread step
 * reads the table and picks the next screen. When offline it reads whatever the table already
 * holds and goes straight to SelectHotel. Results are shared through static fields on MyApp and
 * AppSession and through preferences, and loginUser runs a second AsyncTask that ends in
 * MainActivity or an error dialog.
 */
package drarano.ostriaresortspa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.Guest;
import drarano.ostriaresortspa.app.Hotel;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.app.UpdateDBService;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.model.JsonModels.FirebaseStatusJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.network.URLs;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.other.FirebaseSubscriber;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.appUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import gr.drarano.ihotel.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loader view is looked up in onStart, so ShowLoader and HideLoader need onStart to have run
 * first; AsyncTaskLoading is only created after that point.
 */
public class SplashScreen extends Activity {

    /**
     * GONE rather than INVISIBLE, so the progress bar also gives up its layout space while hidden.
     */
    public void HideLoader() {
        loader.setVisibility(View.GONE);
    }
    public void ShowLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    /**
     * Stays null until onStart assigns it from the layout.
     */
    CircularProgressBar loader;

    /**
     * Crash reporting is started before the layout is inflated, so failures later in this method
     * can already be reported.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_splash_screen);
        // Applies the app's default language using the application, base and activity contexts.
        CommonUtils.setDefaultLanguage(getApplicationContext(), getBaseContext(), this);
    }

    /**
     * Runs every time the activity becomes visible, so each visit before finish() schedules the
     * load again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // The loader starts hidden; AsyncTaskLoading.onPreExecute shows it when loading actually
        // begins.
        loader = (CircularProgressBar) findViewById(R.id.loader);
        HideLoader();

        // Connectivity alone picks the path: online loads fresh data first, offline goes on with
        // the data stored earlier.
        if(CommonUtils.isConnected(getBaseContext()))
        {
            // The Handler is created on the main thread, so the Runnable runs there after 2700 ms
            // and the task is started from the main thread. The splash layout therefore shows for
            // at least that long.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The base context goes to the task, which uses it to recheck connectivity and
                    // to build the SelectHotel intent.
                    new AsyncTaskLoading(getBaseContext()).execute();
                }
            }, 2700);
        }
        else
        {
            // Offline path: the map is filled from rows saved on an earlier run. With no rows it
            // stays without entries, and SelectHotel opens anyway.
            FillObjectListFromDB();
            Intent activity = new Intent(SplashScreen.this, SelectHotel.class);
            startActivity(activity);
            finish();
        }
    }

    /**
     * Runs on the AsyncTaskLoading worker thread. It fetches a JSON array, replaces table_hotel
     * with a fresh empty copy, and writes one row per array element inside a single transaction,
     * so FillObjectListFromDB later sees only hotels from this download.
     */
    private void FillHotelDataTableFromWeb(Context context)
    {
        String url;

        // The group_name resource holding the literal text "null" marks a single-hotel build. In
        // that case the hotel data URL is queried with HotelCode; otherwise the groups URL is
        // queried with the group name. Either way the URL is the resource text followed by "code="
        // and the value.
        if(getString(R.string.group_name).equals("null"))
        {
            url = getString(R.string.jsonhoteldata) + "code=" + getString(R.string.HotelCode);
        }
        else
        {
            url = getString(R.string.jsongroups) + "code=" + getString(R.string.group_name);
        }

        JSONArray jarray = null;
        // Any exception while downloading leaves jarray null, which skips the whole rebuild and
        // keeps the table from the last good download.
        try
        {
            jarray = CommonUtils.readJsonArrayForUrl(url);
        }
        catch (Exception exc)
            {
            }
        SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

        if(jarray != null)
        {
            try
            {
                // The drop and recreate happen only after a non-null array has arrived, so hotels
                // missing from the new response do not survive as old rows.
                db.execSQL("DROP TABLE IF EXISTS 'table_hotel'");

                // Every column is text, not null with an empty default. Several columns hold JSON
                // text built below, which readers parse back.
                db.execSQL("create table table_hotel (_id text primary key, " +
                    "title text not null default ''," +
                    "icon text not null default '', " +
                    "about text not null default ''," +
                    "welcomemessage text not null default ''," +
                    "phone text not null default ''," +
                    "weather text not null default ''," +
                    "email text not null default ''," +
                    "latitude text not null default ''," +
                    "longitude text not null default ''," +
                    "website text not null default ''," +
                    "social text not null default ''," +
                    "generalLink text not null default ''," +
                    "video text not null default ''," +
                    "servicePhoto text not null default ''," +
                    "photos text not null default ''," +
                    "photoDesc text not null default ''," +
                    "packet text not null default ''," +
                    "paypal text not null default ''," +
                    "joins text not null default ''," +
                    "color text not null default ''," +
                    "multihotels text not null default ''," +
                    "splashsreen text not null default ''," +
                    "languages text not null default ''," +
                    "domain text not null default '')");

                // The 25 placeholders follow the column order of the create statement above.
                // Because _id is the primary key, a repeated hotel code in the array replaces the
                // earlier row.
                String sql = "REPLACE INTO table_hotel VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement statement = db.compileStatement(sql);

                // One transaction around all inserts makes the batch commit together, and the
                // single compiled statement is reused for every row.
                db.beginTransaction();
                for(int i=0; i<jarray.length();i++)
                {
                    JSONObject json_data = jarray.getJSONObject(i);

                    // Title, about text and welcome message are each gathered by
                    // CommonUtils.SetMultilanguageJson into their own JSON object.
                    // FillObjectListFromDB later resolves the stored text with
                    // CommonUtils.getCorrectLanguage.
                    JSONObject objectTitle = new JSONObject();
                    CommonUtils.SetMultilanguageJson(objectTitle, json_data, "title");
                    JSONObject objectAbout = new JSONObject();
                    CommonUtils.SetMultilanguageJson(objectAbout, json_data, "aboutUs");
                    // Social links missing from the response are stored as "n/a" under fixed keys,
                    // so the stored object always has the same six keys.
                    JSONObject objectSocial = new JSONObject();
                    objectSocial.put("Facebook", json_data.optString("facebookLink", "n/a"));
                    objectSocial.put("TripAdvisor", json_data.optString("tripadvisorLink", "n/a"));
                    objectSocial.put("Twitter", json_data.optString("twitterLink", "n/a"));
                    objectSocial.put("GooglePlus", json_data.optString("googlePlusLink", "n/a"));
                    objectSocial.put("Instagram", json_data.optString("instagramLink", "n/a"));
                    objectSocial.put("YouTube", json_data.optString("youtubeLink", "n/a"));
                    // Service photo URLs are renamed to shorter keys; any that are absent become
                    // "n/a".
                    JSONObject objectServicePhotos = new JSONObject();
                    objectServicePhotos.put("RoomService", json_data.optString("roomServicePhoto", "n/a"));
                    objectServicePhotos.put("RoomControl", json_data.optString("roomControlPhoto", "n/a"));
                    objectServicePhotos.put("GuestService", json_data.optString("guestServicesPhoto", "n/a"));
                    objectServicePhotos.put("Shopping", json_data.optString("shoppingPhoto", "n/a"));
                    objectServicePhotos.put("FastCheckIn", json_data.optString("fastCheckInPhoto", "n/a"));
                    JSONObject objectMultiHotels = new JSONObject();
                    objectMultiHotels.put("multiHotelsLogo", json_data.optString("multiHotelsLogo", "n/a"));
                    objectMultiHotels.put("multiHotelsPhoto", json_data.optString("multiHotelsPhoto", "n/a"));
                    JSONObject objectSplashScreen = new JSONObject();
                    objectSplashScreen.put("splashPhoto", json_data.optString("splashPhoto", "n/a"));
                    objectSplashScreen.put("splashPhoto2", json_data.optString("splashPhoto2", "n/a"));
                    JSONObject objectWelcome = new JSONObject();
                    CommonUtils.SetMultilanguageJson(objectWelcome, json_data, "welcomeMessage");

                    JSONObject objectPhotos = new JSONObject();
                    JSONObject objectPhotosDesc = new JSONObject();
                    // turn runs from 1 to 15, so only photo1 through photo15 are read. For turn 3,
                    // "photo3" and "photo3Details" are both stored under the key "photo3", one in
                    // each object, which lines each photo up with its description.
                    for(int turn = 1; turn < 16; turn++)
                    {
                        objectPhotos.put("photo" + turn, json_data.optString("photo" + turn, "n/a"));
                        objectPhotosDesc.put("photo" + turn, json_data.optString("photo" + turn + "Details", "n/a"));
                    }

                    JSONObject objectPayPal = new JSONObject();
                    objectPayPal.put("Link1", json_data.optString("payPalLink1", "n/a"));
                    objectPayPal.put("Link2", json_data.optString("payPalLink2", "n/a"));

                    // A language is kept only when its value reads exactly "true" as a string; a
                    // JSON boolean true also reads that way through optString. Missing or other
                    // values leave the language out.
                    JSONObject objectLanguage = new JSONObject();
                    if(json_data.optString("BUL", "").equals("true"))
                        objectLanguage.put("BUL", json_data.optString("BUL", ""));
                    if(json_data.optString("CHN", "").equals("true"))
                        objectLanguage.put("CHN", json_data.optString("CHN", ""));
                    if(json_data.optString("CRO", "").equals("true"))
                        objectLanguage.put("CRO", json_data.optString("CRO", ""));
                    if(json_data.optString("DUT", "").equals("true"))
                        objectLanguage.put("DUT", json_data.optString("DUT", ""));
                    if(json_data.optString("ENG", "").equals("true"))
                        objectLanguage.put("ENG", json_data.optString("ENG", ""));
                    if(json_data.optString("FIN", "").equals("true"))
                        objectLanguage.put("FIN", json_data.optString("FIN", ""));
                    if(json_data.optString("FRA", "").equals("true"))
                        objectLanguage.put("FRA", json_data.optString("FRA", ""));
                    if(json_data.optString("GER", "").equals("true"))
                        objectLanguage.put("GER", json_data.optString("GER", ""));
                    if(json_data.optString("GRE", "").equals("true"))
                        objectLanguage.put("GRE", json_data.optString("GRE", ""));
                    if(json_data.optString("ITA", "").equals("true"))
                        objectLanguage.put("ITA", json_data.optString("ITA", ""));
                    if(json_data.optString("JAP", "").equals("true"))
                        objectLanguage.put("JAP", json_data.optString("JAP", ""));
                    if(json_data.optString("POR", "").equals("true"))
                        objectLanguage.put("POR", json_data.optString("POR", ""));
                    if(json_data.optString("ROM", "").equals("true"))
                        objectLanguage.put("ROM", json_data.optString("ROM", ""));
                    if(json_data.optString("RUS", "").equals("true"))
                        objectLanguage.put("RUS", json_data.optString("RUS", ""));
                    if(json_data.optString("SLO", "").equals("true"))
                        objectLanguage.put("SLO", json_data.optString("SLO", ""));
                    if(json_data.optString("SPA", "").equals("true"))
                        objectLanguage.put("SPA", json_data.optString("SPA", ""));
                    if(json_data.optString("SWE", "").equals("true"))
                        objectLanguage.put("SWE", json_data.optString("SWE", ""));
                    if(json_data.optString("TUR", "").equals("true"))
                        objectLanguage.put("TUR", json_data.optString("TUR", ""));
                    if(json_data.optString("ARA", "").equals("true"))
                        objectLanguage.put("ARA", json_data.optString("ARA", ""));

                    String domain = json_data.optString("website", "n/a");
                    domain = domain.replace("http://", "").replace("https://", "").replace("www.", "").replace("/", "");

                    // Bindings are cleared so no value from the previous element can carry over
                    // into this row.
                    statement.clearBindings();
                    // A missing code becomes "-1" and is used as the row key, so several elements
                    // without a code collapse into one row.
                    statement.bindString(1, json_data.optString("code", "-1"));
                    statement.bindString(2, objectTitle.toString());
                    statement.bindString(3, json_data.optString("icon", "n/a"));
                    statement.bindString(4, objectAbout.toString());
                    statement.bindString(5, objectWelcome.toString());
                    statement.bindString(6, json_data.optString("phoneNumber", "n/a"));
                    statement.bindString(7, json_data.optString("weatherLink", "n/a"));
                    statement.bindString(8, json_data.optString("email", "n/a"));
                    statement.bindString(9, json_data.optString("latitude", "0.0"));
                    statement.bindString(10, json_data.optString("longitude", "0.0"));
                    statement.bindString(11, json_data.optString("website", "n/a"));
                    statement.bindString(12, objectSocial.toString());
                    statement.bindString(13, json_data.optString("generalLink", "n/a"));
                    statement.bindString(14, json_data.optString("video", "n/a"));
                    statement.bindString(15, objectServicePhotos.toString());
                    statement.bindString(16, objectPhotos.toString());
                    statement.bindString(17, objectPhotosDesc.toString());
                    statement.bindString(18, json_data.optString("packet", "n/a"));
                    statement.bindString(19, objectPayPal.toString());
                    statement.bindString(20, json_data.optString("joinCode", "n/a"));
                    statement.bindString(21, json_data.optString("color", "#000000"));
                    statement.bindString(22, objectMultiHotels.toString());
                    statement.bindString(23, objectSplashScreen.toString());
                    // Only the language codes are stored, as a JSON array text such as
                    // ["ENG","GRE"], or "[]" when none are enabled. FillObjectListFromDB splits
                    // this text back into a list.
                    statement.bindString(24, objectLanguage.length() > 0 ? objectLanguage.names().toString() : "[]");
                    statement.bindString(25, domain);

                    statement.execute();
                }
                // The commit is marked only after every element was written; endTransaction then
                // commits.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            catch(JSONException e)
            {
                // A malformed element ends the loop, and the error goes to
                // DebugUtils.throwIllegalStateInCaseOfDebug.
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
        }
    }

    /**
     * Fetches from the same URL choice as FillHotelDataTableFromWeb, but writes into the existing
     * table_hotel without dropping it, so rows for codes no longer returned stay. For each element
     * it also builds a Hotel from the same values.
     */
    private void FillObjectListFromWeb(Context context)
    {
        String url;

        // Same single-hotel versus group choice as in FillHotelDataTableFromWeb, driven by the
        // "null" text in group_name.
        if(getString(R.string.group_name).equals("null"))
        {
            System.out.println("oooooooooooooooo");
            url = getString(R.string.jsonhoteldata) + "code=" + getString(R.string.HotelCode);
        }
        else
        {
            url = getString(R.string.jsongroups) + "code=" + getString(R.string.group_name);
        }

        JSONArray jarray = CommonUtils.readJsonArrayForUrl(url);

        //Hotel Table
        SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

        if(jarray != null)
        {
            try
            {
                // REPLACE keyed on _id overwrites the existing row for a code and inserts a new
                // row for an unknown code.
                String sql = "REPLACE INTO table_hotel VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement statement = db.compileStatement(sql);

                // All element writes share one transaction, committed only after the loop
                // completes.
                db.beginTransaction();
                for(int i=0; i<jarray.length();i++)
                {
                    JSONObject json_data = jarray.getJSONObject(i);

                    // The per-element objects are built exactly as in FillHotelDataTableFromWeb,
                    // so stored rows have the same JSON shapes.
                    JSONObject objectTitle = new JSONObject();
                    CommonUtils.SetMultilanguageJson(objectTitle, json_data, "title");
                    JSONObject objectAbout = new JSONObject();
                    CommonUtils.SetMultilanguageJson(objectAbout, json_data, "aboutUs");
                    JSONObject objectSocial = new JSONObject();
                    objectSocial.put("Facebook", json_data.optString("facebookLink", "n/a"));
                    objectSocial.put("TripAdvisor", json_data.optString("tripadvisorLink", "n/a"));
                    objectSocial.put("Twitter", json_data.optString("twitterLink", "n/a"));
                    objectSocial.put("GooglePlus", json_data.optString("googlePlusLink", "n/a"));
                    objectSocial.put("Instagram", json_data.optString("instagramLink", "n/a"));
                    objectSocial.put("YouTube", json_data.optString("youtubeLink", "n/a"));
                    JSONObject objectServicePhotos = new JSONObject();
                    objectServicePhotos.put("RoomService", json_data.optString("roomServicePhoto", "n/a"));
                    objectServicePhotos.put("RoomControl", json_data.optString("roomControlPhoto", "n/a"));
                    objectServicePhotos.put("GuestService", json_data.optString("guestServicesPhoto", "n/a"));
                    objectServicePhotos.put("Shopping", json_data.optString("shoppingPhoto", "n/a"));
                    objectServicePhotos.put("FastCheckIn", json_data.optString("fastCheckInPhoto", "n/a"));
                    JSONObject objectMultiHotels = new JSONObject();
                    objectMultiHotels.put("multiHotelsLogo", json_data.optString("multiHotelsLogo", "n/a"));
                    objectMultiHotels.put("multiHotelsPhoto", json_data.optString("multiHotelsPhoto", "n/a"));
                    JSONObject objectSplashScreen = new JSONObject();
                    objectSplashScreen.put("splashPhoto", json_data.optString("splashPhoto", "n/a"));
                    objectSplashScreen.put("splashPhoto2", json_data.optString("splashPhoto2", "n/a"));
                    JSONObject objectWelcome = new JSONObject();
                    CommonUtils.SetMultilanguageJson(objectWelcome, json_data, "welcomeMessage");

                    JSONObject objectPhotos = new JSONObject();
                    JSONObject objectPhotosDesc = new JSONObject();
                    for(int turn = 1; turn < 16; turn++)
                    {
                        objectPhotos.put("photo" + turn, json_data.optString("photo" + turn, "n/a"));
                        objectPhotosDesc.put("photo" + turn, json_data.optString("photo" + turn + "Details", "n/a"));
                    }

                    JSONObject objectPayPal = new JSONObject();
                    objectPayPal.put("Link1", json_data.optString("payPalLink1", "n/a"));
                    objectPayPal.put("Link2", json_data.optString("payPalLink2", "n/a"));

                    // Language filtering matches FillHotelDataTableFromWeb: only values reading
                    // "true" are kept.
                    JSONObject objectLanguage = new JSONObject();
                    if(json_data.optString("BUL", "").equals("true"))
                        objectLanguage.put("BUL", json_data.optString("BUL", ""));
                    if(json_data.optString("CHN", "").equals("true"))
                        objectLanguage.put("CHN", json_data.optString("CHN", ""));
                    if(json_data.optString("CRO", "").equals("true"))
                        objectLanguage.put("CRO", json_data.optString("CRO", ""));
                    if(json_data.optString("DUT", "").equals("true"))
                        objectLanguage.put("DUT", json_data.optString("DUT", ""));
                    if(json_data.optString("ENG", "").equals("true"))
                        objectLanguage.put("ENG", json_data.optString("ENG", ""));
                    if(json_data.optString("FIN", "").equals("true"))
                        objectLanguage.put("FIN", json_data.optString("FIN", ""));
                    if(json_data.optString("FRA", "").equals("true"))
                        objectLanguage.put("FRA", json_data.optString("FRA", ""));
                    if(json_data.optString("GER", "").equals("true"))
                        objectLanguage.put("GER", json_data.optString("GER", ""));
                    if(json_data.optString("GRE", "").equals("true"))
                        objectLanguage.put("GRE", json_data.optString("GRE", ""));
                    if(json_data.optString("ITA", "").equals("true"))
                        objectLanguage.put("ITA", json_data.optString("ITA", ""));
                    if(json_data.optString("JAP", "").equals("true"))
                        objectLanguage.put("JAP", json_data.optString("JAP", ""));
                    if(json_data.optString("POR", "").equals("true"))
                        objectLanguage.put("POR", json_data.optString("POR", ""));
                    if(json_data.optString("ROM", "").equals("true"))
                        objectLanguage.put("ROM", json_data.optString("ROM", ""));
                    if(json_data.optString("RUS", "").equals("true"))
                        objectLanguage.put("RUS", json_data.optString("RUS", ""));
                    if(json_data.optString("SLO", "").equals("true"))
                        objectLanguage.put("SLO", json_data.optString("SLO", ""));
                    if(json_data.optString("SPA", "").equals("true"))
                        objectLanguage.put("SPA", json_data.optString("SPA", ""));
                    if(json_data.optString("SWE", "").equals("true"))
                        objectLanguage.put("SWE", json_data.optString("SWE", ""));
                    if(json_data.optString("TUR", "").equals("true"))
                        objectLanguage.put("TUR", json_data.optString("TUR", ""));
                    if(json_data.optString("ARA", "").equals("true"))
                        objectLanguage.put("ARA", json_data.optString("ARA", ""));

                    statement.clearBindings();
                    statement.bindString(1, json_data.optString("code", "-1"));
                    statement.bindString(2, objectTitle.toString());
                    statement.bindString(3, json_data.optString("icon", "n/a"));
                    statement.bindString(4, objectAbout.toString());
                    statement.bindString(5, objectWelcome.toString());
                    statement.bindString(6, json_data.optString("phoneNumber", "n/a"));
                    statement.bindString(7, json_data.optString("weatherLink", "n/a"));
                    statement.bindString(8, json_data.optString("email", "n/a"));
                    statement.bindString(9, json_data.optString("latitude", "0.0"));
                    statement.bindString(10, json_data.optString("longitude", "0.0"));
                    statement.bindString(11, json_data.optString("website", "n/a"));
                    statement.bindString(12, objectSocial.toString());
                    statement.bindString(13, json_data.optString("generalLink", "n/a"));
                    statement.bindString(14, json_data.optString("video", "n/a"));
                    statement.bindString(15, objectServicePhotos.toString());
                    statement.bindString(16, objectPhotos.toString());
                    statement.bindString(17, objectPhotosDesc.toString());
                    statement.bindString(18, json_data.optString("packet", "n/a"));
                    statement.bindString(19, objectPayPal.toString());
                    statement.bindString(20, json_data.optString("joinCode", "n/a"));
                    statement.bindString(21, json_data.optString("color", "#000000"));
                    statement.bindString(22, objectMultiHotels.toString());
                    statement.bindString(23, objectSplashScreen.toString());
                    // Language codes are stored as a JSON array of names, or "[]" when no language
                    // is enabled.
                    statement.bindString(24, objectLanguage.length() > 0 ? objectLanguage.names().toString() : "[]");

                    statement.execute();

                    // This Hotel keeps title, about and welcome as raw multi-language JSON text.
                    // FillObjectListFromDB instead stores the text already resolved for the
                    // current language.
                    Hotel hotel = new Hotel();
                    hotel.setAboutUs(objectAbout.toString());
                    // The "-1" default parses to -1. A non-numeric code throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    hotel.setHotelCode(Integer.parseInt(json_data.optString("code", "-1")));
                    hotel.setHotelName(objectTitle.toString());
                    hotel.setWelcomeMess(objectWelcome.toString());
                    hotel.setIcon(json_data.optString("icon", "n/a"));
                    hotel.setColor(json_data.optString("color", "#000000"));
                    hotel.setEmail(json_data.optString("email", "n/a"));
                    hotel.setPhotos(CommonUtils.jsonToMap(objectPhotos));
                    hotel.setWebSite(json_data.optString("website", "n/a"));
                    hotel.setPhone(json_data.optString("phoneNumber", "n/a"));
                    // Coordinates are ordered longitude first, then latitude, the same order
                    // FillObjectListFromDB uses.
                    hotel.setCoords(new String[]{json_data.optString("longitude", "0.0"), json_data.optString("latitude", "0.0")});

                    hotel.setMainPhotos(CommonUtils.jsonToMap(objectMultiHotels));

                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            catch(JSONException e)
            {
                // A JSON error stops processing the remaining elements and is passed to
                // DebugUtils.throwIllegalStateInCaseOfDebug.
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
        }
    }

    /**
     * Runs on the main thread, from onStart when offline and from AsyncTaskLoading.onPostExecute.
     * It turns each table_hotel row into a Hotel and puts it in MyApp.HotelList keyed by its
     * integer code, so a code already in the map is overwritten.
     */
    private void FillObjectListFromDB()
    {
        SQLiteDatabase db = MyApp.myDB.getReadableDatabase();
        // The columns read below by name must be among those listed in HotelData.FIELDS, or
        // getColumnIndex cannot find them.
        Cursor cr = db.query("table_hotel", HotelData.FIELDS, null, null, null, null, null);

        int counter = 0;
        // On an empty table the cursor is already after the last row once moveToFirst runs, so the
        // loop body never executes.
        cr.moveToFirst();
        while ( !cr.isAfterLast() ) {
            Hotel hotel = new Hotel();

            try
            {
                // The stored multi-language JSON is reduced to one string by
                // CommonUtils.getCorrectLanguage before it reaches the Hotel.
                hotel.setAboutUs(CommonUtils.getCorrectLanguage(cr.getString(cr.getColumnIndex("about"))));
                // The _id text is parsed as an int; a row saved with the "-1" default ends up
                // under key -1.
                hotel.setHotelCode(Integer.parseInt(cr.getString(cr.getColumnIndex("_id"))));
                hotel.setHotelName(CommonUtils.getCorrectLanguage(cr.getString(cr.getColumnIndex("title"))));
                hotel.setWelcomeMess(CommonUtils.getCorrectLanguage(cr.getString(cr.getColumnIndex("welcomemessage"))));
                hotel.setIcon(cr.getString(cr.getColumnIndex("icon")));
                hotel.setColor(cr.getString(cr.getColumnIndex("color")));
                hotel.setEmail(cr.getString(cr.getColumnIndex("email")));
                // The photo and multihotels JSON text is parsed back into maps. Malformed text
                // throws JSONException, which skips this row so it never reaches the map.
                hotel.setPhotos(CommonUtils.jsonToMap(new JSONObject(cr.getString(cr.getColumnIndex("photos")))));
                hotel.setWebSite(cr.getString(cr.getColumnIndex("website")));
                hotel.setPhone(cr.getString(cr.getColumnIndex("phone")));
                hotel.setCoords(new String[]{cr.getString(cr.getColumnIndex("longitude")), cr.getString(cr.getColumnIndex("latitude"))});
                hotel.setMainPhotos(CommonUtils.jsonToMap(new JSONObject(cr.getString(cr.getColumnIndex("multihotels")))));
                ArrayList<String> dbLanguages = new ArrayList<String>();
                // The stored array text is split on commas and the brackets and quotes are
                // stripped. For ["ENG","GRE"] this yields ENG and GRE, while "[]" yields a single
                // empty string.
                for(int i = 0; i < cr.getString(cr.getColumnIndex("languages")).split(",").length; i++)
                {
                    String lan = cr.getString(cr.getColumnIndex("languages")).split(",")[i].replace("[", "").replace("\"", "").replace("]", "");
                    dbLanguages.add(lan);
                }
                hotel.setAvailableLanguages(dbLanguages);

                // The hotel is added only after every field parsed, so a row is either fully
                // loaded or left out.
                MyApp.HotelList.put(hotel.getHotelCode(), hotel);
                counter++;
            }
            catch(JSONException e)
            {
                // The failing row is only logged, and the loop carries on with the next one.
                e.printStackTrace();
            }
            // Advancing outside the try keeps the loop moving even when a row failed.
            cr.moveToNext();
        }
    }

    /**
     * Inner class so it can call the activity's loader, fill and preference methods. onPreExecute
     * and onPostExecute run on the main thread, and doInBackground runs on a worker thread.
     */
    class AsyncTaskLoading extends AsyncTask<String , Void ,String> {

        /**
         * Base context handed over from onStart, used for the connectivity check and the
         * SelectHotel intent.
         */
        Context context;

        public AsyncTaskLoading(Context context) {
            this.context = context;
        }
        /**
         * Shows the loader for the whole background load.
         */
        @Override
        protected void onPreExecute() {
            ShowLoader();
        }
        @Override
        protected String doInBackground(String... params) {

            // Connectivity is checked again because 2700 ms have passed since onStart checked it.
            // When the check fails, the table is left unchanged and only the install step below
            // can run.
            if(CommonUtils.isConnected(context))
            {
                FillHotelDataTableFromWeb(context);
                // Slide photos for the main tabs are fetched only in single-hotel builds and kept
                // in AppSession.slidePhotos.
                if(getString(R.string.group_name).equals("null"))
                    AppSession.slidePhotos = Services.GET_MainTabsSlidePhotos(getString(R.string.HotelCode));
            }

            // The first-install report runs only in single-hotel builds, and only until the
            // install_notify preference has been set to true. It first passes
            // FirebaseSubscriber.Subscribe a name made from "CONCIERGE_NONLOGIN_" and the hotel
            // code.
            if(!appUtils.getPrefBool("install_notify", false, SplashScreen.this) && getString(R.string.group_name).equals("null"))
            {
                FirebaseSubscriber.Subscribe("CONCIERGE_NONLOGIN_" + getString(R.string.HotelCode));

                // Each "ERROR" reply adds one to retries and sleeps 2 s while retries is below 4.
                // Calls 1 to 4 failing raise retries to 4, and a fifth failure ends the loop
                // without setting the preference, so the next launch tries again. That is at most
                // 5 calls and 8 s of sleep. Any other reply sets install_notify, and later
                // launches skip this step.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int retries = 0;
                        boolean isSent = false;
                        do {
                            String resp = Services.GET_NewInstallation(getString(R.string.HotelCode));
                            if(resp.equals("ERROR") && retries < 4)
                            {
                                retries = retries + 1;
                                isSent = false;
                                try
                                {
                                    Thread.sleep(2000);
                                }
                                catch(Exception exc)
                                {

                                }
                            }
                            else if(resp.equals("ERROR") && retries >= 4)
                            {
                                isSent = true;
                            }
                            else
                            {
                                appUtils.putPrefBool("install_notify", true, SplashScreen.this);
                                isSent = true;
                            }
                        } while(!isSent);
                    }
                });
                t.start();
                try {
                    // Joining keeps doInBackground waiting until the report loop finishes, so
                    // onPostExecute, and with it navigation, waits for every retry.
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The result is always null; onPostExecute does not rely on it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Reads the table on the main thread after the background step. If the download
            // failed, this loads the rows kept from an earlier run.
            FillObjectListFromDB();

            // The code list is rebuilt from scratch from the map's values, so it holds codes as
            // strings, one for each hotel currently in MyApp.HotelList.
            AppSession.AllHotelCodes = new ArrayList<String>();
            if(MyApp.HotelList != null)
            {
                AppSession.AllHotelCodes.clear();
                for(Hotel h : MyApp.HotelList.values())
                {
                    AppSession.AllHotelCodes.add(h.getHotelCode().toString());
                }
            }

            // Marks in AppSession that the basic hotel data has been loaded.
            AppSession.HasBasicData = true;

            // The remembered login values come from preferences and default to empty strings.
            String last_email = appUtils.getPref("last_email", SplashScreen.this.getApplicationContext(), "");
            String last_pass = appUtils.getPref("last_pass", SplashScreen.this.getApplicationContext(), "");
            String last_hotel = appUtils.getPref("last_hotel", SplashScreen.this.getApplicationContext(), "");
            String last_language = appUtils.getPref("language", SplashScreen.this.getApplicationContext(),"");

            // Auto-login needs all three of email, password and hotel to be non-empty; the
            // language is optional.
            if(last_email != null && !last_email.equals("") && last_pass != null && !last_pass.equals("") && last_hotel != null && !last_hotel.equals(""))
            {
                // LoginForm.CURRENTHOTELCODE is set to the remembered hotel before the service
                // starts and the login runs.
                LoginForm.CURRENTHOTELCODE = last_hotel;
                // The Intent names only the UpdateDBService class; the hotel code given to this
                // constructor is not put into the Intent. A non-numeric last_hotel throws here, in
                // parseInt.
                UpdateDBService service = new UpdateDBService(Integer.valueOf(Integer.parseInt(last_hotel)));
                startService(new Intent(getBaseContext(), service.getClass()));

                // The remembered language is applied to the device and the app defaults before
                // login, so the next screens use it.
                if(last_language != null && !last_language.equals(""))
                {
                    CommonUtils.setDeviceLanguage(last_language);
                    CommonUtils.setDefaultLanguage(getApplicationContext(), last_language);
                }

                // The loader stays visible; loginUser hides it once its request completes.
                loginUser(last_email, last_pass, last_hotel);
            }
            else
            {
                // No remembered login, so the user picks a hotel instead.
                HideLoader();

                Intent activity = new Intent(context, SelectHotel.class);
                startActivity(activity);
                finish();
            }
        }
    }

    /**
     * Logs in with remembered credentials. The background step waits 3 s, requests the login URL,
     * copies the matching guest's fields into MyApp.CurrentGuest and AppSession, and for
     * reservation logins uploads the Firebase token. The main-thread step then opens MainActivity
     * or shows an error dialog.
     */
    private void loginUser(final String email, final String password, final String hotelCode)
    {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The 3 s pause comes before any network call; an interrupted sleep is ignored
                    // and the login goes ahead.
                    Thread.sleep(3000);
                }
                catch(Exception e)
                {
                    //Ignore
                }

                String mServerUrl = URLs.LoginGuestURL;
                String returnType = null;

                // The template tokens XXXX, YYYY and ZZZZ become the URL-encoded email, the
                // URL-encoded password and the raw hotel code, in that order.
                mServerUrl = mServerUrl.replace("XXXX", CommonUtils.encodeParam(email));
                mServerUrl = mServerUrl.replace("YYYY", CommonUtils.encodeParam(password));
                mServerUrl = mServerUrl.replace("ZZZZ", hotelCode);

                JSONArray aresp = CommonUtils.readJsonArrayForUrl(mServerUrl);
                // The password is stored in AppSession and on CurrentGuest before the reply is
                // checked, so these values are set even when the login fails.
                AppSession.LoggedInGuest = password;
                new Guest();
                MyApp.CurrentGuest.setGuestPassword(password);
                MyApp.CurrentGuest.setGuestEmail(email);

                if (aresp != null) {
                    // Every element is checked. If more than one matches, later ones overwrite the
                    // guest fields and, for reservation logins, upload the token again.
                    for (int i = 0; i < aresp.length(); i++) {
                        try {
                            JSONObject oiko = aresp.getJSONObject(i);

                            // Spaces, tabs and newlines are removed from the server's email. A
                            // match then only requires the cleaned string to contain the entered
                            // email, compared case-sensitively.
                            String resp_email = oiko.optString("email");
                            resp_email = resp_email.replaceAll("\\s", "");
                            resp_email = resp_email.replaceAll("\n", "");

                            Log.d("Login", email + " " + resp_email + " " + resp_email.contains(email) + " " + email.contains(resp_email));
                            if (resp_email.contains(email)) {
                                returnType = "SUCCESS";
                                String strRegistrationPass = oiko.optString("RegistrationPassword", "");
                                MyApp.CurrentGuest.setGuestName(oiko.optString("guestName"));
                                MyApp.CurrentGuest.setGuestSurName(oiko.optString("guestSurname"));
                                MyApp.CurrentGuest.setGuestSurName(oiko.optString("guestSurname"));
                                MyApp.CurrentGuest.setGuestCode(oiko.optInt("code"));
                                MyApp.CurrentGuest.setGuestTitle(oiko.optString("title"));
                                MyApp.CurrentGuest.setCheckOutDate(oiko.optString("checkOutDate"));
                                // When reservationPrice is missing or not numeric, the exception
                                // is swallowed and the price stays 0.0.
                                float price = 0.0f;
                                try
                                {
                                    price = (float)oiko.getDouble("reservationPrice");
                                }
                                catch (Exception e)
                                {

                                }
                                MyApp.CurrentGuest.setReservationPrice(price);
                                // The server record, password and hotel code are saved through
                                // MyPreferences.saveUserLoginNew.
                                MyPreferences.saveUserLoginNew(oiko, password, hotelCode, true);

                                LoginData ld = new LoginData();
                                ld.email = email;
                                ld.password = password;
                                // hotelcode here takes AppSession.ActiveHotelCode as it stands
                                // before this login. onPostExecute then overwrites both with
                                // hotelCode on success.
                                ld.hotelcode = AppSession.ActiveHotelCode;
                                ld.language = CommonUtils.getDeviceLanguage();
                                // An empty or missing RegistrationPassword marks a reservation
                                // login; any value marks a registration login. Only reservation
                                // logins upload the token below.
                                if (CommonUtils.isEmptyOrNull(strRegistrationPass)) {
                                    ld.LoginType = LoginData.RESERVATION_LOGIN;
                                } else {
                                    ld.LoginType = LoginData.REGISTRATION_LOGIN;
                                }

                                AppSession.LoggedData = ld;

                                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                // If the element has no "code", getString throws JSONException and
                                // the token upload for it is skipped. returnType has already been
                                // set to SUCCESS, so the login still counts as successful.
                                oiko.getString("code");

                                // Sends the Firebase token of this device for the guest, retrying a few times
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isSent = false;
                                        int retries = 0;
                                        do {
                                            String token = FirebaseInstanceId.getInstance().getToken();
                                            if(token == null) token = "";
                                            FirebaseStatusJson resp = Services.POST_UpdateClientToken(password, hotelCode, token);
                                            // A null token is sent as an empty string. The loop
                                            // ends on an "OK" status or once retries reaches 4.
                                            // Four failures, each followed by a 500 ms sleep,
                                            // raise retries to 4, and the fifth POST ends the loop
                                            // whatever its result: at most 5 POSTs and 2 s of
                                            // sleep.
                                            if(resp != null && resp.Status.equals("OK") || retries >= 4)
                                            {
                                                isSent = true;
                                            }
                                            else
                                            {
                                                if(retries <= 3)
                                                {
                                                    try
                                                    {
                                                        Thread.sleep(500);
                                                    }
                                                    catch(Exception exc)
                                                    {
                                                        //ignore
                                                    }
                                                }
                                                retries = retries + 1;
                                            }
                                        } while(!isSent);
                                    }
                                });
                                // Joining keeps the background step waiting until every token
                                // attempt is done, so MainActivity opens only after the upload
                                // loop ends.
                                if(ld.LoginType == LoginData.RESERVATION_LOGIN) {
                                    t.start();
                                    try
                                    {
                                        t.join();
                                    }
                                    catch(InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                        }
                    }
                }

                // A success adds a further 2 s wait before the result reaches the main thread.
                if (returnType != null && returnType.equals("SUCCESS")) {
                    try {
                        Thread.sleep(2000);
                    }
                    catch(Exception e)
                    {

                    }
                }
                // The result is null unless some element matched; a null array, for example after
                // a network error, also gives null.
                return returnType;
            }

        @Override
        protected void onPostExecute(String aString) {
            super.onPostExecute(aString);

            Log.e("RREESSPPOONNSSEE", aString == null ? "IS NULL" : aString);

            // The loader is hidden on both outcomes.
            HideLoader();

            // Success sets the active hotel code. MyApp.CurrentHotel is looked up in the map by
            // the parsed code and is null if that hotel was not loaded. MainActivity receives the
            // code as the "hotelCode" extra.
            if (!CommonUtils.isEmptyOrNull(aString) && aString.equals("SUCCESS")) {
                if(AppSession.LoggedData != null)
                    AppSession.LoggedData.hotelcode = hotelCode;

                MyApp.CurrentHotel = MyApp.HotelList.get(Integer.parseInt(hotelCode));
                AppSession.ActiveHotelCode = hotelCode;
                Intent activity = new Intent(SplashScreen.this, MainActivity.class);
                activity.putExtra("hotelCode", hotelCode);
                startActivity(activity);
                finish();
            } else {
                // Dialogs.showDialog gets two actions: the first opens SelectHotel and closes this
                // screen, the second only closes it.
                Dialogs.showDialog(
                        SplashScreen.this,
                        getString(R.string.dialog_title_error),
                        getString(R.string.dialog_message_autologin_error),
                        new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(SplashScreen.this, SelectHotel.class));
                                finish();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }
                );
            }
        }
    }.execute();
    }
}
