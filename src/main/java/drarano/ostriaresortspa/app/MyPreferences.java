/*
 * Keeps the signed-in guest's profile, chosen hotel, a shopping basket and the codes of read
 * messages in one private SharedPreferences file, and keeps pending requests and a few booking
 * values in static fields that live only as long as the process. Login methods write the profile
 * keys, and the getters read them back with fixed defaults when a key is missing. The hotel code
 * picked from the profile selects the row that the name and colour lookups read from the local
 * SQLite table_hotel. The basket is a JSON array string under "basket": setProductToBasket merges
 * or appends entries, and both removal methods delete the key and then feed each surviving entry
 * back through setProductToBasket.
 */
package drarano.ostriaresortspa.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import java.io.IOError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one set of request fields and one preferences file;
 * there is no per-instance state.
 */
public class MyPreferences {

    /**
     * Entries are maps, and a HashSet compares them by content, so adding a second map with the
     * same keys and values leaves the set unchanged. The two array getters walk this same set, so
     * their positions line up as long as nothing changes it between the two calls.
     */
    public static Set<HashMap<String,String>> arrayRequest = new HashSet<>();
    /**
     * Starts at 2 on every process start, because none of these static fields is written to
     * preferences; the atomic wrapper lets any thread read or update it.
     */
    public static AtomicInteger numberOfNights = new AtomicInteger(2);
    public static String dateTimeFromRequest = "";
    public static String notes = "";
    /**
     * Defaults to false and, like the fields above it, is reset whenever the process restarts.
     */
    public static AtomicBoolean checkToConfirmation = new AtomicBoolean(false);

    /**
     * Only "code" is required: getString throws JSONException when it is missing, while optString
     * stores "" for any other absent field. The same roomNumber value goes under both "roomNumber"
     * and "roomNumberGuest".
     */
    public static void saveUserLogin(JSONObject obj, String password, String hotel, boolean rememberMe) throws JSONException {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("roomNumber", obj.optString("roomNumber"));
        editor.putString("userCode", obj.getString("code"));
        editor.putString("userTitle", obj.optString("title"));
        editor.putString("userName", obj.optString("guestName"));
        editor.putString("userLast", obj.optString("guestSurname"));
        editor.putString("checkIn", obj.optString("checkedIn"));
        editor.putString("checkInDate", obj.optString("checkInDate"));
        editor.putString("checkOutDate", obj.optString("checkOutDate"));
        editor.putString("roomNumberGuest", obj.optString("roomNumber"));
        editor.putString("userEmail", obj.optString("email"));
        editor.putString("password", password);
        editor.putString("hotelCode", hotel);
        editor.putBoolean("remember", rememberMe);
        // commit writes synchronously, so a getter called right after this returns the new values.
        editor.commit();

    }

    /**
     * Writes the same keys as saveUserLogin, so every reader works with either method; the only
     * difference is that the two room keys come from the prefixed ROOMS_roomNumber and
     * GUESTS_roomNumber fields, which may differ.
     */
    public static void saveUserLoginNew(JSONObject obj, String password, String hotel, boolean rememberMe) throws JSONException {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("roomNumber", obj.optString("ROOMS_roomNumber"));
        editor.putString("userCode", obj.getString("code"));
        editor.putString("userTitle", obj.optString("title"));
        editor.putString("userName", obj.optString("guestName"));
        editor.putString("userLast", obj.optString("guestSurname"));
        editor.putString("checkIn", obj.optString("checkedIn"));
        editor.putString("checkInDate", obj.optString("checkInDate"));
        editor.putString("checkOutDate", obj.optString("checkOutDate"));
        editor.putString("roomNumberGuest", obj.optString("GUESTS_roomNumber"));
        editor.putString("userEmail", obj.optString("email"));
        editor.putString("password", password);
        editor.putString("hotelCode", hotel);
        editor.putBoolean("remember", rememberMe);
        editor.commit();
    }

    /**
     * Matches the stored user name exactly and case-sensitively against each entry of the
     * demo_users string array. With no saved login the name falls back to "Guest" through
     * getuserName.
     */
    public static boolean isGuestUser() {
        boolean isGuest = false;
        String[] mArray = MyApp.getApplication().getResources().getStringArray(
                R.array.demo_users);
        String userName = getuserName();
        if (mArray != null) {
            for (int i = 0; i < mArray.length; i++) {
                if (mArray[i].equals(userName)) {
                    isGuest = true;
                    break;
                }
            }
        } else {
            // Used only when the resource array is null, with the single literal name as the
            // match.
            if (userName.equals("Demo")) {
                isGuest = true;
            }
        }

        return isGuest;
    }

    /**
     * Writes a placeholder profile for browsing without an account. Because "remember" is false,
     * skipLoginUser returns false for this profile even though userCode "-1" is not empty.
     */
    public static void saveGuestLogin(String hotel) throws JSONException {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("roomNumber", "-1");
        editor.putString("userCode", "-1");
        editor.putString("userTitle", "Mr.");
        editor.putString("userName", "Guest User");
        editor.putString("userLast", "");
        editor.putString("checkIn", "");
        editor.putString("checkInDate", "");
        editor.putString("checkOutDate", "");
        editor.putString("roomNumberGuest", "1");
        editor.putString("userEmail", "");
        editor.putString("password", "******");
        editor.putString("hotelCode", hotel);
        editor.putBoolean("remember", false);
        editor.commit();
    }

    /**
     * Stores false under "welcomeMessage", which makes haveShowWelcome return false from then on.
     */
    public static void showWelcomeMessage() {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("welcomeMessage", false);
        editor.commit();
    }

    /**
     * Returns true while the key is absent, which is the case on a fresh install and again after
     * removePreference clears the file.
     */
    public static boolean haveShowWelcome() {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        boolean check = true;
        if (settings != null) {
            check = settings.getBoolean("welcomeMessage", true);
        }

        return check;
    }

    /**
     * Returns eight profile fields, each "" when missing. The password, email, hotel code and
     * roomNumberGuest are left out of this map.
     */
    public static HashMap<String, String> retrieveUserInfo() {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        HashMap<String, String> map = null;
        if (settings != null) {
            map = new HashMap<String, String>();
            map.put("roomNumber", settings.getString("roomNumber", ""));
            map.put("userCode", settings.getString("userCode", ""));
            map.put("userTitle", settings.getString("userTitle", ""));
            map.put("userName", settings.getString("userName", ""));
            map.put("userLast", settings.getString("userLast", ""));
            map.put("checkIn", settings.getString("checkIn", ""));
            map.put("checkInDate", settings.getString("checkInDate", ""));
            map.put("checkOutDate", settings.getString("checkOutDate", ""));

        }
        return map;
    }

    /**
     * Returns null unless "remember" is true, so callers must check for null before reading the
     * email and password.
     */
    public static HashMap<String, String> isRemembered() {
        HashMap<String, String> map = null;
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (settings != null) {
            boolean isRemember = settings.getBoolean("remember", false);
            if (isRemember) {
                map = new HashMap<String, String>();
                map.put("userEmail", settings.getString("userEmail", ""));
                map.put("password", settings.getString("password", ""));
            }
        }
        return map;
    }

    public static String getuserName() {
        String result = "Guest";
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (settings != null) {
            result = settings.getString("userName", "Guest");
        }
        return result;
    }

    /**
     * Falls back to a single space rather than "", unlike the other getters.
     */
    public static String getuserRoom() {
        String result = " ";
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (settings != null) {
            result = settings.getString("roomNumber", " ");
        }
        return result;
    }

    /**
     * Falls back to "1" when no login has been saved.
     */
    public static String getuserCode() {
        String result = "1";
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (settings != null) {
            result = settings.getString("userCode", "1");
        }
        return result;
    }

    /**
     * Looks up the row whose _id matches the stored hotel code and passes its title through
     * CommonUtils.getCorrectLanguage. SQLite LIKE treats % and _ as wildcards and ignores ASCII
     * case, so a plain numeric code such as "3" matches only _id "3". Returns "" when no row
     * matches.
     */
    public static String getHotelName() {
        String result = "";
        SQLiteDatabase mSqlDb = MyApp.myDB.getReadableDatabase();
        Cursor cursor = mSqlDb.query("table_hotel", HotelData.FIELDS,
                "_id like ?",
                new String[]{getHotelCode()}, null, null, null);
        if (cursor != null) {
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                // The finally block closes the cursor even if reading the column throws.
                try {
                    String title = cursor.getString(cursor
                            .getColumnIndex("title"));
                    result = CommonUtils.getCorrectLanguage(title);
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as getHotelName, reading the "color" column and adding a leading "#", so a
     * stored "1A2B3C" becomes "#1A2B3C".
     */
    public static String getHotelColor() {
        String result = "";
        SQLiteDatabase mSqlDb = MyApp.myDB.getReadableDatabase();
        Cursor cursor = mSqlDb.query("table_hotel", HotelData.FIELDS,
                "_id like ?",
                new String[]{getHotelCode()}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    String color = cursor.getString(cursor
                            .getColumnIndex("color"));
                    // Logs at error level on every call.
                    Log.e("Color", "Color ->" + color);
                    // An empty colour stays empty, so that callers fall back instead of parsing "#".
                    if (!CommonUtils.isEmptyOrNull(color))
                        result = "#" + color;

                } catch (IOError e) {
                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * The result drives both hotel table lookups above and the comparison in skipLoginUser.
     */
    public static String getHotelCode() {
        String result = "1";
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (settings != null) {
            result = settings.getString("hotelCode", "1");
        }

        return result;
    }

    /**
     * Changes only the hotel code. The next calls to getHotelName and getHotelColor read the new
     * hotel's row, and the stored profile is left as it is.
     */
    public static void setHotelCode(String s) {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("hotelCode", s);
        editor.commit();
    }

    /**
     * clear() removes every key in this file, including the profile, the basket, the read messages
     * and the welcome flag, so haveShowWelcome returns true again. The static request set and
     * booking fields are not touched.
     */
    public static void removePreference() {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
        // The last login goes too, so that the next start does not log the guest in again
        appUtils.putPref("last_email", "", MyApp.getApplication());
        appUtils.putPref("last_pass", "", MyApp.getApplication());
        appUtils.putPref("last_hotel", "", MyApp.getApplication());
        // Locale.ENGLISH.getLanguage() gives "en".
        CommonUtils.setDeviceLanguage(Locale.ENGLISH.getLanguage());
    }

    /**
     * Merges a product into the stored basket. For example, if the basket holds {id 5, type "spa",
     * resid "2", amount 1, total 30.0} with no comment, adding id 5, "spa", "2", amount 2, total
     * 60.0 with an empty comment turns that entry into amount 3, total 90.0. Adding the same
     * product with the comment "late" appends a separate entry instead.
     */
    public static void setProductToBasket(int id, String title, int amount,
                                          double total, String type, String ResID, String comm) throws JSONException {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();

        // Null when no basket has been stored yet, which starts a new one-entry array below.
        String data = settings.getString("basket", null);
        if (CommonUtils.isEmptyOrNull(data)) {
            // org.json's put with a null value removes the key, so a null comment is stored as an
            // absent "comment" and later reads back as "" through optString.
            JSONArray arrayProduct = new JSONArray();
            JSONObject objProduct = new JSONObject();
            objProduct.put("id", id);
            objProduct.put("title", title);
            objProduct.put("amount", amount);
            objProduct.put("total", total);
            objProduct.put("comment", comm);
            objProduct.put("type", type);
            objProduct.put("resid", ResID);
            arrayProduct.put(objProduct);
            editor.putString("basket", arrayProduct.toString());
        } else {
            final JSONArray arrayProduct = new JSONArray(settings.getString("basket", null));
            if (!CommonUtils.isEmptyOrNull(settings.getString("basket", null))) {
                if (arrayProduct != null && arrayProduct.length() > 0) {
                    // Returns the index of an entry with the same id, type, resid and comment, or
                    // -1 when there is none.
                    int turn = findProduct(arrayProduct, id, type, ResID, comm);
                    Log.e("TURN", "TURNNNNNNNN :" + turn + " - " + arrayProduct);
                    if (turn >= 0) {
                        JSONObject objProduct = arrayProduct.getJSONObject(turn);
                        // Amount and total are added, not replaced; getInt and getDouble succeed
                        // here because every entry this class writes has both fields.
                        objProduct.put("amount", objProduct.getInt("amount") + amount);
                        objProduct.put("total", objProduct.getDouble("total") + total);
                        Log.e("Json", objProduct.toString() + "");
                        editor.putString("basket", arrayProduct.toString());
                    } else {
                        // Parsed again from the same stored string; nothing in the array was
                        // changed, because no entry matched.
                        final JSONArray arrayPro = new JSONArray(data);
                        JSONObject objProduct = new JSONObject();
                        objProduct.put("id", id);
                        objProduct.put("title", title);
                        objProduct.put("amount", amount);
                        objProduct.put("total", total);
                        objProduct.put("comment", comm);
                        objProduct.put("type", type);
                        objProduct.put("resid", ResID);
                        arrayPro.put(objProduct);
                        editor.putString("basket", arrayPro.toString());
                    }
                }
            }
        }
        // One commit covers whichever branch ran, so the basket is written once per call.
        editor.commit();
    }

    /**
     * Compares ids as text, because optString renders a stored int 7 as "7". Returns -1 when no
     * entry matches.
     */
    private static int findProduct(JSONArray data, int id) throws JSONException {
        int result = -1;
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            if (obj != null) {
                if (String.valueOf(id).equals(obj.optString("id"))) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first index whose id, type and resid all match and whose comment matches as
     * follows: a non-empty comment must equal the stored one exactly, while a null or empty
     * comment matches only entries with no stored comment. Items with a note therefore never merge
     * with the same item without one. A null type or id_res matches nothing.
     */
    private static int findProduct(JSONArray data, int id, String type, String id_res,
                                   String comment) throws JSONException {
        int result = -1;
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            if (obj != null) {
                if (comment != null && !comment.equals("")) {
                    String object_comm = obj.optString("comment");
                    if (String.valueOf(id).equals(obj.optString("id"))
                            && (type != null && String.valueOf(type).equals(obj.optString("type")))
                            && (id_res != null && String.valueOf(id_res).equals(obj.optString("resid")))
                            && (object_comm != null && object_comm.equals(comment))) {
                        result = i;
                        break;
                    }
                } else {
                    String object_comm = obj.optString("comment");
                    boolean canAdd = true;
                    // A stored note rules this entry out when the incoming item has none.
                    if (object_comm != null && !object_comm.equals("")) {
                        canAdd = false;
                    }
                    if (String.valueOf(id).equals(obj.optString("id"))
                            && (type != null && String.valueOf(type).equals(obj.optString("type")))
                            && (id_res != null && String.valueOf(id_res).equals(obj.optString("resid")))
                            && canAdd == true) {
                        result = i;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Filters the basket: with both arguments null it returns every entry, with both set an entry
     * must match both, and with one set only that one is compared. Every value comes back as text,
     * so a total of 90.0 reads "90.0". Returns an empty list, not null, when there is no basket.
     */
    public static ArrayList<HashMap<String, String>> getProductList(String type, String res_id) throws JSONException {
        final ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (settings != null) {
            final String data = settings.getString("basket", null);
            if (!CommonUtils.isEmptyOrNull(data)) {
                final JSONArray arrayProduct = new JSONArray(data);
                if (arrayProduct != null && arrayProduct.length() > 0) {
                    for (int i = 0; i < arrayProduct.length(); i++) {
                        JSONObject objProduct = arrayProduct.getJSONObject(i);
                        if (objProduct != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", objProduct.optString("id"));
                            map.put("title", objProduct.optString("title"));
                            map.put("amount", objProduct.optString("amount"));
                            map.put("total", objProduct.optString("total"));
                            map.put("type", objProduct.optString("type"));
                            map.put("resid", objProduct.optString("resid"));
                            // optString returns "" for an absent comment, so the map always gets a
                            // "comment" entry.
                            if (objProduct.optString("comment") != null) {
                                try {
                                    map.put("comment", objProduct.optString("comment"));
                                } catch (Exception ex) {
                                }
                            }

                            if (type == null && res_id == null) {
                                arrayList.add(map);
                            } else {
                                if (type != null && res_id != null) {
                                    if (objProduct.optString("type").equals(type)
                                            && objProduct.optString("resid").equals(res_id))
                                        arrayList.add(map);
                                } else {
                                    if (type != null) {
                                        if (objProduct.optString("type").equals(type)) {
                                            arrayList.add(map);
                                        }
                                    } else {
                                        if (res_id != null && objProduct.optString("resid").equals(res_id)) {
                                            arrayList.add(map);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return arrayList;

    }

    /**
     * Drops every entry whose id, type and resid match, whatever its comment, so all noted
     * variants of that product go together. A null type or resid becomes the text "null" through
     * String.valueOf and is compared as that text.
     */
    public static void removeProductList(int objectIdtoRemove, String type, String resid) throws JSONException {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        if (settings != null) {
            final String data = settings.getString("basket", null);
            if (!CommonUtils.isEmptyOrNull(data)) {
                final JSONArray arrayProduct = new JSONArray(data);
                // The stored basket is removed and committed before anything is re-added.
                // setProductToBasket reads the stored basket, and if the old one were still there
                // each survivor would merge into its own copy and double its amount and total.
                editor.remove("basket");
                editor.commit();
                if (arrayProduct != null && arrayProduct.length() > 0) {
                    for (int i = 0; i < arrayProduct.length(); i++) {
                        JSONObject objProduct = arrayProduct.getJSONObject(i);
                        if (objProduct != null) {
                            final boolean canDelete = (String.valueOf(objectIdtoRemove).equals(objProduct.optString("id"))
                                    && String.valueOf(type).equals(objProduct.optString("type"))
                                    && String.valueOf(resid).equals(objProduct.optString("resid")));
                            if (!canDelete) {
                                // Each surviving entry is written back with its own commit, in the
                                // original order. Ids and amounts were stored as ints and totals
                                // as doubles, so the text parses back, for example "90.0" through
                                // Double.valueOf.
                                setProductToBasket(Integer.valueOf(objProduct.optString("id")),
                                        objProduct.optString("title"),
                                        Integer.valueOf(objProduct.optString("amount")),
                                        Double.valueOf(objProduct.optString("total")),
                                        String.valueOf(objProduct.optString("type")),
                                        String.valueOf(objProduct.optString("resid")),
                                        objProduct.optString("comment"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like removeProductList but ignores the id, so every entry with the given type and
     * resid is dropped, for example all items under one reservation.
     */
    public static void EmptyListByTypeAndResID(String type, String resid) throws JSONException {
        final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        if (settings != null) {
            final String data = settings.getString("basket", null);
            if (!CommonUtils.isEmptyOrNull(data)) {
                final JSONArray arrayProduct = new JSONArray(data);
                editor.remove("basket");
                editor.commit();
                if (arrayProduct != null && arrayProduct.length() > 0) {
                    for (int i = 0; i < arrayProduct.length(); i++) {
                        JSONObject objProduct = arrayProduct.getJSONObject(i);
                        if (objProduct != null) {
                            final boolean canDelete = (String.valueOf(type).equals(objProduct.optString("type"))
                                    && String.valueOf(resid).equals(objProduct.optString("resid")));
                            // Survivors go back one at a time through setProductToBasket, so each
                            // one is appended again because no earlier entry shares its keys.
                            if (!canDelete) {
                                setProductToBasket(Integer.valueOf(objProduct.optString("id")),
                                        objProduct.optString("title"),
                                        Integer.valueOf(objProduct.optString("amount")),
                                        Double.valueOf(objProduct.optString("total")),
                                        String.valueOf(objProduct.optString("type")),
                                        String.valueOf(objProduct.optString("resid")),
                                        objProduct.optString("comment"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when a non-empty userCode is stored, the stored hotel code parses to the given
     * number and "remember" is true. A missing hotel code reads as 1000, and after
     * removePreference the missing userCode gives false. Integer.parseInt throws
     * NumberFormatException for a stored code that is not a whole number.
     */
    public static boolean skipLoginUser(int hotelCode) {
        boolean result = false;

        SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (settings != null) {
            String code = settings.getString("userCode", null);
            if (!CommonUtils.isEmptyOrNull(code)) {
                int preference_code = Integer.parseInt(settings.getString("hotelCode", "1000"));
                if (preference_code == hotelCode) {
                    result = settings.getBoolean("remember", false);
                }
            }
        }

        return result;
    }

    public static Set<HashMap<String, String>> getArrayRequest() {
        // Returns the live set, so changes made by the caller change this shared state directly.
        return arrayRequest;
    }

    /**
     * Replaces the shared reference; setRequest, removeRequest and both array getters use the new
     * set afterwards.
     */
    public static void setArrayRequest(Set<HashMap<String, String>> arrayRequest) {
        MyPreferences.arrayRequest = arrayRequest;
    }

    /**
     * Returns each request's "name" passed through CommonUtils.getCorrectLanguage with 0, in set
     * iteration order, or an empty array when there are no requests.
     */
    public static String[] getStringArrayRequest() {
        String[] result;
        if (arrayRequest != null && arrayRequest.size() > 0) {
            result = new String[arrayRequest.size()];
            int pos = 0;
            for (HashMap<String, String> request : MyPreferences.getArrayRequest()) {
                result[pos] = CommonUtils.getCorrectLanguage(request.get("name"), 0);
                pos++;
            }

        } else {
            result = new String[]{};
        }
        return result;
    }

    /**
     * Same walk as getStringArrayRequest but over "id", so index i here belongs to the same
     * request as index i there.
     */
    public static String[] getStringArrayRequestIDs() {
        String[] result;
        if (arrayRequest != null && arrayRequest.size() > 0) {
            result = new String[arrayRequest.size()];
            int pos = 0;
            for (HashMap<String, String> request : MyPreferences.getArrayRequest()) {
                result[pos] = CommonUtils.getCorrectLanguage(request.get("id"), 0);
                pos++;
            }

        } else {
            result = new String[]{};
        }
        return result;
    }

    /**
     * Adding a map equal in content to one already present leaves the set unchanged.
     */
    public static void setRequest(HashMap<String, String> element) {
        if (arrayRequest != null) {
            arrayRequest.add(element);
        }
    }

    /**
     * Compares each request's "id" with the given text exactly and stops at the first match.
     */
    public static boolean checkRequestCode(String id) {
        boolean found = false;
        if (arrayRequest != null && !arrayRequest.isEmpty()) {
            for (HashMap<String, String> obj : arrayRequest) {
                if (obj != null) {
                    if (obj.get("id").equals(id)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * HashSet removal uses map equality, so any map with the same entries removes the stored one.
     */
    public static void removeRequest(HashMap<String, String> object) {
        if (arrayRequest != null && !arrayRequest.isEmpty()) {
            arrayRequest.remove(object);
        }
    }

    /**
     * Reads every row of table_hotel into a map for each hotel, renaming "about" to "desc" and
     * "icon" to "image". Returns an empty list when the table has no rows.
     */
    public static ArrayList<HashMap<String, String>> getArrayWithMapInfo(Context context) {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase mSqlDb = MyApp.myDB.getReadableDatabase();

        Cursor cursor = mSqlDb.query("table_hotel", HotelData.FIELDS,
                null, null, null, null, null);


        // CHECK IF THE CURSOR IS NULL //
        if (cursor != null) {
            try {
                // A fresh cursor sits before the first row, so moveToNext visits each row exactly
                // once.
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor
                            .getColumnIndex("_id"));
                    String title = cursor.getString(cursor
                            .getColumnIndex("title"));
                    String about = cursor.getString(cursor
                            .getColumnIndex("about"));
                    String latitude = cursor.getString(cursor
                            .getColumnIndex("latitude"));
                    String longitide = cursor.getString(cursor
                            .getColumnIndex("longitude"));
                    String image = cursor.getString(cursor
                            .getColumnIndex("icon"));
                    String website = cursor.getString(cursor
                            .getColumnIndex("website"));

                    HashMap<String, String> obj = new HashMap<String, String>();
                    obj.put("id", id);
                    obj.put("title", title);
                    obj.put("desc", about);
                    obj.put("latitude", latitude);
                    obj.put("longitude", longitide);
                    obj.put("image", image);
                    obj.put("website", website);
                    result.add(obj);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Adds the code to a JSON array of read codes under "messages" without duplicates; an empty or
     * null code is ignored. For example, stored ["12"] with code "15" becomes ["12","15"], and
     * marking "12" again leaves it unchanged.
     */
    public static void setMessageAsRead(String code) throws JSONException {
        if (!CommonUtils.isEmptyOrNull(code)) {
            final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();
            if (settings != null) {
                String data = settings.getString("messages", null);
                JSONArray arrayMess = new JSONArray();
                if (!CommonUtils.isEmptyOrNull(data)) {
                    arrayMess = new JSONArray(data);
                }
                if (arrayMess != null) {
                    // An empty list cannot already hold the code, so it is appended without
                    // scanning.
                    if (arrayMess.length() == 0) {
                        arrayMess.put(code);
                    } else {
                        boolean isStored = false;
                        for (int i = 0; i < arrayMess.length(); i++) {
                            // The loop keeps going after a match; only the final flag matters.
                            if (code.equals(arrayMess.optString(i))) {
                                isStored = true;
                            }
                        }
                        if (isStored == false) {
                            arrayMess.put(code);
                        }
                    }
                    editor.putString("messages", arrayMess.toString());
                }
                // Commits even when nothing changed.
                editor.commit();

            }
        }
    }

    /**
     * True when the code is in the stored list. An empty code or a missing "messages" key gives
     * false, so after removePreference every message counts as unread again.
     */
    public static boolean checkIfMessageIsRead(String code) throws JSONException {
        boolean result = false;
        if (!CommonUtils.isEmptyOrNull(code)) {
            final SharedPreferences settings = MyApp.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            if (settings != null) {
                String data = settings.getString("messages", null);
                JSONArray arrayMess = new JSONArray();
                if (!CommonUtils.isEmptyOrNull(data)) {
                    arrayMess = new JSONArray(data);
                }
                if (arrayMess != null) {
                    for (int i = 0; i < arrayMess.length(); i++) {
                        if (code.equals(arrayMess.optString(i)) == true) {
                            result = true;
                            break;
                        }
                    }
                }

            }

        }
        return result;
    }
}
