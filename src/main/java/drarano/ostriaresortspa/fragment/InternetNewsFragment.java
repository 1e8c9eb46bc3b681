/*
 * Loads an RSS feed from the link passed in the arguments and lists its items using the guest
 * service layout, with the title, header image and gallery hidden. onViewCreated applies the hotel
 * colour and starts GetRss. GetRss shows the progress bar, fetches the feed through
 * Services.GET_RssFeed on a background thread, then hides the bar and sets the list adapter when a
 * result came back. The adapter turns each feed item into a GuestService.Model that
 * RowModels.setView draws.
 */
package drarano.ostriaresortspa.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.model.GuestService;
import drarano.ostriaresortspa.model.RSSModel;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

/**
 * Internet news list loaded from an RSS feed
 */
public class InternetNewsFragment extends Fragment {
    private String fragmentTitle;
    private String hotelCode;
    private ViewFlipper imageFlipper;
    /**
     * The feed address, read in onCreate and handed to GetRss in onViewCreated.
     */
    private String rssLink;
    /**
     * Set in onViewCreated and given its adapter later by GetRss.onPostExecute.
     */
    public ListView list;
    /**
     * Shown and hidden around the feed download.
     */
    public ProgressBar loader;
    private ImageView topImage;

    public static InternetNewsFragment newInstance(String link) {
        InternetNewsFragment fragment = new InternetNewsFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rssLink = getArguments().getString("link");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guest, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageFlipper = (ViewFlipper) view.findViewById(R.id.categoryFlipper);
        topImage = (ImageView) view.findViewById(R.id.imageView);
        loader = (ProgressBar) view.findViewById(R.id.loader);

        // This is the same view as topImage; hiding it removes the header image and its space.
        ImageView background = (ImageView) view.findViewById(R.id.imageView);
        background.setVisibility(View.GONE);
        TextView textTitle = (TextView) view.findViewById(eu.davidea.flipview.R.id.title);
        textTitle.setVisibility(View.GONE);
        imageFlipper.setVisibility(View.GONE);
        list = (ListView) view.findViewById(R.id.listView);
        View title_line_top = view.findViewById(R.id.title_line_top);
        View title_line_bottom = view.findViewById(R.id.title_line_bottom);

        textTitle.setTextColor(getResources().getColor(android.R.color.white));
        // The hotel colour is stored without '#', which is added before parsing.
        view.setBackgroundColor(Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
        title_line_top.setBackgroundColor(Color.WHITE);
        title_line_bottom.setBackgroundColor(Color.WHITE);
        list.setDivider(new ColorDrawable(Color.WHITE));
        list.setDividerHeight(1);

        // The download runs in doInBackground, and onPreExecute and onPostExecute run on the main
        // thread, where the views can be touched.
        new GetRss().execute(rssLink);
    }

    public void ShowLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    public void HideLoader() {
        loader.setVisibility(View.GONE);
    }

    class GetRss extends AsyncTask<String, Void, ArrayList<RSSModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            InternetNewsFragment.this.ShowLoader();
        }

        @Override
        protected void onPostExecute(ArrayList<RSSModel> results) {
            super.onPostExecute(results);
            InternetNewsFragment.this.HideLoader();
            // A null result only hides the loader, and the list stays empty.
            if (results != null) {
                CustomStaticAdapter csa = new CustomStaticAdapter(getActivity(), results);
                list.setAdapter(csa);
            }
        }

        @Override
        protected ArrayList<RSSModel> doInBackground(String... params) {
            // The link from the arguments arrives as the only parameter, and it is null when no
            // arguments were given.
            String url = params[0];
            ArrayList<RSSModel> rssita = null;
            rssita = Services.GET_RssFeed(url);
            return rssita;
        }
    }

    /**
     * Serves the downloaded items to the list by position, with no cursor.
     */
    class CustomStaticAdapter extends BaseAdapter {
        public Context cxt;
        public ArrayList<RSSModel> rssData;

        public CustomStaticAdapter(Context context, ArrayList<RSSModel> rssData) {
            this.cxt = context;
            this.rssData = rssData;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return rssData != null ? rssData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rssData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no ids of their own, so the position is used.
            return position;
        }

        /**
         * A new row is built on every call, because setView gets a null convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String title = rssData.get(position).title;
            String link = rssData.get(position).url;
            if (link == null || link.equals("")) {
                link = "http://";
            } else {
                if (!link.startsWith("http")) {
                    link = "http://" + link;
                }
            }
            // Each row gets id 0 and "INTERNET NEWS" as its fragment title, together with the
            // normalised link.
            GuestService.Model model = new GuestService.Model(0, title, R.color.application_color, hotelCode, "INTERNET NEWS", link);
            return RowModels.setView(getActivity(), model, null, parent);
        }
    }
}
