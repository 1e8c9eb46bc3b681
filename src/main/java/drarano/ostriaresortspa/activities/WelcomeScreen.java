/*
 * Shows a welcome screen that keeps the hotel code passed in the launching intent, shows today's
 * date, greets the user by the stored name and animates the name, a welcome message and a start
 * view. onCreate reads the intent and sets the date once. onStart rebuilds the colors, text and
 * animations each time the screen becomes visible, and it needs MyApp.CurrentHotel to be populated
 * already. Tapping the start view forwards the hotel code to MainActivity and closes this screen.
 * Separate helpers print the current hotel's category trees to standard output and color the
 * action bar.
 */
package drarano.ostriaresortspa.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.GuestService;
import drarano.ostriaresortspa.database.HotelInfoCategory;
import drarano.ostriaresortspa.database.HotelInfoSubCategory;
import drarano.ostriaresortspa.database.RoomServiceCategory;
import drarano.ostriaresortspa.database.RoomServiceProduct;
import drarano.ostriaresortspa.database.RoomServiceSubCategory;
import drarano.ostriaresortspa.database.ShoppingCategory;
import drarano.ostriaresortspa.database.ShoppingProduct;
import drarano.ostriaresortspa.database.ShoppingSubCategory;
import drarano.ostriaresortspa.database.SubGuestService;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;

import gr.drarano.ihotel.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WelcomeScreen extends Activity implements OnClickListener {

    /**
     * Set only in onCreate from the "hotelCode" extra. It stays null when the activity is launched
     * without extras, and it is forwarded unchanged when the user taps start.
     */
    private  String hotelCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the Mint crash-reporting session before the layout is inflated, so failures
        // during the rest of setup can be reported.
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        setContentView(R.layout.activity_welcome_screen);


        // Both checks are needed because getExtras returns null when the intent carries no extras,
        // and calling getString on that would throw.
        if (getIntent()!=null && getIntent().getExtras()!=null) {
            hotelCode = getIntent().getExtras().getString("hotelCode");

        }

        MyPreferences.showWelcomeMessage();

        // The pattern gives a four-digit year, a two-digit month and a two-digit day separated by
        // slashes, using the default locale and time zone. The date is taken once, so the text
        // does not update while the screen stays open.
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd");

        Date date=new Date();
        TextView datetxtview = (TextView)findViewById(R.id.datetxtview);
        // A null typeface with ITALIC selects the default font family in its italic style.
        datetxtview.setTypeface(null, Typeface.ITALIC);

        datetxtview.setText(format.format(date));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, not only in onCreate, so the animations replay and the click
        // listener is reattached whenever the screen returns to the foreground.
        setuplayout();
    }

    /**
     * Walks four category trees of MyApp.CurrentHotel and prints them with indentation: top-level
     * names in uppercase, subcategories indented three spaces and products six. Each map is copied
     * into a list so it can be indexed, so the order follows the map's iteration order. The hotel
     * info section prints only subcategory names.
     */
    private void printdata(){
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println("Hotel Info Categories");
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        int j,i;
        List<HotelInfoCategory> lis2 = new ArrayList<>(MyApp.CurrentHotel.getHotelInfoCategoryList().values());
        for(j =0; j<lis2.size(); j++){
            if(lis2.get(j).getHotelSubCategoryList()!=null){
                List<HotelInfoSubCategory> l2 = new ArrayList<>(lis2.get(j).getHotelSubCategoryList().values());
                for(i =0; i<l2.size(); i++){
                    System.out.println("   "+l2.get(i).getCategoryName());
                }
            }
        }
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println("Guest Services Categories");
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
       List<GuestService> lis = new ArrayList<>(MyApp.CurrentHotel.getGuestServiceCategoryList().values());
        for(j =0; j<lis.size(); j++){
            System.out.println(lis.get(j).getCategoryName().toUpperCase());
            if(lis.get(j).getGuestServiceSubCategoryList()!=null) {
                List<SubGuestService> l2 = new ArrayList<>(lis.get(j).getGuestServiceSubCategoryList().values());

                for (i = 0; i < lis.get(j).getGuestServiceSubCategoryList().size(); i++) {
                    System.out.println("   "+ l2.get(i).getCategoryName());
                }
            }
        }
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println("Shopping Categories");
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        int k;
        List<ShoppingCategory> l = new ArrayList<>(MyApp.CurrentHotel.getShopCategoryList().values());
        for(i =0; i<l.size(); i++){
            System.out.println(l.get(i).getCategoryName().toUpperCase());
            if(l.get(i).getShopSubCategoryList()!=null) {
                List<ShoppingSubCategory> l2 = new ArrayList<>(l.get(i).getShopSubCategoryList().values());
                for (j = 0; j < l2.size(); j++) {
                    System.out.println("   " + l2.get(j).getCategoryName().toLowerCase());
                    // Any exception while reading a shopping subcategory's products, such as a
                    // null product map, is swallowed so the remaining subcategories still print.
                    try {
                        List<ShoppingProduct> l3 = new ArrayList<>(l2.get(j).getProductList().values());
                        for (k = 0; k < l3.size(); k++) {
                            System.out.println("      " + l3.get(k).getCategoryName().toLowerCase());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println("RoomService Categories");
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        List<RoomServiceCategory> l4 = new ArrayList<>(MyApp.CurrentHotel.getRoomServCategoryList().values());
        for(i =0; i<l4.size(); i++){
            System.out.println(l4.get(i).getCategoryName().toUpperCase());
            if(l4.get(i).getRoomServSubCategoryList()!=null) {
                List<RoomServiceSubCategory> l2 = new ArrayList<>(l4.get(i).getRoomServSubCategoryList().values());
                for (j = 0; j < l2.size(); j++) {
                    System.out.println("   " + l2.get(j).getCategoryName().toLowerCase());
                    // Unlike the shopping section, this has no try block, so a failure reading a
                    // room service product list ends printdata.
                    List<RoomServiceProduct> l3 = new ArrayList<>(l2.get(j).getRoomServProductList().values());
                    for (k = 0; k < l3.size(); k++) {
                        System.out.println("      " + l3.get(k).getCategoryName().toLowerCase());
                    }
                }
            }
        }
    }

    /**
     * A stored hotel color wins when it is non-empty, and otherwise the application_color resource
     * is used. Color.parseColor throws IllegalArgumentException on a malformed stored value, and
     * only the resource lookup is guarded.
     */
    private void setupActioBar() {
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            String applicationColor = MyPreferences.getHotelColor();

            // Set application color according to hotel
            if(!CommonUtils.isEmptyOrNull(applicationColor)) {
                actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(applicationColor)));
            } else {
                try {
                    actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.application_color));
                } catch(Exception e) {
                    // A failure loading the fallback drawable is handed to DebugUtils instead of
                    // propagating from here.
                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                }
            }

            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayUseLogoEnabled(false);

            // A transparent color resource serves as both icon and logo, so nothing visible is
            // drawn beside the title.
            actionbar.setIcon(android.R.color.transparent);
            actionbar.setLogo(android.R.color.transparent);
            actionbar.setDisplayShowTitleEnabled(true);
        }
    }

    private void setuplayout(){
        TextView textStart = (TextView)findViewById(R.id.welcome_start);
        System.out.println(MyApp.CurrentHotel.getColor());
        // getColor is treated as bare hex digits and a "#" is prepended, so "1A73E8" becomes
        // "#1A73E8". A value that already starts with "#" or is not six or eight hex digits makes
        // parseColor throw and stops the layout setup.
        textStart.setBackgroundColor(Color.parseColor("#"+MyApp.CurrentHotel.getColor()));


        textStart.setOnClickListener(this);
        final TextView textName = (TextView)findViewById(R.id.welcome_name);
        // Fills the welcome_screen_title format string with the stored user name.
        textName.setText(getString(R.string.welcome_screen_title,MyPreferences.getuserName()));

        final TextView welcome_mess = (TextView)findViewById(R.id.welcome_mess);
        Animation anim_slide1= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.my_fade);
        Animation anim_slide2= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
        textName.startAnimation(anim_slide1);
        // Moves the message from 800 pixels right of its laid-out position to its final place,
        // with no vertical motion, over 1500 ms.
        final TranslateAnimation anim_slide3 = new TranslateAnimation(800, 0, 0, 0);
        anim_slide3.setDuration(1500);
        // The message stays hidden until the name animation ends, so it does not appear in place
        // before it slides in.
        welcome_mess.setVisibility(View.INVISIBLE);
        textStart.startAnimation(anim_slide2);

        // Slide the welcome message in once the name has faded in
        anim_slide1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished fade from the name before the message animation starts.
                textName.clearAnimation();

                welcome_mess.setVisibility(View.VISIBLE);
                welcome_mess.startAnimation(anim_slide3);
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Only welcome_start is handled, and clicks from any other view are ignored.
        switch (v.getId()) {

            case R.id.welcome_start:
                Intent activity;
                activity = new Intent(this, MainActivity.class);
                // The hotel code is forwarded even when it is null. "WcAlert" is sent as the
                // string "true", not a boolean, so reading it with getBooleanExtra would return
                // the default.
                activity.putExtra("hotelCode", hotelCode);
                activity.putExtra("WcAlert","true");

                startActivity(activity);

                // Finishing removes the welcome screen from the back stack, so Back from
                // MainActivity does not return here.
                finish();

                break;
            default:
                break;

        }
    }
}
