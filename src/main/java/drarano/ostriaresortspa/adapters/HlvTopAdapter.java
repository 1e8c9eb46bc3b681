package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import drarano.ostriaresortspa.database.HotelInfoCategory;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

/**
 * ArrayAdapter of HotelInfoCategory items. Each row shows the category name.
 */
public class HlvTopAdapter extends ArrayAdapter<HotelInfoCategory> {
	Context context;
	private ImageView image;
	private TextView text;

	public HlvTopAdapter(Context cont, ArrayList<HotelInfoCategory> hotels) {
		super(cont, 0, hotels);
		this.context = cont;
	}

	private static class HotelViewHolder {
		ImageView image;
		TextView name;
		Long itemid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// check if the view already exists
		// if so, no need to inflate and findViewById again!
		HotelInfoCategory info = getItem(position);
		// Check if an existing view is being reused, otherwise inflate the
		// view
		HotelViewHolder holder; // view lookup cache stored in tag
		View myView=convertView;

		// A recycled view is reused only if its tag holds the same item ID as this position;
		// otherwise a fresh row is inflated. ArrayAdapter's getItemId returns the position, so in
		// effect a row is reused only for the position it was built for. The tag must be a
		// HotelViewHolder with a non-null itemid.
		if (convertView == null || !((HotelViewHolder) convertView.getTag()).itemid.equals(getItemId(position))) {
			// If there's no view to re-use, inflate a brand new view for row
			holder = new HotelViewHolder();
			myView = LayoutInflater.from(getContext()).inflate(
					R.layout.model_select_hotel, parent, false);

			holder.name = (TextView) myView.findViewById(R.id.textView);
			holder.image = (ImageView) myView.findViewById(R.id.imageView);
			holder.itemid = getItemId(position);
			// Cache the viewHolder object inside the fresh view
			myView.setTag(holder);
		} else {
			holder = (HotelViewHolder) convertView.getTag();
		}

		// Populate the data from the data object via the viewHolder object
		// into the template view.

		holder.name.setText(info.getCategoryName());
		return myView;
	}
}
