/*
 * Shows a menu of extra options, each row starting an outside action. onStart wires every row to
 * the activity, and onClick dispatches on the tapped view id. Two rows open web links taken from
 * string resources, the rate row opens a link built from the package name, the getting-started row
 * opens the in-app CityGuide screen, and two rows compose an email through CommonUtils.sendEmail.
 */
package drarano.ostriaresortspa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

public class MenuMoreInfo extends MyActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Mint session is started before the layout is inflated, so failures while inflating
		// are already covered.
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		setContentView(R.layout.activity_mennu_more_info);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so the listeners are set again each time the screen returns
		// to view; registering the same activity again just replaces the old listener.
		setuplayout();
	}
	
	/**
	 * Every row registers the activity itself, so all taps arrive in onClick below; a row id
	 * missing from the layout would make findViewById return null and throw here.
	 */
	private void setuplayout(){
		LinearLayout Website = (LinearLayout) findViewById(R.id.menu_website);
		Website.setOnClickListener(this);
		
		LinearLayout GettingStarted = (LinearLayout) findViewById(R.id.menu_getting_started);
		GettingStarted.setOnClickListener(this);
		
		LinearLayout CityGuide = (LinearLayout) findViewById(R.id.menu_city_guide);
		CityGuide.setOnClickListener(this);
		
		LinearLayout TellAFriend = (LinearLayout) findViewById(R.id.menu_tell_a_firend);
		TellAFriend.setOnClickListener(this);
		
		LinearLayout RateApp = (LinearLayout) findViewById(R.id.menu_rate_app);
		RateApp.setOnClickListener(this);
		
		LinearLayout Suggestion = (LinearLayout) findViewById(R.id.menu_suggestion);
		Suggestion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The parent's click handling runs first, then the menu dispatch by id.
		super.onClick(v);
		Intent activity;
		switch (v.getId()) {
		case R.id.menu_website:
			 activity =new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.settings_more_webiste_link)));
			 startActivity(activity);
			break;
		case R.id.menu_city_guide:
			activity =new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.settings_more_guide_link)));
			startActivity(activity);
			break;
		case R.id.menu_getting_started:
			// This row stays inside the app and starts the CityGuide activity instead of opening a
			// URL.
			activity = new Intent(this, CityGuide.class);
			startActivity(activity);
			break;
		case R.id.menu_tell_a_firend:
			// No recipient: the guest picks the friend
			CommonUtils.sendEmail(this, "", getString(R.string.settings_more_friend_title) + " "
												+ getString(R.string.main_ihotelier_link, getPackageName()));
			break;
		case R.id.menu_rate_app:
			// The link resource is formatted with the package name as its argument, so the same
			// resource works for any build of the app.
			activity =new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.settings_more_rate_link,getPackageName())));
			startActivity(activity);
			break;
		case R.id.menu_suggestion:
			CommonUtils.sendEmail(this, getString(R.string.main_ihotelier_email), 
					getString(R.string.settings_more_email)+" "+ getString(R.string.app_name));
		default:
			break;
		}
		
	}
}
