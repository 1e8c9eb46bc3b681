/*
 * Static helpers for a hotel guest app: multilingual text lookup, blocking HTTP reads,
 * guest-service form defaults, request URL building, locale setup and a few device utilities. The
 * only mutable state the class itself writes is the static deviceLanguage, set through
 * setDeviceLanguage or setDefaultLanguage and read by getCorrectLanguage, getCorrectLanguageBACKUP
 * and GetCorrectLangSuffix, so language must be set before text is resolved. SetMultilanguageJson
 * writes objects keyed "english", "greece", "italy" and so on, and getCorrectLanguage reads that
 * same shape back for the current language. readJsonArrayForUrl, readJsonObjectForUrl,
 * readStringForUrl, drawable_from_url and JsonArrayMakeGetReq block the calling thread until the
 * network answers.
 */
package drarano.ostriaresortspa.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.app.HotelCategory;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.model.GuestServiceRequest;

import gr.drarano.ihotel.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;

public class CommonUtils {

    /**
     * Returns true only when the whole string matches the pattern. A null argument is not handled
     * here and reaches Pattern.matcher.
     */
    public static boolean isValidEmail(String email)
    {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        // The pattern is compiled again on every call. Nothing is cached between calls.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Copies the map's values into a new ArrayList, in the map's iteration order. Adding to or
     * removing from the returned list leaves the map unchanged.
     */
    public static List<HotelCategory> MapToList(Map<Integer, HotelCategory> map) {
        return new ArrayList<HotelCategory>(map.values());
    }

    /**
     * Unlike isEmptyOrNull, this neither trims nor looks for "null" inside the text. " " and
     * "null" both count as valid, and only an exact "" or "n/a" is rejected.
     */
    public static boolean IsValidString(String aString){
        return (aString != null && !aString.equals("") && !aString.equals("n/a"));
    }

    /**
     * Lowercase language code such as "el" or "en" that drives every language lookup in this
     * class. It stays null until setDeviceLanguage or one of the setDefaultLanguage overloads
     * assigns it.
     */
    private static String deviceLanguage;

    /**
     * Null-safe reader: returns "" while no language is set, whereas getDeviceLanguage returns the
     * raw null.
     */
    public static String GetDeviceLang()
    {
        return deviceLanguage == null ? "" : deviceLanguage;
    }

    /**
     * Treats as empty: null, zero length, whitespace only, the placeholder "n/a" after trimming,
     * and any text that contains "null" anywhere. For example "  n/a " and "nullable" both return
     * true.
     */
    public static boolean isEmptyOrNull(CharSequence appointedTime) {
        if (appointedTime == null) {
            return true;
        }
        if (appointedTime.length() == 0) {
            return true;
        }
        // Trimming first means the "n/a" check also matches padded values such as " n/a".
        String text = appointedTime.toString().trim();
        if (text.length() == 0) {
            return true;
        }

        if(text.equals("n/a")){
            return true;
        }

        // This is a substring test, so a real value containing those four letters is also reported
        // as empty.
        if(text.contains("null")){
            return true;
        }

        return false;

    }

    /**
     * Checks only the array reference and its length; the elements are not inspected, so {""}
     * returns false.
     */
    public static boolean isEmptyOrNull(String[] array) {
        if (array == null) {
            return true;
        }
        if (array.length == 0) {
            return true;
        }

        return false;

    }

    /**
     * Maps deviceLanguage to the suffix used in server field names, e.g. "DE" is lowercased to
     * "de" and gives "GER". English and any unlisted or unset language give "", which selects the
     * unsuffixed field.
     */
    public static String GetCorrectLangSuffix()
    {
        String langSuf = "";
        if(deviceLanguage != null && !deviceLanguage.equals("")) {
            String lang = deviceLanguage.toLowerCase();
            // Lowercasing here makes this lookup case-insensitive. getCorrectLanguage instead
            // compares deviceLanguage exactly against lowercase codes.
            if(lang.equals("el"))
                langSuf = "GR";
            else if(lang.equals("it"))
                langSuf = "IT";
            else if(lang.equals("de"))
                langSuf = "GER";
            else if(lang.equals("ru"))
                langSuf = "RUS";
            else if(lang.equals("bg"))
                langSuf = "BUL";

            else if(lang.equals("ar"))
                langSuf = "ARA";
            else if(lang.equals("en"))
                langSuf = "";
            else if(lang.equals("es"))
                langSuf = "SPA";
            else if(lang.equals("fr"))
                langSuf = "FRA";
            else if(lang.equals("tr"))
                langSuf = "TUR";
            else if(lang.equals("zh"))
                langSuf = "CHN";
        }
        // Stays "" when deviceLanguage is null or empty, or when no branch above matched.
        return langSuf;
    }

    /**
     * Picks one entry of a language-keyed JSON object using the key named in the branch for the
     * current deviceLanguage. It falls back to "english" when that key is absent or when no branch
     * matches. Parse failures and the final "n/a" cleanup behave as in getCorrectLanguage.
     */
    public static String getCorrectLanguageBACKUP(String jsonObjectString) {
        JSONObject theKeys;
        String theValue;
        try {
            theKeys = new JSONObject(jsonObjectString);

            // With no language set, the English entry is used directly and missing keys give "".
            if(isEmptyOrNull(deviceLanguage)){
                theValue = theKeys.optString("english", "");
            }
            else if(deviceLanguage.equals("el")){
                if(theKeys.has("greece")) {
                    theValue = theKeys.optString("greece", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(theValue, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("it")){
                if(theKeys.has("italy")) {
                    theValue = theKeys.optString("italy", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(theValue, 0);
                    }
                }
                else {
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("de")){
                if(theKeys.has("russia")) {
                    theValue = theKeys.optString("russia", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(theValue, 0);
                    }
                }
                else {
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("ru")){
                if(theKeys.has("greek")) {
                    theValue = theKeys.optString("greek", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(theValue, 0);
                    }
                }
                else {
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("bg")){
                if(theKeys.has("english")) {
                    theValue = theKeys.optString("english", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(theValue, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("zh")){
                if(theKeys.has("english")) {
                    theValue = theKeys.optString("english", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(theValue, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("hr")){
                if(theKeys.has("english")) {
                    theValue = theKeys.optString("english", getCorrectLanguage(jsonObjectString, 0));
                    if (isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(theValue, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("nl")){
                if(theKeys.has("english")) {
                    theValue = theKeys.optString("english", getCorrectLanguage(jsonObjectString, 0));
                    if (isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(theValue, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else{
                theValue = theKeys.optString("english", "");
            }

        } catch (JSONException e) {
            // Input that is not a JSON object is returned unchanged, so plain strings pass
            // through.
            return jsonObjectString;
        }
        // A stored placeholder is turned into "", so callers get either real text or an empty
        // string.
        if(theValue.equals("n/a")){
            theValue = "";
        }
        return theValue;
    }

    /**
     * Resolves a language-keyed JSON object, as built by SetMultilanguageJson, to text for
     * deviceLanguage. If that language's key exists but its value is empty, "n/a" or contains
     * "null", the English entry is used instead. If the key is missing, English is used too. For
     * example, {"english":"Pool","greece":""} with deviceLanguage "el" returns "Pool".
     */
    public static String getCorrectLanguage(String jsonObjectString)
    {
        JSONObject theKeys;
        String theValue;
        try {
            theKeys = new JSONObject(jsonObjectString);

            // An unset language goes straight to English, without consulting any per-language key.
            if(isEmptyOrNull(deviceLanguage)){
                theValue = theKeys.optString("english", "");;
            }
            else if(deviceLanguage.equals("el")){
                if(theKeys.has("greece")) {
                    // Java evaluates the fallback argument before optString runs, so the JSON is
                    // parsed a second time even when the "greece" key holds a value.
                    theValue = theKeys.optString("greece", getCorrectLanguage(jsonObjectString, 0));
                    // optString returns an empty string rather than the fallback when the key is
                    // present with "". This check is what makes an empty translation fall back to
                    // English.
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("it")){
                if(theKeys.has("italy")) {
                    theValue = theKeys.optString("italy", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("de")){
                if(theKeys.has("germany")) {
                    theValue = theKeys.optString("germany", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("ru")){
                if(theKeys.has("russia")) {
                    theValue = theKeys.optString("russia", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("bg")){
                // For "bg", "hr" and "nl" the English key is read in both branches, so these
                // languages always receive English text.
                if(theKeys.has("english")) {
                    theValue = theKeys.optString("english", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("zh")){
                if(theKeys.has("china")) {
                    theValue = theKeys.optString("china", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("hr")){
                if(theKeys.has("english")) {
                    theValue = theKeys.optString("english", getCorrectLanguage(jsonObjectString, 0));
                    if (isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("nl")){
                if(theKeys.has("english")) {
                    theValue = theKeys.optString("english", getCorrectLanguage(jsonObjectString, 0));
                    if (isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("es")){
                if(theKeys.has("spain")) {
                    theValue = theKeys.optString("spain", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("fr")){
                if(theKeys.has("france")) {
                    theValue = theKeys.optString("france", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("tr")){
                if(theKeys.has("turkey")) {
                    theValue = theKeys.optString("turkey", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else if(deviceLanguage.equals("ar")){
                if(theKeys.has("arabic")) {
                    theValue = theKeys.optString("arabic", getCorrectLanguage(jsonObjectString, 0));
                    if(isEmptyOrNull(theValue)) {
                        theValue = getCorrectLanguage(jsonObjectString, 0);
                    }
                }
                else{
                    theValue = theKeys.optString("english", "");
                }
            }
            else{
                // Any language code without a branch, including "en" and any uppercase code,
                // resolves to the English entry.
                theValue = theKeys.optString("english", "");
            }

        } catch (JSONException e) {
            // Non-JSON input is returned as is, so a caller may pass already-plain text safely.
            return jsonObjectString;
        }
        // "n/a" from any branch becomes "", matching the two-argument overload.
        if(theValue.equals("n/a")){
            theValue = "";
        }
        return theValue;
    }

    /**
     * English-only lookup used as the fallback by both multilingual methods. The int argument is
     * not read and exists only to select this overload. Unparsable input is returned unchanged,
     * and "n/a" becomes "".
     */
    public static String getCorrectLanguage(String jsonObjectString, int choise)
    {
        JSONObject theKeys;
        String theValue;
        try {
            theKeys = new JSONObject(jsonObjectString);

            theValue = theKeys.optString("english", "");
        } catch (JSONException e) {
            return jsonObjectString;
        }
        if(theValue.equals("n/a")){
            theValue = "";
        }
        return theValue;
    }

    /**
     * Returns the string under the given key, or "" when it is missing. A null jsonObject is not
     * checked.
     */
    public static String getSocialUrl(JSONObject jsonObject, String type) {
        return jsonObject.optString(type, "");
    }

    /**
     * Blocking GET that reads the whole body and parses it as a JSON array. It must run off the
     * Android main thread. It returns null when the response or entity is null, or when any
     * exception is caught; each caught exception is first passed to
     * DebugUtils.throwIllegalStateInCaseOfDebug.
     */
    public static JSONArray readJsonArrayForUrl(String url)
    {
        try {
            // get JSON members
            String result = "";

            // Both the connect and socket-read timeouts are 16000 ms, double those of the other
            // URL readers in this class.
            HttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 16000;
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    timeoutConnection);
            int timeoutSocket = 16000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpGet httppost = new HttpGet(url);
            // A fresh DefaultHttpClient is created per call, so no connections are shared between
            // requests.
            HttpResponse response = httpclient.execute(httppost);
            if (response != null) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream is = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    String line;
                    // Lines are joined with no separator; this is harmless for JSON, where line
                    // breaks are only whitespace. Repeated string concatenation grows the cost
                    // with the number of lines.
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    is.close();
                    return new JSONArray(result);
                }
            }

        } catch (ClientProtocolException e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        } catch (IOException e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        } catch (JSONException e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        } catch (Exception e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        }
        // Reached after every caught failure and when there is no response or entity, so callers
        // must check for null.
        return null;
    }

    /**
     * Public static arrays shared by every caller for the life of the process. This class declares
     * them and nothing in it reads or writes them.
     */
    public static JSONArray CategoriesInfo;
    public static JSONArray HotelCategories;

    /**
     * Queues a Volley GET through MyApp's request queue, then blocks on a latch until the success
     * or error listener runs. It returns the parsed array, or null on a network error, a non-array
     * body or an interrupt.
     */
    public static JSONArray JsonArrayMakeGetReq(String url) {

        // Tag attached to the request when it is added to MyApp's queue.
        String tag_string_req = "req_login";

        // One-element array used as a mutable holder, because the anonymous listener can only
        // capture effectively final locals.
        JSONArray[] reader = new JSONArray[1];
        // Volley answers on the main thread, so the wait below needs a caller off the main thread.
        final CountDownLatch answered = new CountDownLatch(1);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        try {
                            // A body that is not a JSON array leaves reader[0] null; the stack
                            // trace is printed and the latch is still released below.
                            reader[0] = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Counted down after the parse attempt, success or not, so the waiting
                        // caller is released exactly once per response.
                        answered.countDown();


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("ERROR: " + error.getMessage());
                // Errors also release the latch; without this the caller would wait forever on a
                // failed request.
                answered.countDown();
            }
        }
        );

// Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, tag_string_req);
        try {
            // Waits with no timeout, so completion relies entirely on Volley invoking one of the
            // two listeners.
            answered.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can see it. The method then
            // returns whatever reader[0] holds at that moment.
            Thread.currentThread().interrupt();
        }

        // Only the listener thread writes reader[0], and the latch makes that write visible to
        // this thread before the read.
        return reader[0];

    }

    /**
     * Wrapper over toMap that returns an empty map for the JSONObject.NULL sentinel, compared by
     * identity. A plain Java null is not checked and goes on to toMap.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        if(json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * Recursively converts a JSONObject into plain Java collections: nested objects become Maps
     * and nested arrays become Lists, and other values are kept as-is. For example
     * {"a":[1,{"b":2}]} becomes {a=[1,{b=2}]}. Keys follow HashMap order, not JSON order.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            // Only JSONArray and JSONObject are converted; JSONObject.NULL values stay as that
            // sentinel object.
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * List counterpart of toMap: element order is kept, and nested arrays and objects are
     * converted through the same recursion.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Blocking GET whose body is parsed as a JSON object; it must run off the main thread. It
     * returns null after a caught ClientProtocolException, IOException or JSONException, each
     * first handed to DebugUtils.throwIllegalStateInCaseOfDebug. Runtime exceptions are not caught
     * here.
     */
    public static JSONObject readJsonObjectForUrl(String url)
    {
        try {
            // get JSON members
            String result = "";

            HttpParams httpParams = new BasicHttpParams();
            // 8000 ms for both connect and read, half of readJsonArrayForUrl's 16000 ms.
            int timeoutConnection = 8000;
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    timeoutConnection);
            int timeoutSocket = 8000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpGet httppost = new HttpGet(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is));
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }

            is.close();
            // The concatenated body must be a single JSON object, otherwise a JSONException is
            // raised and handled by the catch blocks below.
            return new JSONObject(result);
        } catch (ClientProtocolException e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        } catch (IOException e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        } catch (JSONException e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        }
        return null;
    }

    /**
     * Blocking GET that returns the raw body. Line breaks are dropped, e.g. a body "a\nb" comes
     * back as "ab". On a caught ClientProtocolException or IOException it returns null.
     */
    public static String readStringForUrl(String url)
    {
        try {
            String result = "";

            HttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 8000;
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    timeoutConnection);
            int timeoutSocket = 8000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpGet httppost = new HttpGet(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is));
            String line;
            // readLine strips line terminators and nothing adds them back, so multi-line text
            // loses its line structure.
            while ((line = reader.readLine()) != null) {
                result += line;
            }

            is.close();
            return result;
        } catch (ClientProtocolException e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        } catch (IOException e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        }
        return null;
    }

    /**
     * Maps a guest-service form label (a string resource id) to the kind of input that field uses.
     * Any id not listed here falls through and keeps NONE.
     */
    public static GuestServiceRequest.Model.type getRequestType(int resId) {
        GuestServiceRequest.Model.type reqType = GuestServiceRequest.Model.type.NONE;
        // Switching on R.string ids requires them to be compile-time constants, which holds for
        // resources in an application module.
        switch (resId) {
            case R.string.guest_service_request_confirmation:
                reqType = GuestServiceRequest.Model.type.NONE;
                break;
            case R.string.guest_service_request_date:
                reqType = GuestServiceRequest.Model.type.DATE;
                break;
            case R.string.guest_service_request_general_info:
                reqType = GuestServiceRequest.Model.type.NONE;
                break;
            case R.string.guest_service_request_guest:
                reqType = GuestServiceRequest.Model.type.TEXT;
                break;
            case R.string.guest_service_request_nights:
                reqType = GuestServiceRequest.Model.type.NUMBER;
                break;
            case R.string.guest_service_request_notes:
                reqType = GuestServiceRequest.Model.type.EDIT;
                break;
            case R.string.guest_service_request_passport:
                reqType = GuestServiceRequest.Model.type.EDIT;
                break;
            case R.string.guest_service_request_phone:
                reqType = GuestServiceRequest.Model.type.EDIT;
                break;
            case R.string.guest_service_request_repeat:
                reqType = GuestServiceRequest.Model.type.TEXT;
                break;
            case R.string.guest_service_request_reservation:
                reqType = GuestServiceRequest.Model.type.TEXT;
                break;
            case R.string.guest_service_request_room:
                reqType = GuestServiceRequest.Model.type.TEXT;
                break;
            case R.string.guest_service_request_sms:
                reqType = GuestServiceRequest.Model.type.CHECK;
                break;
            case R.string.guest_service_request_type:
                reqType = GuestServiceRequest.Model.type.TEXT;
                break;
            case R.string.guest_service_request_welcome:
                reqType = GuestServiceRequest.Model.type.NONE;
                break;
        }
        return reqType;
    }

    /**
     * Supplies the prefilled value for a guest-service form field identified by its label resource
     * id. Unlisted ids get "n/a". SharedPreferences "MyPrefsFile" provides user-specific defaults.
     */
    public static String getRequestValue(int resId) {
        String requests = "n/a";
        // Opened once up front, even for cases that do not read preferences.
        SharedPreferences settings2 = MyApp.getApplication()
                .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        switch (resId) {
            case R.string.guest_service_request_date:
                SimpleDateFormat f;
                // Uses the default locale, which setDefaultLanguage may have changed. Today's date
                // is formatted as day-month-year with hyphens.
                f = new SimpleDateFormat("dd-MM-yyyy");
                Date now = new Date(System.currentTimeMillis());
                requests = f.format(now);
                break;
            case R.string.guest_service_request_guest:
                // Defaults "Guest" and "User" apply independently, so a stored first name with no
                // last name gives "<first> User".
                requests = settings2.getString("userName", "Guest");
                requests += " " + settings2.getString("userLast", "User");
                break;
            case R.string.guest_service_request_nights:
                requests = "2";
                break;
            case R.string.guest_service_request_notes:
                requests = MyApp.getApplication().getString(
                        R.string.guest_service_request_notes_hint);
                break;
            case R.string.guest_service_request_passport:
                requests = settings2.getString("password", "n/a");
                break;
            case R.string.guest_service_request_phone:
                requests = "+301234567890";
                break;
            case R.string.guest_service_request_repeat:
                SimpleDateFormat f2;
                // Current time as hours and minutes in 24-hour form. The pattern ends with a
                // space, so the value carries a trailing space.
                f2 = new SimpleDateFormat("HH:mm ");
                Date now2 = new Date(System.currentTimeMillis());
                requests = f2.format(now2);
                break;
            case R.string.guest_service_request_reservation:
                requests = settings2.getString("password", "n/a");
                break;
            case R.string.guest_service_request_room:
                requests = settings2.getString("roomNumberGuest", "n/a");
                break;
            case R.string.guest_service_request_type:
                // Joins the stored request strings, skipping empty ones, into one
                // newline-separated value. With entries {"Towels", "", "Pillow"} the value becomes
                // "Towels\nPillow".
                String[] requestsArray = MyPreferences.getStringArrayRequest();
                // Starts null so the first non-empty entry is assigned without a leading newline;
                // isEmptyOrNull(null) is true.
                requests = null;
                if(requestsArray != null && requestsArray.length > 0) {
                    for (int turn = 0; turn < requestsArray.length; turn++) {
                        String temp = requestsArray[turn];

                        // Entries that isEmptyOrNull rejects, including "n/a" and text containing
                        // "null", are left out of the joined value.
                        if (!isEmptyOrNull(temp)) {
                            if (isEmptyOrNull(requests)) {
                                requests = temp;
                            } else {
                                requests += "\n" + temp;
                            }
                        }
                    }
                    // Reached whenever the array has entries. If every entry was skipped, requests
                    // is still null and null is returned instead of "n/a".
                    break;
                }
                // no stored requests: fall through to the default value
            default:
                // Also reached by the fall-through from the request-type case when the stored
                // array is null or empty.
                requests = "n/a";
                break;
        }
        return requests;
    }

	/**
	 * Hands the photo string to Fresco's view as a URI; the view does the loading. Any exception
	 * thrown here, e.g. from a null photo, is printed and leaves the view unchanged.
	 */
	public static void DisplayFrescoImage(Context ctx, String photo, SimpleDraweeView photoView)
	{
        try {
            Uri imUri = Uri.parse(photo);
            photoView.setImageURI(imUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Builds a loadable image URL. A value containing "http" anywhere is returned unchanged.
     * Otherwise it is appended to the base in R.string.image_url, e.g. "img/a.jpg" becomes that
     * base followed by "img/a.jpg". A null imageUrl throws from indexOf.
     */
    public static String displayImageFromServer(Context ctx, String imageUrl) {
        int res = imageUrl.indexOf("http");
        if(res >= 0){
            return imageUrl;
        }
        else{
            return ctx.getString(R.string.image_url) + imageUrl;
        }
    }

    /**
     * Blocking download of a URL decoded straight into a Bitmap. Connection or read failures
     * propagate as IOException. BitmapFactory.decodeStream returns null when the bytes are not a
     * decodable image, so the result can be null.
     */
    public static Bitmap drawable_from_url(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setRequestProperty("User-agent","Mozilla/4.0");

        connection.connect();
        InputStream input = connection.getInputStream();

        Bitmap output = BitmapFactory.decodeStream(input);

        input.close();
        connection.disconnect();
        return output;
    }

    /**
     * px = dp × densityDpi / 160 (DENSITY_DEFAULT), truncated toward zero. At 480 dpi, 10 dp gives
     * 30 px; at 240 dpi, 1 dp is 1.5 and truncates to 1.
     */
    public static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int)px;
    }

    /**
     * Inverse of convertDpToPixel with the same truncation. At 480 dpi, 31 px is 10.33 and becomes
     * 10 dp, so a round trip can lose a unit.
     */
    public static int convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int)dp;
    }

    /**
     * Builds the add-request URL but performs no network I/O. It returns null for guest users, or
     * when the stored userCode is missing, empty-like or "-1"; callers must not load a null URL.
     * Every query value is UTF-8 encoded with spaces as %20.
     */
    public static String sendRequestToServer(String stringHotel, String stringGuestService, String stringGuestSubService, String stringNote) throws UnsupportedEncodingException {
        String requestUrl = null;
        String stringUser = null;

        // A date chosen earlier and stored in MyPreferences takes priority. Otherwise today's
        // date, as day-month-year with hyphens, is sent.
        String dateFormat = MyPreferences.dateTimeFromRequest;
        if(CommonUtils.isEmptyOrNull(dateFormat)) {
            SimpleDateFormat f;
            f = new SimpleDateFormat("dd-MM-yyyy");
            Date now = new Date(System.currentTimeMillis());
            dateFormat = f.format(now);
        }

        // Each tab, CR, LF or other whitespace character becomes one space, without merging runs,
        // so "a\r\nb" becomes "a  b" with two spaces.
        if (!isEmptyOrNull(stringNote)) {
            stringNote = stringNote.replaceAll("\\t", " ")
                    .replaceAll("\\r|\\n", " ")
                    .replaceAll("\\s"," ");
        }

        // "userCode" from the same "MyPrefsFile" preferences; null when it was never stored.
        stringUser = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                .getString("userCode", null);
        // All three conditions must hold for a URL to be built. Note that isEmptyOrNull also
        // rejects any code containing "null".
        if (!MyPreferences.isGuestUser() && !isEmptyOrNull(stringUser) && !"-1".equals(stringUser)) {
            String part = "guestCode="+ encodeQueryValue(stringUser) +
                    "&hotelCode="+ encodeQueryValue(stringHotel)+
                    "&guestServiceCode="+ encodeQueryValue(stringGuestService) +
                    "&guestServiceServiceCode="+ encodeQueryValue(stringGuestSubService) +
                    "&detailsDate="+ encodeQueryValue(dateFormat) +
                    "&notes="+ encodeQueryValue(stringNote);

            String encoded = part;

            // The fixed query parameter insertCode=1 comes first, then the encoded fields in the
            // order built above.
            requestUrl = "http://hotelservice.example/ihotelweb/vadmin/addMobileRequest.asp?insertCode=1&" + encoded;
        }

        // Either the full URL or null; no other outcome is produced.
        return requestUrl;
    }

    // Encodes a value for use as a URL query parameter
    public static String encodeParam(String value) {
        // Form-style encoding: spaces become "+", e.g. "a b" gives "a+b". UTF-8 is a charset every
        // Java platform must support, so the catch branch that returns the raw value is not
        // expected to run.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Strict query encoding for sendRequestToServer. String.valueOf turns a null argument into the
     * text "null" rather than throwing.
     */
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        // URLEncoder already turns a literal "+" into %2B, so any "+" left afterwards stands for a
        // space. Replacing it gives %20, e.g. "a b+c" becomes "a%20b%2Bc".
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    /**
     * Opens the system chooser with an e-mail pre-addressed to one recipient and with the given
     * subject and an empty body. If no app can handle it, a short toast is shown instead of
     * crashing.
     */
    public static void sendEmail(Context ctx, String emailTo, String emailSubject) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // No URI, so the MIME type selects e-mail clients
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo}); // recipients
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            // Wrapping the intent in a chooser shows the app picker each time rather than reusing
            // a default handler.
            ctx.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ctx, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the current device language (English if none is set) to the given contexts.
     * @param context
     */
    public static void setDefaultLanguage(@NonNull Context... context) {

        // Falls back to "en" before any context is touched, so the loop below never passes an
        // empty language.
        if(isEmptyOrNull(deviceLanguage)) {
            setDeviceLanguage(Locale.ENGLISH.getLanguage());
        }
        // Each context has its resources updated separately; contexts not passed here keep their
        // current locale.
        for (Context ctx : context) {
            setDefaultLanguage(ctx, deviceLanguage);
        }
    }

    /**
     * Stored as given, with no validation. getCorrectLanguage matches exact lowercase codes, so a
     * value like "EL" resolves to English text there, while GetCorrectLangSuffix would still map
     * it.
     */
    public static void setDeviceLanguage(String value) {
        deviceLanguage = value;
    }

    /**
     * Raw accessor: may return null, unlike GetDeviceLang, which returns "" instead.
     */
    public static String getDeviceLanguage() {
        return deviceLanguage;
    }

    /**
     * Applies a language to one context and the JVM default locale. If no device language is
     * stored yet, it is first seeded from the context's current locale. An empty language argument
     * is replaced by the stored one. Resources are updated only when the target differs from the
     * context's current language. Any exception is passed to
     * DebugUtils.throwIllegalStateInCaseOfDebug.
     */
    public static void setDefaultLanguage(@NonNull Context context, @NonNull String language) {
        try {
            // Only seeds deviceLanguage when it is null; a value that is already set, even "", is
            // left alone.
            if(deviceLanguage == null && context.getResources() != null &&
                    context.getResources().getConfiguration() != null &&
                    context.getResources().getConfiguration().locale != null) {
                deviceLanguage = context.getResources().getConfiguration().locale.getLanguage();
            }
            // Lets callers pass "" or null and still get the stored device language applied.
            if (deviceLanguage != null && isEmptyOrNull(language)) {
                language = deviceLanguage;
            }
            // Skips the update when the context already shows this language, so repeated calls
            // with the same code do no extra work.
            if (!isEmptyOrNull(language) && (context.getResources() == null ||
                    context.getResources().getConfiguration() == null ||
                    context.getResources().getConfiguration().locale == null ||
                    context.getResources().getConfiguration().locale.getLanguage() == null ||
                    !context.getResources().getConfiguration().locale.getLanguage().equals(language))) {
                Locale locale = new Locale(language);
                // Changes the process-wide default locale, which affects every later
                // SimpleDateFormat and locale-sensitive call that uses the default, including
                // those in getRequestValue.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // updateConfiguration receives a fresh Configuration carrying only the locale,
                // together with the context's current display metrics.
                if (context.getResources() != null) {
                    context.getResources().updateConfiguration(config,
                            context.getResources().getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        }
    }

    /*
     * Number of lines
     */
    public static int countLines(String str){
        // Starts at 1, so null, empty and other isEmptyOrNull strings such as "n/a" count as one
        // line.
        int retval = 1;
        if(!CommonUtils.isEmptyOrNull(str)) {
            // Splits on CRLF, CR or LF, so "a\nb\r\nc" gives 3. String.split drops trailing empty
            // pieces, so "a\n" gives 1.
            String[] lines = str.split("\r\n|\r|\n");
            if(lines != null && lines.length > 0) {
                retval = lines.length;
            }
        }
        return  retval;
    }

    /*
     * Network connection check
     */
    public static boolean isConnected(Context context) {
        // Checks Wi-Fi first and mobile data only if Wi-Fi is missing or disconnected. It returns
        // true if either is connected; other network types are not examined. Without a
        // ConnectivityManager the result is false.
        boolean retValBool = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if(connectivityManager != null) {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        // Example: Wi-Fi off and mobile connected makes networkInfo the mobile entry, and the
        // method returns true.
        if(connectivityManager != null && (networkInfo == null || !networkInfo.isConnected())) {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        if(networkInfo != null) {
            retValBool = networkInfo.isConnected();
        }
        return retValBool;
    }

    /**
     * Despite the name, this decodes HTML entities, e.g. "&amp;" becomes "&". Null input becomes
     * "" so callers can store the result directly.
     */
    public static String escapeHTML(String html) {
        if(html == null){
            return "";
        }
        return HtmlEscape.unescapeHtml(html);
    }

    /**
     * Fills jsonObj with the language-keyed layout that getCorrectLanguage reads, taking each
     * value from jOriginObj under keyName plus a language suffix. With keyName "title", "titleGR"
     * fills "greece" and "title" fills "english". Missing source fields become "". If either
     * object is null, nothing is written.
     */
    public static void SetMultilanguageJson(JSONObject jsonObj, JSONObject jOriginObj, String keyName){

        if(jsonObj == null || jOriginObj == null){
            return;
        }

        try {
            // Each value is HTML-unescaped before storing, so the text read later by
            // getCorrectLanguage is already decoded.
            jsonObj.put("english", escapeHTML(jOriginObj.optString(keyName, "")));
            jsonObj.put("greece", escapeHTML(jOriginObj.optString(keyName + "GR", "")));
            jsonObj.put("italy", escapeHTML(jOriginObj.optString(keyName + "IT", "")));
            jsonObj.put("germany", escapeHTML(jOriginObj.optString(keyName + "DUT", "")));
            jsonObj.put("russia", escapeHTML(jOriginObj.optString(keyName + "RUS", "")));
            jsonObj.put("arabic", escapeHTML(jOriginObj.optString(keyName + "ARA", "")));
            jsonObj.put("china", escapeHTML(jOriginObj.optString(keyName + "CHN", "")));
            jsonObj.put("france", escapeHTML(jOriginObj.optString(keyName + "FRA", "")));
            jsonObj.put("spain", escapeHTML(jOriginObj.optString(keyName + "SPA", "")));
            jsonObj.put("turkey", escapeHTML(jOriginObj.optString(keyName + "TUR", "")));
        } catch (JSONException e) {
            // A JSONException here is printed and the remaining puts are skipped, which can leave
            // jsonObj only partly filled.
            e.printStackTrace();
        }
    }
}
