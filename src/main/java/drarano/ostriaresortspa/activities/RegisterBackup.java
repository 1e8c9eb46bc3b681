/*
 * Collects a guest's registration details and submits them as query parameters of a Volley GET
 * request. setuplayout binds the form; taps on the three title views set Title and highlight the
 * choice, and taps on the check-in and check-out fields open a date picker whose tag tells
 * onDateSet which field to fill. The send button runs validation, which calls sendRequest only
 * when every field has text. sendRequest gathers the values for registerUser, which shows the
 * progress dialog and queues the request. A response of exactly "OK" opens a dialog whose button
 * returns the email and password to the caller and closes the activity.
 */
package drarano.ostriaresortspa.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.CommonUtils;

import static drarano.ostriaresortspa.utilities.CommonUtils.encodeParam;

import gr.drarano.ihotel.R;

import ihotel.drarano.gr.slidingmenu.DebugUtils;

import java.util.Calendar;

public class RegisterBackup extends FragmentActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener, View.OnTouchListener {

	private TextView textViewmiss;
	private TextView textViewmrs;
	private TextView textViewmr;
	/**
	 * Salutation sent with the registration; starts as "Mr", is replaced by onClick when a title
	 * view is tapped, and is read once by sendRequest.
	 */
	private String Title = "Mr";
	private EditText checkInRegisterform;
	private EditText checkOutRegisterform;
	private EditText firstNameRegisterform;
	private EditText lastNameRegisterform;
	private EditText eMailRegisterform;
	private EditText passwordRegisterform;
	private EditText nationalityRegisterform;
	private EditText ageRegisterform;
	private EditText phoneNumberRegisterform;

	/**
	 * Tag of the check-out picker; onDateSet compares the dialog's tag with it to decide which
	 * field receives the date.
	 */
	public static final String DATEPICKER_TAG = "register_datepicker";
	/**
	 * Tag of the check-in picker; see onTouch and onDateSet.
	 */
	public static final String DATEPICKER_TAG1 = "register_datepicker1";
	/**
	 * One non-cancelable progress dialog, created in onCreate and reused for every submission;
	 * showDialog and hideDialog guard it with isShowing.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		setContentView(R.layout.activity_register);
		setupActioBar();

		// Built before setuplayout binds any listener, so registerUser always has a dialog to
		// show.
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		setuplayout();
	}

	@Override
	protected void onStart() {
		// Reports the action bar title as the screen name through MyApp; nothing is sent when
		// there is no action bar.
		ActionBar actionbar = getActionBar();
		if (actionbar != null)
			MyApp.sendScreenTitle(String.valueOf(actionbar.getTitle()));
		super.onStart();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The home arrow, enabled in setupActioBar, closes the screen without calling
			// setResult, so the caller gets Android's default RESULT_CANCELED.
			case android.R.id.home: {
				finish();
				break;
			}
			default: {
				break;
			}
		}
		// Still delegates to the superclass after finish(), so other items keep their default
		// handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Every button and title view goes to onClick, while the two date fields get touch listeners
	 * so that touching them opens a picker.
	 */
	private void setuplayout() {
		Button Buttonsendform = (Button) findViewById(R.id.Button_send_form);
		checkOutRegisterform = (EditText) findViewById(R.id.checkOut_Register_form);
		checkInRegisterform = (EditText) findViewById(R.id.checkIn_Register_form);
		phoneNumberRegisterform = (EditText) findViewById(R.id.phoneNumber_Register_form);
		ageRegisterform = (EditText) findViewById(R.id.age_Register_form);
		nationalityRegisterform = (EditText) findViewById(R.id.nationality_Register_form);
		passwordRegisterform = (EditText) findViewById(R.id.password_Register_form);
		eMailRegisterform = (EditText) findViewById(R.id.eMail_Register_form);
		lastNameRegisterform = (EditText) findViewById(R.id.lastName_Register_form);
		firstNameRegisterform = (EditText) findViewById(R.id.firstName_Register_form);
		textViewmiss = (TextView) findViewById(R.id.textView_miss);
		textViewmrs = (TextView) findViewById(R.id.textView_mrs);
		textViewmr = (TextView) findViewById(R.id.textView_mr);

		Buttonsendform.setOnClickListener(this);
		textViewmrs.setOnClickListener(this);
		textViewmiss.setOnClickListener(this);
		textViewmr.setOnClickListener(this);

		checkOutRegisterform.setOnTouchListener(this);
		checkInRegisterform.setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.checkIn_Register_form:
				// Reacting only to ACTION_UP opens one picker per tap, not one for the down event
				// and another for the up event.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						showDateTimePicker(DATEPICKER_TAG1);
						break;
					default:
						break;
				}
				break;

			case R.id.checkOut_Register_form:

				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						showDateTimePicker(DATEPICKER_TAG);
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the EditText still handles the touch
		// itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Button_send_form: {
				validation();
				break;
			}
			case R.id.textView_miss: {
				// Each title case paints the chosen view in the hotel color, or in the
				// application_color resource when no color is stored, with white text, and resets
				// the other two views to black text on white, so exactly one title appears
				// selected.
				textViewmrs.setBackgroundColor(Color.WHITE);
				textViewmrs.setTextColor(Color.BLACK);
				String applicationColor = MyPreferences.getHotelColor();

				if (!CommonUtils.isEmptyOrNull(applicationColor))
					textViewmiss.setBackgroundColor(Color.parseColor(applicationColor));
				else {
					try {
						textViewmiss.setBackgroundResource(R.color.application_color);
					} catch (Exception e) {
						// A failure to apply the fallback color is handed to DebugUtils instead of
						// being thrown here.
						DebugUtils.throwIllegalStateInCaseOfDebug(e);
					}
				}
				textViewmiss.setTextColor(Color.WHITE);
				textViewmr.setBackgroundColor(Color.WHITE);
				textViewmr.setTextColor(Color.BLACK);
				Title = "Miss";
				break;

			}
			case R.id.textView_mr: {
				textViewmrs.setBackgroundColor(Color.WHITE);
				textViewmrs.setTextColor(Color.BLACK);
				textViewmiss.setBackgroundColor(Color.WHITE);
				textViewmiss.setTextColor(Color.BLACK);
				String applicationColor = MyPreferences.getHotelColor();

				if (!CommonUtils.isEmptyOrNull(applicationColor))
					textViewmr.setBackgroundColor(Color.parseColor(applicationColor));
				else {
					try {
						textViewmr.setBackgroundResource(R.color.application_color);
					} catch (Exception e) {
						DebugUtils.throwIllegalStateInCaseOfDebug(e);
					}
				}
				textViewmr.setTextColor(Color.WHITE);
				Title = "Mr";
				break;

			}
			case R.id.textView_mrs: {

				String applicationColor = MyPreferences.getHotelColor();

				if (!CommonUtils.isEmptyOrNull(applicationColor))
					textViewmrs.setBackgroundColor(Color.parseColor(applicationColor));
				else {
					try {
						textViewmrs.setBackgroundResource(R.color.application_color);
					} catch (Exception e) {
						DebugUtils.throwIllegalStateInCaseOfDebug(e);
					}
				}
				textViewmrs.setTextColor(Color.WHITE);
				textViewmiss.setBackgroundColor(Color.WHITE);
				textViewmiss.setTextColor(Color.BLACK);
				textViewmr.setBackgroundColor(Color.WHITE);
				textViewmr.setTextColor(Color.BLACK);

				Title = "Mrs";
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Checks every field, not just the first empty one, so all empty fields show an error at once;
	 * a field whose view was not found is skipped. Example: with first name and check-in left
	 * empty, both get errors, flagValidation ends false and no request is sent.
	 */
	private void validation() {
		boolean flagValidation = true;
		if (phoneNumberRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(phoneNumberRegisterform.getText().toString())) {
				phoneNumberRegisterform.setError(getString(R.string.reservation_phone));
				flagValidation = false;
			}
		}
		if (ageRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(ageRegisterform.getText().toString())) {
				ageRegisterform.setError(getString(R.string.reservation_name));
				flagValidation = false;
			}
		}

		if (nationalityRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(nationalityRegisterform.getText().toString())) {
				nationalityRegisterform.setError(getString(R.string.reservation_nationality));
				flagValidation = false;
			}
		}

		if (passwordRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(passwordRegisterform.getText().toString())) {
				passwordRegisterform.setError(getString(R.string.reservation_passwrod));
				flagValidation = false;
			}
		}

		if (eMailRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(eMailRegisterform.getText().toString())) {
				eMailRegisterform.setError(getString(R.string.reservation_email));
				flagValidation = false;
			}
		}

		if (lastNameRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(lastNameRegisterform.getText().toString())) {
				lastNameRegisterform.setError(getString(R.string.reservation_last_name));
				flagValidation = false;
			}
		}

		if (firstNameRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(firstNameRegisterform.getText().toString())) {
				firstNameRegisterform.setError(getString(R.string.reservation_name));
				flagValidation = false;
			}
		}

		if (checkOutRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(checkOutRegisterform.getText().toString())) {
				checkOutRegisterform.setError(getString(R.string.reservation_checkout));
				flagValidation = false;
			}
		}
		if (checkInRegisterform != null) {
			if (CommonUtils.isEmptyOrNull(checkInRegisterform.getText().toString())) {
				checkInRegisterform.setError(getString(R.string.reservation_checkin));
				flagValidation = false;
			}
		}
		// A request is only sent when none of the checks above failed.
		if (flagValidation)
			sendRequest();
	}

	/**
	 * Reads the current text of each field; checkedIn is always "0", and any field whose view is
	 * null is sent as an empty string.
	 */
	private void sendRequest() {
		String hotelCode = MyPreferences.getHotelCode();
		String title = Title;
		String guestName = "";
		String guestSurname = "";
		String checkedIn = "0";
		String checkInDate = "";
		String checkOutDate = "";
		String email = "";
		String password = "";
		String nationality = "";
		String age = "";
		String mobileNumber = "";

		if (firstNameRegisterform != null)
			guestName = firstNameRegisterform.getText().toString();
		if (lastNameRegisterform != null)
			guestSurname = lastNameRegisterform.getText().toString();

		if (checkInRegisterform != null)
			checkInDate = checkInRegisterform.getText().toString();
		if (checkOutRegisterform != null)
			checkOutDate = checkOutRegisterform.getText().toString();

		if (eMailRegisterform != null)
			email = eMailRegisterform.getText().toString();
		if (passwordRegisterform != null)
			password = passwordRegisterform.getText().toString();

		if (nationalityRegisterform != null)
			nationality = nationalityRegisterform.getText().toString();

		if (ageRegisterform != null)
			age = ageRegisterform.getText().toString();

		if (phoneNumberRegisterform != null)
			mobileNumber = phoneNumberRegisterform.getText().toString();

		registerUser(hotelCode, title, guestName, guestSurname, checkedIn,
				checkInDate, checkOutDate, email, password, nationality, age,
				mobileNumber);

	}

	/**
	 * Colors the action bar with the stored hotel color, or the application_color resource when
	 * none is set, hides the icon and logo by making them transparent, and shows the up arrow
	 * handled in onOptionsItemSelected.
	 */
	private void setupActioBar() {
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			String applicationColor = MyPreferences.getHotelColor();

			if (!CommonUtils.isEmptyOrNull(applicationColor))
				actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(applicationColor)));
			else {
				try {
					actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.application_color));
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

	/**
	 * The picker opens on today's date with years limited to 2014–2028; Tag identifies which field
	 * the chosen date will go to.
	 */
	private void showDateTimePicker(String Tag) {
		final Calendar c = Calendar.getInstance();
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), false);
		datePickerDialog.setYearRange(2014, 2028);
		datePickerDialog.show(getSupportFragmentManager(), Tag);
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
		Log.d("Tag", dialog.getTag());
		if (checkOutRegisterform != null && dialog.getTag().equals(DATEPICKER_TAG)) {
			// The picker reports a zero-based month, as Calendar.MONTH does, so 1 is added: day 5,
			// month 2 is written as "5-3-" followed by the year. The error left by validation is
			// cleared once a date is set.
			checkOutRegisterform.setText(day + "-" + (month + 1) + "-" + year);
			checkOutRegisterform.setError(null);
		} else {
			if (checkInRegisterform != null && dialog.getTag().equals(DATEPICKER_TAG1)) {
				checkInRegisterform.setText(day + "-" + (month + 1) + "-" + year);
				checkInRegisterform.setError(null);
			}

		}
	}

	/**
	 * Shows the progress dialog, then builds the URL and queues a GET request under the tag
	 * "req_register".
	 */
	private void registerUser(final String hotelCode, final String title,
							  final String guestName, final String guestSurname, final String checkedIn,
							  final String checkInDate, final String checkOutDate, final String email,
							  final String password, final String nationality, final String age, final String mobileNumber
	) {
		// Tag used to cancel the request
		String tag_string_req = "req_register";

		pDialog.setMessage("Registering ...");
		showDialog();

		// The request is only built and queued when every value is non-null.
		if (hotelCode != null && title != null && guestName != null && guestName != null && checkedIn != null
				&& checkInDate != null && checkOutDate != null && email != null
				&& password != null && nationality != null && age != null && mobileNumber != null) {
			// Api Url + query parameters
			String url = getString(R.string.register_user) + "hotelCode=" + encodeParam(hotelCode) + "&title=" + encodeParam(title) + "&guestName="
					+ encodeParam(guestName) + "&guestSurname=" + encodeParam(guestSurname) + "&checkedIn="
					+ encodeParam(checkedIn) + "&checkInDate=" + encodeParam(checkInDate) + "&checkOutDate=" + encodeParam(checkOutDate) + "&email="
					+ encodeParam(email) + "&password=" + encodeParam(password) + "&nationality=" + encodeParam(nationality) + "&age="
					+ encodeParam(age) + "&mobileNumber=" + encodeParam(mobileNumber);
			StringRequest strReq = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					hideDialog();
					System.out.println(response);
					// Only the exact body "OK" counts as success; any other text, even with a
					// different case or added whitespace, shows the error toast.
					if (response.equals("OK")) {
						showDialogwithOn(getApplication(), "Message", "Your registration was succesful", email, password);
					} else {
						Toast.makeText(getApplicationContext(),
								"Error occured on registration", Toast.LENGTH_LONG).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network and HTTP failures show Volley's error message and close the progress
					// dialog.
					Toast.makeText(getApplicationContext(),
							error.getMessage(), Toast.LENGTH_LONG).show();
					hideDialog();
				}
			});
			// Adding request to request queue
			MyApp.getInstance().addToRequestQueue(strReq, tag_string_req);
		}
	}

	/**
	 * Checking isShowing first lets repeated calls do nothing extra.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Inflates the dialog1 layout, puts the message in its text view and shows it in an
	 * AlertDialog built on this activity.
	 */
	public void showDialogwithOn(Context ctx, String title, String message, final String email, final String password) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View dialog_layout = inflater.inflate(R.layout.dialog1, (ViewGroup) findViewById(R.id.dialog_root_layout));

		TextView dialog1txt = (TextView) dialog_layout.findViewById(R.id.dialog1txt);
		dialog1txt.setText(message);

		AlertDialog.Builder db = new AlertDialog.Builder(this);
		db.setView(dialog_layout);
		db.setTitle(title);

		db.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("EMAIL", email);
				resultIntent.putExtra("PASSWORD", password);
				// The result is set before finish() so that the caller receives RESULT_OK with the
				// EMAIL and PASSWORD extras.
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});
		db.show();
	}

}
