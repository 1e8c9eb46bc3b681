/*
 * Shows the news of one category as swipeable pages with a tab strip. The category comes from the
 * "NewsType" int extra and defaults to NewsModel.BUSINESS when it is absent. It is passed into
 * NewsPagerAdapter, and the tabs are bound to the pager after the adapter is set.
 */
package drarano.ostriaresortspa.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.adapters.NewsPagerAdapter;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.model.NewsModel;

import gr.drarano.ihotel.R;

import io.karim.MaterialTabs;

public class NewsTabsActivity extends AppCompatActivity {

    MaterialTabs tabs;
    ViewPager pager;
    public int NewsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        setContentView(R.layout.activity_news_pager);

        GrabControls();
        ConfigureControls();

        NewsType = getIntent().getIntExtra("NewsType", NewsModel.BUSINESS);

        NewsPagerAdapter npa = new NewsPagerAdapter(getSupportFragmentManager(), this, NewsType);

        pager.setAdapter(npa);
        tabs.setViewPager(pager);
    }

    public void GrabControls() {
        tabs = (MaterialTabs) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.viewpager);
    }

    public void ConfigureControls() {
        // The hotel color is stored without '#', so one is prepended before parsing. This needs
        // MyApp.CurrentHotel to be set, and Color.parseColor throws on a malformed value.
        tabs.setBackgroundColor(Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
    }
}
