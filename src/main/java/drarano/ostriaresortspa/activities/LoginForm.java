/*
 * Login screen for one hotel. It reads the hotel code from the launching intent and, when the
 * preferences remember a login, fills AppSession and opens MainActivity. It also loads the hotel's
 * catalog from the local SQLite database into the shared MyApp.CurrentHotel object: hotel info,
 * guest service, shopping and room service categories, with their subcategories and, for shopping
 * and room service, their products. It then shows LoginFormFragment and a photo flipper with a
 * timer. CurrentHotel must be picked before any loader runs, because every loader writes into it
 * and the later steps of each loader read back the maps the earlier steps stored.
 */
package drarano.ostriaresortspa.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.app.UpdateDBService;
import drarano.ostriaresortspa.database.GuestService;
import drarano.ostriaresortspa.database.HotelInfoCategory;
import drarano.ostriaresortspa.database.HotelInfoSubCategory;
import drarano.ostriaresortspa.database.RoomServiceCategory;
import drarano.ostriaresortspa.database.RoomServiceProduct;
import drarano.ostriaresortspa.database.RoomServiceSubCategory;
import drarano.ostriaresortspa.database.ShoppingCategory;
import drarano.ostriaresortspa.database.ShoppingProduct;
import drarano.ostriaresortspa.database.ShoppingSubCategory;
import drarano.ostriaresortspa.database.SubGuestService;
import drarano.ostriaresortspa.fragment.LoginFormFragment;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.model.RSSModel;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForm extends Activity {
    /**
     * Static, so it outlives this activity: a later launch without a "hotelCode" extra keeps the
     * previous value, and if it was never set the Integer.parseInt calls below throw
     * NumberFormatException.
     */
    public static String CURRENTHOTELCODE;
    /**
     * Tag under which switchFramgnet adds the login fragment; onBackPressed finds the fragment
     * again by this tag.
     */
    public static final String LOGIN_FORM = "fragment_login_form";

    public static final String CONFIRMATION_FORM = "fragment_confirmation_form";

    /**
     * Stays false unless the launching intent carries a "forRegister" extra; it is handed to
     * LoginFormFragment.newInstance.
     */
    public boolean ForRegister = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crash-reporting session starts before the layout is set, so failures in the loading
        // below are reported too.
        Mint.initAndStartSession(LoginForm.this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_login_form);

        if (getIntent() != null && getIntent().getExtras() != null)
            CURRENTHOTELCODE = getIntent().getExtras().getString("hotelCode");

        try {
            // Checking hasExtra first keeps the false default when the extra is absent; the
            // surrounding catch also swallows any failure reading the extras.
            if (getIntent().hasExtra("forRegister")) {
                this.ForRegister = getIntent().getBooleanExtra("forRegister", false);
            }
        } catch (Exception e) {

        }

        System.out.println(CURRENTHOTELCODE);

        // The remembered-login check is made for this hotel's numeric code, so a non-numeric code
        // fails here first.
        if (MyPreferences.skipLoginUser(Integer.parseInt(CURRENTHOTELCODE))) {
            // The remembered guest goes on logged in, as the preferences keep the login
            AppSession.LoggedData = new LoginData();
            // Email and password come from the stored remembered values; the chained assignment
            // below also stores the password in AppSession.LoggedInGuest.
            AppSession.LoggedData.email = MyPreferences.isRemembered().get("userEmail");
            AppSession.LoggedData.password = AppSession.LoggedInGuest = MyPreferences.isRemembered().get("password");
            AppSession.LoggedData.hotelcode = CURRENTHOTELCODE;
            AppSession.LoggedData.language = CommonUtils.getDeviceLanguage();
            // The stored value "1" picks REGISTRATION_LOGIN; any other value, including the empty
            // default when the preference is missing, picks RESERVATION_LOGIN.
            AppSession.LoggedData.LoginType = "1".equals(appUtils.getPref("isRegistration", this, "")) ? LoginData.REGISTRATION_LOGIN : LoginData.RESERVATION_LOGIN;
            Intent myIntent = new Intent(LoginForm.this, MainActivity.class);
            myIntent.putExtra("hotelCode", String.valueOf(CURRENTHOTELCODE));
            startActivity(myIntent);
            // finish() only marks the activity to close, so onCreate carries on with the steps
            // below even after MainActivity has been started.
            finish();
        }

        // Every Fill method below writes its maps into this object, so it must be chosen before
        // FillHotelObject runs.
        MyApp.CurrentHotel = MyApp.HotelList.get(Integer.parseInt(CURRENTHOTELCODE));


        LoginFormFragment fgRegister = new LoginFormFragment();
        // The instance created on the line above is replaced by the one newInstance returns, which
        // carries the hotel code and the ForRegister flag.
        fgRegister = LoginFormFragment.newInstance(String.valueOf(CURRENTHOTELCODE), ForRegister);

        // The LOGIN_FORM tag is what onBackPressed later uses to look up this fragment.
        switchFramgnet(fgRegister, LOGIN_FORM);

        // The refresh runs only with a network connection and an active hotel code, which comes
        // from AppSession rather than from the intent.
        if (CommonUtils.isConnected(getBaseContext()) && AppSession.ActiveHotelCode != null) {
            // Only the class of this object goes into the intent below, so the system creates its
            // own instance of the service when it starts it.
            UpdateDBService updateDBService = new UpdateDBService(Integer.valueOf(Integer.parseInt(AppSession.ActiveHotelCode)));
            startService(new Intent(getBaseContext(), updateDBService.getClass()));
        }


        FillHotelObject();
        initLayout();

    }

    /**
     * Runs the four loaders one after another; each one sets one category map on
     * MyApp.CurrentHotel and then fills in the nested lists.
     */
    private void FillHotelObject() {
        FillHotelInfoCategoryList();
        FillGuestServiceCategoryList();
        FillShopCategoryList();
        FillRoomSeviceCategoryList();


    }

    /**
     * Builds hotel info categories keyed by _id, then attaches their subcategories. Localized texts
     * are read in the app's language through CommonUtils.getCorrectLanguage.
     */
    private void FillHotelInfoCategoryList() {
        Cursor cursor = null;
        // No selection is passed, so every row of the table becomes a category.
        cursor = MyApp.myDB.getReadableDatabase().query("table_categories", HotelInfoCategory.FIELDS, null, null, null, null, null);

        Map<Integer, HotelInfoCategory> MaphotelInfoCategoriesList = new HashMap<Integer, HotelInfoCategory>();

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty map is stored.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            final HotelInfoCategory hotelinfocat = new HotelInfoCategory();

            // Only JSONException is caught, so an _id that does not parse as an integer throws out
            // of this method and out of onCreate.
            try {

                hotelinfocat.setAboutUs(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("about"))));
                hotelinfocat.setCategoryCode(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                hotelinfocat.setCategoryName(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))));
                hotelinfocat.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                // The photos column must hold a JSON object; if it does not, the row is printed
                // and left out of the map.
                hotelinfocat.setPhotos(CommonUtils.jsonToMap(new JSONObject(cursor.getString(cursor.getColumnIndex("photos")))));
                // A duplicate _id replaces the category stored earlier under the same key.
                MaphotelInfoCategoriesList.put(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))), hotelinfocat);
                System.out.println(hotelinfocat.getCategoryName());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        MyApp.CurrentHotel.setHotelInfoCategoryList(MaphotelInfoCategoriesList);

        Map<Integer, HotelInfoSubCategory> MaphotelInfoSubCategoriesList = new HashMap<Integer, HotelInfoSubCategory>();

        // The list is a snapshot of the stored categories, so each category gets one subcategory
        // query.
        List<HotelInfoCategory> categories = new ArrayList<HotelInfoCategory>(MyApp.CurrentHotel.getHotelInfoCategoryList().values());


        for (int k = 0; k < categories.size(); k++)

        {
            // LIKE with no wildcards matches the code as text, so category 3 matches "3" but not
            // "13".
            Cursor cursor2 = MyApp.myDB.getReadableDatabase().query("table_sub_categories", HotelInfoSubCategory.FIELDS, "categoryCode like ?", new String[]{categories.get(k).getCategoryCode().toString()}, null, null, null, null);

            // A fresh map per category keeps each category's subcategories apart.
            MaphotelInfoSubCategoriesList = new HashMap<Integer, HotelInfoSubCategory>();
            System.out.println(cursor2.getCount());

            cursor2.moveToFirst();

            while (!cursor2.isAfterLast()) {
                final HotelInfoSubCategory hotelinfocat = new HotelInfoSubCategory();

                try {
                    hotelinfocat.setAboutUs(CommonUtils.getCorrectLanguage(cursor2.getString(cursor2.getColumnIndex("about"))));
                    hotelinfocat.setSubCategoryCode(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("_id"))));
                    hotelinfocat.setCategoryName(CommonUtils.getCorrectLanguage(cursor2.getString(cursor2.getColumnIndex("title"))));
                    hotelinfocat.setIcon(cursor2.getString(cursor2.getColumnIndex("icon")));
                    hotelinfocat.setPhotos(CommonUtils.jsonToMap(new JSONObject(cursor2.getString(cursor2.getColumnIndex("photos")))));
                    hotelinfocat.setCategoryCode(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("categoryCode"))));

                    MaphotelInfoSubCategoriesList.put(hotelinfocat.getSubCategoryCode(), hotelinfocat);

                    System.out.println(hotelinfocat.getCategoryName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cursor2.moveToNext();
                // The map is attached again after every row. A category with no subcategory rows
                // gets no call at all and keeps whatever list it had before.
                MyApp.CurrentHotel.getHotelInfoCategoryList().get(hotelinfocat.getCategoryCode()).setHotelSubCategoryList(MaphotelInfoSubCategoriesList);

            }
        }

    }

    private void FillGuestServiceCategoryList() {
        Cursor cursor = null;
        // As with the hotel info categories, every row of the table is read.
        cursor = MyApp.myDB.getWritableDatabase().query("table_guest_service", GuestService.FIELDS, null, null, null, null, null);

        Map<Integer, GuestService> MapGuestServList = new HashMap<Integer, GuestService>();

        int i = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            final GuestService hotelinfocat = new GuestService();

            // Unlike the hotel info loader, any exception is caught here, so a row with a bad _id
            // or a null showOnHotelInfo is printed and skipped.
            try {
                hotelinfocat.setCategoryCode(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                hotelinfocat.setCategoryName(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))));
                hotelinfocat.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                // Only the exact text "1" turns the flag on; any other value turns it off.
                if (cursor.getString(cursor.getColumnIndex("showOnHotelInfo")).equals("1")) {
                    hotelinfocat.setShowOnHotelInfo(true);
                } else {
                    hotelinfocat.setShowOnHotelInfo(false);
                }
                MapGuestServList.put(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))), hotelinfocat);
                i++;

            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        MyApp.CurrentHotel.setGuestServiceCategoryList(MapGuestServList);

        Map<Integer, SubGuestService> MapSubGuestServList = new HashMap<Integer, SubGuestService>();

        List<GuestService> guestServiceList = new ArrayList<GuestService>(MyApp.CurrentHotel.getGuestServiceCategoryList().values());


        for (int k = 0; k < guestServiceList.size(); k++)

        {
            // Subcategories are linked to their parent through the categorytype column, not
            // through categoryCode.
            Cursor cursor2 = MyApp.myDB.getReadableDatabase().query("table_sub_getservice", SubGuestService.FIELDS, "categorytype like ?", new String[]{guestServiceList.get(k).getCategoryCode().toString()}, null, null, null, null);

            MapSubGuestServList = new HashMap<Integer, SubGuestService>();

            cursor2.moveToFirst();

            while (!cursor2.isAfterLast()) {
                final SubGuestService hotelinfocat = new SubGuestService();

                try {

                    hotelinfocat.setSubCategoryCode(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("_id"))));
                    hotelinfocat.setCategoryName(CommonUtils.getCorrectLanguage(cursor2.getString(cursor2.getColumnIndex("title"))));
                    hotelinfocat.setCategoryCode(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("categorytype"))));

                    MapSubGuestServList.put(hotelinfocat.getSubCategoryCode(), hotelinfocat);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor2.moveToNext();
                // The subcategory's categorytype value picks which parent gets the map, which
                // matches the category queried above.
                MyApp.CurrentHotel.getGuestServiceCategoryList().get(hotelinfocat.getCategoryCode()).setGuestServiceSubCategoryList(MapSubGuestServList);

            }
        }

    }

    private void FillShopCategoryList() {
        Cursor cursor = null;
        // Every shopping category row is read, with the same empty-table and duplicate-key rules
        // as the loaders above.
        cursor = MyApp.myDB.getReadableDatabase().query("table_shopping_category", ShoppingCategory.FIELDS, null, null, null, null, null);

        Map<Integer, ShoppingCategory> MapShopCatList = new HashMap<Integer, ShoppingCategory>();

        int i = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            final ShoppingCategory hotelinfocat = new ShoppingCategory();

            try {


                hotelinfocat.setCategoryCode(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                hotelinfocat.setCategoryName(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))));
                hotelinfocat.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                MapShopCatList.put(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))), hotelinfocat);
                i++;

            } catch (Exception e) {
                e.printStackTrace();
            }

            cursor.moveToNext();
        }
        MyApp.CurrentHotel.setShopCategoryList(MapShopCatList);

        Map<Integer, ShoppingSubCategory> MapShopSubCategoriesList = new HashMap<Integer, ShoppingSubCategory>();

        List<ShoppingCategory> shopcategories = new ArrayList<ShoppingCategory>(MyApp.CurrentHotel.getShopCategoryList().values());

        for (int k = 0; k < shopcategories.size(); k++)

        {
            // Matched the same way as the other subcategory tables: the parent code compared as
            // text with LIKE.
            Cursor cursor2 = MyApp.myDB.getReadableDatabase().query("table_shopping_sub_categories", ShoppingSubCategory.FIELDS, "categoryCode like ?", new String[]{shopcategories.get(k).getCategoryCode().toString()}, null, null, null, null);
            MapShopSubCategoriesList = new HashMap<Integer, ShoppingSubCategory>();


            cursor2.moveToFirst();

            while (!cursor2.isAfterLast()) {
                final ShoppingSubCategory hotelinfocat = new ShoppingSubCategory();

                try {

                    hotelinfocat.setSubCategoryCode(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("_id"))));
                    hotelinfocat.setCategoryName(CommonUtils.getCorrectLanguage(cursor2.getString(cursor2.getColumnIndex("title"))));
                    hotelinfocat.setCategoryCode(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("categoryCode"))));

                    MapShopSubCategoriesList.put(hotelinfocat.getSubCategoryCode(), hotelinfocat);


                    System.out.println(hotelinfocat.getCategoryName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor2.moveToNext();
                // The shared subcategory map is attached after each row, so it already holds every
                // row read so far.
                MyApp.CurrentHotel.getShopCategoryList().get(hotelinfocat.getCategoryCode()).setShopSubCategoryList(MapShopSubCategoriesList);

                // The product lists are rebuilt after every subcategory row for all subcategories
                // read so far. With 3 rows that gives 1 + 2 + 3 = 6 product queries, and the last
                // pass leaves each subcategory with its full product map.
                List<ShoppingSubCategory> ShopSubCategories = new ArrayList<ShoppingSubCategory>(MyApp.CurrentHotel.getShopCategoryList().get(hotelinfocat.getCategoryCode()).getShopSubCategoryList().values());
                FillShopProducts(ShopSubCategories);


            }
        }
    }


    /**
     * Loads the products of each subcategory in the list and attaches them to that subcategory
     * inside MyApp.CurrentHotel.
     */
    private void FillShopProducts(List<ShoppingSubCategory> shopSubCategories) {

        for (int m = 0; m < shopSubCategories.size(); m++)

        {
            // A product belongs to a subcategory when its shoppingCode matches the subcategory's
            // code as text.
            Cursor cursor3 = MyApp.myDB.getReadableDatabase().query("table_shopping_product", ShoppingProduct.FIELDS, "shoppingCode like ?", new String[]{shopSubCategories.get(m).getSubCategoryCode().toString()}, null, null, null, null);

            Map<Integer, ShoppingProduct> MapShopProductsSubCategoriesList = new HashMap<Integer, ShoppingProduct>();
            System.out.println(shopSubCategories.get(m).getCategoryCode());

            cursor3.moveToFirst();
            while (!cursor3.isAfterLast()) {
                final ShoppingProduct hotelinfocat2 = new ShoppingProduct();

                try {

                    // The product's own _id goes into the sub-category code field and its
                    // shoppingCode into the category code field; the lookup below relies on the
                    // second one.
                    hotelinfocat2.setSubCategoryCode(Integer.parseInt(cursor3.getString(cursor3.getColumnIndex("_id"))));
                    hotelinfocat2.setCategoryName(CommonUtils.getCorrectLanguage(cursor3.getString(cursor3.getColumnIndex("title"))));
                    hotelinfocat2.setCategoryCode(Integer.parseInt(cursor3.getString(cursor3.getColumnIndex("shoppingCode"))));

                    MapShopProductsSubCategoriesList.put(hotelinfocat2.getSubCategoryCode(), hotelinfocat2);



                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor3.moveToNext();
                // The path runs from the subcategory's parent category, through that category's
                // subcategory map, to the entry keyed by the product's shoppingCode, which is the
                // subcategory whose products were just queried.
                MyApp.CurrentHotel.getShopCategoryList().get(shopSubCategories.get(m).getCategoryCode()).getShopSubCategoryList().get(hotelinfocat2.getCategoryCode()).setProductList(MapShopProductsSubCategoriesList);

            }
        }


    }


    private void FillRoomSeviceCategoryList() {
        Cursor cursor = null;
        // Every room service category row is read; any failing row is printed and skipped.
        cursor = MyApp.myDB.getReadableDatabase().query("table_room_service_category", RoomServiceCategory.FIELDS, null, null, null, null, null);

        Map<Integer, RoomServiceCategory> MapRSCategoryList = new HashMap<Integer, RoomServiceCategory>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            final RoomServiceCategory hotelinfocat = new RoomServiceCategory();

            try {

                hotelinfocat.setCategoryCode(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                hotelinfocat.setCategoryName(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))));
                hotelinfocat.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                MapRSCategoryList.put(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))), hotelinfocat);

            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        MyApp.CurrentHotel.setRoomServCategoryList(MapRSCategoryList);

        Map<Integer, RoomServiceSubCategory> MapRSSubCategoriesList = new HashMap<Integer, RoomServiceSubCategory>();

        List<RoomServiceCategory> roomservcategories = new ArrayList<RoomServiceCategory>(MyApp.CurrentHotel.getRoomServCategoryList().values());


        for (int k = 0; k < roomservcategories.size(); k++)

        {
            // The table name is used exactly as written here; subcategories match their parent
            // through categoryCode as text.
            Cursor cursor2 = MyApp.myDB.getReadableDatabase().query("table_room_serice_sub_category", RoomServiceSubCategory.FIELDS, "categoryCode like ?", new String[]{roomservcategories.get(k).getCategoryCode().toString()}, null, null, null, null);

            MapRSSubCategoriesList = new HashMap<Integer, RoomServiceSubCategory>();


            cursor2.moveToFirst();

            while (!cursor2.isAfterLast()) {
                final RoomServiceSubCategory hotelinfocat = new RoomServiceSubCategory();

                try {

                    hotelinfocat.setSubCategoryCode(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("_id"))));
                    hotelinfocat.setCategoryName(CommonUtils.getCorrectLanguage(cursor2.getString(cursor2.getColumnIndex("title"))));
                    hotelinfocat.setCategoryCode(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("categoryCode"))));

                    MapRSSubCategoriesList.put(hotelinfocat.getSubCategoryCode(), hotelinfocat);


                    System.out.println(hotelinfocat.getCategoryName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor2.moveToNext();
                // Same attach-after-each-row pattern as the shopping loader, followed by a rebuild
                // of the product lists for the subcategories read so far.
                MyApp.CurrentHotel.getRoomServCategoryList().get(hotelinfocat.getCategoryCode()).setRoomServSubCategoryList(MapRSSubCategoriesList);

                List<RoomServiceSubCategory> RSSubCategories = new ArrayList<RoomServiceSubCategory>(MyApp.CurrentHotel.getRoomServCategoryList().get(hotelinfocat.getCategoryCode()).getRoomServSubCategoryList().values());
                FillRoomServProducts(RSSubCategories);


            }
        }
    }


    /**
     * Loads the room service products of each subcategory in the list and attaches them to that
     * subcategory inside MyApp.CurrentHotel.
     */
    private void FillRoomServProducts(List<RoomServiceSubCategory> RSSubCategories) {
        for (int m = 0; m < RSSubCategories.size(); m++)

        {
            // A product belongs to a subcategory when its roomServiceCode matches the
            // subcategory's code as text.
            Cursor cursor3 = MyApp.myDB.getReadableDatabase().query("table_room_service_product", RoomServiceProduct.FIELDS, "roomServiceCode like ?", new String[]{RSSubCategories.get(m).getSubCategoryCode().toString()}, null, null, null, null);

            Map<Integer, RoomServiceProduct> MapRSProductsSubCategoriesList = new HashMap<Integer, RoomServiceProduct>();
            System.out.println(RSSubCategories.get(m).getCategoryCode());

            cursor3.moveToFirst();
            while (!cursor3.isAfterLast()) {
                final RoomServiceProduct hotelinfocat2 = new RoomServiceProduct();

                try {

                    hotelinfocat2.setSubCategoryCode(Integer.parseInt(cursor3.getString(cursor3.getColumnIndex("_id"))));
                    hotelinfocat2.setCategoryName(CommonUtils.getCorrectLanguage(cursor3.getString(cursor3.getColumnIndex("title"))));
                    hotelinfocat2.setCategoryCode(Integer.parseInt(cursor3.getString(cursor3.getColumnIndex("roomServiceCode"))));

                    MapRSProductsSubCategoriesList.put(hotelinfocat2.getSubCategoryCode(), hotelinfocat2);




                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor3.moveToNext();
                // Reaches the subcategory through its parent category and the product's
                // roomServiceCode, which the query above keeps equal to the subcategory being
                // filled.
                MyApp.CurrentHotel.getRoomServCategoryList().get(RSSubCategories.get(m).getCategoryCode()).getRoomServSubCategoryList().get(hotelinfocat2.getCategoryCode()).setRoomServProductList(MapRSProductsSubCategoriesList);

            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Fills the photo flipper and the logo from MyApp.CurrentHotel, then starts the timer that
     * pages through the photos.
     */
    private void initLayout() {


        ViewFlipper imageFlipper = (ViewFlipper) findViewById(R.id.flipperPhoto);
        SimpleDraweeView imageLogo = (SimpleDraweeView) findViewById(R.id.imageView_logo);
        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int turn = 1;
            // Photos are keyed "photo1", "photo2" and so on, so a map of 4 entries tries photo1 to
            // photo4. Loading stops at the first empty value. A missing key ends up in the catch,
            // keeping the views already added.
            while (turn <= MyApp.CurrentHotel.getPhotos().size()) {
                // Each photo gets its own inflated gallery view, which becomes one page of the
                // flipper.
                View flipview = inflater.inflate(R.layout.layout_gallery, null);
                SimpleDraweeView image = (SimpleDraweeView) flipview.findViewById(R.id.image);

                if (!CommonUtils.isEmptyOrNull(MyApp.CurrentHotel.getPhotos().get("photo" + turn).toString()))
                    CommonUtils.DisplayFrescoImage(this, CommonUtils.displayImageFromServer(this, MyApp.CurrentHotel.getPhotos().get("photo" + turn).toString()), image);
                else
                    break;
                imageFlipper.addView(flipview);
                turn++;

            }
        } catch (Exception e) {
        }

        // The logo is shown only when the hotel has a non-empty icon path, which is turned into a
        // server image address first.
        if (!CommonUtils.isEmptyOrNull(MyApp.CurrentHotel.getIcon()))
            CommonUtils.DisplayFrescoImage(this, CommonUtils.displayImageFromServer(this, MyApp.CurrentHotel.getIcon()), imageLogo);

        // Cycles the photo gallery every 4 seconds while there is more than one photo
        CountDownTimer jobtimer = new CountDownTimer(4000, 4000) {
            public void onTick(long millisUntilFinished) {

                // Each page change fades the flipper in from half to full opacity over one second,
                // slowing down towards the end.
                Animation in = new AlphaAnimation(0.5f, 1.0f);
                in.setInterpolator(new DecelerateInterpolator());
                in.setDuration(1000);

                imageFlipper.setAnimation(in);
                imageFlipper.showNext();


            }

            public void onFinish() {

                // The timer restarts itself only while the flipper holds more than one page, so
                // with zero or one photo it stops after the first round.
                if (imageFlipper.getChildCount() > 1)
                    start();

            }

        }.start();

    }


    /**
     * Replaces whatever sits in frame_container with the given fragment under the given tag.
     */
    public void switchFramgnet(Fragment fragment, String tag) {

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.frame_container, fragment, tag);

        // Adding the transaction to the back stack lets the default back handling undo this
        // replace.
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();

    }

    /**
     * Asks the login fragment whether back should close the screen: true finishes the activity,
     * false falls back to the default handling.
     */
    @Override
    public void onBackPressed() {
        try {
            // If no fragment has this tag, the call below throws a NullPointerException and the
            // catch falls back to the default handling; a fragment of another type does the same
            // through the cast.
            LoginFormFragment fgRegister = (LoginFormFragment) getFragmentManager().findFragmentByTag(LOGIN_FORM);
            if (fgRegister.allowBackPressed())
                finish();
            else
                super.onBackPressed();
        } catch (Exception e) {
            super.onBackPressed();
        }


    }

    /**
     * Fetches an RSS feed off the main thread through Services.GET_RssFeed; the result reaches
     * onPostExecute, which only passes it to the superclass.
     */
    private class GetRss extends AsyncTask<String, Void, ArrayList<RSSModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<RSSModel> aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected ArrayList<RSSModel> doInBackground(String... params) {
            // Runs on a background thread and reads only the first parameter, so execute must be
            // given at least one address.
            return Services.GET_RssFeed(params[0]);
        }
    }

}
