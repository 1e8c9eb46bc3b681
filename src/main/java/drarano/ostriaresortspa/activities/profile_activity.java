/*
 * Shows the guest's details stored in the MyPrefsFile shared preferences and acts as a menu to the
 * billing, shopping, language, more-info and contact screens. onCreate reads the stored name,
 * email, room and other values, using a fixed default for any key that is absent. It then
 * registers this activity as the click listener for the sign-in button, the stays button and the
 * menu rows, and onClick dispatches on the clicked view's id.
 */
package drarano.ostriaresortspa.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.fragment.BillingCardFragment;
import drarano.ostriaresortspa.fragment.ShoppingCardFragment;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

public class profile_activity  extends Activity implements View.OnClickListener {

	
	public static final String PREFS_NAME = "MyPrefsFile";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		setContentView(R.layout.activity_profile_activity);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		TextView profile_name = (TextView) findViewById(R.id.profile_name);
		TextView d_name = (TextView) findViewById(R.id.d_name);
		TextView profile_rank = (TextView) findViewById(R.id.profile_rank);
		TextView d_e_mail = (TextView) findViewById(R.id.d_e_mail);
		TextView d_cn = (TextView) findViewById(R.id.d_cn);
		TextView d_rn = (TextView) findViewById(R.id.d_rn);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		// The name and email pass through CommonUtils.escapeHTML before display. With nothing
		// stored, the header reads " Guest User", with a leading space from the empty title.
		profile_name.setText(CommonUtils.escapeHTML(settings.getString("userTitle", "") + " " + settings.getString("userName", "Guest") + " " + settings.getString("userLast", "User")));
		profile_rank.setText(" " + settings.getString("roomNumber", "1"));
		d_name.setText(CommonUtils.escapeHTML(" " + settings.getString("userName", "Guest") + " " + settings.getString("userLast", "User")));
		d_e_mail.setText(CommonUtils.escapeHTML(" " + settings.getString("userEmail", "guest@guest.example")));
		d_rn.setText(" " + settings.getString("roomNumberGuest", "001" ));
		d_cn.setText(" " + settings.getString("password", "n/a" ));
		Button textLogout  = (Button) findViewById(R.id.Button_user_profile_sign_in);
		// Only the button label depends on MyPreferences.skipLoginUser for the current hotel code;
		// the click handler below does the same thing either way.
		if(MyPreferences.skipLoginUser(Integer.valueOf(MyPreferences.getHotelCode()))){
			textLogout.setText(getResources().getString(R.string.slide_logout));
			
		} else {
			textLogout.setText(getResources().getString(R.string.slide_login));
		}
		
		Button distributionButton = (Button) findViewById(R.id.profile_details_stays_button);
		LinearLayout linearMyBill = (LinearLayout) findViewById(R.id.linearLayout_menu_user_my_bill);
		LinearLayout linearShopping = (LinearLayout) findViewById(R.id.linearLayout_menu_user_shopping);
		LinearLayout linearLaguage = (LinearLayout) findViewById(R.id.linearLayout_menu_user_language);
		LinearLayout linearMore = (LinearLayout) findViewById(R.id.linearLayout_menu_user_more);
		LinearLayout linearContact = (LinearLayout) findViewById(R.id.linearLayout_menu_user_contact);
		
		distributionButton.setOnClickListener(this);
		textLogout.setOnClickListener(this);
		linearMyBill.setOnClickListener(this);
		linearShopping.setOnClickListener(this);
		linearLaguage.setOnClickListener(this);
		linearMore.setOnClickListener(this);
		linearContact.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// The Intent variable declared in the first case stays in scope for the whole switch, and
		// each case assigns it afresh before use.
		switch (v.getId()) {
		case R.id.Button_user_profile_sign_in:		
				// finish() only marks this activity to close, so the preference removal and the
				// SelectHotel launch below still run.
				finish();
				MyPreferences.removePreference();
				Intent activity = new Intent(this, SelectHotel.class);
				startActivity(activity);			
			break;
		case R.id.linearLayout_menu_user_my_bill:		
			// The bill and shopping rows open the same ShoopingCard activity and differ only in
			// the fragment class name passed as the activityType extra.
			activity = new Intent(this, ShoopingCard.class);
			activity.putExtra("activityType", BillingCardFragment.class.getName());
			startActivity(activity);
			break;
		case R.id.linearLayout_menu_user_shopping:		
			activity = new Intent(this, ShoopingCard.class);
			activity.putExtra("activityType", ShoppingCardFragment.class.getName());
			startActivity(activity);
			break;	
		case R.id.linearLayout_menu_user_language:		
			activity = new Intent(this, GridViewActivity.class);
			activity.putExtra("activityName", "LANGUAGE");
			startActivity(activity);
			break;
		case R.id.linearLayout_menu_user_more:		
			activity = new Intent(this, MenuMoreInfo.class);
			startActivity(activity);
			break;		
		case R.id.linearLayout_menu_user_contact:		
			// The contact row hands a fixed address and an empty second argument to
			// CommonUtils.sendEmail.
			CommonUtils.sendEmail(this, "info@hotel-app.example", "");			
			break;
		default:
			break;
		}
	}
}
