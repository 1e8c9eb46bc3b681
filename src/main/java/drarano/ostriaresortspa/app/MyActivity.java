package drarano.ostriaresortspa.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;
import android.support.v4.content.ContextCompat;

import drarano.ostriaresortspa.activities.ContainerActivity;
import drarano.ostriaresortspa.activities.GridViewActivity;
import drarano.ostriaresortspa.activities.MenuMoreInfo;
import drarano.ostriaresortspa.activities.MyAccountActivity;
import drarano.ostriaresortspa.activities.SelectHotel;
import drarano.ostriaresortspa.activities.ShoopingCard;
import drarano.ostriaresortspa.fragment.BillingCardFragment;
import drarano.ostriaresortspa.fragment.ShoppingCardFragment;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;

import gr.drarano.ihotel.R;

import ihotel.drarano.gr.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends FragmentActivity implements View.OnClickListener {
	public static final String PREFS_NAME = "MyPrefsFile";
	protected SlidingMenu menu;
	long startTime = 0;
	private AtomicBoolean taskRunRequest = new AtomicBoolean(false);
	private int totalNewMessages = 0;
	BadgeStyle bigStyle;
	Menu absTopSubMenus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set default language
		CommonUtils.setDefaultLanguage(
				MyActivity.this.getApplicationContext(), getBaseContext(), this);
		super.onCreate(savedInstanceState);

		this.bigStyle = new BadgeStyle(BadgeStyle.Style.DEFAULT,
				R.layout.menu_badge, this.getResources().getColor(
						R.color.orange), this.getResources().getColor(
						R.color.orange), this.getResources().getColor(
						R.color.white));

		@SuppressWarnings("unused")
		ActionBar bar = this.getActionBar();
		setupActioBar();
		setupSlideMenu();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stop the timer that executes the request for new messages
		timerHandler.removeCallbacks(timerRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Start a timer that will execute the request for new messages
		timerHandler.postDelayed(timerRunnable, 0);
		// Set default language
		CommonUtils.setDefaultLanguage(
				MyActivity.this.getApplicationContext(), getBaseContext(), this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.menu_main, menu);

		absTopSubMenus = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Whether the item was fully handled here
		boolean itsSlidingmenuItem = false;
		switch (id) {
		case android.R.id.home:
			finish();
			itsSlidingmenuItem = true;
			break;

		case R.id.action_slide_menu:
			if (this.menu != null)
				this.menu.toggle();
			break;
		case R.id.action_messages:
			itsSlidingmenuItem = true;
			Intent activity = new Intent(this, ContainerActivity.class);
			startActivity(activity);
			break;
		}

		if (!itsSlidingmenuItem) {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		if (this.menu != null && this.menu.isMenuShowing()) {
			this.menu.toggle();
		} else {
			finish();
		}
	};

	/**
	 * Here we can update the size of the badge or prepare the MenuItem to be
	 * redrawn
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.menu_mail);
		if (menuItem != null) {
			if (totalNewMessages != 0) {
				ActionItemBadge.update(
						this,
						menuItem,
						ContextCompat.getDrawable(this, R.drawable.menu_mail_black),
						bigStyle, totalNewMessages);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void setupSlideMenu() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;

		menu = new SlidingMenu(this);
		menu.setMode(1);
		menu.setTouchModeAbove(2);
		menu.setBehindOffset(width / 3);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 0);
		menu.setMenu(R.layout.layout_slide_menu);
		TextView profile_name = (TextView) menu.findViewById(R.id.profile_name);
		TextView d_name = (TextView) menu.findViewById(R.id.d_name);
		TextView profile_rank = (TextView) menu.findViewById(R.id.profile_rank);
		TextView d_e_mail = (TextView) menu.findViewById(R.id.d_e_mail);
		TextView d_cn = (TextView) menu.findViewById(R.id.d_cn);
		TextView d_rn = (TextView) menu.findViewById(R.id.d_rn);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		profile_name
				.setText(settings.getString("userTitle", "")
						+ " "
						+ settings.getString("userName", "Guest")
						+ " "
						+ settings.getString("userLast", "User"));
		profile_rank.setText(" " + settings.getString("roomNumber", "1"));
		d_name.setText(" " + settings.getString("userName", "Guest") + " "
				+ settings.getString("userLast", "User"));
		d_e_mail.setText(" " + settings.getString("userEmail", "guest@guest.gr"));
		d_rn.setText(" " + settings.getString("roomNumberGuest", "001"));
		d_cn.setText(" " + settings.getString("password", "n/a"));

		Button textLogout = (Button) menu
				.findViewById(R.id.Button_user_profile_sign_in);
		if (MyPreferences.skipLoginUser(Integer.valueOf(MyPreferences.getHotelCode()))) {
			textLogout.setText(this.getResources().getString(
					R.string.slide_logout));
		} else {
			textLogout.setText(this.getResources().getString(
					R.string.slide_login));
		}
		Button distributionButton = (Button) menu
				.findViewById(R.id.profile_details_stays_button);
		/*
		 * profile Layout Layout_user_profile_bot_buttons
		 */
		LinearLayout linearMyBill = (LinearLayout) menu
				.findViewById(R.id.linearLayout_menu_user_my_bill);
		LinearLayout linearShopping = (LinearLayout) menu
				.findViewById(R.id.linearLayout_menu_user_shopping);
		LinearLayout linearLaguage = (LinearLayout) menu
				.findViewById(R.id.linearLayout_menu_user_language);
		LinearLayout linearMore = (LinearLayout) menu
				.findViewById(R.id.linearLayout_menu_user_more);
		LinearLayout linearContact = (LinearLayout) menu
				.findViewById(R.id.linearLayout_menu_user_contact);

		distributionButton.setOnClickListener(this);
		textLogout.setOnClickListener(this);
		linearMyBill.setOnClickListener(this);
		linearShopping.setOnClickListener(this);
		linearLaguage.setOnClickListener(this);
		linearMore.setOnClickListener(this);
		linearContact.setOnClickListener(this);
	}

	public void setupActioBar() {
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			String applicationColor = MyPreferences.getHotelColor();
			if (!CommonUtils.isEmptyOrNull(applicationColor)) {
				actionbar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor(applicationColor)));
			} else {
				try {
					actionbar.setBackgroundDrawable(new ColorDrawable(Color
							.parseColor("#" + MyApp.CurrentHotel.getColor())));
				} catch (Exception e) {
					DebugUtils.throwIllegalStateInCaseOfDebug(e);
				}
			}
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayUseLogoEnabled(false);
			actionbar.setIcon(android.R.color.transparent);
			actionbar.setLogo(android.R.color.transparent);
			actionbar.setDisplayShowTitleEnabled(true);
		}
	}

	public void setActionBarTitle(String title) {
		ActionBar actionbar = getActionBar();
		if (actionbar != null && !CommonUtils.isEmptyOrNull(title)) {
			actionbar.setTitle(title);
		}
	}

	// CLICK LISTENER
	@Override
	public void onClick(View takeTouch) {

		switch (takeTouch.getId()) {
		case R.id.Button_user_profile_sign_in:
			// A demo or local guest logs in with e-mail and code instead
			if (AppSession.LoggedData != null && AppSession.LoggedData.LoginType == LoginData.DEMO_LOGIN) {
				startActivity(new Intent(this, MyAccountActivity.class));
				break;
			}
			finish();
			MyPreferences.removePreference();

			// Start next Activity
			Intent activity = new Intent(this, SelectHotel.class);
			startActivity(activity);
			break;
		case R.id.linearLayout_menu_user_my_bill:
			Intent activity4 = new Intent(this, ShoopingCard.class);
			activity4.putExtra("activityType",
					BillingCardFragment.class.getName());
			startActivity(activity4);
			break;
		case R.id.linearLayout_menu_user_shopping:
			Intent activity5 = new Intent(this, ShoopingCard.class);
			activity5.putExtra("activityType",
					ShoppingCardFragment.class.getName());
			startActivity(activity5);
			break;
		case R.id.linearLayout_menu_user_language:
			Intent activity2 = new Intent(this, GridViewActivity.class);
			activity2.putExtra("activityName", "LANGUAGE");
			startActivity(activity2);
			break;
		case R.id.linearLayout_menu_user_more:
			Intent activity3 = new Intent(this, MenuMoreInfo.class);
			startActivity(activity3);
			break;
		case R.id.linearLayout_menu_user_contact:
			// Email

			String toEMailAddr = "info@contact.example";
			String ccEMailAddr = "";
			CommonUtils.sendEmail(this, toEMailAddr, ccEMailAddr);
			break;

		}
	}

	// END CLICK LISTENER
	/**
	 * Timer
	 */
	Handler timerHandler = new Handler();
	Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			long millis = System.currentTimeMillis() - startTime;
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			Log.e("run", String.format("%d:%02d", minutes, seconds));

			// Connect and collect update information
			if (CommonUtils.isConnected(MyActivity.this.getApplicationContext())
					&& !taskRunRequest.get()) {

				AsyncTask<Object, String, Integer> taskRequest = new AsyncTask<Object, String, Integer>() {

					@SuppressLint("LongLogTag")
					protected Integer doInBackground(Object... params) {
						taskRunRequest.set(true);
						int number = 0;
						ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();
						SharedPreferences settings = getSharedPreferences(
								PREFS_NAME, MODE_PRIVATE);

						String urlRequest = getString(
								R.string.url_request_new,
								MyPreferences.getuserCode());
						Log.d("taskRequest", urlRequest);

						JSONArray json = null;
						try {
							json = CommonUtils.readJsonArrayForUrl(urlRequest);
						} catch (Exception e) {
							// Connection problem
						}

						if (json != null) {

							for (int turn = 0; turn < json.length(); turn++) {
								try {
									JSONObject item = json.getJSONObject(turn);
									Log.d("taskRequest", item.toString());
									HashMap<String, String> temp = new HashMap<String, String>();

									String message = item.optString("notes");
									if (!CommonUtils.isEmptyOrNull(message)) {
										temp.put(
												"code",
												String.valueOf(item
														.optInt("code")));

										myList.add(temp);
										if (!MyPreferences.checkIfMessageIsRead( String.valueOf(item
												.optInt("code"))) )
										{
										number++;
										}
									}
								} catch (JSONException e) {
									DebugUtils.throwIllegalStateInCaseOfDebug(e);
								}
							}
						}
						return number;
					}

					@Override
					protected void onPostExecute(Integer number) {
						super.onPostExecute(number);

						totalNewMessages = number;

						if (absTopSubMenus != null) {
							absTopSubMenus.clear();
							onPrepareOptionsMenu(absTopSubMenus);
							invalidateOptionsMenu();
						}
						taskRunRequest.set(false);
					}
				};
				taskRequest.execute("");

			}

			timerHandler.postDelayed(this, 60000); // every 60 secs
		}
	};

}
