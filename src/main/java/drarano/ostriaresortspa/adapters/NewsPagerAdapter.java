/*
 * Builds one pager tab per news source in the category NewsType, with the sources listed once by
 * NewsModel.GetSourcesByCategory in the constructor. Each page shows the source's Link in an
 * InternetNewsFragment under its Source title, and a null source list gives zero pages.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import drarano.ostriaresortspa.fragment.InternetNewsFragment;
import drarano.ostriaresortspa.model.NewsMapModel;
import drarano.ostriaresortspa.model.NewsModel;

import java.util.ArrayList;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fm;
    private Context cxt;
    private ArrayList<NewsMapModel> tabs;
    private int NewsType;


    public NewsPagerAdapter(FragmentManager fm,Context cxt,int NewsType) {
        super(fm);
        this.fm = fm;
        this.cxt = cxt;
        this.NewsType = NewsType;
        GetTabs();



    }

    private void GetTabs()
    {
        tabs = NewsModel.GetSourcesByCategory(NewsType);
    }
    @Override
    public int getCount() {
        return tabs!=null? tabs.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentStatePagerAdapter calls getItem when it
        // needs a page it holds no instance for.
        return InternetNewsFragment.newInstance(tabs.get(position).Link);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).Source;
    }
}
