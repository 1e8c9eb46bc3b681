/*
 * Shows one thumbnail of an image set and, when tapped, opens GalleryView with the whole set and
 * this image's index. setModel stores the Model and loads its image through Fresco. onClick passes
 * the Model's array and position to the activity as the "data" and "pos" extras.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.activities.GalleryView;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

/**
 * Gallery image that opens the gallery view when clicked.
 */
public class GaleryImage
        extends RelativeLayout
        implements View.OnClickListener {

    private SimpleDraweeView image;
    /**
     * Null until setModel runs; onClick does nothing while it is null.
     */
    private Model localModel;
    private TextView text;

    public GaleryImage(Context context) {
        super(context);
        initLayout();
    }

    public GaleryImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public GaleryImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.model_gallery, this, true);
        image = (SimpleDraweeView) findViewById(R.id.imageView);
        this.setOnClickListener(this);
    }

    /**
     * The image URL comes from Model.getImage, which adds the server base to the stored name.
     */
    public void setModel(Model model) {
        localModel = model;
        if (image != null)
            CommonUtils.DisplayFrescoImage(getContext(),localModel.getImage(),image);
    }


    @Override
    public void onClick(View v) {
        if(localModel != null) {
            Intent showContent = new Intent(getContext(), GalleryView.class);
            showContent.putExtra("data", localModel.GetImages());
            showContent.putExtra("pos", localModel.GetPos());
            getContext().startActivity(showContent);
        }
    }

    /**
     * Holds one image name together with the full array it belongs to, so each thumbnail can open
     * the gallery at its own position.
     */
    public static class Model implements RowModels.RowModelIf {
        private final int id;
        private final String name;
        private final String image;
        private final String[] imArray;
        private final int imPos;

        public String[] GetImages() {
            return imArray;
        }

        public int GetPos() {
            return imPos;
        }

        /**
         * im is the whole image set and iPos is this image's index in it, the position passed to
         * GalleryView.
         */
        public Model(int id, String name, String Image, String[] im, int iPos) {
            this.id = id;
            this.name = name;
            this.image = Image;
            imArray = im;
            imPos = iPos;
        }

        @Override
        public Type getType() {
            return RowModels.RowModelIf.Type.GALERY_IMAGE;
        }

        @Override
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Prepends the image_url string resource to the stored name, so the name must be relative
         * to that base. The array handed to the gallery is not prefixed here.
         */
        public String getImage() {
            return MyApp.getApplication().getString(R.string.image_url) + image;
        }
    }
}
