/*
 * Shows one hotel entry: a RelativeLayout inflated from model_select_hotel with an image, a title
 * and a subtitle. The constructors run initLayout to find the views. setModel then shows or hides
 * the image depending on whether a file name is present, fills both texts and sizes the view from
 * the model's types value. Model is an immutable holder whose getType reports HOTEL_INFO.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

public class HotelInfo extends RelativeLayout {

	private Model localModel;
	private TextView title;
	private TextView subTitle;
	private ImageView image;

	public HotelInfo(Context context) {
		super(context);
		initLayout();
	}

	public HotelInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public HotelInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	// Inflate XML file
	// and initiate Views
	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.model_select_hotel, this, true);

		image = (ImageView) findViewById(R.id.imageView);
		title = (TextView) findViewById(R.id.title);
		subTitle = (TextView) findViewById(R.id.subTitle);
	}

	// Set data to View
	public void setModel(Model model) {

		localModel = model;

		// With an empty or null file name the image is GONE and takes no space. Otherwise it is
		// made visible and loaded through the Universal Image Loader singleton.
		if(!CommonUtils.isEmptyOrNull(localModel.getFileName())) {
			image.setVisibility(View.VISIBLE);
		
			if(!CommonUtils.isEmptyOrNull(localModel.getFileName())) {
				ImageLoader.getInstance().displayImage(CommonUtils.displayImageFromServer(getContext(),localModel.getFileName()), image);	
			}
		} else {
			image.setVisibility(View.GONE);
		}
		title.setText(localModel.getTitle());
		subTitle.setText(localModel.getSubTitle());
		
		// The sizes are raw pixel values, not converted: WITH_IMAGE gives an 80 by 80 square and
		// ONLY_TEXT gives 45 by 45, replacing any layout params set before.
		switch (localModel.getTypes()) {
		case WITH_IMAGE:
			this.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));
			break;
			
		case ONLY_TEXT:
			this.setLayoutParams(new RelativeLayout.LayoutParams(45, 45));
			break;
			
		default:
			break;
		}
	
	}

	public static class Model implements RowModels.RowModelIf {

		/**
		 * getId returns 0 whatever id is stored here.
		 */
		private final int id;		
		private final int color;
		private final String fileName;
		private final String title;
		private final String subTitle;
		private final types type;

		public int getColor() {
			return color;
		}

		public String getFileName() {
			return fileName;
		}
		
		public String getTitle() {
			return title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public types getTypes() {
			return type;
		}

		public Model(int id, int color, String fileName, String title, String subTitle, types type) {
			this.id = id;
			this.color = color;
			this.fileName = fileName;
			this.title = title;
			this.subTitle = subTitle;
			this.type = type;
		}

		@Override
		public Type getType() {
			return Type.HOTEL_INFO;
		}

		@Override
		public int getId() {
			return 0;
		}
	}
	
	/**
	 * Selects the fixed pixel size that setModel applies to the view.
	 */
	public enum types{
		WITH_IMAGE,
		ONLY_TEXT,
	}

}
