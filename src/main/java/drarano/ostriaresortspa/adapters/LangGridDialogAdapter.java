/*
 * Fills a grid with language names, one cell per string, each inflated from model_language_login
 * with the name set on its lang_btn text view. The Checkable methods do nothing and isChecked
 * always returns false, so the adapter itself holds no checked state.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class LangGridDialogAdapter extends ArrayAdapter<String> implements
		Checkable {
	private TextView text;
	private ImageView image;
	Runnable PostLangRun = null;
	Context context;
	GridView gridview;

	public LangGridDialogAdapter(Context cont, ArrayList<String> languages,
			GridView gview) {
		super(cont, 0, languages);
		context = cont;
		gridview = gview;
	}

	public LangGridDialogAdapter(Context cont, ArrayList<String> languages,
			GridView gview, Runnable r) {
		super(cont, 0, languages);
		context = cont;
		gridview = gview;
		PostLangRun = r;
	}

	@Override
	public void setChecked(boolean checked) {

	}

	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public void toggle() {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String lang = getItem(position); // Get the data item for this
												// position

		View myView = convertView;
		final HotelViewHolder holder;

		// A recycled cell is reused only when its holder's itemid equals this position's id, and
		// ArrayAdapter uses the position as the id, so a cell recycled from position 2 and shown
		// at position 5 is inflated afresh.
		if (convertView == null
				|| !((HotelViewHolder) convertView.getTag()).itemid
						.equals(getItemId(position))) {
			holder = new HotelViewHolder();

			LayoutInflater L = LayoutInflater.from(getContext());
			myView = L.inflate(R.layout.model_language_login, parent, false);

			holder.name = (TextView) myView.findViewById(R.id.lang_btn);

			holder.itemid = getItemId(position);

			myView.setTag(holder);
		} else {
			holder = (HotelViewHolder) convertView.getTag();
		}
		holder.name.setText(lang);

		return myView;
	}

	private static class HotelViewHolder {
		TextView name;
		ImageView image;
		Long itemid;
	}

}
