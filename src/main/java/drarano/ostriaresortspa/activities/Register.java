/*
 * Runs a guest registration form: a title picked by tapping one of three text views, plain text
 * fields, and three date fields filled through a date picker. Touching a date field opens a
 * DatePickerDialog under a tag, and onDateSet uses that tag to write the chosen date, as
 * dd-MM-yyyy, into the matching field. The send button calls validation, which marks every empty
 * field and, only when none is empty, calls sendRequest; that copies the fields into a
 * RegistrationModel and hands it to registerUser, which starts RegisterTask. The task shows the
 * shared progress dialog, posts the model off the UI thread, and on an "OK" status shows a success
 * dialog whose action returns the email and password with RESULT_OK and finishes. The Title field
 * carries the chosen salutation between the click handler and sendRequest.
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
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.model.RegistrationModel;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.Dialogs;

import gr.drarano.ihotel.R;

import ihotel.drarano.gr.slidingmenu.DebugUtils;

import java.util.Calendar;

/**
 * One instance serves as click, touch and date-set listener, so each handler switches on the view
 * id or the dialog tag to find which control fired.
 */
public class Register extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, View.OnTouchListener {
    /**
     * The three title views act as a toggle group: onClick colours the tapped one and resets the
     * other two to white with black text.
     */
    private TextView textViewmiss, textViewmrs, textViewmr;
    private ImageView imgBack;
    /**
     * Created in onCreate and shared by showDialog, hideDialog and RegisterTask, so it must exist
     * before any task is started.
     */
    private ProgressDialog pDialog;
    private EditText phoneNumberRegisterform, firstNameRegisterform, checkOutRegisterform, checkInRegisterform;
    private EditText birthdateRegisterForm, nationalityRegisterform, passwordRegisterform, eMailRegisterform, lastNameRegisterform;
    /**
     * Salutation sent with the registration; it stays "Mr" until one of the title views is tapped.
     */
    private String Title = "Mr";
    /**
     * Tags let onDateSet route a result: DATEPICKER_TAG fills check-out, DATEPICKER_TAG1 fills
     * check-in and DATEPICKER_BIRTH_DATE fills the birth date.
     */
    public static final String DATEPICKER_TAG = "register_datepicker";
    public static final String DATEPICKER_TAG1 = "register_datepicker1";
    public static final String DATEPICKER_BIRTH_DATE = "register_birthdate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(Register.this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_register);
        // The action bar is styled before the layout is bound, and the progress dialog is made
        // non-cancelable so a running registration request can't be dismissed by the user.
        setupActioBar();
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        setuplayout();

    }

    @Override
    protected void onStart() {
        // Reports the action bar title as the screen name; when there is no action bar nothing is
        // sent.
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
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow enabled in setupActioBar arrives here as android.R.id.home and closes the
        // screen without setting a result.
        switch (id) {
            case android.R.id.home: {
                finish();
            }
            break;
        }

        // The superclass result is returned even for the handled home item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView, since each findViewById looks up views in the inflated
     * layout. Text and title views get click handling, while the three date fields get touch
     * handling instead.
     */
    private void setuplayout() {
        Button Buttonsendform;
        Buttonsendform = (Button) findViewById(R.id.Button_send_form);
        checkOutRegisterform = (EditText) findViewById(R.id.checkOut_Register_form);
        checkInRegisterform = (EditText) findViewById(R.id.checkIn_Register_form);
        phoneNumberRegisterform = (EditText) findViewById(R.id.phoneNumber_Register_form);
        birthdateRegisterForm = (EditText) findViewById(R.id.birthdate_Register_form);
        nationalityRegisterform = (EditText) findViewById(R.id.nationality_Register_form);
        passwordRegisterform = (EditText) findViewById(R.id.password_Register_form);
        eMailRegisterform = (EditText) findViewById(R.id.eMail_Register_form);
        lastNameRegisterform = (EditText) findViewById(R.id.lastName_Register_form);
        firstNameRegisterform = (EditText) findViewById(R.id.firstName_Register_form);
        textViewmiss = (TextView) findViewById(R.id.textView_miss);
        textViewmrs = (TextView) findViewById(R.id.textView_mrs);
        textViewmr = (TextView) findViewById(R.id.textView_mr);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        // The back image closes the screen without a result, the same as the action bar up arrow.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Register.this.finish();
            }
        });

        Buttonsendform.setOnClickListener(this);
        textViewmrs.setOnClickListener(this);
        textViewmiss.setOnClickListener(this);
        textViewmr.setOnClickListener(this);


        // A touch listener is used so the picker opens on finger-up; onTouch returns false, so the
        // EditText still handles the touch itself.
        checkOutRegisterform.setOnTouchListener(this);
        checkInRegisterform.setOnTouchListener(this);
        birthdateRegisterForm.setOnTouchListener(this);

    }

    /**
     * For each date field only ACTION_UP opens a picker, with the tag naming that field; DOWN and
     * CANCEL are ignored, as are views with any other id. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.birthdate_Register_form:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        showDateTimePicker(DATEPICKER_BIRTH_DATE);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_DOWN: {
                        break;
                    }

                }
                break;
            case R.id.checkIn_Register_form:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        showDateTimePicker(DATEPICKER_TAG1);
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_DOWN: {
                        break;
                    }

                }

                break;
            case R.id.checkOut_Register_form:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        showDateTimePicker(DATEPICKER_TAG);

                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_DOWN: {
                        break;
                    }

                }
                break;
        }

        return false;
    }

    /**
     * The send button starts validation; each title case colours the tapped view, resets the other
     * two and stores the matching salutation in Title.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_send_form:
                validation();
                break;
            case R.id.textView_mr:
                textViewmrs.setBackgroundColor(Color.WHITE);
                textViewmrs.setTextColor(Color.BLACK);
                textViewmiss.setBackgroundColor(Color.WHITE);
                textViewmiss.setTextColor(Color.BLACK);
                // A non-empty stored hotel colour, such as "#0055AA", is parsed and used; when it
                // is empty or null the application_color resource is used instead, and only that
                // resource call is inside the try.
                String HotelColor = MyPreferences.getHotelColor();
                if (!CommonUtils.isEmptyOrNull(HotelColor)) {
                    textViewmr.setBackgroundColor(Color.parseColor(HotelColor));
                } else {
                    try {
                        textViewmr.setBackgroundResource(R.color.application_color);
                    } catch (Exception e) {
                        DebugUtils.throwIllegalStateInCaseOfDebug(e);
                    }
                }

                textViewmr.setTextColor(Color.WHITE);
                Title = "Mr";
                break;
            case R.id.textView_mrs:
                String HotelColors = MyPreferences.getHotelColor();
                if (!CommonUtils.isEmptyOrNull(HotelColors)) {
                    textViewmrs.setBackgroundColor(Color.parseColor(HotelColors));
                } else {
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
            case R.id.textView_miss:
                textViewmrs.setBackgroundColor(Color.WHITE);
                textViewmrs.setTextColor(Color.BLACK);
                String HotelColorc = MyPreferences.getHotelColor();
                if (!CommonUtils.isEmptyOrNull(HotelColorc)) {
                    textViewmiss.setBackgroundColor(Color.parseColor(HotelColorc));
                } else {
                    try {
                        textViewmiss.setBackgroundResource(R.color.application_color);
                    } catch (Exception e) {
                        DebugUtils.throwIllegalStateInCaseOfDebug(e);
                    }
                }
                textViewmiss.setTextColor(Color.WHITE);
                textViewmr.setBackgroundColor(Color.WHITE);
                textViewmr.setTextColor(Color.BLACK);
                Title = "Miss";
                break;
        }
    }

    /**
     * Every field is checked without stopping at the first failure, so all empty fields show their
     * error at once. Each null check skips a field that was not bound. Example: with phone and
     * email blank, both get an error, flagValidation ends false and no request is sent.
     */
    private void validation() {
        boolean flagValidation = true;
        if (phoneNumberRegisterform != null && CommonUtils.isEmptyOrNull(phoneNumberRegisterform.getText().toString())) {
            phoneNumberRegisterform.setError(getString(R.string.reservation_phone));
            flagValidation = false;
        }
        if (firstNameRegisterform != null && CommonUtils.isEmptyOrNull(firstNameRegisterform.getText().toString())) {
            firstNameRegisterform.setError(getString(R.string.reservation_name));
            flagValidation = false;
        }
        if (nationalityRegisterform != null && CommonUtils.isEmptyOrNull(nationalityRegisterform.getText().toString())) {
            nationalityRegisterform.setError(getString(R.string.reservation_nationality));
            flagValidation = false;
        }
        if (passwordRegisterform != null && CommonUtils.isEmptyOrNull(passwordRegisterform.getText().toString())) {
            passwordRegisterform.setError(getString(R.string.reservation_passwrod));
            flagValidation = false;
        }
        if (eMailRegisterform != null && CommonUtils.isEmptyOrNull(eMailRegisterform.getText().toString())) {
            eMailRegisterform.setError(getString(R.string.reservation_email));
            flagValidation = false;
        }
        if (lastNameRegisterform != null && CommonUtils.isEmptyOrNull(lastNameRegisterform.getText().toString())) {
            lastNameRegisterform.setError(getString(R.string.reservation_last_name));
            flagValidation = false;
        }
        if (firstNameRegisterform != null && CommonUtils.isEmptyOrNull(firstNameRegisterform.getText().toString())) {
            firstNameRegisterform.setError(getString(R.string.reservation_name));
            flagValidation = false;
        }
        if (birthdateRegisterForm != null && CommonUtils.isEmptyOrNull(birthdateRegisterForm.getText().toString())) {
            birthdateRegisterForm.setError(getString(R.string.reservation_birthdate));
            flagValidation = false;
        }
        if (checkOutRegisterform != null && CommonUtils.isEmptyOrNull(checkOutRegisterform.getText().toString())) {
            checkOutRegisterform.setError(getString(R.string.reservation_checkout));
            flagValidation = false;
        }
        if (checkInRegisterform != null && CommonUtils.isEmptyOrNull(checkInRegisterform.getText().toString())) {
            checkInRegisterform.setError(getString(R.string.reservation_checkin));
            flagValidation = false;
        }
        // The request is built only when every checked field has text.
        if (flagValidation) {
            sendRequest();
        }
    }

    /**
     * Reads each bound field into a local string, leaving "" for an unbound one, and copies them
     * into a RegistrationModel. The date strings are whatever text the fields hold, which
     * onDateSet writes as dd-MM-yyyy.
     */
    private void sendRequest() {
        MyPreferences.getHotelCode();
        String guestTitle = Title;
        String guestName = "";
        String guestSurname = "";
        String guestCheckInDate = "";
        String guestCheckOutDate = "";
        String guestEmail = "";
        String guestPassword = "";
        String guestNationality = "";
        String guestBirthDate = "";
        String guestMobilePhone = "";

        if (firstNameRegisterform != null) {
            guestName = firstNameRegisterform.getText().toString();
        }

        if (lastNameRegisterform != null) {
            guestSurname = lastNameRegisterform.getText().toString();
        }

        if (passwordRegisterform != null) {
            guestPassword = passwordRegisterform.getText().toString();

        }
        if (checkInRegisterform != null) {
            guestCheckInDate = checkInRegisterform.getText().toString();

        }
        if (checkOutRegisterform != null) {
            guestCheckOutDate = checkOutRegisterform.getText().toString();

        }
        if (eMailRegisterform != null) {
            guestEmail = eMailRegisterform.getText().toString();
        }
        if (passwordRegisterform != null) {
            guestPassword = passwordRegisterform.getText().toString();
        }
        if (nationalityRegisterform != null) {
            guestNationality = nationalityRegisterform.getText().toString();
        }
        if (birthdateRegisterForm != null) {
            guestBirthDate = birthdateRegisterForm.getText().toString();
        }
        if (phoneNumberRegisterform != null) {
            guestMobilePhone = phoneNumberRegisterform.getText().toString();
        }

        RegistrationModel rm = new RegistrationModel();
        rm.FirstName = guestName;
        rm.LastName = guestSurname;
        rm.Title = guestTitle;
        rm.Email = guestEmail;
        rm.Password = guestPassword;
        rm.Nationality = guestNationality;
        rm.BirthDate = guestBirthDate;
        rm.MobilePhone = guestMobilePhone;
        rm.CheckInDate = guestCheckInDate;
        rm.CheckOutDate = guestCheckOutDate;
        // The hotel code is taken from the static AppSession state, so the registration goes to
        // whichever hotel is active at the time of sending.
        rm.OldSystemProperty = AppSession.ActiveHotelCode;

        // Further checks happen in registerUser before anything is sent.
        registerUser(rm);

    }


    /**
     * Uses the same hotel colour rule as the title views for the action bar background, then hides
     * the icon and logo by setting them transparent and shows the title with the up arrow.
     */
    private void setupActioBar() {
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            String HotelColor = MyPreferences.getHotelColor();
            if (!CommonUtils.isEmptyOrNull(HotelColor)) {
                actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(HotelColor)));
            } else {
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
     * The picker opens on today's date; the tag given to show() is what onDateSet later reads to
     * choose the target field.
     */
    private void showDateTimePicker(String str) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(Register.this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        // The stay dates take 2014-2028, a birth date any year up to this one.
        datePickerDialog.setYearRange(str.equals(DATEPICKER_BIRTH_DATE) ? 1902 : 2014,
                str.equals(DATEPICKER_BIRTH_DATE) ? calendar.get(Calendar.YEAR) : 2028);
        datePickerDialog.show(getSupportFragmentManager(), str);
    }


    /**
     * Month arrives zero-based, as in Calendar, so 1 is added; day and month are padded to two
     * digits. Example: year 2020, month 2, day 5 gives "05-03-2020". The error set by validation
     * on that field is cleared.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Logs which picker tag returned a date.
        Log.d("Tag", datePickerDialog.getTag());
        String sDay = String.valueOf(day);
        String sMonth = String.valueOf(month + 1);
        if (sDay.length() == 1) {
            sDay = "0" + sDay;
        }
        if (sMonth.length() == 1) {
            sMonth = "0" + sMonth;
        }
        // The tag is compared against each constant in turn, and only the first match is written.
        if (checkOutRegisterform != null && (datePickerDialog.getTag().equals(DATEPICKER_TAG))) {
            checkOutRegisterform.setText(sDay + "-" + sMonth + "-" + year);
            checkOutRegisterform.setError(null);
        } else if (checkInRegisterform != null && (datePickerDialog.getTag().equals(DATEPICKER_TAG1))) {
            checkInRegisterform.setText(sDay + "-" + sMonth + "-" + year);
            checkInRegisterform.setError(null);
        } else if (birthdateRegisterForm != null && (datePickerDialog.getTag().equals(DATEPICKER_BIRTH_DATE))) {
            birthdateRegisterForm.setText(sDay + "-" + sMonth + "-" + year);
            birthdateRegisterForm.setError(null);
        }
    }

    /**
     * A null model or one whose ValidRegistration returns false starts no task and shows no
     * message.
     */
    private void registerUser(RegistrationModel rm) {
        if (rm != null) {
            if (rm.ValidRegistration()) {
                new RegisterTask().execute(rm);
            }
        }
    }

    /**
     * Shows the dialog only when it is not already visible, so repeated calls don't stack it.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only a visible dialog, so calling it when nothing is shown has no effect.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
     * the email and password are kept in fields so the success action can return them.
     */
    private class RegisterTask extends AsyncTask<RegistrationModel, Void, ResponseStatusJson> {

        public String email, password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage(getString(R.string.dialog_progress_register));
            showDialog();
        }

        @Override
        protected ResponseStatusJson doInBackground(RegistrationModel... params) {
            // Stored before the post so the success dialog can return the exact values that were
            // submitted.
            email = params[0].Email;
            password = params[0].Password;
            // The network post runs here, off the UI thread; its result, possibly null, is passed
            // to onPostExecute.
            return Services.POST_NewRegistration(params[0]);
        }

        @Override
        protected void onPostExecute(ResponseStatusJson responseStatusJson) {
            super.onPostExecute(responseStatusJson);
            // The progress dialog is hidden before either result dialog is shown.
            hideDialog();
            // A null response or any status other than exactly "OK" (the comparison is
            // case-sensitive) leads to the error dialog, which leaves the user on the form.
            if (responseStatusJson != null && responseStatusJson.Status.equals("OK")) {
                Dialogs.showDialogwithoutneg(Register.this, getString(R.string.mini_req_dialog_success),
                        getString(R.string.dialog_register_complete),
                        new Runnable() {
                            @Override
                            public void run() {
                                // The result carries EMAIL and PASSWORD extras so the activity
                                // that started this one can read the new credentials from the
                                // result.
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("EMAIL", email);
                                resultIntent.putExtra("PASSWORD", password);
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        }, null);
            } else {
                Dialogs.showDialogwithoutneg(Register.this, getString(R.string.dialog_title_error),
                        getString(R.string.dialog_register_error),
                        null, null);

            }
        }
    }



    /**
     * Builds a dialog from the dialog1 layout, showing the message after CommonUtils.escapeHTML;
     * its OK button returns the same EMAIL and PASSWORD extras with RESULT_OK and closes the
     * screen, just as the success path does.
     */
    public void showDialogwithOn(Context ctx, String title, final String message, final String email, final String password) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog_layout = inflater.inflate(R.layout.dialog1,
                (ViewGroup) findViewById(R.id.dialog_root_layout));
        TextView dialog1txt = (TextView) dialog_layout.findViewById(R.id.dialog1txt);
        // The message text goes through CommonUtils.escapeHTML before it is shown in the dialog.
        dialog1txt.setText(CommonUtils.escapeHTML(message));

        AlertDialog.Builder db = new AlertDialog.Builder(this);
        db.setView(dialog_layout);
        db.setTitle(title);

        db.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("EMAIL", email);
                resultIntent.putExtra("PASSWORD", password);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();


            }
        });
        db.show();
    }
}
