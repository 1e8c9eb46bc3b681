/*
 * Builds the pages of a tabbed hotel screen from tab settings stored in the local SQLite database.
 * The constructor reads the ':'-separated tab list for the device language, resolves each name to
 * a category row, and keys the results by UI code. It then calls SetCorrespondingFragments, which
 * creates one fragment per UI code up front, either a web page when the category has a URL or a
 * native screen. The pager callbacks sort the categories into the fixed UI code order 1, 3, 5, 2,
 * 6, 4 and hand back the stored fragment or title for each position.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.HotelTabCategory;
import drarano.ostriaresortspa.database.InfoTabCategories;
import drarano.ostriaresortspa.database.RoomServiceCategory;
import drarano.ostriaresortspa.database.ShoppingCategory;
import drarano.ostriaresortspa.fragment.GuestServiceFragment;
import drarano.ostriaresortspa.fragment.GuestServiceRequestFragment;
import drarano.ostriaresortspa.fragment.HomeFragment;
import drarano.ostriaresortspa.fragment.ListiOfProductFragment;
import drarano.ostriaresortspa.fragment.WebViewFragment;
import drarano.ostriaresortspa.fragment.mymapfragment;
import drarano.ostriaresortspa.model.MainTabModel;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.Constants;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link android.support.v4.app.FragmentStatePagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Scratch reference that each branch of SetCorrespondingFragments reassigns, so after setup it
     * holds the last WebViewFragment created.
     */
    WebViewFragment tab1;
    /**
     * Starts at 3; the fragment setup methods compare it with 1 to decide whether the UI code "4"
     * tab shows the fast check-in request form.
     */
    private AtomicInteger packet = new AtomicInteger(3);
    /**
     * Categories keyed by UI code; a later row with the same code replaces the value but keeps the
     * key's first insertion slot, and its size drives getCount.
     */
    LinkedHashMap<String, HotelTabCategory> CategorieList = new LinkedHashMap<String, HotelTabCategory>();
    /**
     * Every matched category row, duplicates included, reordered after loading so that only UI
     * codes 1 to 6 remain.
     */
    List<HotelTabCategory> CategorieInfoList = new ArrayList<>();
    Context context;
    /**
     * Passed to most of the fragment factories so each page knows which hotel it belongs to.
     */
    public String hotelCode;
    FragmentManager fm;

    ArrayList<MainTabModel> tabsModel;

    /**
     * Does all database reads on the calling thread before the pager is usable, so the tab set is
     * fixed for the adapter's lifetime.
     */
    public SectionsPagerAdapter(FragmentManager fm, Context cont, String code) {
        super(fm);
        context = cont;
        hotelCode = code;
        this.fm = fm;

        tabsModel = new ArrayList<>();
        // The locale country is only printed; the value used for the queries comes from the device
        // language on the next line.
        String country = Locale.getDefault().getCountry();

        System.out.println(country);
        // Upper-cased because the tab tables are matched with LIKE against this code; SQLite's
        // LIKE ignores ASCII case and no wildcards are added, so it acts as a case-insensitive
        // equality test.
        country = appUtils.GetCountryFromLang(CommonUtils.GetDeviceLang()).toUpperCase();

        SQLiteDatabase db = MyApp.myDB.getReadableDatabase();
        Cursor cursor = db.query("table_tab_categories", HotelTabCategory.FIELDS, "language like ?", new String[]{country}, null, null, null);
        cursor.moveToFirst();
        String HotelCategoriesStr = "";
        // If several rows match the language, each overwrites the previous one, so the last row's
        // tab list wins.
        while (!cursor.isAfterLast()) {
            HotelCategoriesStr = cursor.getString(cursor.getColumnIndex("tabcategories"));
            cursor.moveToNext();
        }

        // A value such as "Home: Spa :Map" splits into "Home", " Spa " and "Map", which the loop
        // below trims.
        String[] HotelCategories = HotelCategoriesStr.split(":");
        java.util.ArrayList<HotelTabCategory> catls = new java.util.ArrayList<>();

        for (int i = 0; i < HotelCategories.length; i++) {
            SQLiteDatabase db2 = MyApp.myDB.getReadableDatabase();
            // Re-queries all info categories for the language on every tab name and scans them in
            // full, so a name that matches several rows adds several categories.
            Cursor cursor2 = db2.query("table_tab_info_categories", InfoTabCategories.FIELDS, "language like ?", new String[]{country}, null, null, null, null);
            cursor2.moveToFirst();

            String name = HotelCategories[i];
            // Strips at most one leading and one trailing space; "  Spa" becomes " Spa" and then
            // fails to match "Spa".
            if (HotelCategories[i].startsWith(" ")) {
                name = name.substring(1);
            }
            if (HotelCategories[i].endsWith(" ")) {
                name = name.substring(0, name.length() - 1);
            }

            while (!cursor2.isAfterLast()) {
                if (name.equals(cursor2.getString(cursor2.getColumnIndex("categoryname")))) {
                    HotelTabCategory category = new HotelTabCategory();
                    category.setCategoryName(cursor2.getString(cursor2.getColumnIndex("categoryname")));
                    category.setOtherName(cursor2.getString(cursor2.getColumnIndex("othername")));
                    category.setCategoryUrl(cursor2.getString(cursor2.getColumnIndex("url")));
                    category.setLanguage(cursor2.getString(cursor2.getColumnIndex("language")));
                    category.setUICode(cursor2.getString(cursor2.getColumnIndex("uicode")));
                    // Position is the name's index in the stored tab list, not its final place in
                    // the pager.
                    category.setPosition(i);
                    catls.add(category);
                    CategorieList.put(category.getUICode(), category);
                    CategorieInfoList.add(category);
                }
                cursor2.moveToNext();
            }


        }
        // Rebuilds the list in the fixed UI code order; for example codes 4, 1, 3 become 1, 3, 4,
        // and a category with any code outside 1 to 6 is left out.
        if (CategorieInfoList != null && CategorieInfoList.size() > 0) {
            List<HotelTabCategory> tempList = new ArrayList<>();
            String[] mp = new String[]{"1", "3", "5", "2", "6", "4"};
            for (String it : mp) {
                for (HotelTabCategory h : CategorieInfoList) {
                    if (h != null && h.getUICode() != null && h.getUICode().equals(it)) {
                        tempList.add(h);
                    }
                }
            }
            CategorieInfoList.clear();
            CategorieInfoList.addAll(tempList);
        }
        SetCorrespondingFragments();


    }

    /**
     * Gives each known UI code a fragment once; getItem returns these same instances, so they must
     * be set before the pager asks for pages. A URL that is empty or the text "null" counts as no
     * URL.
     */
    public void SetCorrespondingFragments() {
        tab1 = new WebViewFragment();
        Bundle bundle = new Bundle();

        // Code 1 becomes a web page with the stored URL as-is, or the home screen when there is no
        // URL.
        if (CategorieList.get("1") != null) {
            if (!CategorieList.get("1").getCategoryUrl().equals("") && !CategorieList.get("1").getCategoryUrl().equals("null")) {
                bundle.putString("url", CategorieList.get("1").getCategoryUrl());
                tab1.setArguments(bundle);
                CategorieList.get("1").setCorrespondingFragment(tab1);
            } else
                CategorieList.get("1").setCorrespondingFragment(HomeFragment.newInstance(hotelCode));
        }


        // Code 3 ends with a GuestServiceFragment in both branches; the URL only fills tab1.
        if (CategorieList.get("3") != null) {
            String ui_name = CategorieList.get("3").getOtherName();
            ui_name = ui_name == null ? "" : ui_name;
            ui_name = ui_name.toUpperCase();

            // The section label comes from a string resource, upper-cased, while ui_name carries
            // the category's own display name.
            String category= context.getString(R.string.tab_host_selector_2).toUpperCase();
            category = category == null ? "" : category;
            category = category.toUpperCase();
            if (!CategorieList.get("3").getCategoryUrl().equals("") && !CategorieList.get("3").getCategoryUrl().equals("null")) {
                tab1 = new WebViewFragment();
                bundle = new Bundle();
                bundle.putString("url", CategorieList.get("3").getCategoryUrl());
                tab1.setArguments(bundle);
                CategorieList.get("3").setCorrespondingFragment(GuestServiceFragment.newInstance(hotelCode,category,ui_name));
            } else
                CategorieList.get("3").setCorrespondingFragment(GuestServiceFragment.newInstance(hotelCode,category,ui_name));
        }


        if (CategorieList.get("4") != null) {
            String ui_name = CategorieList.get("4").getOtherName();
            ui_name = ui_name == null ? "" : ui_name;
            ui_name = ui_name.toUpperCase();

            String category= context.getString(R.string.tab_host_selector_3).toUpperCase();
            category = category == null ? "" : category;
            category = category.toUpperCase();
            if (!CategorieList.get("4").getCategoryUrl().equals("") && !CategorieList.get("4").getCategoryUrl().equals("null")) {
                tab1 = new WebViewFragment();
                bundle = new Bundle();
                bundle.putString("url", "http://" + CategorieList.get("4").getCategoryUrl());
                tab1.setArguments(bundle);
                CategorieList.get("4").setCorrespondingFragment(WebViewFragment.newInstance("http://" + CategorieList.get("4").getCategoryUrl()));
            } else if (packet.get() == 1)
                CategorieList.get("4").setCorrespondingFragment(GuestServiceRequestFragment.newInstance(hotelCode,category,Constants.arrayFastCheckIn));

            else {
                Cursor cursor = null;
                SQLiteDatabase db = MyApp.myDB.getReadableDatabase();
                // Without a URL, the number of room service categories for the saved hotel picks
                // the screen: more than one row gives a category list, otherwise a product list
                // for the single row's _id, or a null id when there are no rows.
                cursor = db.query("table_room_service_category", RoomServiceCategory.FIELDS, "hotelCode like ?", new String[]{MyPreferences.getHotelCode()}, null, null, null, null);
                if (cursor != null)
                    try {
                        if (cursor.getCount() > 1)
                            CategorieList.get("4").setCorrespondingFragment(GuestServiceFragment.newInstance(hotelCode,category, ui_name));
                        else {
                            CategorieList.get("4").setCorrespondingFragment(ListiOfProductFragment.newInstance(cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("_id")) : null, category));
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if a factory call
                        // throws.
                        cursor.close();
                    }
            }
        }

        if (CategorieList.get("6") != null) {
            String ui_name = CategorieList.get("6").getOtherName();
            ui_name = ui_name == null ? "" : ui_name;
            ui_name = ui_name.toUpperCase();

            String category= context.getString(R.string.tab_host_selector_4).toUpperCase();
            category = category == null ? "" : category;
            category = category.toUpperCase();
            if (!CategorieList.get("6").getCategoryUrl().equals("") && !CategorieList.get("6").getCategoryUrl().equals("null")) {
                tab1 = new WebViewFragment();
                bundle = new Bundle();
                bundle.putString("url", CategorieList.get("6").getCategoryUrl());
                tab1.setArguments(bundle);
                CategorieList.get("6").setCorrespondingFragment(tab1);
            } else {

                Cursor cursor = null;
                SQLiteDatabase db = MyApp.myDB.getReadableDatabase();
                // Same rule as code 4 but counted over shopping categories: more than one row
                // gives a category list, otherwise a product list for the first row's _id or null.
                cursor = db.query("table_shopping_category", ShoppingCategory.FIELDS, "hotelCode like ?", new String[]{MyPreferences.getHotelCode()}, null, null, null, null);
                if (cursor != null)
                    try {
                        if (cursor.getCount() > 1)
                            CategorieList.get("6").setCorrespondingFragment(GuestServiceFragment.newInstance(hotelCode, category,ui_name));

                        else {
                            String categ = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("_id")) : null;
                            CategorieList.get("6").setCorrespondingFragment(ListiOfProductFragment.newInstance(categ,category));
                        }
                    } finally {
                        cursor.close();
                    }
            }
        }

        if (CategorieList.get("2") != null) {
            String ui_name = CategorieList.get("2").getOtherName();
            ui_name = ui_name == null ? "" : ui_name;
            ui_name.toUpperCase();

            String category= context.getString(R.string.tab_host_selector_5).toUpperCase();
            category = category == null ? "" : category;
            category = category.toUpperCase();
            if (!CategorieList.get("2").getCategoryUrl().equals("") && !CategorieList.get("2").getCategoryUrl().equals("null")) {
                tab1 = new WebViewFragment();
                bundle = new Bundle();
                bundle.putString("url", "http://" + CategorieList.get("2").getCategoryUrl());
                tab1.setArguments(bundle);
                CategorieList.get("2").setCorrespondingFragment(tab1);
            } else
                CategorieList.get("2").setCorrespondingFragment(GuestServiceRequestFragment.newInstance(hotelCode,category,Constants.arrayFastCheckIn));
        }


        if (CategorieList.get("5") != null) {
            if (!CategorieList.get("5").getCategoryUrl().equals("") && !CategorieList.get("5").getCategoryUrl().equals("null")) {
                tab1 = new WebViewFragment();
                bundle = new Bundle();
                bundle.putString("url", "http://" + CategorieList.get("5").getCategoryUrl());
                tab1.setArguments(bundle);
                CategorieList.get("5").setCorrespondingFragment(tab1);
            } else
                CategorieList.get("5").setCorrespondingFragment(mymapfragment.newInstance("",""));
        }


    }


    /**
     * Looks entries up by the text of the tab_host_selector string resources, whereas the
     * constructor keys CategorieList by UI code, so an entry is found only where a resource's text
     * equals a stored UI code.
     */
    public void SetCorrespondingFragments2() {
        tab1 = new WebViewFragment();
        Bundle bundle = new Bundle();

        if (CategorieList.get(context.getString(R.string.tab_host_selector_1)) != null) {
            CategorieList.get(context.getString(R.string.tab_host_selector_1)).setCorrespondingFragment(HomeFragment.newInstance(hotelCode));
        }
        if (CategorieList.get(context.getString(R.string.tab_host_selector_2)) != null) {
            String category = context.getApplicationContext().getString(R.string.tab_host_selector_2).toUpperCase();
            CategorieList.get(context.getString(R.string.tab_host_selector_2)).setCorrespondingFragment(GuestServiceFragment.newInstance(hotelCode, category));
        }
        if (CategorieList.get(context.getString(R.string.tab_host_selector_3)) != null) {
            if (packet.get() == 1)
                CategorieList.get(context.getString(R.string.tab_host_selector_3)).setCorrespondingFragment(GuestServiceRequestFragment.newInstance(hotelCode, context.getString(R.string.tab_host_selector_5),Constants.arrayFastCheckIn));
            else {
                Cursor cursor = null;
                SQLiteDatabase db = MyApp.myDB.getReadableDatabase();
                cursor = db.query("table_room_service_category", RoomServiceCategory.FIELDS, "hotelCode like ?", new String[]{MyPreferences.getHotelCode()}, null, null, null, null);
                if (cursor != null)
                    try {
                        if (cursor.getCount() > 1)
                            CategorieList.get(context.getString(R.string.tab_host_selector_3)).setCorrespondingFragment(GuestServiceFragment.newInstance(hotelCode, context.getString(R.string.tab_host_selector_3).toUpperCase()));
                        else
                            CategorieList.get(context.getString(R.string.tab_host_selector_3)).setCorrespondingFragment(ListiOfProductFragment.newInstance(hotelCode, context.getString(R.string.tab_host_selector_3).toUpperCase()));
                    } finally {
                        cursor.close();
                    }
                // Runs after the try block, so this tab ends with a GuestServiceFragment whatever
                // the room service count chose above.
                CategorieList.get(context.getString(R.string.tab_host_selector_3)).setCorrespondingFragment(GuestServiceFragment.newInstance(hotelCode, context.getString(R.string.tab_host_selector_3).toUpperCase()));
            }
        }
        if (CategorieList.get(context.getString(R.string.tab_host_selector_4)) != null) {
            Cursor cursor = null;
            SQLiteDatabase db = MyApp.myDB.getReadableDatabase();
            cursor = db.query("table_shopping_category", ShoppingCategory.FIELDS, "hotelCode like ?", new String[]{MyPreferences.getHotelCode()}, null, null, null, null);
            if (cursor != null)
                try {
                    if (cursor.getCount() > 1)
                        CategorieList.get(context.getString(R.string.tab_host_selector_4)).setCorrespondingFragment(GuestServiceFragment.newInstance(hotelCode, context.getString(R.string.tab_host_selector_4).toUpperCase()));

                    else if (cursor.moveToFirst()) {
                        // With exactly one shopping row the product list gets the hotel code and
                        // the room service label rather than the row's _id.
                        CategorieList.get(context.getString(R.string.tab_host_selector_4)).setCorrespondingFragment(ListiOfProductFragment.newInstance(hotelCode, context.getString(R.string.tab_host_selector_3).toUpperCase()));
                    } else {
                        String categ = cursor.getString(cursor.getColumnIndex("_id"));
                        CategorieList.get(context.getString(R.string.tab_host_selector_4)).setCorrespondingFragment(ListiOfProductFragment.newInstance(categ, context.getString(R.string.tab_host_selector_4).toUpperCase()));
                    }
                } finally {
                    cursor.close();
                }
        }
        if (CategorieList.get(context.getString(R.string.tab_host_selector_5)) != null) {
            CategorieList.get(context.getString(R.string.tab_host_selector_5)).setCorrespondingFragment(GuestServiceRequestFragment.newInstance(hotelCode, context.getString(R.string.tab_host_selector_5),Constants.arrayFastCheckIn));
        }


    }

    /**
     * Maps the position to a UI code through getPageUICode, confirms that code exists in
     * CategorieInfoList, and returns the fragment stored for it.
     */
    @Override
    public Fragment getItem(int position) {
        String ui_name ="";

        ui_name = position < CategorieInfoList.size() ? CategorieInfoList.get(position).getCategoryName() : "";
        ui_name = "";
        // If the position has no code, or its code is not in the reordered list, ui_name stays
        // empty and the placeholder below is used.
        for (int i = 0; i < CategorieInfoList.size(); i++) {
            if(CategorieInfoList.get(i).getUICode().equalsIgnoreCase(getPageUICode(position))) {
                ui_name = CategorieInfoList.get(i).getUICode().toUpperCase();
                break;
            }
        }


     // Returns the instance stored earlier, so repeated calls for one position give the same
     // fragment object.
     if (ui_name.equals("1"))
            return CategorieList.get("1").getCorrespondingFragment();
        else if (ui_name.equals("3"))
            return CategorieList.get("3").getCorrespondingFragment();
        else if (ui_name.equals("4"))
            return CategorieList.get("4").getCorrespondingFragment();
        else if (ui_name.equals("6"))
            return CategorieList.get("6").getCorrespondingFragment();
        else if (ui_name.equals("2"))
            return CategorieList.get("2").getCorrespondingFragment();
        else if (ui_name.equals("5"))
            return CategorieList.get("5").getCorrespondingFragment();
        else
            return MainActivity.PlaceholderFragment.newInstance(position + 1);
    }

    /**
     * Counts distinct UI codes, including any outside 1 to 6; such extra positions get a
     * placeholder page and an empty title.
     */
    @Override
    public int getCount() {
        return CategorieList.size();
    }

    /**
     * Rebuilds the ordered list on each call; for example with codes 4 and 1 stored, position 0
     * gets code 1's other name, position 1 gets code 4's, and position 2 gets "".
     */
    @Override
    public CharSequence getPageTitle(int position) {

        // Copies the map values so the sort does not touch CategorieList; at most one category per
        // UI code survives here, unlike in CategorieInfoList.
        ArrayList<HotelTabCategory> l = new ArrayList<>(CategorieList.values());
        List<HotelTabCategory> tempList = new ArrayList<>();
        String[] mp = new String[]{"1", "3", "5", "2", "6", "4"};
        for (String it : mp) {
            for (HotelTabCategory h : l) {
                if (h != null && h.getUICode() != null && h.getUICode().equals(it)) {
                    tempList.add(h);
                }
            }
        }
        // An out-of-range position or a missing other name both give an empty title instead of an
        // exception.
        return tempList.size() > 0 && position <= tempList.size() - 1 ?
                    tempList.get(position).getOtherName() != null ? tempList.get(position).getOtherName() : ""
                : "";
    }
    /**
     * Uses the same ordering as getPageTitle, so a page's title and UI code always refer to the
     * same category; it returns "" for positions past the end.
     */
    public String getPageUICode(int position) {

        ArrayList<HotelTabCategory> l = new ArrayList<>(CategorieList.values());
        List<HotelTabCategory> tempList = new ArrayList<>();
        String[] mp = new String[]{"1", "3", "5", "2", "6", "4"};
        for (String it : mp) {
            for (HotelTabCategory h : l) {
                if (h != null && h.getUICode() != null && h.getUICode().equals(it)) {
                    tempList.add(h);
                }
            }
        }
        return tempList.size() > 0 && position <= tempList.size() - 1 ?    tempList.get(position).getUICode() != null ? tempList.get(position).getUICode() : ""
                : "";
    }
}
