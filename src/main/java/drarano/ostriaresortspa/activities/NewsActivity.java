/*
 * Shows the news categories in a grid and opens the tabbed news screen for the tapped one.
 * onCreate starts a Mint session, binds a NewsCategoriesAdapter to the grid and styles the action
 * bar. A tap passes the adapter's item id for that position as the "NewsType" extra.
 */
package drarano.ostriaresortspa.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.adapters.NewsCategoriesAdapter;
import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;

import gr.drarano.ihotel.R;

public class NewsActivity extends MyActivity {
    GridView catGrid;
    NewsCategoriesAdapter nca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        setContentView(R.layout.news_grid_layout);

        nca = new NewsCategoriesAdapter(this);

        catGrid = (GridView) findViewById(R.id.gridNews);
        catGrid.setAdapter(nca);
        catGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent ni = new Intent(NewsActivity.this, NewsTabsActivity.class);
                // getItemId returns a long but the receiver reads the extra with getIntExtra, so
                // the value is cast to int here. A long extra would not be found by getIntExtra,
                // which would then return its default.
                ni.putExtra("NewsType", (int) nca.getItemId(position));
                NewsActivity.this.startActivity(ni);
            }
        });

        setupThisActioBar();
        setActionBarTitle(getString(R.string.news_intent_title));
    }

    /**
     * Does nothing without an action bar. A non-empty hotel color from MyPreferences is parsed
     * with Color.parseColor, which throws on a malformed string. Otherwise the application_color
     * resource is used, and any failure loading it goes to DebugUtils. The rest turns on up
     * navigation, hides icon and logo behind transparent drawables and shows the title.
     */
    private void setupThisActioBar() {
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {

            String applicationColor = MyPreferences.getHotelColor();
            if (!CommonUtils.isEmptyOrNull(applicationColor)) {
                actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(applicationColor)));
            } else {
                try {
                    actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.application_color));
                } catch (Exception ex) {
                    DebugUtils.throwIllegalStateInCaseOfDebug(ex);
                }
            }

            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayUseLogoEnabled(false);
            actionbar.setIcon(android.R.color.transparent);
            actionbar.setLogo(android.R.color.transparent);
            actionbar.setDisplayShowTitleEnabled(true);
        }
    }
}
