/*
 * Shows one point of interest passed in the launching intent under the "data" extra, as a header
 * with icon and address, a photo slideshow, a tappable description and a set of contact rows.
 * onCreate reads the model, then GrabControls binds the views and ConfigureControls fills them, in
 * that order because ConfigureControls uses every field GrabControls assigns. The slideshow timer
 * is the one piece of state shared beyond setup: ConfigureControls may start it and onDestroy
 * cancels it.
 */
package drarano.ostriaresortspa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.dialogs.DescPreviewDialog;
import drarano.ostriaresortspa.model.ViewModels.PoiModel;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import org.unbescape.html.HtmlEscape;

public class PoiPreviewActivity extends Activity {

    //<editor-fold desc="Fields">
    ViewFlipper slideFlipper;

    SimpleDraweeView imgIcon;
    TextView txtTitle, txtTitleAddress, txtDescription, txtAddressContact, txtPhoneContact, txtEmailContact,
            txtWebsiteContact, txtMobile, txtFacebook, txtTwitter;
    LinearLayout llAddress, llPhone, llEmail, llWebsite, llMobile, llFacebook, llTwitter;


    private PoiModel input;
    // Cycles the photos; it restarts itself, so it is cancelled when the screen goes.
    private CountDownTimer slideTimer;
    //</editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_preview);
        try {
            // A payload that is not a PoiModel throws ClassCastException here and is replaced by
            // an empty model.
            input = (PoiModel) getIntent().getSerializableExtra("data");

        } catch (Exception e) {
            input = new PoiModel();
        }
        // A missing extra returns null without throwing, so this guard handles that case; the code
        // below reads input's fields with no further null checks.
        input = input == null ? new PoiModel() : input;

        GrabControls();
        ConfigureControls();
    }


    /**
     * Each lookup depends on the id existing in activity_poi_preview; a missing id leaves the
     * field null and fails later in ConfigureControls.
     */
    public void GrabControls() {
        slideFlipper = (ViewFlipper) findViewById(R.id.imgFlipper);
        imgIcon = (SimpleDraweeView) findViewById(R.id.imgPoiIcon);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitleAddress = (TextView) findViewById(R.id.txtAddress);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtAddressContact = (TextView) findViewById(R.id.txtAddressContact);
        txtPhoneContact = (TextView) findViewById(R.id.txtPhoneContact);
        txtEmailContact = (TextView) findViewById(R.id.txtEmailContact);
        txtWebsiteContact = (TextView) findViewById(R.id.txtWebsiteContact);
        txtMobile = (TextView) findViewById(R.id.txtMobileContact);
        txtFacebook = (TextView) findViewById(R.id.txtFacebookContact);
        txtTwitter = (TextView) findViewById(R.id.txtTwitterContact);

        llAddress = (LinearLayout) findViewById(R.id.llAddress);
        llPhone = (LinearLayout) findViewById(R.id.llPhone);
        llEmail = (LinearLayout) findViewById(R.id.llEmail);
        llWebsite = (LinearLayout) findViewById(R.id.llWebsite);
        llMobile = (LinearLayout) findViewById(R.id.llMobile);
        llFacebook = (LinearLayout) findViewById(R.id.llFacebook);
        llTwitter = (LinearLayout) findViewById(R.id.llTwitter);
    }

    public void ConfigureControls() {

        // An empty or null photo list hides the flipper, so no timer is created and onDestroy has
        // nothing to cancel.
        if (input != null && input.photos != null && input.photos.size() > 0) {
            slideFlipper.setVisibility(View.VISIBLE);
            for (String path : input.photos) {
                // Each photo gets its own inflated page, added to the flipper in list order, so
                // page order follows input.photos.
                View flipperView = getLayoutInflater().inflate(R.layout.layout_gallery, null);
                SimpleDraweeView image = (SimpleDraweeView) flipperView.findViewById(R.id.image);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                CommonUtils.DisplayFrescoImage(PoiPreviewActivity.this, path, image);

                slideFlipper.addView(flipperView);
            }

            // With exactly one photo the page is shown statically and slideTimer stays null.
            if (input.photos.size() > 1) {
                // The timer runs for 4 s and is restarted from onFinish, so the pages keep cycling
                // about every 4 s until onDestroy cancels it.
                slideTimer = new CountDownTimer(4000, 4000) {
                    @Override
                    public void onTick(long l) {
                        // Each tick fades the next page in from half opacity over 1 s,
                        // decelerating, then advances one page; showNext wraps from the last page
                        // back to the first.
                        Animation fadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
                        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
                        fadeInAnimation.setDuration(1000);
                        slideFlipper.setAnimation(fadeInAnimation);
                        slideFlipper.showNext();
                    }

                    @Override
                    public void onFinish() {
                        // Restarting only while more than one page exists ends the cycle if pages
                        // are ever removed.
                        if (slideFlipper.getChildCount() > 1) {
                            start();
                        }
                    }
                }.start();
            }
        } else slideFlipper.setVisibility(View.GONE);

        //Title and the POI's icon
        txtTitle.setText(CommonUtils.escapeHTML(input.title));
        // The icon loads through the same Fresco helper as the slideshow pages.
        CommonUtils.DisplayFrescoImage(PoiPreviewActivity.this, input.poiPhoto, imgIcon);

        // The address appears in two places; this hides only the header line, and the contact row
        // below is hidden separately.
        if (CommonUtils.IsValidString(input.address)) txtTitleAddress.setText(input.address);
        else txtTitleAddress.setVisibility(View.GONE);


        //Taking the POI description
        input.description = input.description == null ? "" : input.description;
        // Entities are decoded first and the decoded text is stored back into input, so the click
        // handler below passes the dialog the same text that is displayed.
        input.description = HtmlEscape.unescapeHtml(input.description);
        txtDescription.setText(CommonUtils.escapeHTML(input.description));
        txtDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the description opens the full text in a dialog, built fresh on each
                // tap.
                DescPreviewDialog dpd = new DescPreviewDialog(PoiPreviewActivity.this, input.description);
                dpd.ShowDialog();
            }
        });

        //region "Configuring contacts"
        if (CommonUtils.IsValidString(input.address)) txtAddressContact.setText(input.address);
        else llAddress.setVisibility(View.GONE);

        // Each contact follows one rule: a value that fails IsValidString hides its whole row,
        // label included, rather than leaving an empty field.
        if (CommonUtils.IsValidString(input.phone)) txtPhoneContact.setText(input.phone);
        else llPhone.setVisibility(View.GONE);

        if (CommonUtils.IsValidString(input.email)) txtEmailContact.setText(input.email);
        else llEmail.setVisibility(View.GONE);

        if (CommonUtils.IsValidString(input.website)) txtWebsiteContact.setText(input.website);
        else llWebsite.setVisibility(View.GONE);

        if (CommonUtils.IsValidString(input.facebook)) txtFacebook.setText(input.facebook);
        else llFacebook.setVisibility(View.GONE);

        if (CommonUtils.IsValidString(input.twitter)) txtTwitter.setText(input.twitter);
        else llTwitter.setVisibility(View.GONE);

        if (CommonUtils.IsValidString(input.mobile)) txtMobile.setText(input.mobile);
        else llMobile.setVisibility(View.GONE);
        //endregion


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this cancel, onFinish would keep restarting the timer and changing the flipper
        // after the screen is gone.
        if (slideTimer != null)
            slideTimer.cancel();
    }

}
