/*
 * Builds swipeable tabs from two database reads done once in onCreate. loadSubCategories finds the
 * hotel's gallery category and fills two parallel lists with its sub-categories, and the pager
 * adapter then serves one page per list index. Each page's fragment gets that sub-category's query
 * title and the hotel code so it can pick its own photos, while the tab strip shows the localized
 * title at the same index. Home in the action bar closes the screen.
 */
package drarano.ostriaresortspa.activities;

import android.app.ActionBar;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.database.HotelInfoCategory;
import drarano.ostriaresortspa.database.HotelInfoSubCategory;
import drarano.ostriaresortspa.fragment.GalleryFragment;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

/**
 * The hotel gallery of the "hotelCode" extra: one GalleryFragment page per sub-category of the
 * hotel's "Gallery" category (as DBOps.GetAllGallery finds them), in seira order, each titled with
 * the sub-category's title in the current language.
 */
public class Gallery extends FragmentActivity {
    private String hotelCode;
    /**
     * titles and queryTitles grow together in loadSubCategories, one entry each per sub-category,
     * so index i in both names the same page; the adapter relies on this.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> queryTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_gallery);

        hotelCode = getIntent().getStringExtra("hotelCode");
        // Must run before the adapter is set, since getCount reads queryTitles.size() once the
        // pager is attached.
        loadSubCategories();

        ViewPager pager = (ViewPager) findViewById(R.id.galleryPager);
        pager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));

        PagerTabStrip tabs = (PagerTabStrip) findViewById(R.id.galleryTabs);
        // The hotel's color is stored as hex without the hash, so "1A2B3C" becomes "#1A2B3C" for
        // Color.parseColor.
        tabs.setBackgroundColor(Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
        tabs.setTabIndicatorColor(Color.WHITE);

        // getActionBar returns null when the window has no action bar, so the Up arrow is enabled
        // only when one exists; its tap is handled in onOptionsItemSelected.
        ActionBar actionbar = getActionBar();
        if (actionbar != null)
            actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the "Gallery" category of the hotel (its title becomes the screen title), then its
     * sub-categories: their titles label the pages and their query titles pick each page's photos.
     */
    private void loadSubCategories() {
        // SQLite's LIKE ignores ASCII case, so a category titled "gallery" also matches; only the
        // first row found is used.
        Cursor cursor = MyApp.myDB.getReadableDatabase().query(HotelInfoCategory.TABLE, HotelInfoCategory.FIELDS,
                HotelInfoCategory.QUERY_TITLE + " like ? AND " + HotelInfoCategory.HOTELCODE + " like ?",
                new String[]{"Gallery", hotelCode}, null, null, null);
        if (cursor == null)
            return;
        try {
            // With no such category nothing is added, the title stays as it was, the pager has no
            // pages, and the finally below still closes the cursor.
            if (!cursor.moveToFirst())
                return;
            setTitle(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex(HotelInfoCategory.TITLE))));
            // Sub-categories are matched by the category's code and the same hotel, in ascending
            // seira order, which becomes the tab order.
            Cursor cursorSub = MyApp.myDB.getReadableDatabase().query(HotelInfoSubCategory.TABLE, HotelInfoSubCategory.FIELDS,
                    HotelInfoSubCategory.CATEGORYCODE + " like ? AND " + HotelInfoSubCategory.HOTELCODE + " like ?",
                    new String[]{cursor.getString(cursor.getColumnIndex(HotelInfoCategory.CODE)), hotelCode},
                    null, null, HotelInfoSubCategory.SEIRA + " ASC");
            if (cursorSub != null) {
                try {
                    while (cursorSub.moveToNext()) {
                        titles.add(CommonUtils.getCorrectLanguage(cursorSub.getString(cursorSub.getColumnIndex(HotelInfoSubCategory.TITLE))));
                        queryTitles.add(cursorSub.getString(cursorSub.getColumnIndex(HotelInfoSubCategory.QUERY_TITLE)));
                    }
                } finally {
                    // Both cursors are closed in finally blocks, so neither stays open if a read
                    // throws.
                    cursorSub.close();
                }
            }
        } finally {
            cursor.close();
        }
    }

    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment each time the pager asks; the state adapter destroys pages
            // far from view and recreates them through here.
            return GalleryFragment.newInstance(queryTitles.get(position), hotelCode);
        }

        @Override
        public int getCount() {
            return queryTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
