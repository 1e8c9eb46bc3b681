/*
 * Renders one news row: the view inflates its own layout, shows an optional thumbnail and a title
 * from the attached Model, and on tap opens the news activity with three source URLs as extras.
 * setModel must run before a tap, because onClick reads localModel and setModel is what registers
 * the click listener. The nested Model is an immutable row record tagged NEWS for the shared
 * row-model interface.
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

import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

public class OnlineNews extends LinearLayout  implements View.OnClickListener {
    private ImageView image;
    private TextView text;

    private Model localModel;

    public OnlineNews(Context context) {
        super(context);
        initLayout();
    }

    public OnlineNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public OnlineNews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.model_news, this, true);
        image = (ImageView) findViewById(R.id.imageView);
        text = (TextView) findViewById(R.id.textView);
    }

    public void setModel(Model model) {
        localModel = model;
        if(!CommonUtils.isEmptyOrNull(localModel.getFileName())){
            image.setVisibility(View.VISIBLE);
            Picasso.with(getContext())
                    .load(CommonUtils.displayImageFromServer(getContext(),"assets://news/"+localModel.getFileName()))
                    .into(image);
        }else{
            image.setVisibility(View.GONE);
        }
        text.setText(localModel.getTitle());
        // Registering the listener here rather than in initLayout means taps are only handled once
        // a model is set.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fully qualified because this row view shares its simple name with the activity class it
        // starts.
        Intent activity = new Intent(getContext(), drarano.ostriaresortspa.activities.OnlineNews.class);
        activity.putExtra("urlCNN", localModel.getCnn());
        // The "urlBBC" extra is filled from getBcc, which returns the constructor's bbc argument.
        activity.putExtra("urlBBC", localModel.getBcc());
        activity.putExtra("urlReuters", localModel.getReuters());
        getContext().startActivity(activity);
    }


    public static class Model implements RowModels.RowModelIf {

        private final int id;
        private final String fileName;
        private final String title;
        private final String cnn;
        private final String bcc;
        private final String reuters;

        public String getFileName() {
            return fileName;
        }

        public String getTitle() {
            return title;
        }


        /**
         * The bbc parameter is stored in the field named bcc.
         */
        public Model(int id, String fileName, String title, String cnn, String bbc, String reuters) {
            this.id = id;
            this.fileName = fileName;
            this.title = title;
            this.cnn = cnn;
            this.bcc = bbc;
            this.reuters = reuters;
        }

        @Override
        public RowModels.RowModelIf.Type getType() {
            return RowModels.RowModelIf.Type.NEWS;
        }

        @Override
        public int getId() {
            return id;
        }

        public String getCnn() {
            return cnn;
        }

        public String getBcc() {
            return bcc;
        }

        public String getReuters() {
            return reuters;
        }
    }
}
