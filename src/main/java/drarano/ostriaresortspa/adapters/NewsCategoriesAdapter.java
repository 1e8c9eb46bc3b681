/*
 * Supplies the news category grid from NewsModel.GetAppNewsCategories, read once in the
 * constructor, so the list the adapter shows is fixed for its lifetime. Each cell shows the
 * category name and the drawable whose resource id is held in NewsImage. The item id is the
 * category's NewsType, which lets a click on a cell be traced back to its category.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import drarano.ostriaresortspa.model.NewsModel;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class NewsCategoriesAdapter extends BaseAdapter {

    private Context cxt;
    private ArrayList<NewsModel> data;
    private LayoutInflater mInflater;

    public NewsCategoriesAdapter(Context  cxt)
    {
        this.cxt = cxt;
        mInflater = (LayoutInflater) cxt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data  = NewsModel.GetAppNewsCategories(this.cxt);

    }
    @Override
    public int getCount() {
        // A null list from NewsModel counts as an empty grid, so getItem and getView are never
        // asked for a position.
        return data!=null? data.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);

    }
    @Override
    public long getItemId(int position) {
        return data.get(position).NewsType;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

            // New cells are inflated and their three views looked up once into a ViewHolder kept
            // in the tag; recycled cells reuse that holder and only the text and image are set
            // again.
            if (convertView == null) {
                vi = mInflater.inflate(R.layout.news_grid_entry,
                        parent, false);
                holder = new ViewHolder();
                holder.imgCategory = (ImageView) vi.findViewById(R.id.imgNewsCategory);
                holder.txtCategory = (TextView) vi.findViewById(R.id.txtNewsCategory);
                holder.frmTextContainer = (FrameLayout) vi.findViewById(R.id.frmTextContainer);
                vi.setTag(holder);
            }
            else
                holder = (ViewHolder) vi.getTag();

            NewsModel item = data.get(position);

            holder.txtCategory.setText(item.NewsCategory);
            holder.imgCategory.setImageResource(item.NewsImage);

        return vi;
    }


    public static class ViewHolder {
        public ImageView imgCategory;
        public TextView txtCategory;
        public FrameLayout  frmTextContainer;
    }
}
