/*
 * Shows one hotel-info subcategory. onCreate reads the category code, hotel code and reservation
 * flag from the intent extras and finds the views. onStart calls setupLayout, which reads the
 * matching row from the local SQLite table, fills the action-bar title, the description and the
 * link, and loads the photos into the ViewFlipper; onStart then starts the slideshow and onStop
 * stops it. setupLayout stores the link target in the link view's tag, and onClick reads that tag
 * back. The reservation flag decides both which column fills the tag and what a click opens.
 */
package drarano.ostriaresortspa.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.database.HotelInfoSubCategory;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;
import org.unbescape.html.HtmlEscapeLevel;
import org.unbescape.html.HtmlEscapeType;

public class CategoryInfo extends MyActivity implements View.OnClickListener {

    private boolean reservation;
    private String requestId;
    private ViewFlipper viewflipper;
    private TextView textName, textDesc, textLink;
    private String hotelCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_category_info);

        // Without extras, requestId and hotelCode stay null and reservation stays false, so
        // onStart never calls setupLayout and the screen keeps its layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            requestId = getIntent().getExtras().getString("categoryCode");
            hotelCode = getIntent().getExtras().getString("hotelCode");
            // getBoolean gives false when the key is absent, so a caller that omits it gets the
            // plain-link behaviour.
            reservation = getIntent().getExtras().getBoolean("reservation");
        }

        viewflipper = (ViewFlipper) findViewById(R.id.viewFlipper_subcategory_info);


        textDesc = (TextView) findViewById(R.id.descritpion);


        textLink = (TextView) findViewById(R.id.general_link);
        // The click is wired here, but setupLayout is what makes the link visible and gives it the
        // tag that onClick reads.
        textLink.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout is built and the slideshow started only when a category code arrived. The
        // interval is in milliseconds, so 6000 means each photo stays 6 seconds. onStop stops the
        // slideshow, so it is started again here when the screen comes back.
        if (!CommonUtils.isEmptyOrNull(requestId)) {
            setupLayout();
            viewflipper.setAutoStart(true);
            viewflipper.setFlipInterval(6000);
            viewflipper.startFlipping();
        }
    }


    private void setupLayout() {
        SQLiteDatabase db = MyApp.myDB.getReadableDatabase();
        // LIKE with no wildcard characters matches the whole value, ignoring the case of ASCII
        // letters, so the query works as a lookup on both codes. Only the first row of the result
        // is used.
        Cursor c = db.query("table_sub_categories", HotelInfoSubCategory.FIELDS, "_id like ? AND hotelCode like ?", new String[]{requestId, hotelCode}, null, null, null, null);
        if (c != null) {

            try {
                // With no matching row, nothing is set: no title, no text, no link and no photos.
                if (c.moveToFirst()) {

                    String txt = CommonUtils.getCorrectLanguage(c.getString(c.getColumnIndex("about")));

                    String escaped = HtmlEscape.escapeHtml(txt, org.unbescape.html.HtmlEscapeType.HEXADECIMAL_REFERENCES, org.unbescape.html.HtmlEscapeLevel.LEVEL_2_ALL_NON_ASCII_PLUS_MARKUP_SIGNIFICANT);

                    escaped = HtmlEscape.escapeHtml(escaped, HtmlEscapeType.DECIMAL_REFERENCES, org.unbescape.html.HtmlEscapeLevel.LEVEL_2_ALL_NON_ASCII_PLUS_MARKUP_SIGNIFICANT);

                    escaped = HtmlEscape.unescapeHtml(txt);

                    // The text shown is the about value with its HTML entities decoded, so a
                    // stored &amp; appears as &.
                    textDesc.setText(escaped);

                    String ttl = CommonUtils.getCorrectLanguage(c.getString(c.getColumnIndex("title")));
                    ttl = HtmlEscape.unescapeHtml(ttl);

                    getActionBar().setTitle(ttl);

                    // In reservation mode the tag holds query_title, which onClick sends to
                    // Reservation as the subcategory title. Otherwise it holds generalLink, which
                    // onClick opens as a URL. An empty value leaves the link's visibility
                    // unchanged.
                    if (reservation) {
                        if (!CommonUtils.isEmptyOrNull(c.getString(c.getColumnIndex("query_title"))) && textLink != null) {
                            textLink.setTag(c.getString(c.getColumnIndex("query_title")));
                            textLink.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!CommonUtils.isEmptyOrNull(c.getString(c.getColumnIndex("generalLink"))) && textLink != null) {
                            textLink.setTag(c.getString(c.getColumnIndex("generalLink")));
                            textLink.setVisibility(View.VISIBLE);
                        }

                    }

                    // Keys are expected as photo1 to photo14, and the loop stops at the first
                    // "n/a" or empty value. A missing key or malformed JSON throws JSONException
                    // and ends the loop. The title, the description and any photos already added
                    // stay. The photos of an earlier onStart are replaced, not added to.
                    JSONObject objectImages = new JSONObject(c.getString(c.getColumnIndex("photos")));
                    viewflipper.removeAllViews();
                    for (int turn = 1; turn < 15; turn++) {
                        if (CommonUtils.isEmptyOrNull(objectImages.getString("photo" + turn))) {
                            break;
                        }

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with no parent, so each pass makes a new page that addView then
                        // attaches to the flipper.
                        View customView = inflater.inflate(R.layout.model_gallery, null);
                        SimpleDraweeView image = (SimpleDraweeView) customView.findViewById(R.id.imageView);

                        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT);

                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setLayoutParams(parms);
                        // The stored photo value goes through displayImageFromServer before Fresco
                        // loads it into this page's image.
                        CommonUtils.DisplayFrescoImage(this, CommonUtils.displayImageFromServer(this, objectImages.getString("photo" + turn)), image);

                        viewflipper.addView(customView);

                    }
                }

            } catch (JSONException ignored) {

            } finally {
                // Runs after a normal finish and after a JSONException alike, so the cursor is
                // closed on both paths.
                c.close();

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the slideshow while the screen is not visible; onStart rebuilds the pages and
        // starts it again.
        viewflipper.stopFlipping();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.general_link:
                // Holds query_title or generalLink, depending on the reservation flag, as
                // setupLayout stored it.
                String url = (String) textLink.getTag();
                if (reservation) {
                    Intent activity = new Intent(this, Reservation.class);
                    activity.putExtra("subcategoryTitle", url);
                    // requestId is the subcategory _id that setupLayout used in its query.
                    activity.putExtra("subcategoryID", requestId);

                    startActivity(activity);
                } else {
                    if (textLink != null) {
                        // Opens the link with whatever app handles ACTION_VIEW for the parsed URI.
                        Intent activity = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(activity);
                    }
                }
                break;

            default:
                break;
        }
    }

}
