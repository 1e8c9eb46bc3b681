/*
 * Splash screen that routes a "goto" intent extra to the chat screen, either through a main screen
 * already registered in AppSession or by first rebuilding app state. When no main screen is
 * registered, InitiateApp starts a worker thread. It restores the saved language and credentials,
 * optionally refills the local table_hotel from the web, and loads that table into MyApp.HotelList
 * through AsyncTaskLoading before calling loginUser. loginUser blocks the worker on an AsyncTask
 * that calls the guest login endpoint, fills MyApp.CurrentGuest and AppSession.LoggedData,
 * registers push topics, and opens MainActivity with the same "goto" value.
 * AppSession.HasBasicData records whether the web refill already ran, so a later entry can skip
 * it.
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
import android.util.Log;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.Guest;
import drarano.ostriaresortspa.app.Hotel;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.model.JsonModels.FirebaseStatusJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.network.URLs;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.other.FirebaseSubscriber;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.appUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no saved UI state of its own: every result it produces is written into static fields of
 * AppSession, MyApp and LoginForm, or into the SQLite table and preferences.
 */
public class FocusOnMainActivity extends Activity {

    /**
     * Spinner from the splash layout, hidden at creation and shown only on the paths that have to
     * rebuild state before the chat screen can open.
     */
    private CircularProgressBar loader;

    /**
     * Dispatches on the "goto" extra: "chat" maps to GoToChat(1) and "chat_req" to GoToChat(2).
     * Any other value closes the task. With no extras at all, nothing is started and the splash
     * layout simply stays on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Mint session is started before setContentView, so failures while inflating the
        // layout or routing are already inside the session.
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        setContentView(R.layout.activity_splash_screen);

        // findViewById must follow setContentView, otherwise loader is null and the Show/Hide
        // calls below throw.
        loader = findViewById(R.id.loader);
        HideLoader();

        // Extras come from whatever intent launched this activity; they are read once here and
        // never again.
        Bundle b = this.getIntent().getExtras();

        // Any exception during routing is only printed, so a failure leaves the splash screen open
        // instead of crashing.
        try {
            if (b != null) {
                String type = b.getString("goto", "");
                if (type != null) {
                    // Both chat branches share one shape: reuse the live main screen if one
                    // exists, otherwise rebuild state and let MainActivity read the same "goto"
                    // value.
                    if (type.equals("chat")) {
                        // Open chat
                        if (AppSession.MainActivityHandle != null) {
                            // With a registered main screen the chat opens in it, and
                            // finishAffinity then closes this splash and any activities below it
                            // in the same task.
                            AppSession.MainActivityHandle.GoToChat(1);
                            finishAffinity();
                        } else {
                            // The loader stays visible until InitiateApp's worker finishes and
                            // calls finishAffinity; nothing on this path hides it again.
                            ShowLoader();
                            // Run level 1 refills hotel data from the web before logging in. Level
                            // 2 trusts data already loaded by an earlier AsyncTaskLoading run,
                            // which set HasBasicData.
                            if (AppSession.HasBasicData)
                                InitiateApp(2, type);
                            else
                                InitiateApp(1, type);

                        }

                    } else if (type.equals("chat_req")) {
                        // Same routing as the "chat" branch, but opens chat mode 2.
                        if (AppSession.MainActivityHandle != null) {
                            AppSession.MainActivityHandle.GoToChat(2);
                            finishAffinity();
                        } else {
                            ShowLoader();
                            if (AppSession.HasBasicData)
                                InitiateApp(2, type);
                            else
                                InitiateApp(1, type);
                        }
                    } else {
                        // An unknown "goto" value leaves nothing to show, so the task is closed.
                        finishAffinity();
                    }
                } else {
                    finishAffinity();
                }
            }
        } catch (Exception ex) {
            // Prints only; the activity is not finished here.
            ex.printStackTrace();
        }
    }

    /**
     * Only the rebuild paths in onCreate show the loader.
     */
    private void ShowLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
     */
    private void HideLoader() {
        loader.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Replaces table_hotel with the hotel rows served by the web endpoint, turning nested or
     * multi-field data into JSON strings per column. The context argument is not read; every
     * resource lookup goes through the activity itself. The method runs on the AsyncTaskLoading
     * background thread and does network and database work synchronously.
     */
    private void FillHotelDataTableFromWeb(Context context) {
        String url = "";
        // The group_name resource decides the endpoint. The literal text "null" selects the
        // single-hotel endpoint keyed by HotelCode; any other value selects the group endpoint
        // keyed by that group name.
        if (getString(R.string.group_name).equals("null"))
            url = getString(R.string.jsonhoteldata) + "code=" + getString(R.string.HotelCode);
        else
            url = getString(R.string.jsongroups) + "code=" + getString(R.string.group_name);

        JSONArray jsonArray = null;

        try {
            // A failed fetch leaves jsonArray null, and the existing table is then kept untouched
            // instead of being dropped.
            jsonArray = CommonUtils.readJsonArrayForUrl(url);
        } catch (Exception e) {
        }

        SQLiteDatabase database = MyApp.myDB.getWritableDatabase();
        if (jsonArray != null) {
            try {
                // The table is dropped and recreated on every successful fetch, so rows for hotels
                // no longer returned disappear, and the schema always matches the 25-column insert
                // below.
                database.execSQL("DROP TABLE IF EXISTS 'table_hotel'");
                String sql;
                // Every column is text with a default of '', and _id is the primary key, so the
                // hotel code is the row identity.
                sql = "create table table_hotel (_id text primary key, title text not null default '', "
                        + "icon text not null default '', about text not null default '', welcomemessage text not null default '', "
                        + "phone text not null default '', weather text not null default '', "
                        + "email text not null default '', latitude text not null default '', "
                        + "longitude text not null default '', website text not null default '', "
                        + "social text not null default '', generalLink text not null default '', "
                        + "video text not null default '', servicePhoto text not null default '', photos text not null default '', photoDesc text not null default '', "
                        + "packet text not null default '', paypal text not null default '', joins text not null default '', color text not null default '', multihotels text not null default '', splashsreen text not null default '', languages text not null default '', domain text not null default ''"
                        + ")";
                database.execSQL(sql);

                // REPLACE on the _id primary key means two JSON records with the same code leave
                // only the later one in the table.
                sql = "REPLACE INTO table_hotel VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement statement = database.compileStatement(sql);
                // One transaction wraps all rows, so readers never see a half-filled table after
                // the drop-and-create above.
                database.beginTransaction();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json_data = jsonArray.getJSONObject(i);

                    // Title, about and welcome texts are stored as per-language JSON objects;
                    // FillObjectListFromDB later picks one language out of them with
                    // getCorrectLanguage.
                    JSONObject objectTitle = new JSONObject();
                    CommonUtils.SetMultilanguageJson(objectTitle, json_data, "title");

                    JSONObject objectAbout = new JSONObject();
                    CommonUtils.SetMultilanguageJson(objectAbout, json_data, "aboutUs");

                    // Each social key defaults to "n/a" when its link is absent, so the stored
                    // object always has all six keys.
                    JSONObject objectSocial = new JSONObject();

                    objectSocial.put("Facebook", json_data.optString("facebookLink", "n/a"));
                    objectSocial.put("TripAdvisor", json_data.optString("tripadvisorLink", "n/a"));
                    objectSocial.put("Twitter", json_data.optString("twitterLink", "n/a"));
                    objectSocial.put("GooglePlus", json_data.optString("googlePlusLink", "n/a"));
                    objectSocial.put("Instagram", json_data.optString("instagramLink", "n/a"));
                    objectSocial.put("YouTube", json_data.optString("youtubeLink", "n/a"));

                    // Groups the five service tile photos into one JSON object stored in the
                    // servicePhoto column.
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

                    // objectPhotos and objectPhotosDesc share keys "photo1".."photo15", so a photo
                    // and its description pair up by key.
                    JSONObject objectPhotos = new JSONObject();
                    JSONObject objectPhotosDesc = new JSONObject();

                    // Runs for turn 1 through 15, so 15 photos are read; a description comes from
                    // the matching "photoNDetails" field.
                    for (int turn = 1; turn < 16; turn++) {
                        objectPhotos.put("photo" + turn, json_data.optString("photo" + turn, "n/a"));
                        objectPhotosDesc.put("photo" + turn, json_data.optString("photo" + turn + "Details", "n/a"));
                    }

                    // Both PayPal links are stored together in the paypal column, each defaulting
                    // to "n/a".
                    JSONObject objectPayPal = new JSONObject();
                    objectPayPal.put("Link1", json_data.optString("payPalLink1", "n/a"));
                    objectPayPal.put("Link2", json_data.optString("payPalLink2", "n/a"));

                    // Collects only the language codes whose flag equals the string "true". A flag
                    // of "false", a missing flag, or any other text leaves the code out. The
                    // stored value is "true", but only the key names are written to the row.
                    JSONObject objectLanguage = new JSONObject();

                    if (json_data.optString("BUL", "").equals("true"))
                        objectLanguage.put("BUL", json_data.optString("BUL", ""));

                    if (json_data.optString("CHN", "").equals("true"))
                        objectLanguage.put("CHN", json_data.optString("CHN", ""));

                    if (json_data.optString("CRO", "").equals("true"))
                        objectLanguage.put("CRO", json_data.optString("CRO", ""));

                    if (json_data.optString("DUT", "").equals("true"))
                        objectLanguage.put("DUT", json_data.optString("DUT", ""));

                    if (json_data.optString("ENG", "").equals("true"))
                        objectLanguage.put("ENG", json_data.optString("ENG", ""));

                    if (json_data.optString("FIN", "").equals("true"))
                        objectLanguage.put("FIN", json_data.optString("FIN", ""));

                    if (json_data.optString("FRA", "").equals("true"))
                        objectLanguage.put("FRA", json_data.optString("FRA", ""));

                    if (json_data.optString("GER", "").equals("true"))
                        objectLanguage.put("GER", json_data.optString("GER", ""));

                    if (json_data.optString("GRE", "").equals("true"))
                        objectLanguage.put("GRE", json_data.optString("GRE", ""));

                    if (json_data.optString("ITA", "").equals("true"))
                        objectLanguage.put("ITA", json_data.optString("ITA", ""));

                    if (json_data.optString("JAP", "").equals("true"))
                        objectLanguage.put("JAP", json_data.optString("JAP", ""));

                    if (json_data.optString("POR", "").equals("true"))
                        objectLanguage.put("POR", json_data.optString("POR", ""));

                    if (json_data.optString("ROM", "").equals("true"))
                        objectLanguage.put("ROM", json_data.optString("ROM", ""));

                    if (json_data.optString("RUS", "").equals("true"))
                        objectLanguage.put("RUS", json_data.optString("RUS", ""));

                    if (json_data.optString("SLO", "").equals("true"))
                        objectLanguage.put("SLO", json_data.optString("SLO", ""));

                    if (json_data.optString("SPA", "").equals("true"))
                        objectLanguage.put("SPA", json_data.optString("SPA", ""));

                    if (json_data.optString("SWE", "").equals("true"))
                        objectLanguage.put("SWE", json_data.optString("SWE", ""));

                    if (json_data.optString("TUR", "").equals("true"))
                        objectLanguage.put("TUR", json_data.optString("TUR", ""));

                    if (json_data.optString("ARA", "").equals("true"))
                        objectLanguage.put("ARA", json_data.optString("ARA", ""));

                    // Bare domain: website without scheme, "www." and slashes
                    String domain = json_data.optString("website", "n/a");
                    domain = domain.replace("http://", "").replace("https://", "").replace(
                            "www.", "").replace("/", "");

                    // The statement is compiled once and reused for every row, so earlier bindings
                    // are cleared before each new row.
                    statement.clearBindings();
                    // Bind indexes 1 to 25 follow the column order of the create statement above;
                    // moving a column requires renumbering these binds.
                    statement.bindString(1, json_data.optString("code", "-1"));
                    statement.bindString(2, objectTitle.toString());
                    statement.bindString(3, json_data.optString("icon", "n/a"));
                    statement.bindString(4, objectAbout.toString());
                    statement.bindString(5, objectWelcome.toString());
                    statement.bindString(6, json_data.optString("phoneNumber", "n/a"));
                    statement.bindString(7, json_data.optString("weatherLink", "n/a"));
                    statement.bindString(8, json_data.optString("email", "n/a"));
                    // Coordinates default to "0.0" rather than "n/a", so the missing-value text
                    // differs per column.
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
                    // A missing color falls back to black in hex form.
                    statement.bindString(21, json_data.optString("color", "#000000"));
                    statement.bindString(22, objectMultiHotels.toString());
                    statement.bindString(23, objectSplashScreen.toString());
                    // names() gives a JSON array of the accepted codes, for example ["ENG","GRE"].
                    // An empty object has no names, so "[]" is written instead.
                    statement.bindString(24, objectLanguage.length() > 0 ? objectLanguage.names().toString() : "[]");
                    // The stripped domain string from the website field fills the last column.
                    statement.bindString(25, domain);
                    statement.execute();
                }

                // The commit comes only after every row has executed; the JSONException handler
                // below is reached without it.
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (JSONException e) {
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
        }
    }

    /**
     * Rebuilds MyApp.HotelList from table_hotel, keyed by hotel code. An existing entry with the
     * same code is overwritten, while entries whose code is not in the table are left in place. A
     * JSONException in one row skips that row and moves on to the next.
     */
    private void FillObjectListFromDB() {
        SQLiteDatabase database = MyApp.myDB.getReadableDatabase();
        // Only the columns listed in HotelData.FIELDS are read; every getColumnIndex call below
        // needs its column in that list.
        Cursor c = database.query("table_hotel", HotelData.FIELDS, null, null, null, null, null);

        int i = 0;

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            Hotel hotel = new Hotel();
            try {
                hotel.setAboutUs(CommonUtils.getCorrectLanguage(c.getString(c.getColumnIndex("about"))));
                // _id is stored as text and parsed back to an int. The fallback code "-1" written
                // when "code" is missing parses to -1.
                hotel.setHotelCode(Integer.parseInt(c.getString(c.getColumnIndex("_id"))));
                hotel.setHotelName(CommonUtils.getCorrectLanguage(c.getString(c.getColumnIndex("title"))));
                hotel.setWelcomeMess(CommonUtils.getCorrectLanguage(c.getString(c.getColumnIndex("welcomemessage"))));
                hotel.setIcon(c.getString(c.getColumnIndex("icon")));
                hotel.setColor(c.getString(c.getColumnIndex("color")));
                hotel.setEmail(c.getString(c.getColumnIndex("email")));
                hotel.setPhotos(CommonUtils.jsonToMap(new JSONObject(c.getString(c.getColumnIndex("photos")))));
                hotel.setWebSite(c.getString(c.getColumnIndex("website")));
                hotel.setPhone(c.getString(c.getColumnIndex("phone")));
                // The array holds longitude first, then latitude, which is the reverse of the
                // table's column order.
                hotel.setCoords(new String[]{c.getString(c.getColumnIndex("longitude")), c.getString(c.getColumnIndex("latitude"))});
                hotel.setMainPhotos(CommonUtils.jsonToMap(new JSONObject(c.getString(c.getColumnIndex("multihotels")))));

                // The column holds a JSON array such as ["ENG","GRE"]. Splitting on commas gives 2
                // pieces, and stripping brackets and quotes turns them into ENG and GRE. For "[]"
                // the split yields one piece, which becomes a single empty string in the list.
                int itemCount = c.getString(c.getColumnIndex("languages")).split(",").length;
                int itemCurr = 0;

                ArrayList<String> languages = new ArrayList<String>();

                // The column holds a JSON array of codes, e.g. ["ENG","GRE"]
                for (int j = 0; j < itemCount; j++) {
                    // The column is read and split again on each pass, and itemCurr always equals
                    // j, so each pass takes piece j of the split.
                    languages.add(c.getString(c.getColumnIndex("languages")).split(",")[itemCurr].replace("[", "").replace("\"", "").replace("]", ""));
                    itemCurr++;
                }

                hotel.setAvailableLanguages(languages);

                // Keyed by the parsed code, so InitiateApp can later look up the logged-in hotel
                // with Integer.parseInt of the stored code.
                MyApp.HotelList.put(hotel.getHotelCode(), hotel);

                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            c.moveToNext();
        }
    }

    /**
     * Logs a guest in with saved credentials and opens MainActivity on success. The calling thread
     * is blocked until the network part finishes, and aRemember is passed through to
     * MyPreferences. The hotel code is taken from AppSession.ActiveHotelCode at call time, so
     * callers must set it first.
     */
    private void loginUser(String aRegName, String aRegPass, boolean aRemember, String GoTo) {

        final String email = aRegName;
        final String password = aRegPass;
        // Captured into a final local so the anonymous task and the token thread all see the same
        // code, even if AppSession changes later.
        final String hotelCode = AppSession.ActiveHotelCode;
        final boolean doRemember = aRemember;
        try {
            // doInBackground returns "SUCCESS" when at least one returned record matched the
            // email, otherwise null; onPostExecute acts only on "SUCCESS".
            new AsyncTask<Void, String, String>() {

                protected String doInBackground(Void... nothing) {
                    String returnType = null;
                    // The placeholders XXXX, YYYY and ZZZZ in the login URL template receive the
                    // URL-encoded email, the URL-encoded password and the raw hotel code.
                    String url = URLs.LoginGuestURL.replace("XXXX", CommonUtils.encodeParam(email)).replace("YYYY", CommonUtils.encodeParam(password)).replace("ZZZZ", hotelCode);

                    JSONArray json = CommonUtils.readJsonArrayForUrl(url);

                    // Stored before the response is checked, so these session fields hold the
                    // entered credentials even when login fails.
                    AppSession.LoggedInGuest = password;

                    Guest tempGuest = new Guest();
                    MyApp.CurrentGuest.setGuestPassword(password);
                    MyApp.CurrentGuest.setGuestEmail(email);

                    // A null array, as after a failed fetch, skips the loop, and the task returns
                    // null.
                    if (json != null) {
                        for (int i = 0; i < json.length(); i++) {
                            try {
                                JSONObject jsonResponse = null;
                                jsonResponse = json.getJSONObject(i);

                                String stringEmail = jsonResponse.optString("email");

                                // Removes all whitespace from the server email before comparing it
                                // with the entered one.
                                stringEmail = stringEmail.replaceAll("\\s", "").replaceAll("\n", "");

                                Log.d("Login", email + " " + stringEmail + " " + stringEmail.contains(email) + " " + email.contains(stringEmail));

                                // The match is by substring: the entered email only needs to
                                // appear inside the server value. Each matching record in the
                                // array repeats the whole fill-and-subscribe block below, so the
                                // last match wins.
                                if (stringEmail.contains(email)) {

                                    // An empty or missing registration password marks the record
                                    // as a reservation login; any other value marks a registration
                                    // login.
                                    String stringRegisterPass = jsonResponse.optString("RegistrationPassword", "");

                                    /// CODE TO REFILL GUEST INFORMATION METHOD
                                    MyApp.CurrentGuest.setGuestName(jsonResponse.optString("guestName"));
                                    MyApp.CurrentGuest.setGuestSurName(jsonResponse.optString("guestSurname"));
                                    MyApp.CurrentGuest.setGuestSurName(jsonResponse.optString("guestSurname"));
                                    MyApp.CurrentGuest.setGuestCode(jsonResponse.optInt("code"));
                                    MyApp.CurrentGuest.setGuestTitle(jsonResponse.optString("title"));
                                    MyApp.CurrentGuest.setCheckOutDate(jsonResponse.optString("checkOutDate"));

                                    // Stays 0.0 when reservationPrice is missing or not numeric,
                                    // because getDouble throws and the exception is ignored.
                                    float prc = 0.0f;

                                    try
                                    {
                                        prc = (float) jsonResponse.getDouble("reservationPrice");
                                    }
                                    catch (Exception e)
                                    {
                                    }

                                    MyApp.CurrentGuest.setReservationPrice(prc);

                                    LoginData ld = new LoginData();

                                    ld.email = email;
                                    ld.password = password;
                                    ld.hotelcode = hotelCode;
                                    ld.language = CommonUtils.getDeviceLanguage();

                                    // LoginType chooses the push-topic handling further down.
                                    if (CommonUtils.isEmptyOrNull(stringRegisterPass))
                                        ld.LoginType = LoginData.RESERVATION_LOGIN;
                                    else
                                        ld.LoginType = LoginData.REGISTRATION_LOGIN;

                                    AppSession.LoggedData = ld;

                                    // Saves the matched record with the password and hotel code;
                                    // doRemember is false when called from InitiateApp.
                                    MyPreferences.saveUserLoginNew(jsonResponse, password, hotelCode, doRemember);

                                    // Sends the Firebase token to the server, retrying on a null
                                    // reply or a status other than "OK". retries counts failures,
                                    // and the loop ends on success or once retries reaches 5, so
                                    // there are at most 5 attempts. Sleeps happen only after
                                    // failures 1 to 4, each 1500 ms, so the longest wait between
                                    // attempts totals 6 seconds.
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // These two locals drive the do-while: a success sets
                                            // isSent and ends it, and each failure increases
                                            // retries.
                                            int retries = 0;
                                            boolean isSent = false;

                                            do {
                                                String token = FirebaseInstanceId.getInstance().getToken();
                                                FirebaseStatusJson f;

                                                if (token == null)
                                                    token = "";

                                                f = Services.POST_UpdateClientToken(password, hotelCode, token);

                                                // A null token is sent as an empty string instead of
                                                // aborting the update.
                                                if (f == null || !f.Status.equals("OK")) {
                                                    if (retries <= 3) {
                                                        try {
                                                            Thread.sleep(1500);
                                                        } catch (Exception ex) {
                                                        }
                                                    }

                                                    retries++;
                                                } else
                                                    isSent = true;

                                            } while (!isSent && retries < 5);
                                        }
                                    });

                                    // Only a reservation login registers the token, and it waits
                                    // for the thread with join so the topic switch happens after
                                    // the token update ends. A registration login skips the token
                                    // step and only leaves the non-login topic.
                                    if (ld.LoginType == LoginData.RESERVATION_LOGIN) {
                                        t.start();

                                        try {
                                            t.join();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        // Swaps the non-login concierge topic for the login topic
                                        // of the active hotel.
                                        FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + AppSession.ActiveHotelCode);
                                        FirebaseSubscriber.Subscribe("CONCIERGE_LOGIN_" + AppSession.ActiveHotelCode);
                                        returnType = "SUCCESS";
                                    } else {
                                        FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + AppSession.ActiveHotelCode);
                                        returnType = "SUCCESS";
                                    }
                                }
                            } catch (JSONException e) {
                                DebugUtils.throwIllegalStateInCaseOfDebug(e);
                            }
                        }
                    }

                    // Still null when the response held no matching record.
                    return returnType;
                }

                // Runs on the main thread and starts MainActivity with the original "goto" value
                // and the hotel code, so the chat routing from onCreate continues there.
                protected void onPostExecute(String aString) {

                    super.onPostExecute(aString);
                    if (!CommonUtils.isEmptyOrNull(aString) && aString.equals("SUCCESS")) {
                        Intent activity = new Intent(FocusOnMainActivity.this,
                                MainActivity.class);
                        activity.putExtra("goto", GoTo);
                        activity.putExtra("hotelCode", hotelCode);
                        startActivity(activity);
                    }
                }
            }.execute().get(); // Execute asynchronous task and wait for it to finish
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds session state on a new thread so onCreate returns right away. RunLevel 1 reloads
     * hotel data first; any other value goes straight to login. The thread ends by closing this
     * task with finishAffinity.
     */
    public void InitiateApp(int RunLevel, String GoTo) {
        // Everything below, including the blocking get() calls, runs off the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                //Load user settings
                String email = appUtils.getPref("last_email", getApplicationContext(), "");
                // Missing preferences come back as "", so with no saved login the email, password
                // and hotel code are all empty.
                String pass = appUtils.getPref("last_pass", getApplicationContext(), "");
                String htl = appUtils.getPref("last_hotel", getApplicationContext(), "");
                String lang = appUtils.getPref("language", getApplicationContext(), "");

                // The saved language is applied before hotel data is loaded, so getCorrectLanguage
                // in FillObjectListFromDB picks texts in that language.
                if (lang != null && !lang.equals("")) {
                    CommonUtils.setDeviceLanguage(lang);
                    CommonUtils.setDefaultLanguage(getApplicationContext(), lang);
                }

                // AsyncTaskLoading reads AppSession.ActiveHotelCode for the slide photos, so the
                // code is set just before the task starts.
                if (RunLevel == 1) {
                    AppSession.ActiveHotelCode = htl;

                    //Connect to webservice to fill local database and prepare basic data
                    AsyncTaskLoading l = new AsyncTaskLoading(getBaseContext());

                    try {
                        // get() waits until the task's background work ends. An exception from the
                        // task or the wait closes the task.
                        l.execute().get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishAffinity();
                    }
                }

                // Both fields receive the stored hotel code before login. loginUser reads
                // AppSession.ActiveHotelCode, which was set above only on run level 1.
                LoginForm.CURRENTHOTELCODE = htl;
                // Blocks until the login network call and any token update finish; remember is
                // false, so this automatic login does not change the saved remember choice.
                loginUser(email, pass, false, GoTo);
                // Set the hotel AFTER login
                MyApp.CurrentHotel = MyApp.HotelList.get(Integer.parseInt(htl));
                // Closes the splash task once login has been attempted; on success MainActivity
                // was already started in onPostExecute.
                finishAffinity();
            }
        });

        t.start();
    }

    /**
     * Loads basic hotel data: the web refill runs in the background only when online, while
     * loading the table into MyApp.HotelList always runs on the main thread. Offline, the
     * previously stored table is used.
     */
    class AsyncTaskLoading extends AsyncTask<String, Void, String> {

        /**
         * Passed only to the connectivity check.
         */
        Context context;

        public AsyncTaskLoading(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Always returns null; the result carries nothing, and onPostExecute ignores it.
         */
        @Override
        protected String doInBackground(String... params) {
            if (CommonUtils.isConnected(context)) {
                FillHotelDataTableFromWeb(context);

                // Slide photos are fetched for the hotel code InitiateApp put into AppSession.
                AppSession.slidePhotos = Services.GET_MainTabsSlidePhotos(AppSession.ActiveHotelCode);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs whether or not the refill happened, so HotelList reflects the table as it
            // exists now.
            FillObjectListFromDB();
            // Marks basic data as loaded, so a later chat routing in onCreate uses run level 2 and
            // skips the web refill.
            AppSession.HasBasicData = true;
        }

    }
}
