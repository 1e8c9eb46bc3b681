/*
 * Renders one hotel choice as a full-width banner sized from the screen, shows the hotel name in
 * the current language, and on tap starts the login screen with that hotel's id. Sizing and the
 * click listener are set once during inflation, while setModel only supplies the name. setModel
 * must run before any tap, since onClick reads the model's id. The nested Model is an immutable
 * record tagged SELECT_HOTEL.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drarano.ostriaresortspa.activities.LoginForm;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

public class SelectHotel extends RelativeLayout  implements View.OnClickListener {
    private ImageView image;
    private TextView text;

    private Model localModel;

    public SelectHotel(Context context) {
        super(context);
        initLayout();
    }

    public SelectHotel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SelectHotel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.model_select_hotel, this, true);

        // The default display's width is read so the banner spans the screen edge to edge.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // 16:6 aspect ratio based on the screen width
        int Width = display.getWidth();
        // Float division keeps the fraction until the final cast truncates, e.g. width 1080 gives
        // 1080 / 16 = 67.5, times 6 = 405, so the banner is 1080 by 405.
        double temp = Width / 16.f;
        int Height = (int) (temp * 6);

        // The same width and height go to both this view and its image so the picture fills the
        // banner exactly.
        this.setLayoutParams(new RelativeLayout.LayoutParams(Width, Height));

        text = (TextView) findViewById(R.id.textView);
        image = (ImageView) findViewById(R.id.imageView);

        image.setLayoutParams(new RelativeLayout.LayoutParams(Width, Height));

        setOnClickListener(this);
    }

    public void setModel(Model model) {
        localModel = model;
        text.setText(CommonUtils.getCorrectLanguage(localModel.getHotelName()));
        if (!CommonUtils.isEmptyOrNull(localModel.getImageFile())) {
        }
    }


    @Override
    public void onClick(View v) {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required;
        // starting an activity from it without that flag throws.
        Intent activity = new Intent(MyApp.getApplication(), LoginForm.class);
        
        // The hotel id travels as an int extra under "hotelCode".
        activity.putExtra("hotelCode", localModel.getId());
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getApplication().startActivity(activity);
    }

    public static class Model implements RowModels.RowModelIf {
        private final int id;
        private final String imageFile;
        private final String hotelName;

        public Model(int id, String image, String name) {
            this.id = id;
            this.imageFile = image;
            this.hotelName = name;
        }

        @Override
        public RowModels.RowModelIf.Type getType() {
            return RowModels.RowModelIf.Type.SELECT_HOTEL;
        }

        @Override
        public int getId() {
            return id;
        }

        public String getHotelName() {
            return hotelName;
        }

        public String getImageFile() {
            return imageFile;
        }
    }
}
