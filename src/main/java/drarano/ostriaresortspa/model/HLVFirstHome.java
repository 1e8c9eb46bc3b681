/*
 * Draws one tile of a horizontal home list: a RelativeLayout inflated from model_hlv_home_first
 * that holds a title, a subtitle, an image and a container. Each constructor runs initLayout to
 * find the child views. setModel then takes a Model and uses its color resource id to pick the
 * width, text colors, padding, title placement and icon loading, and sets both texts. setModel
 * must run before taps matter, because it stores the model that onClick reads and registers the
 * tile as its own click listener; the model's Runnable is what a tap runs.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

public class HLVFirstHome extends RelativeLayout implements View.OnClickListener {

	private TextView title;
	private TextView subTitle;
	private SimpleDraweeView image;
	/**
	 * Last model passed to setModel, whose Runnable onClick reads; it stays null until setModel
	 * runs.
	 */
	private Model localModel;
	private RelativeLayout container;
	/**
	 * Copied from the model in setModel and used there to shorten the subtitle; initLayout runs
	 * from the constructors before any setModel, while this is still false.
	 */
	private boolean LimitText = false;

	public HLVFirstHome(Context context) {
		super(context);
		initLayout();
	}

	public HLVFirstHome(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public HLVFirstHome(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	// Inflate XML file
	// and initiate Views
	private void initLayout() {
		// Inflating with attachToRoot true makes the layout's views children of this tile, so the
		// findViewById calls below can reach them.
		LayoutInflater.from(getContext()).inflate(R.layout.model_hlv_home_first, this, true);

		title = (TextView) findViewById(R.id.textView_title);
		subTitle = (TextView) findViewById(R.id.textView_desc);
		if(this.LimitText) {
			subTitle.setEms(40);
		}
		image = (SimpleDraweeView) findViewById(R.id.imageView);
		container = (RelativeLayout) findViewById(R.id.container);
	}

	// Set data to View
	public void setModel(Model model) {

		localModel = model;

		// Hotel color, parsed but not applied
		Integer color = Color.parseColor("#"+ MyApp.CurrentHotel.getColor());
		// The model's color is a color resource id with two uses: it sets the background, and
		// below it is the key that selects one of five styling branches. Ids are compared by
		// value, so a color other than the four named ids falls to the last branch.
		setBackgroundResource(localModel.getColor());
		LimitText = model.limitText;
		// if text grey dark (true big grey left)
		if (localModel.getColor() == R.color.home_grey_dark) {
			// Grey-dark tiles are 210 wide (through convertDpToPixel) and fill the parent's
			// height. They get light grey text, padding of 10 on three sides and 5 at the bottom,
			// and smaller text sizes of 17 and 11, which setTextSize takes in scaled pixels.
			this.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtils.convertDpToPixel(210, getContext()), LayoutParams.MATCH_PARENT));
			title.setTextColor(getResources().getColor(R.color.home_grey));
			title.setPadding(CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(5, getContext()));
			subTitle.setTextColor(getResources().getColor(R.color.home_grey));
			subTitle.setPadding(CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(5, getContext()));
			title.setTextSize(17);
			subTitle.setTextSize(11);
			
		} else if (localModel.getColor() == R.color.home_grey) {
			// Plain grey mirrors the grey-dark branch with the two text colors swapped, and it
			// keeps the layout's own text sizes.
			this.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtils.convertDpToPixel(210, getContext()), LayoutParams.MATCH_PARENT));
			title.setTextColor(getResources().getColor(R.color.home_grey_dark));
			title.setPadding(CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(5, getContext()));
			subTitle.setTextColor(getResources().getColor(R.color.home_grey_dark));
			subTitle.setPadding(CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(5, getContext()));
		} else if (localModel.getColor() == R.color.home_blue_dark) {
			// Dark blue tiles are narrower, 140 wide. Their right margin of 10 is in raw pixels,
			// since setMargins takes pixels and this value is not converted.
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(CommonUtils.convertDpToPixel(140, getContext()), LayoutParams.MATCH_PARENT);
			layoutParam.setMargins(0, 0, 10, 0);
			this.setLayoutParams(layoutParam);
			title.setTextColor(getResources().getColor(android.R.color.white));
			title.setPadding(CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()));
			subTitle.setTextColor(getResources().getColor(android.R.color.white));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Apply the layout parameters to the title.
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The title gets fresh params that span the width and sit at the tile's bottom. The
			// light-blue branch uses the top instead, which is the only layout difference between
			// the two blue styles.
			title.setLayoutParams(param);
			// Only the two blue styles load an icon, and only when its name is non-empty;
			// otherwise the image view keeps what the layout gives it.
			if (!CommonUtils.isEmptyOrNull(localModel.getIcon())) {
				CommonUtils.DisplayFrescoImage(getContext(), CommonUtils.displayImageFromServer(getContext(), localModel.getIcon()), image);
			}
		} else if (localModel.getColor() == R.color.home_blue) {
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(	CommonUtils.convertDpToPixel(140, getContext()), LayoutParams.MATCH_PARENT);
			layoutParam.setMargins(0, 0, 10, 0);
			this.setLayoutParams(layoutParam);
			title.setTextColor(getResources().getColor(android.R.color.white));
			title.setPadding(CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()), CommonUtils.convertDpToPixel(10, getContext()));
			subTitle.setTextColor(getResources().getColor(	android.R.color.white));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Apply the layout parameters to the title.
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			title.setLayoutParams(param);
			if (!CommonUtils.isEmptyOrNull(localModel.getIcon())) {
				CommonUtils.DisplayFrescoImage(getContext(), 	CommonUtils.displayImageFromServer(getContext(), localModel.getIcon()), image);
			}
		} else {
			// Any other color keeps the layout's own sizes and padding and only turns both texts
			// black.
			title.setTextColor(getResources().getColor(android.R.color.black));
			subTitle.setTextColor(getResources().getColor(android.R.color.black));
		}

		title.setText(localModel.getTitle());
		
		// Limit max length of subTitle to 40 chars when LimitText is set
		String subT = localModel.getSubTitle();
		// Example: with LimitText set, a 50-character subtitle keeps characters 0 to 38 and gains
		// "...", giving 42 characters. A subtitle of 40 characters or fewer, or a null one, passes
		// through unchanged.
		if(LimitText && subT != null && subT.length() > 40) {
			subT = subT.substring(0, 39) + "...";
		}
		subTitle.setText(subT);
		// The listener is set here, not in initLayout, so a tile only reacts to taps once it has a
		// model.
		setOnClickListener(this);

	}

	/**
	 * Immutable data for one tile. getType reports Type.HLVFirstHome as its row kind, and getId
	 * returns 0 whatever id was passed in.
	 */
	public static class Model implements RowModels.RowModelIf {

		private final int id;
		private final int color;
		private final String title;
		private final String subTitle;
		private final String icon;
		private final Runnable runnable;
		private boolean limitText = false;

		public Model(int id, int color, String title, String subTitle, String icon, Runnable runnable) {
			this.id = id;
			this.color = color;
			this.title = title;
			this.subTitle = subTitle;
			this.icon = icon;
			this.runnable = runnable;
		}
		
		/**
		 * This is the only way to set limitText; the six-argument constructor leaves it false.
		 */
		public Model(int id, int color, String title, String subTitle, String icon, Runnable runnable, boolean limitText) {
			this.id = id;
			this.color = color;
			this.title = title;
			this.subTitle = subTitle;
			this.icon = icon;
			this.runnable = runnable;
			this.limitText = limitText;
		}

		public int getColor() {
			return color;
		}

		public String getTitle() {
			return title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public Runnable getRunnable() {
			return runnable;
		}

		@Override
		public Type getType() {
			return Type.HLVFirstHome;
		}

		@Override
		public int getId() {
			return 0;
		}

		public String getIcon() {
			return icon;
		}

	}

	@Override
	public void onClick(View v) {
		// A tap before setModel, or on a model built with a null Runnable, does nothing.
		if (localModel != null && localModel.getRunnable() != null) {
			localModel.getRunnable().run();
		}
	}

}
