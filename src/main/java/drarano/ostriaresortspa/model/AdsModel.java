/*
 * Shows one advertisement as a strip at the bottom of its parent. The strip fetches its content in
 * the background and acts when tapped. excetudeAsync starts the task. Its doInBackground reads a
 * JSON array from a URL built from a string resource and the stored hotel code, turns the first
 * object into a Model and keeps it in localModel. onPostExecute then shows the view and hands that
 * model to setModel, or hides the view. setModel rebuilds the layout, loads the photo, sets the
 * localized title and sizes the strip by ad type, and a tap runs the Runnable the model holds.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsModel
        extends RelativeLayout
        implements View.OnClickListener {

    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute and onClick; setModel replaces it with the model it is given.
     */
    private Model localModel;
    private ImageView image;
    private TextView title;

    /**
     * ONLY_TEXT is chosen when the ad has no photo and WITH_IMAGE otherwise; setModel picks the
     * strip height from this choice.
     */
    public enum types{
        WITH_IMAGE, ONLY_TEXT
    }

    public AdsModel(Context context) {
        super(context);
        initLayout();
    }

    public AdsModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AdsModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Inflates the ad layout into this view, empties its container child and looks up the image
     * and title views. setModel calls it again after removing all children, so these fields point
     * at the newest inflation.
     */
    private void initLayout() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.model_ads, this, true);
        this.setOnClickListener(this);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        container.removeAllViews();

        image = (ImageView)findViewById(R.id.ads_image);
        title = (TextView)findViewById(R.id.ads_title);

    }

    public String hotelCode;
    /**
     * Built while the field initializers run, after the superclass constructor and before
     * initLayout, so it holds the hotel code stored at construction time.
     */
    String jsonArray = getContext().getString(R.string.jsonads)+"code="+MyPreferences.getHotelCode();
    AsyncTask checkAds = new AsyncTask<Object, Boolean, Boolean>() {
        @Override
        protected Boolean doInBackground(Object... params) {
            // Each argument is a screen id. The first argument whose request returns a non-empty
            // array decides the result; a null or empty array moves on to the next argument.
            if (params != null)
                for (Object screen : params) {
                    final String s = screen.toString();
                    screen = s.replaceAll("\\s", "%20");
                    // The request URL does not depend on the screen id, so each iteration fetches
                    // the same array.
                    JSONArray jsonarray = CommonUtils.readJsonArrayForUrl(jsonArray);
                    if (jsonarray != null && jsonarray.length() > 0)
                        try {
                            // Only the first ad in the array is used.
                            JSONObject json = jsonarray.getJSONObject(0);
                            // The code must be a numeric string, since it goes through
                            // Integer.parseInt below; any other code drops the ad.
                            String code = json.optString("code");
                            JSONObject objectTitle = new JSONObject();
                            // Title and description are copied into their own objects in the app's
                            // multi-language form; their string forms are resolved to the current
                            // language only when shown.
                            CommonUtils.SetMultilanguageJson(objectTitle, json, "title");
                            JSONObject objectDec = new JSONObject();
                            CommonUtils.SetMultilanguageJson(objectDec, json, "description");
                            // A missing url falls back to generalLink. If both are empty, a tap
                            // shows a dialog instead of opening a link.
                            final String url = json.optString("url", json.optString("generalLink"));
                            final String image = json.optString("photo");
                            // The click action either shows the title and description in a dialog
                            // or opens the link with ACTION_VIEW, and in both cases then hides the
                            // ad.
                            Runnable run  = new Runnable() {
                                @Override
                                public void run() {
                                    if(CommonUtils.isEmptyOrNull(url)){
                                            Dialogs.showDialog(getContext(),CommonUtils.getCorrectLanguage(objectTitle.toString()),
                                                    CommonUtils.getCorrectLanguage(objectDec.toString()),null, null);

                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        getContext().startActivity(intent);
                                    }
                                    setVisibility(GONE);
                                }
                            };
                            // An empty photo name selects ONLY_TEXT; for example, photo "" gives a
                            // text-only strip, while any name gives WITH_IMAGE.
                            if(CommonUtils.isEmptyOrNull(image)) {
                                localModel = new Model(Integer.parseInt(code),image,objectTitle.toString(),
                                run,types.ONLY_TEXT);
                            } else {
                                localModel = new Model(Integer.parseInt(code),image,objectTitle.toString(),
                                        run,types.WITH_IMAGE);
                            }
                            return true;
                        } catch (JSONException | NumberFormatException e) {
                            return false;
                        }
                }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the UI thread, so views may be changed here. A false result or a missing
            // model leaves the ad gone.
            if(aBoolean){
                if(localModel != null) {
                    setVisibility(VISIBLE);
                    setModel(localModel);
                } else
                    setVisibility(GONE);
            }else {
                setVisibility(GONE);
            }
        }
    };

    /**
     * The single shared AsyncTask instance can be executed only once, so a second call on the same
     * view throws IllegalStateException.
     */
    public void excetudeAsync(String screenId){
        hotelCode = MyPreferences.getHotelCode();
        checkAds.execute(screenId);
    }

    public void setModel(Model model) {

        // The layout is inflated afresh, in place of the one inflated before, not beside it.
        removeAllViews();
        initLayout();

        this.localModel = model;
        if (model != null) {
            // A photo name shows the image view and loads the server image into it with Picasso;
            // an empty name hides the image view.
            if(!CommonUtils.isEmptyOrNull(localModel.getFileName())) {
                if(image != null) {
                    image.setVisibility(VISIBLE);
                    if (!CommonUtils.isEmptyOrNull(localModel.getFileName()))
                        Picasso.with(getContext()).load(
                                CommonUtils.displayImageFromServer(getContext(), localModel.getFileName())).into(image);
                }
            } else {
                if(image != null)
                    image.setVisibility(GONE);
            }

            if(title != null) {
                // The stored title is the JSON string built in doInBackground. An empty resolved
                // title hides the whole ad, not just the text.
                String stringTitle = CommonUtils.getCorrectLanguage(localModel.getTitle());
                if (!CommonUtils.isEmptyOrNull(stringTitle))
                    title.setText(stringTitle);
                else {
                    this.setVisibility(GONE);
                }
            }

            // ONLY_TEXT gives a 35dp strip and WITH_IMAGE a 50dp strip with a -2 bottom margin;
            // both fill the width and align to the parent's bottom.
            switch (localModel.getTypes()) {
                case ONLY_TEXT:
                    RelativeLayout.LayoutParams SharedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            CommonUtils.convertDpToPixel(35, getContext()));
                    SharedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    setLayoutParams(SharedParams);
                    break;

                case WITH_IMAGE:
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            CommonUtils.convertDpToPixel(50, getContext()));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.setMargins(0, 0, 0, -2);
                    setLayoutParams(params);
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Does nothing until a model with a click action has been set.
        if(localModel != null && localModel.getOnSuccessClick() != null)
            localModel.getOnSuccessClick().run();
    }

    public static class Model implements RowModels.RowModelIf {
        private final int id;
        private final String title;
        private final Runnable onSuccessClick;
        private final AdsModel.types type;
        private final String fileName;

        public String getFileName() {
            return fileName;
        }

        public String getTitle(){ return title; }

        public Runnable getOnSuccessClick(){ return onSuccessClick; }

        public types getTypes(){
            return type;
        }

        /**
         * The subTitle argument is stored as the click action that getOnSuccessClick returns.
         */
        public Model(int id, String fileName, String title, Runnable subTitle, types type){
            this.id = id;
            this.fileName = fileName;
            this.title = title;
            this.onSuccessClick = subTitle;
            this.type = type;
        }

        @Override
        public Type getType() {
            return RowModels.RowModelIf.Type.ADS;
        }

        @Override
        public int getId() {
            return 0;
        }
    }
}
