/*
 * Renders one product row: the view inflates its own children, and setModel fills a Fresco image,
 * a title and a price line with a euro sign appended. The image is shown only when the model has a
 * file name, and is hidden with GONE otherwise so the text takes the space. The nested Model is an
 * immutable record tagged PRODUCTS for the shared row-model interface.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

public class Product extends LinearLayout {
    private SimpleDraweeView image;
    private TextView title, subTitle;

    private Model localModel;

    public enum types {
        WITH_IMAGE, ONLY_TEXT
    }

    public Product(Context context) {
        super(context);
        initLayout();
    }

    public Product(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public Product(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.model_product, this, true);
        image = (SimpleDraweeView) findViewById(R.id.imageView);
        title = (TextView) findViewById(R.id.title);
        subTitle = (TextView) findViewById(R.id.subTitle);
    }

    public void setModel(Model model) {
        localModel = model;
        if(!CommonUtils.isEmptyOrNull(localModel.getFileName())){
            image.setVisibility(View.VISIBLE);
            if(!CommonUtils.isEmptyOrNull(localModel.getFileName())){
                // Unlike the news row, the file name goes to displayImageFromServer with no path
                // prefix, and the result is shown in the SimpleDraweeView through the Fresco
                // helper.
                CommonUtils.DisplayFrescoImage(getContext(),CommonUtils.displayImageFromServer(getContext(),localModel.getFileName()),image);
            }
        }else{
            image.setVisibility(View.GONE);
        }
        title.setText(localModel.getTitle());
        // The "%s €" format appends a space and euro sign, e.g. subTitle "12.50" shows "12.50 €";
        // a null subTitle prints "null €".
        subTitle.setText(String.format("%s €", localModel.getSubTitle()));
    }

    public static class Model implements RowModels.RowModelIf {
        private final int id;
        private final String fileName;
        private final String title;
        private final String subTitle;
        private final String generalLink;


        /**
         * Returns an empty string whatever link was passed to the constructor; the stored
         * generalLink is not read here.
         */
        public String getGeneralLink() {
            return "";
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



        /**
         * The subtitle argument is the price text that setModel shows with the euro sign.
         */
        public Model(int id, String fileName, String title, String subtitle, String genLink) {
            this.id = id;
            this.fileName = fileName;
            this.title = title;
            this.subTitle = subtitle;
            this.generalLink = genLink;
        }

        @Override
        public RowModels.RowModelIf.Type getType() {
            return RowModels.RowModelIf.Type.PRODUCTS;
        }

        @Override
        public int getId() {
            return id;
        }


    }
}
