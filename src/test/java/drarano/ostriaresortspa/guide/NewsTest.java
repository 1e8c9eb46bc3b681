/*
 * Walks the news path from the NEWS tile: the category grid, one category's source tabs, each
 * source's headline list filled from its feed, and the web page of a tapped headline. headlines
 * finds the fragment behind a pager page and waits for its list to fill. actionBarColour reads the
 * drawn bar colour out of the platform's view tree. The test can only use headlines once the tabs
 * screen is showing, since a source's list lives there.
 */
package drarano.ostriaresortspa.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.NewsActivity;
import drarano.ostriaresortspa.activities.NewsTabsActivity;
import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.fragment.InternetNewsFragment;

import gr.drarano.ihotel.R;

/** The news: its categories, a category's sources as tabs, each source's headlines from its feed, a headline's page. */
public class NewsTest extends AppTest {

    /** The headlines list of the source on that page, once its feed has come. */
    private static ListView headlines(FragmentActivity tabs, int page) throws InterruptedException {
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        // The page's fragment is asked of the adapter, so its list can be read whether or not that
        // page is the one on screen.
        InternetNewsFragment source = (InternetNewsFragment) pager.getAdapter().instantiateItem(pager, page);
        // Both checks are needed: the adapter is set once the feed has come, and the child count
        // is above zero only after rows have been laid out.
        GuideSteps.await("the headlines of page " + page, () -> source.list.getAdapter() != null && source.list.getChildCount() > 0);
        return source.list;
    }

    /** The colour the screen's action bar is drawn in (the platform's bar keeps it in its container). */
    private static int actionBarColour(Activity activity) {
        // The container's id is looked up by name in the system resources, because the platform
        // gives apps no compile-time id for it.
        View bar = activity.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        // mBackground is a private View field read through Robolectric's reflection helper; the
        // cast expects a plain colour, so any other kind of drawable would throw here.
        return ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor();
    }

    @Test
    public void aCategorysSourcesShowTheirHeadlinesAndAHeadlineItsPage() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        Activity news = AppRun.tilePage(main, "NEWS", "Internet News");
        assertEquals(NewsActivity.class, news.getClass());
        // in the hotel's colour, as the other screens
        assertEquals(0xFF1B6E8C, actionBarColour(news));

        GridView grid = (GridView) news.findViewById(R.id.gridNews);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row's view is built afresh with no recycled view, so every category is read
            // even if the grid has not laid them all out.
            categories.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txtNewsCategory)).getText().toString());
        }
        assertEquals(Arrays.asList("Business", "Politics", "Sports", "Entertainment", "Technology", "Travel", "Money"), categories);

        GuideSteps.tapRow(grid, "Business");
        FragmentActivity tabs = (FragmentActivity) AppRun.next(5000);
        assertEquals(NewsTabsActivity.class, tabs.getClass());
        assertEquals(Arrays.asList("CNN", "BBC", "Reuters", "SKY NEWS EU"), AppRun.texts(tabs.findViewById(R.id.tabs)));
        assertEquals(Arrays.asList("Markets close higher after a quiet week", "Small firms report a strong tourist season",
                "Fuel prices ease for the third month"), AppRun.texts(headlines(tabs, 0)));

        AppRun.tap(tabs.findViewById(R.id.tabs), "BBC");
        // Tab order maps to page index: the second tab, BBC, selects page 1.
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        AppRun.tap(headlines(tabs, 1), "Small firms report a strong tourist season");
        Activity page = AppRun.next(5000);
        assertEquals(ShowWebView.class, page.getClass());
        assertEquals("http://feeds.bbci.co.uk/story/business-2", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
