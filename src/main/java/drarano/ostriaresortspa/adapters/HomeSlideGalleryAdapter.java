/*
 * Shows a list of image names as slides. Each row is an ImageView that Universal Image Loader
 * fills from the address CommonUtils.displayImageFromServer builds for that position's name. Rows
 * are recycled through a view holder, so each call resets the image before loading.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class HomeSlideGalleryAdapter extends BaseAdapter {
    /**
     * Kept as given, not copied, so changes made through this public field show up on the next
     * redraw. A null list gives a count of 0.
     */
    public ArrayList<String> images;
    private Context mContext;
    private LayoutInflater mInflater;

    public HomeSlideGalleryAdapter(Context cxt, ArrayList<String> images) {
        super();
        this.images = images;
        this.mContext = cxt;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row id is just the position, since image names carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItem(position);
        final ViewHolder holder;

        // Inflates img_slide_layout only when no recycled view is passed in, and caches its
        // ImageView in the tag.
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.img_slide_layout, parent, false);

            holder = new ViewHolder();
            holder.imgSlide = (ImageView) view.findViewById(R.id.imgGallerySlide);
            view.setTag(holder);

            view.setTag(holder);
            convertView = view;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // R.drawable.ic_launcher shows until the photo named at this position has loaded.
        holder.imgSlide.setImageResource(R.drawable.ic_launcher);
        // The loader fetches the image asynchronously and sets it into this holder's ImageView
        // when it arrives.
        ImageLoader.getInstance().displayImage(CommonUtils.displayImageFromServer(mContext, getItem(position)), holder.imgSlide);
        return convertView;
    }

    private class ViewHolder {
        ImageView imgSlide;
    }
}
