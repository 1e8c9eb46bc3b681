/*
 * Shows language names in a grid where tapping a name switches the app language and then collapses
 * the grid. getView binds each name together with a click handler. The handler maps the shown name
 * to a language code, applies it through CommonUtils, runs the optional PostLangRun callback and
 * then animates the grid shut with collapse.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class LangGridViewAdapter extends ArrayAdapter<String> implements
		Checkable {
	private TextView text;
	private ImageView image;
	Runnable PostLangRun = null;
	Context context;
	GridView gridview;

	public LangGridViewAdapter(Context cont, ArrayList<String> languages,
			GridView gview) {
		super(cont, 0, languages);
		context = cont;
		gridview = gview;
	}

	public LangGridViewAdapter(Context cont, ArrayList<String> languages,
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

	/**
	 * Shrinks v linearly from its measured height to 0 and hides it with GONE on the final frame.
	 * The duration is the height in dp times durationfrac milliseconds, so a 300 px view at
	 * density 2 with durationfrac 1 collapses in 150 ms. v must already be measured, or
	 * initialHeight is 0.
	 */
	public static void collapse(final View v, int durationfrac) {
		final int initialHeight = v.getMeasuredHeight();
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration((int) (initialHeight / v.getContext().getResources()
				.getDisplayMetrics().density * durationfrac));
		v.startAnimation(a);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String lang = getItem(position); // Get the data item for this
												// position

		View myView = convertView;
		final HotelViewHolder holder;

		// A recycled cell is reused only for the same position, because ArrayAdapter's item id is
		// the position.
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
		// Each bind puts the grid back into multiple choice mode; a tap switches it to single
		// choice and selects the tapped position.
		gridview.setChoiceMode(android.widget.GridView.CHOICE_MODE_MULTIPLE);

		final HotelViewHolder clickedHolder = holder;

		holder.name.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View vw) {
				gridview.setChoiceMode(android.widget.GridView.CHOICE_MODE_SINGLE);
				gridview.setSelection(position);
				String sel = clickedHolder.name.getText().toString();
				// Names not in this list keep the "en" default, so any other entry sets English.
				String langcode = "en";

				if (sel.equals("english")) {
					langcode = "en";
				} else if (sel.equals("ελληνικά")) {
					langcode = "el";
				} else if (sel.equals("български")) {
					langcode = "bg";
				} else if (sel.equals("deutsch")) {
					langcode = "de";
				} else if (sel.equals("français")) {
					langcode = "fr";
				} else if (sel.equals("русский")) {
					langcode = "ru";
				}

				CommonUtils.setDeviceLanguage(langcode);
				CommonUtils.setDefaultLanguage(
						context.getApplicationContext(), langcode);

				if (PostLangRun != null) {
					PostLangRun.run();
				}

				// The grid collapses only after the callback has run, with durationfrac 1, which
				// means one millisecond per dp of height.
				collapse((View) gridview, 1);

			}

		});

		return myView;
	}

	private static class HotelViewHolder {
		TextView name;
		ImageView image;
		Long itemid;
	}

}
