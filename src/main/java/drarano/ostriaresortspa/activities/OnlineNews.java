/*
 * Collects up to three news feed URLs from the launching intent, drops any that are missing, and
 * shows each remaining feed as a swipeable page with its source name on the tab strip. sources is
 * filled in onCreate before the pager gets its adapter. The adapter reads that list by position
 * for both the page and its title, so the order CNN, BBC, Reuters is the tab order.
 */
package drarano.ostriaresortspa.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.fragment.InternetNewsFragment;
import drarano.ostriaresortspa.model.NewsMapModel;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

/**
 * The headlines of the CNN, BBC and Reuters feeds handed over by an OnlineNews row ("urlCNN",
 * "urlBBC", "urlReuters"): one InternetNewsFragment page per feed, as NewsTabsActivity shows a news
 * category. A source without a feed URL gets no page; a tapped headline opens in ShowWebView.
 */
public class OnlineNews extends FragmentActivity {
    /**
     * The pages in tab order. The list is filled once in onCreate, and the adapter's count and
     * positions index straight into it.
     */
    private ArrayList<NewsMapModel> sources = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_online_news);
        setTitle(getString(R.string.news_intent_title));

        // Example: with only urlBBC and urlReuters set, sources holds BBC at position 0 and
        // Reuters at position 1, so the pager has two pages.
        addSource("CNN", getIntent().getStringExtra("urlCNN"));
        addSource("BBC", getIntent().getStringExtra("urlBBC"));
        addSource("Reuters", getIntent().getStringExtra("urlReuters"));

        ViewPager pager = (ViewPager) findViewById(R.id.newsPager);
        pager.setAdapter(new NewsSourcesAdapter(getSupportFragmentManager()));

        PagerTabStrip tabs = (PagerTabStrip) findViewById(R.id.newsTabs);
        // The hotel colour is stored without a leading '#'. CurrentHotel must already be set, and
        // Color.parseColor throws IllegalArgumentException on a string it cannot read.
        tabs.setBackgroundColor(Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
        tabs.setTabIndicatorColor(Color.WHITE);
    }

    /**
     * Null and empty URLs are skipped, so no page is ever built for a blank feed.
     */
    private void addSource(String name, String url) {
        if (!CommonUtils.isEmptyOrNull(url))
            sources.add(new NewsMapModel(name, url));
    }

    /**
     * FragmentStatePagerAdapter may destroy pages that are off screen and rebuild them later
     * through getItem.
     */
    private class NewsSourcesAdapter extends FragmentStatePagerAdapter {

        NewsSourcesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh fragment from the feed link alone, so nothing else has to
            // survive a rebuild.
            return InternetNewsFragment.newInstance(sources.get(position).Link);
        }

        @Override
        public int getCount() {
            return sources.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sources.get(position).Source;
        }
    }
}
