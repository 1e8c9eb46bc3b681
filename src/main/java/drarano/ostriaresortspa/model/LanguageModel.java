/*
 * Shows one selectable language as a LinearLayout inflated from model_language, with a label and a
 * flag image. setModel fills the label through CommonUtils.getCorrectLanguage and loads the image
 * with Picasso when a file name is present. A tap opens LoginForm and passes the model's id under
 * the extra key hotelCode, so setModel must run before the view is clicked.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import drarano.ostriaresortspa.activities.LoginForm;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

public class LanguageModel extends LinearLayout implements View.OnClickListener {

	private Model localModel;
	private TextView text;
	private ImageView image;
	
	public LanguageModel(Context context) {
		super(context);
		initLayout();
	}

	public LanguageModel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public LanguageModel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	// Inflate XML file
	// and initiate Views
	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.model_language, this, true);

		text = (TextView)findViewById(R.id.textView);
		image = (ImageView)findViewById(R.id.imageView);
		setOnClickListener(this);
	}

	
	//Set data to View
	public void setModel(LanguageModel.Model model) {
		localModel = model;
		
		text.setText(CommonUtils.getCorrectLanguage(localModel.getTitle()));
		
		if(!CommonUtils.isEmptyOrNull(localModel.getImageFile())) {
			Picasso.with(getContext()).load(CommonUtils.displayImageFromServer(getContext(), "drawable://"+localModel.getImageFile())).into(image);
		}
	}

	public static class Model implements RowModels.RowModelIf {

		
		private final int id;
		private final String title;
		private final String imageFile;
		
		public Model(int id, String image, String name) {
			this.id = id;
			imageFile = image;
			title = name;		
		}

		@Override
		public Type getType() {
			return Type.LANGUAGE;
		}

		@Override
		public int getId() {
			// Unlike the other row models here, this returns the stored id, which onClick passes
			// on.
			return id;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getImageFile() {
			return imageFile;
		}

	}

	@Override
	public void onClick(View v) {

		// The activity is started from the application context rather than from an Activity, which
		// Android only allows with FLAG_ACTIVITY_NEW_TASK set, hence the flag below.
		Intent activity = new Intent(MyApp.getApplication(),LoginForm.class);
		// The model id is stored as an int extra under the key hotelCode.
		activity.putExtra("hotelCode", ((Model) localModel).getId());
		activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApp.getApplication().startActivity(activity);
	}
	
}
