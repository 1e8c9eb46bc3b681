/*
 * Refreshes the app's local SQLite content for the current hotel by downloading JSON arrays and
 * rebuilding one table per array. onHandleIntent runs a fixed sequence of fetch methods on the
 * IntentService worker thread. Each method builds its request URL from a string resource plus
 * LoginForm.CURRENTHOTELCODE. Only if the download yields an array does it drop and recreate its
 * table, then write every element as a row inside one transaction on the shared MyApp.myDB
 * writable database. Multilanguage fields and fifteen photo slots are packed into JSON strings
 * before storage, and since the methods share only that database and the hotel code, each table is
 * replaced independently.
 */
package drarano.ostriaresortspa.app;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import drarano.ostriaresortspa.activities.LoginForm;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;

import gr.drarano.ihotel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService, each start request is handled in turn on a single background thread, and
 * the service stops itself once its queue is empty.
 */
public class UpdateDBService extends IntentService {

	/**
	 * Set only by the one-argument constructor; none of the fetch methods read it, because their
	 * URLs take the code from LoginForm.CURRENTHOTELCODE instead.
	 */
	Integer HotelCode;

	/**
	 * Android instantiates services through this no-argument constructor; the name passed to the
	 * superclass becomes the name of the worker thread.
	 */
	public UpdateDBService() {
		super("UpdateService");
	}

	/**
	 * Uses the same worker-thread name as the default constructor and additionally records the
	 * given code in HotelCode.
	 */
	public UpdateDBService(Integer code) {
		super("UpdateService");
		HotelCode = code;
	}

	/**
	 * The intent's contents are never read, so every start refreshes the full set of tables. The
	 * calls run one after another on the worker thread, each doing its own network request and its
	 * own table rebuild, so a failed download affects only that call's table. Top-level categories
	 * come first, then their sub-levels, then products, and finally the two tab tables.
	 */
	@Override
	protected void onHandleIntent(Intent arg0) {
		System.out.println("service started updating");

		getDataCategory();
		getDataGuestService();
		getDataShoppingCategories();
		getDataRoomServiceCategory();

		getDataSubCategory();
		getDataSubGuestService();
		getDataShoppingSubCategories();
		getDataRoomSubServiceCategory();

		getDataShoppingSubCategoryProduct();
		getDataRoomServiceProduct();

		getTabCategories();
		getTabCategoryInfo();

	}

	/**
	 * Runs once the queued work has finished; here it only logs that updating is done.
	 */
	@Override
	public void onDestroy() {
		System.out.println("service done updating");
	}

    /**
     * Rebuilds table_tab_categories with one row per array element. This endpoint takes the hotel
     * as "hotelcode=", while most other fetches here append "code=".
     */
    private void getTabCategories() {



        JSONArray json=null;
        // Any exception from the request is swallowed and json stays null, so after a network or
        // parse failure the method does nothing and the existing table keeps its previous rows.
        try{
            json = CommonUtils.readJsonArrayForUrl(getString(R.string.gethotel_categories)
                    + "hotelcode="+LoginForm.CURRENTHOTELCODE);
        }catch (Exception e){}
        // Everything below depends on a non-null array; a non-null but empty array still passes
        // this check.
        if (json != null) {
            try {

                SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

                // The drop and create run before the transaction begins, so once an array arrives
                // the old rows are gone whatever happens next; an empty array leaves an empty
                // table.
                db.execSQL("DROP TABLE IF EXISTS 'table_tab_categories'");
                db.execSQL("create table table_tab_categories (hotelCode text not null default '', " +
                        "tabcategories text not null default '', " +
                        "language text not null default '');");

                // Plain INSERT into a table with no primary key, so duplicate elements become
                // separate rows. Values bind by position, so the three binds must stay in the
                // order hotelCode, tabcategories, language.
                String sql = "INSERT INTO table_tab_categories VALUES (?,?,?)";
                SQLiteStatement statement = db.compileStatement(sql);
                // One transaction around the loop commits all rows together rather than once per
                // execute, and no row is committed until setTransactionSuccessful and
                // endTransaction run after the loop.
                db.beginTransaction();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject json_data = json.getJSONObject(i);

                    // Clearing before each row keeps a previous element's values from carrying
                    // into the next execute.
                    statement.clearBindings();
                    statement.bindString(1,json_data.optString("hotelcode", "-1"));
                    // The JSON key is categoryname while the column is tabcategories; a missing
                    // key stores "n/a", and a missing hotelcode stores "-1".
                    statement.bindString(2, json_data.optString("categoryname", "n/a"));
                    statement.bindString(3, json_data.optString("language", "n/a"));
                    statement.execute();
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (JSONException e) {
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
        }

    }

    /**
     * Rebuilds table_tab_info_categories, six text columns with no key, from the category-info
     * endpoint, which is also queried with "hotelcode=".
     */
    private void getTabCategoryInfo() {



        JSONArray json=null;
        try{
            json = CommonUtils.readJsonArrayForUrl(getString(R.string.getcategories_info)
                    + "hotelcode="+LoginForm.CURRENTHOTELCODE);
        }catch (Exception e){}
        if (json != null) {
            try {

                SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

                db.execSQL("DROP TABLE IF EXISTS 'table_tab_info_categories'");
                db.execSQL("create table table_tab_info_categories (categoryname text not null default '', " +
                        "othername text not null default '', " +
                        "uicode text not null default '', " +
                        "language text not null default '',"+
                        "id text not null default '', "+
                        "url text not null default '');");

                String sql = "INSERT INTO table_tab_info_categories VALUES (?,?,?,?,?,?)";
                SQLiteStatement statement = db.compileStatement(sql);
                db.beginTransaction();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject json_data = json.getJSONObject(i);

                    statement.clearBindings();
                    statement.bindString(1,json_data.optString("categoryname","n/a"));
                    statement.bindString(2, json_data.optString("othername", "n/a"));
                    statement.bindString(3, json_data.optString("uicode", "n/a"));
                    // optString matches keys case-sensitively, so this reads "Language" and,
                    // below, "ID" with capitals; a record spelling them in lower case stores "n/a"
                    // in those columns.
                    statement.bindString(4, json_data.optString("Language", "n/a"));
                    statement.bindString(5, json_data.optString("ID", "n/a"));
                    statement.bindString(6, json_data.optString("url", "n/a"));
                    statement.execute();
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (JSONException e) {
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
        }

    }

	/**
	 * Rebuilds table_categories, one row per category keyed by the record's code.
	 */
	private void getDataCategory() {

		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonCategories)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {

				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_categories'");
				db.execSQL("create table table_categories (_id text primary key, " +
						"title text not null default '', " +
						"query_title text not null default '', " +
						"icon text not null default '', " +
						"about text not null default '', " +
						"hotelCode text not null default '', " +
						"generalLink text not null default '', " +
						"photos text not null default '', " +
						"photoDesc text not null default '', " +
						"seira integer" +
						");");

				// REPLACE with _id as primary key means elements sharing a code keep only the
				// later one; codes "5" then "5" leave one row holding the second element's values.
				// A missing code maps to "-1", so all code-less elements likewise collapse into a
				// single row.
				String sql = "REPLACE INTO table_categories VALUES (?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);
					
					// Each multilanguage column starts from an empty JSONObject that
					// CommonUtils.SetMultilanguageJson fills from the record for the given base
					// key; the object's string form is what gets stored.
					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data, "title");
					JSONObject multilanguageAbout = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageAbout, json_data, "description");
					
					JSONObject multilanguagePhotos = new JSONObject();
					JSONObject multilanguagePhotosDesc = new JSONObject();

					// turn runs from 1 to 15, giving the keys photo1 to photo15 in both objects.
					// photos maps photoN to the record's photoN field, and the description object
					// maps photoN to photoNDetails, each "n/a" when absent. For example, a record
					// holding only photo1="a.jpg" and photo1Details="Pool" yields
					// {"photo1":"a.jpg","photo2":"n/a",...} and
					// {"photo1":"Pool","photo2":"n/a",...}.
					for (int turn = 1; turn < 16; turn++) {
						multilanguagePhotos.put("photo"+turn, json_data.optString("photo"+turn, "n/a"));
						multilanguagePhotosDesc.put("photo"+turn, json_data.optString("photo"+turn+"Details", "n/a"));
					}
					statement.clearBindings();
					statement.bindString(1,	json_data.optString("code", "-1"));
					statement.bindString(2, multilanguageTitle.toString());
					// query_title holds the English title, which the home screen and the gallery match.
					statement.bindString(3, json_data.optString("title", ""));
					statement.bindString(4,	json_data.optString("icon", "n/a"));
					statement.bindString(5,	multilanguageAbout.toString());
					statement.bindString(6,	json_data.optString("hotelCode", "-1"));
					statement.bindString(7,	json_data.optString("generalLink", "n/a"));
					statement.bindString(8,	multilanguagePhotos.toString());
					statement.bindString(9,	multilanguagePhotosDesc.toString());
					// seira goes into an integer column via bindLong. optInt falls back to 100
					// when the key is missing or not numeric, so such items sort after low
					// explicit values.
					statement.bindLong(10,	json_data.optInt("seira", 100));
					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (JSONException e) {
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}

	}

	/**
	 * Rebuilds table_guest_service. Here query_title precedes title in the column order, the
	 * reverse of table_categories, and the binds below follow this table's order.
	 */
	private void getDataGuestService() {


		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonguestServicesByHotelCode)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {

				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_guest_service'");
				db.execSQL("create table table_guest_service (_id text primary key, "+
											"query_title text not null default '', "+
											"title text not null default '', "+
											"icon text not null default '', "+
											"defaultSubject text not null default '', "+
											"defaultBody text not null default '', "+
											"generalLink text not null default '', "+
											"xristisCode text not null default '', "+
											"hotelCode text not null default '', "+
											"seira text not null default '', "+
											"showOnHotelInfo text not null default '', "+
											"form text not null default '')");

				String sql = "REPLACE INTO table_guest_service VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);
					
					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data, "title");
					JSONObject multilanguagePre = new JSONObject();
					// The pre- and post-request messages become multilanguage JSON strings, stored
					// in the defaultSubject and defaultBody columns respectively.
					CommonUtils.SetMultilanguageJson(multilanguagePre, json_data, "preRequestMessage");
					JSONObject multilanguagePost = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguagePost, json_data, "postRequestMessage");
					
					statement.clearBindings();
					statement.bindString(1,	json_data.optString("code", "-1"));
					// query_title is the plain title lower-cased; "Room Cleaning" becomes "room
					// cleaning". toLowerCase without a locale uses the device's default locale.
					statement.bindString(2,	json_data.optString("title", "").toLowerCase());
					statement.bindString(3,	multilanguageTitle.toString());
					statement.bindString(4,	json_data.optString("icon", "n/a"));
					statement.bindString(5, multilanguagePre.toString());
					statement.bindString(6, multilanguagePost.toString());
					statement.bindString(7,	json_data.optString("generalLink", "n/a"));
					// The JSON keys xristesCode, showOnHotelinfo and forma feed the columns
					// xristisCode, showOnHotelInfo and form. In this table seira stays text,
					// defaulting to "100".
					statement.bindString(8, json_data.optString("xristesCode", "-1"));
					statement.bindString(9, json_data.optString("hotelCode", "-1"));
					statement.bindString(10, json_data.optString("seira", "100"));
					statement.bindString(11, json_data.optString("showOnHotelinfo", ""));
					statement.bindString(12, json_data.optString("forma", ""));

					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();

			} catch (JSONException e) {
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}
	
	}

	/**
	 * Rebuilds table_sub_categories, where each row points to its parents through categoryCode and
	 * guestServiceCode, both "-1" when the record lacks them.
	 */
	private void getDataSubCategory() {


		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonSubCategories)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {

				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_sub_categories'");
				db.execSQL("create table table_sub_categories ("+
										"_id text primary key, "+
										"title text not null default '', "+
										"icon text not null default '', "+
										"about text not null default '', "+
										"hotelCode text not null default '', " +
										"categoryCode text not null default '', " +
										"guestServiceCode text not null default '', " +
										"query_title text not null default '', " +
										"generalLink text not null default '', " +
										"photos text not null default '', " +
										"photodesc text not null default '', " +
										"seira integer)");

				String sql = "REPLACE INTO table_sub_categories VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);
					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data, "title");
					JSONObject multilanguageAbout = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageAbout, json_data, "description");

					JSONObject multilanguagePhotos = new JSONObject();
					JSONObject multilanguagePhotosDesc = new JSONObject();

					for (int turn = 1; turn < 16; turn++) {
						multilanguagePhotos.put("photo"+turn,json_data.optString("photo"+turn,"n/a"));
						multilanguagePhotosDesc.put("photo"+turn,json_data.optString("photo"+turn+"Details","n/a"));
					}


					statement.clearBindings();
					statement.bindString(1,	json_data.optString("code", "-1"));
					statement.bindString(2, multilanguageTitle.toString());
					statement.bindString(3,	json_data.optString("icon", "n/a"));
					statement.bindString(4,	multilanguageAbout.toString());
					statement.bindString(5,	json_data.optString("hotelCode", "-1"));
					statement.bindString(6,	json_data.optString("categoryCode", "-1"));
					// The JSON key is guestServicesServiceCode, stored in the guestServiceCode
					// column.
					statement.bindString(7,	json_data.optString("guestServicesServiceCode", "-1"));
					// Unlike the guest-service tables, this query_title keeps the title's original
					// case.
					statement.bindString(8, json_data.optString("title", ""));
					statement.bindString(9,	json_data.optString("generalLink", "n/a"));
					statement.bindString(10, multilanguagePhotos.toString());
					statement.bindString(11, multilanguagePhotosDesc.toString());
					// As in table_categories, seira is an integer column with a default of 100.
					statement.bindLong(12, json_data.optInt("seira", 100));
					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();

			} catch (JSONException e) {
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}
	
	}

	/**
	 * Rebuilds table_sub_getservice, a seven-column table keyed by code.
	 */
	private void getDataSubGuestService() {



		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonGuestServiceServicesByHotelCode)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {


				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_sub_getservice'");
				db.execSQL("create table table_sub_getservice (_id text primary key, " +
						"query_title text not null default '', " +
						"title text not null default '', "+
						"categorytype text not null default '', "+
						"hoteCode text not null default '', "+
						"generallink text not null default '', "+
						"seira text not null default '')");

				String sql = "REPLACE INTO table_sub_getservice VALUES (?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);

					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data, "title");


					// Lower-cased the same way as query_title in table_guest_service.
					String queryTitle = json_data.optString("title", "").toLowerCase();
					
					statement.clearBindings();
					statement.bindString(1,	json_data.optString("code", "-1"));//code
					statement.bindString(2,	queryTitle);//query_title
					statement.bindString(3,	multilanguageTitle.toString());//title
					// Binds go by position, so guestServicesCode lands in the categorytype column
					// and hotelCode in hoteCode, whatever the inline notes call them.
					statement.bindString(4,	json_data.optString("guestServicesCode", "-1"));//categoryCode
					statement.bindString(5,	json_data.optString("hotelCode", "-1"));//hotelCode
					statement.bindString(6,	json_data.optString("generalLink", "n/a"));//generalLink
					statement.bindString(7,	json_data.optString("seira", "100"));//seira

					statement.execute();

				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (JSONException e) {
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}
	
	}


	/**
	 * Rebuilds table_shopping_category with photos and multilanguage text; all ten columns are
	 * text, including seira.
	 */
	private void getDataShoppingCategories() {



		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonShoppingCategories)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {


				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_shopping_category'");
				db.execSQL("create table table_shopping_category (_id text primary key, " +
						"hotelCode text not null default '', " +
						"categoryCode text not null default '', "+
						"title text not null default '', " +
						"icon text not null default '', " +
						"about text not null default '', " +
						"generalLink text not null default '', " +
						"photos text not null default '', " +
						"photosDesc text not null default '', " +
						"seira text not null default '')");

				String sql = "REPLACE INTO table_shopping_category VALUES (?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);

					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data,"title");
					JSONObject multilanguageAbout = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageAbout, json_data, "description");
					
					JSONObject multilanguagePhotos = new JSONObject();
					JSONObject multilanguagePhotosDesc = new JSONObject();

					for (int turn = 1; turn < 16; turn++) {
						multilanguagePhotos.put("photo"+turn, json_data.optString("photo"+turn,"n/a"));
						multilanguagePhotosDesc.put("photo"+turn, json_data.optString("photo"+turn+"Details","n/a"));
					}
					
					statement.clearBindings();
					statement.bindString(1, json_data.optString("code", "-1"));
					statement.bindString(2,	json_data.optString("hotelCode", "-1"));
					// The categoryCode column always receives the constant "n/a"; nothing from the
					// record is stored there.
					statement.bindString(3,	"n/a");
					statement.bindString(4,	multilanguageTitle.toString());
					statement.bindString(5,	json_data.optString("icon", "n/a"));
					statement.bindString(6,	multilanguageAbout.toString());
					statement.bindString(7,	json_data.optString("generalLink", "n/a"));
					statement.bindString(8, multilanguagePhotos.toString());
					statement.bindString(9, multilanguagePhotosDesc.toString());
					statement.bindString(10, json_data.optString("seira", "100"));

					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (JSONException e) {
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}

	}

	/**
	 * Same layout and packing as the shopping categories, except that column 3 is named
	 * categoryType.
	 */
	private void getDataRoomServiceCategory() {


		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonRoomServiceCategories)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {

				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_room_service_category'");
				db.execSQL("create table table_room_service_category (_id text primary key, " +
						"hotelCode text not null default '', " +
						"categoryType text not null default '', " +
						"title text not null default '', " +
						"icon text not null default '', " +
						"about text not null default '', " +
						"generalLink text not null default '', " +
						"photos text not null default '', " +
						"photoDesc text not null default '', " +
						"seira text not null default '')");

				String sql = "REPLACE INTO table_room_service_category VALUES (?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);

					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data,"title");
					JSONObject multilanguageAbout = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageAbout, json_data, "description");
					
					JSONObject multilanguagePhotos = new JSONObject();
					JSONObject multilanguagePhotosDesc = new JSONObject();

					for (int turn = 1; turn < 16; turn++) {
						multilanguagePhotos.put("photo"+turn, json_data.optString("photo"+turn,"n/a"));
						multilanguagePhotosDesc.put("photo"+turn, json_data.optString("photo"+turn+"Details","n/a"));
					}
					
					statement.clearBindings();
					statement.bindString(1, json_data.optString("code", "-1"));
					statement.bindString(2,	json_data.optString("hotelCode", "-1"));
					// As with shopping categories, column 3 always holds the constant "n/a".
					statement.bindString(3,	"n/a");
					statement.bindString(4,	multilanguageTitle.toString());
					statement.bindString(5,	json_data.optString("icon", "n/a"));
					statement.bindString(6,	multilanguageAbout.toString());
					statement.bindString(7,	json_data.optString("generalLink", "n/a"));
					statement.bindString(8, multilanguagePhotos.toString());
					statement.bindString(9, multilanguagePhotosDesc.toString());
					statement.bindString(10, json_data.optString("seira", "100"));

					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (JSONException e) {
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}
	
	}


	/**
	 * Rebuilds table_shopping_product. Fields are read with getString rather than optString, so
	 * every listed key must be present; a missing key throws JSONException and ends the loop.
	 */
	private void getDataShoppingSubCategoryProduct() {


		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonShoppingProduct)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {


				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_shopping_product'");
				db.execSQL("create table table_shopping_product (_id text primary key, " +
						"shoppingCode text not null default '', " +
						"icon text not null default '', " +
						"title text not null default '', "+
						"about text not null default '', " +
						"price text not null default '', " +
						"general_link text not null default '')");

				String sql = "REPLACE INTO table_shopping_product VALUES (?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);

					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data, "title");
					JSONObject multilanguageAbout = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageAbout, json_data, "description");

					statement.clearBindings();
					statement.bindString(1, json_data.getString("code"));//code
					// The JSON key shoppingSubCategoryCode fills the shoppingCode column.
					statement.bindString(2,	json_data.getString("shoppingSubCategoryCode"));//categoryCode
					statement.bindString(3,	json_data.getString("icon"));//icon
					statement.bindString(4,	multilanguageTitle.toString());//title
					statement.bindString(5,	multilanguageAbout.toString());//about
					// getString returns a numeric price in its string form, so 12 is stored as
					// "12", unlike room-service prices, which are reformatted as doubles.
					statement.bindString(6, json_data.getString("price"));//price
					statement.bindString(7, json_data.getString("generalLink"));//generalLink
					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();

			} catch (JSONException e) {
				// The loop is the only place a JSONException can arise, so the transaction is open
				// here. Ending it without setTransactionSuccessful rolls back every row written so
				// far, leaving the freshly recreated table empty.
				MyApp.myDB.getWritableDatabase().endTransaction();
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}
		
	}

	/**
	 * Rebuilds table_shopping_sub_categories from required fields read with getString.
	 */
	private void getDataShoppingSubCategories() {


		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonShoppingSubCategory)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {

				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_shopping_sub_categories'");
				db.execSQL("create table table_shopping_sub_categories (_id text primary key, " +
						"hotelcode text not null default '', " +
						"categoryCode text not null default '', " +
						"title text not null default '', " +
						"icon text not null default '', " +
						"about text not null default '', " +
						"generallink text not null default '', " +
						"photos text not null default '', " +
						"photoDesc text not null default '', " +
						"seira text not null default '')");

				String sql = "REPLACE INTO table_shopping_sub_categories VALUES (?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);

					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data,"title");
					JSONObject multilanguageAbout = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageAbout, json_data, "description");
					
					JSONObject multilanguagePhotos = new JSONObject();
					JSONObject multilanguagePhotosDesc = new JSONObject();


					for (int turn = 1; turn < 16; turn++) {
						// getString makes all thirty keys, photo1 to photo15 and photo1Details to
						// photo15Details, mandatory; a record missing any one of them throws and
						// aborts the batch.
						multilanguagePhotos.put("photo"+turn, json_data.getString("photo"+turn));
						multilanguagePhotosDesc.put("photo"+turn, json_data.getString("photo"+turn+"Details"));
					}

					statement.clearBindings();
					statement.bindString(1, json_data.getString("code"));//code
					statement.bindString(2,	json_data.getString("hotelCode"));//hotelCode
					statement.bindString(3,	json_data.getString("categoryCode"));//categoryCode
					statement.bindString(4,	multilanguageTitle.toString());//title
					statement.bindString(5,	json_data.getString("icon"));//icon
					statement.bindString(6,	multilanguageAbout.toString());//about
					statement.bindString(7, json_data.getString("generalLink"));//generalLink section
					statement.bindString(8, multilanguagePhotos.toString());//photos section
					statement.bindString(9, multilanguagePhotosDesc.toString());//photos desc section
					// seira is read as a string and stored as text, with no default.
					statement.bindString(10, json_data.getString("seira"));//seira


					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();

			} catch (JSONException e) {
				// Ending the transaction without marking it successful discards the rows inserted
				// before the failing element.
				MyApp.myDB.getWritableDatabase().endTransaction();
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}
	
	}


	/**
	 * Rebuilds table_room_service_product, the room-service counterpart of the shopping product
	 * table.
	 */
	private void getDataRoomServiceProduct() {


		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonRoomServiceProducts)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {

				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				db.execSQL("DROP TABLE IF EXISTS 'table_room_service_product'");
				db.execSQL("create table table_room_service_product (_id text primary key, " +
						"roomServiceCode text not null default '', " +
						"icon text not null default '', " +
						"title text not null default '', "+
						"about text not null default '', " +
						"price text not null default '', " +
						"general_link text not null default '')");

				String sql = "REPLACE INTO table_room_service_product VALUES (?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);
					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data,"title");
					JSONObject multilanguageAbout = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageAbout, json_data, "description");
					
					statement.clearBindings();
					statement.bindString(1, json_data.getString("code"));//code
					// The JSON key roomServiceSubCategoryCode fills the roomServiceCode column.
					statement.bindString(2,	json_data.getString("roomServiceSubCategoryCode"));//categoryCode
					statement.bindString(3,	json_data.getString("icon"));//icon
					statement.bindString(4,	multilanguageTitle.toString());//title
					statement.bindString(5,	multilanguageAbout.toString());//about
					// getDouble accepts a number or a numeric string, and Double.toString always
					// gives a decimal form: 12 or "12" stores "12.0", and 4.5 stores "4.5". A
					// non-numeric price throws and ends the batch through the catch.
					statement.bindString(6,	Double.toString(json_data.getDouble("price")));//price
					statement.bindString(7, json_data.getString("generalLink"));//generalLink
					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (JSONException e) {
				// As in the other getString-based methods, this rolls back the partial batch and
				// leaves the new table empty.
				MyApp.myDB.getWritableDatabase().endTransaction();
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}
	
	}

	/**
	 * Rebuilds table_room_serice_sub_category, the only category table here with eleven columns,
	 * holding both categoryCode and categoryType from the record.
	 */
	private void getDataRoomSubServiceCategory() {

		JSONArray json=null;
		try{
			json = CommonUtils.readJsonArrayForUrl(getString(R.string.jsonRoomServiceSubCategories)
					+ "code="+LoginForm.CURRENTHOTELCODE);
		}catch (Exception e){}
		if (json != null) {
			try {

				SQLiteDatabase db = MyApp.myDB.getWritableDatabase();

				// The table name is spelt table_room_serice_sub_category, and its link column is
				// spelt geenralLink. Any reader must use these exact spellings.
				db.execSQL("DROP TABLE IF EXISTS 'table_room_serice_sub_category'");
				db.execSQL("create table table_room_serice_sub_category (_id text primary key, " +
						"hotelCode text not null default '', " +
						"categoryCode text not null default '', " +
						"categorytype text not null default '', " +
						"title text not null default '', " +
						"icon text not null default '', " +
						"about text not null default '', " +
						"geenralLink text not null default '', " +
						"photos text not null default '', " +
						"photoDesc text not null default '', " +
						"seira text not null default '')");

				String sql = "REPLACE INTO table_room_serice_sub_category VALUES (?,?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();
				for (int i = 0; i < json.length(); i++) {
					JSONObject json_data = json.getJSONObject(i);
					
					JSONObject multilanguageTitle = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageTitle, json_data,"title");
					JSONObject multilanguageAbout = new JSONObject();
					CommonUtils.SetMultilanguageJson(multilanguageAbout, json_data, "description");
					
					JSONObject multilanguagePhotos = new JSONObject();
					JSONObject multilanguagePhotosDesc = new JSONObject();

					for (int turn = 1; turn < 16; turn++) {
						// Like the shopping sub-categories, all thirty photo and photo-details
						// keys are required.
						multilanguagePhotos.put("photo"+turn, json_data.getString("photo"+turn));
						multilanguagePhotosDesc.put("photo"+turn, json_data.getString("photo"+turn+"Details"));
					}

					statement.clearBindings();
					statement.bindString(1, json_data.getString("code"));//code
					statement.bindString(2,	json_data.getString("hotelCode"));//hotelCode
					statement.bindString(3,	json_data.getString("categoryCode"));//categoryCode
					// categoryType is read with getString, so unlike the top-level room-service
					// table, this column holds a real value from the record.
					statement.bindString(4, json_data.getString("categoryType"));// category type
					statement.bindString(5,	multilanguageTitle.toString());//title
					statement.bindString(6,	json_data.getString("icon"));//icon
					statement.bindString(7,	multilanguageAbout.toString());//about
					statement.bindString(8, json_data.getString("generalLink"));// general link
					statement.bindString(9, multilanguagePhotos.toString());// photos section
					statement.bindString(10, multilanguagePhotosDesc.toString());// photosdesc section
					statement.bindString(11, json_data.getString("seira"));//seira

					statement.execute();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (JSONException e) {
				// A missing key anywhere in the batch lands here, and the whole batch is
				// discarded, leaving the recreated table empty.
				MyApp.myDB.getWritableDatabase().endTransaction();
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
		}
	
	}


}
