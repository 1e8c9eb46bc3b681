/*
 * Collects a guest's reservation details in one of two panels, a hotel-guest panel and an
 * external-client panel, and posts them to the server as JSON. onCreate reads the category or
 * subcategory from the intent. onStart rebuilds the views and picks the panel from the session's
 * login type. onClick switches panels, opens the date and then time pickers, or runs validate.
 * validate checks the visible panel, then SendRequest shows a confirmation summary and, through
 * its runnable, builds a request object from that same panel and hands it to one of two
 * AsyncTasks; which panel isShown decides which fields every step reads.
 */
package drarano.ostriaresortspa.activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyFragmentActivity;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.SubGuestService;
import drarano.ostriaresortspa.model.JsonModels.BookFormReserveJson;
import drarano.ostriaresortspa.model.JsonModels.RequestReserveJson;
import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.SendRequestToServer;

import gr.drarano.ihotel.R;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for both picker dialogs; the date callback opens the time picker, and
 * the stored date and time strings feed both validation and the request JSON.
 */
public class Reservation extends MyFragmentActivity implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Fragment tags under which the date and time pickers are shown in the support fragment
     * manager.
     */
    public static final String DATEPICKER_TAG = "reservation_datepicker";
    public static final String TIMEPICKER_TAG = "reservation_timepicker";

    private TextView textHotel;
    private TextView textExternal;

    private EditText editHotelName;
    private EditText editHotelRoom;
    private EditText editHotelNumber;
    private EditText editHotelNote;

    private EditText editExternalName;
    private EditText editExternalRoom;
    private EditText editExternalNumber;
    private EditText editExternalNote;

    /**
     * textHotelDate and textExteranlDate show the picked date and time to the user; validate only
     * checks that their text is non-empty, while the values actually sent come from the Active
     * fields below.
     */
    private TextView textHotelDate;
    private TextView textExteranlDate;
    private TextView textReservation;

    private LinearLayout linearHotel;
    private LinearLayout linearExternal;

    /**
     * Date and time per panel, written by onDateSet and onTimeSet and joined with a space into
     * TargetDatetime; a null value makes validate fail, so both must be picked before anything is
     * sent.
     */
    private String ActiveDateHotel = null;
    private String ActiveTimeHotel = null;

    private String ActiveDateClient = null;
    private String ActiveTimeClient = null;
    private SendRequestReservationTask reqResTask = null;

    /**
     * Set from intent extras; subcategoryTitle is used for the local service lookup in sendRequest
     * and subcategoryID is parsed as an int in GetRequestReserveJson.
     */
    private String subcategoryTitle;
    private String subcategoryID;

    private SendBookFormReservationTask bookFormTask = null;
    /**
     * Both stay null unless the intent carries both category extras; when both are set,
     * SendRequest takes the book-form route instead of the subcategory one.
     */
    private String CategoryID = null;
    private String CategoryTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_reservation);

        // Get SubCategoryTitle from the intent extras
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("subcategoryTitle")) {
                subcategoryTitle = getIntent().getExtras()
                        .getString("subcategoryTitle");
            }
            if (getIntent().hasExtra("subcategoryID")) {
                subcategoryID = getIntent().getStringExtra("subcategoryID");
            }
            // The two category extras are read only as a pair, so one without the other leaves
            // both fields null and the subcategory route is used.
            if (getIntent().hasExtra("CategoryID") &&
                    getIntent().hasExtra("CategoryTitle")) {
                CategoryID = getIntent().getStringExtra("CategoryID");
                CategoryTitle = getIntent().getStringExtra("CategoryTitle");

                // CategoryTitle arrives as a JSON object of translations and only its "english"
                // value is kept. If parsing fails, the assignment never happens, so the raw extra
                // string remains the title.
                try {
                    CategoryTitle = new JSONObject(CategoryTitle)
                            .getString("english");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * onStart runs setuplayout every time the activity becomes visible, so views are looked up
     * again and the name and room fields are reset from saved preferences on each return to this
     * screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Setup layout views
        setuplayout();

    }

    private void setuplayout() {
        // Text
        textHotel = (TextView) findViewById(R.id.reservation_hotel);
        textExternal = (TextView) findViewById(R.id.reservation_external);

        // Layouts
        linearHotel = (LinearLayout) findViewById(R.id.linearLayout_hotel);
        linearExternal = (LinearLayout) findViewById(R.id.linearLayout_external);

        // Hotel Side
        editHotelName = (EditText) findViewById(R.id.editText_reservation_hotel_name);
        editHotelRoom = (EditText) findViewById(R.id.editText_reservation_hotel_room);
        editHotelNumber = (EditText) findViewById(R.id.editText_reservation_hotel_number);
        editHotelNote = (EditText) findViewById(R.id.editText_reservation_hotel_additional);

        // External Side
        editExternalName = (EditText) findViewById(R.id.editText_reservation_external_name);
        editExternalRoom = (EditText) findViewById(R.id.editText_reservation_external_phone);
        editExternalNumber = (EditText) findViewById(R.id.editText_reservation_external_number);
        editExternalNote = (EditText) findViewById(R.id.editText_reservation_external_additional);

        textHotelDate = (TextView) findViewById(R.id.textText_reservation_hotel_date);
        textExteranlDate = (TextView) findViewById(R.id.textText_reservation_external_date);
        textReservation = (TextView) findViewById(R.id.textView_reservation_reservation);

        // Each clickable view routes to this activity's onClick, which dispatches on the view id.
        textReservation.setOnClickListener(this);
        textHotel.setOnClickListener(this);
        textExternal.setOnClickListener(this);
        textHotelDate.setOnClickListener(this);
        textExteranlDate.setOnClickListener(this);

        // Default styling marks the hotel tab as selected: white text on the hotel colour from
        // preferences, or the application colour resource when none is stored.
        if (textHotel != null) {
            textHotel.setTextColor(getResources().getColor(android.R.color.white));
            String applicationColor = MyPreferences.getHotelColor();
            if (!CommonUtils.isEmptyOrNull(applicationColor))
                textHotel.setBackgroundColor(Color.parseColor(applicationColor));
            else
                try {
                    textHotel.setBackgroundResource(R.color.application_color);
                } catch (Exception e) {
                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                }
        }

        // The external tab starts unselected, with black text on a transparent background.
        if (textExternal != null) {
            textExternal.setTextColor(getResources().getColor(android.R.color.black));
            textExternal.setBackgroundResource(android.R.color.transparent);
        }

        // Prefills the hotel panel from the private preferences file: the room falls back to "1"
        // and the name to "Guest User" when the keys are absent, and the joined name passes
        // through escapeHTML before display.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        editHotelRoom.setText(settings.getString("roomNumber", "1"));
        editHotelName.setText(CommonUtils.escapeHTML(settings.getString("userName", "Guest") + " " + settings.getString("userLast", "User")));

        // Registered users can only book as external clients, and reservation logins only as hotel
        // guests. callOnClick runs onClick synchronously, which shows the chosen panel and
        // restyles both tabs. The other tab is then greyed and disabled so it cannot be switched
        // back. Other login types keep both tabs, and SendRequest shows them the demo dialog.
        if (AppSession.LoggedData.LoginType == LoginData.REGISTRATION_LOGIN) {

            String applicationColor = MyPreferences.getHotelColor();
            if (!CommonUtils.isEmptyOrNull(applicationColor))
                textHotel.setBackgroundColor(Color.parseColor(applicationColor));
            else
                try {
                    textHotel.setBackgroundResource(R.color.application_color);
                } catch (Exception e) {
                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                }
            textHotel.setBackgroundResource(android.R.color.transparent);
            textExternal.callOnClick();
            textHotel.setTextColor(getResources().getColor(R.color.gray_disabled));
            textHotel.setEnabled(false);
        } else if (AppSession.LoggedData.LoginType == LoginData.RESERVATION_LOGIN) {

            String applicationColor = MyPreferences.getHotelColor();
            if (!CommonUtils.isEmptyOrNull(applicationColor))
                textExternal.setBackgroundColor(Color.parseColor(applicationColor));
            else
                try {
                    textExternal.setBackgroundResource(R.color.application_color);
                } catch (Exception e) {
                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                }

            textExternal.setBackgroundResource(android.R.color.transparent);
            textHotel.callOnClick();
            textExternal.setTextColor(getResources().getColor(R.color.gray_disabled));
            textExternal.setEnabled(false);
        }

    }

    /**
     * Both tab cases make one panel VISIBLE and the other GONE, so afterwards one panel is shown;
     * validate, the summary text and the JSON builders all rely on that to choose which fields to
     * read.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_hotel:
                if (linearHotel != null)
                    linearHotel.setVisibility(View.VISIBLE);
                if (linearExternal != null)
                    linearExternal.setVisibility(View.GONE);

                if (textHotel != null) {
                    textHotel.setTextColor(getResources().getColor(android.R.color.white));

                    String applicationColor = MyPreferences.getHotelColor();
                    if (!CommonUtils.isEmptyOrNull(applicationColor))
                        textHotel.setBackgroundColor(Color.parseColor(applicationColor));
                    else
                        try {
                            textHotel.setBackgroundResource(R.color.application_color);
                        } catch (Exception e) {
                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                        }


                }

                if (textExternal != null) {
                    textExternal.setTextColor(getResources().getColor(android.R.color.black));
                    textExternal.setBackgroundResource(android.R.color.transparent);
                }

                break;
            case R.id.reservation_external:
                if (linearHotel != null)
                    linearHotel.setVisibility(View.GONE);
                if (linearExternal != null) {
                    linearExternal.setVisibility(View.VISIBLE);
                }
                if (textHotel != null) {
                    textHotel.setTextColor(getResources().getColor(android.R.color.black));
                    textHotel.setBackgroundResource(android.R.color.transparent);
                }
                if (textExternal != null) {

                    textExternal.setTextColor(getResources().getColor(android.R.color.white));
                    String applicationColor = MyPreferences.getHotelColor();
                    if (!CommonUtils.isEmptyOrNull(applicationColor))
                        textExternal.setBackgroundColor(Color.parseColor(applicationColor));
                    else
                        try {
                            textExternal.setBackgroundResource(R.color.application_color);
                        } catch (Exception e) {
                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                        }
                }

                break;
            // Clearing the error removes the mark left by validate; both date fields open the same
            // picker, and the picker callbacks decide which panel gets the result by checking
            // visibility.
            case R.id.textText_reservation_hotel_date:
                textHotelDate.setError(null);
                showDateTimePicker();

                break;
            case R.id.textText_reservation_external_date:
                textExteranlDate.setError(null);
                showDateTimePicker();
                break;
            case R.id.textView_reservation_reservation:
                validate();
                break;
            default:
                break;
        }

        // Every click is passed on to the base activity's onClick after the local handling above.
        super.onClick(v);

    }

    /**
     * Validates only the visible panel. Every check runs even after one fails, so all empty fields
     * are marked at once; setError("") shows the error icon without message text. The request
     * starts only if every check passed.
     */
    private void validate() {

        if (linearHotel.isShown() && !linearExternal.isShown()) {
            boolean flagHotelValidate = true;

            if (editHotelName != null
                    && CommonUtils.isEmptyOrNull(editHotelName.getText()
                    .toString())) {
                editHotelName.setHint(getString(R.string.reservation_name));
                editHotelName.setError("");
                flagHotelValidate = false;

            }

            if (editHotelRoom != null
                    && CommonUtils.isEmptyOrNull(editHotelRoom.getText()
                    .toString())) {
                editHotelRoom.setHint(getString(R.string.reservation_room));
                editHotelRoom.setError("");
                flagHotelValidate = false;
            }

            if (editHotelNumber != null
                    && CommonUtils.isEmptyOrNull(editHotelNumber.getText()
                    .toString())) {
                editHotelNumber.setHint(getString(R.string.reservation_number));
                editHotelNumber.setError("");
                flagHotelValidate = false;
            }

            if (textHotelDate != null
                    && CommonUtils.isEmptyOrNull(textHotelDate.getText()
                    .toString())) {
                textHotelDate.setHint(getString(R.string.reservation_date));
                textHotelDate.setError("");
                flagHotelValidate = false;
            }


            // Checked apart from the label text because ActiveDateHotel is stored as soon as a day
            // is picked, while ActiveTimeHotel is stored only when the time picker returns a
            // value.
            if (ActiveDateHotel == null
                    || ActiveTimeHotel == null) {
                Dialogs.showDialogwithoutneg(Reservation.this,
                        "Warning",
                        "Please select date & time",
                        null,
                        null);
                flagHotelValidate = false;
            }

            if (flagHotelValidate) {
                //Start Request Here
                SendRequest();
            }

        } else if (linearExternal.isShown() && !linearHotel.isShown()) {
            boolean flagExternalValidate = true;

            if (editExternalName != null
                    && CommonUtils.isEmptyOrNull(editExternalName.getText()
                    .toString())) {
                editExternalName.setHint(getString(R.string.reservation_name));
                editExternalName.setError("");
                flagExternalValidate = false;
            }

            if (editExternalRoom != null
                    && CommonUtils.isEmptyOrNull(editExternalRoom.getText()
                    .toString())) {
                editExternalRoom.setHint(getString(R.string.reservation_phone));
                editExternalRoom.setError("");
                flagExternalValidate = false;
            }

            if (editExternalNumber != null
                    && CommonUtils.isEmptyOrNull(editExternalNumber.getText()
                    .toString())) {
                editExternalNumber
                        .setHint(getString(R.string.reservation_number));
                editExternalNumber.setError("");
                flagExternalValidate = false;
            }

            if (textExteranlDate != null
                    && CommonUtils.isEmptyOrNull(textExteranlDate.getText()
                    .toString())) {
                textExteranlDate.setHint(getString(R.string.reservation_date));
                textExteranlDate.setError("");
                flagExternalValidate = false;
            }


            if (ActiveDateClient == null
                    || ActiveTimeClient == null) {
                Dialogs.showDialogwithoutneg(Reservation.this,
                        "Warning",
                        "Please select date & time",
                        null,
                        null);
                flagExternalValidate = false;
            }


            if (flagExternalValidate) {
                //Start Request Here
                SendRequest();
            }

        } else {
            // Reached when isShown gives the same answer for both panels; the click is only logged
            // and nothing is sent.
            Log.e("Reservation", "Visibility Problem");
        }

    }

    /**
     * Looks up the local service row whose query_title matches the lower-cased subcategory title;
     * with no wildcards in the argument, SQLite's LIKE acts as an equality test that ignores ASCII
     * case. Only the first row is used. Its categorytype and _id, the hotel code and the notes go
     * into a URL; an empty URL shows an error dialog, otherwise SendRequestToServer gets the URL
     * and the runnable given to it calls finish.
     */
    private void sendRequest(String notes) {
        if (subcategoryTitle != null) {

            SendRequestToServer task = new SendRequestToServer(this, new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            });

            String temp = subcategoryTitle.toLowerCase();
            Cursor cursor = MyApp.myDB.getReadableDatabase().query("table_sub_getservice", SubGuestService.FIELDS,
                    "query_title like ?", new String[]{temp}, null, null,
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String url = null;
                        try {
                            url = CommonUtils.sendRequestToServer(MyPreferences.getHotelCode(),
                                    cursor.getString(cursor.getColumnIndex("categorytype")),
                                    cursor.getString(cursor.getColumnIndex("_id")),
                                    notes);
                            if (CommonUtils.isEmptyOrNull(url)) {
                                Dialogs.showDialogwithoutneg(Reservation.this,
                                        getString(R.string.dialog_error_guest_title),
                                        getString(R.string.dialog_error_guest_body),
                                        null,
                                        null);

                            } else
                                task.execute(url);
                        } catch (UnsupportedEncodingException e) {
                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                        }
                    }
                } finally {
                    // The finally block closes the cursor even when building the URL throws.
                    cursor.close();

                }
            }
        }
    }

    /**
     * date & Time Picking *
     */
    private void showDateTimePicker() {

        // Opens only the date picker, preset to today; the time picker follows from onDateSet.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                Reservation.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                false);
        dpd.setYearRange(2014, 2028);
        dpd.show(getSupportFragmentManager(), DATEPICKER_TAG);

    }


    /**
     * Holds the label form of the day picked in onDateSet until onTimeSet joins it with the
     * formatted time; both panels share it.
     */
    private String dayPicked;

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Calendar months start at zero, so month is shifted by one: day 5 with month index 2
        // gives "5/3/" followed by the year for the label, and "5-3-" plus the year for the stored
        // value.
        dayPicked = day + "/" + (month + 1) + "/" + year;
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                Reservation.this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true,
                false
        );

        // The date is stored right after the time picker is shown, within this callback, so the
        // Active date field is set even if the time picker is later dismissed without a choice.
        tpd.show(getSupportFragmentManager(), TIMEPICKER_TAG);

        // Stores the date for whichever panel is visible; if neither reports isShown, nothing is
        // stored.
        if (linearHotel != null && linearHotel.isShown()) {
            ActiveDateHotel = day + "-" + (month + 1) + "-" + year;
        } else if (linearExternal != null && linearExternal.isShown()) {
            ActiveDateClient = day + "-" + (month + 1) + "-" + year;
        }


    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {

        if (linearHotel != null && linearHotel.isShown()) {
            // The stored time is not zero-padded while the label goes through changeTimeFormat:
            // hour 9 and minute 5 give "9:5:00" here and "09:05" on screen.
            ActiveTimeHotel = hourOfDay + ":" + minute + ":00";
            if (textHotelDate != null)
                textHotelDate.setText(dayPicked + " " + changeTimeFormat(minute, hourOfDay));
        } else if (linearExternal != null && linearExternal.isShown()) {
            ActiveTimeClient = hourOfDay + ":" + minute + ":00";
            if (textExteranlDate != null)
                textExteranlDate.setText(dayPicked + " " + changeTimeFormat(minute, hourOfDay));
        }
    }

    /**
     * Pads hour and minute to two digits each and joins them with a colon: minute 5 and hour 9
     * give "09:05", minute 30 and hour 14 give "14:30". Note that the minute parameter comes
     * first.
     */
    private String changeTimeFormat(int minute, int hourOfDay) {

        String min = "";
        String date = "";

        if (minute < 10) min = "0" + minute;
        else min = Integer.toString(minute);

        if (hourOfDay < 10) date = "0" + hourOfDay;
        else date = Integer.toString(hourOfDay);

        date = date + ":" + min;

        return date;
    }

    /** Network Methods **/

    // Reservation JSONS Creation
    private RequestReserveJson GetRequestReserveJson() {
        // Builds the subcategory request from the visible panel. IsExternal is false only when the
        // hotel panel is shown and the external one is not. Validation checks only that fields are
        // non-empty, so the people count must hold digits and subcategoryID must be an integer
        // string, or parseInt throws NumberFormatException.
        RequestReserveJson r = new RequestReserveJson();

        r.IsExternal = !linearHotel.isShown() || linearExternal.isShown();
        if (!r.IsExternal) {
            // Hotel
            r.GuestName = editHotelName.getText().toString();
            r.PeopleNum = Integer.parseInt(editHotelNumber.getText().toString());
            r.Requirements = editHotelNote.getText().toString();
            // Hotel guests are identified by the logged-in reservation id and a room number, and
            // no phone is sent.
            r.ReservationID = AppSession.LoggedInGuest;

            r.SubCategoryID = Integer.parseInt(subcategoryID);
            r.HotelCode = AppSession.ActiveHotelCode;

            r.Phone = null;
            r.RoomNumber = editHotelRoom.getText().toString();
            r.TargetDatetime = ActiveDateHotel + " " + ActiveTimeHotel;
        } else {
            // Client
            r.GuestName = editExternalName.getText().toString();
            r.PeopleNum = Integer.parseInt(editExternalNumber.getText().toString());
            r.Requirements = editExternalNote.getText().toString();
            // External clients send "0" as reservation id and no room number, but carry the phone
            // field plus the email and password from the session login data.
            r.ReservationID = "0";

            r.SubCategoryID = Integer.parseInt(subcategoryID);
            r.HotelCode = AppSession.ActiveHotelCode;

            r.Phone = editExternalRoom.getText().toString();
            r.RoomNumber = null;
            r.TargetDatetime = ActiveDateClient + " " + ActiveTimeClient;

            r.Email = AppSession.LoggedData.email;
            r.RegistrationPassword = AppSession.LoggedData.password;
        }

        return r;
    }

    private BookFormReserveJson GetBookFormRequestJson() {
        // Same field mapping as GetRequestReserveJson, except that CategoryID, parsed from the
        // intent extra, replaces SubCategoryID, so that extra must hold an integer string.
        BookFormReserveJson r = new BookFormReserveJson();

        r.IsExternal = !linearHotel.isShown() || linearExternal.isShown();
        if (!r.IsExternal) {
            // Hotel
            r.GuestName = editHotelName.getText().toString();
            r.PeopleNum = Integer.parseInt(editHotelNumber.getText().toString());
            r.Requirements = editHotelNote.getText().toString();
            r.ReservationID = AppSession.LoggedInGuest;

            r.CategoryID = Integer.parseInt(CategoryID);
            r.HotelCode = AppSession.ActiveHotelCode;

            r.Phone = null;
            r.RoomNumber = editHotelRoom.getText().toString();
            r.TargetDatetime = ActiveDateHotel + " " + ActiveTimeHotel;
        } else {
            // Client
            r.GuestName = editExternalName.getText().toString();
            r.PeopleNum = Integer.parseInt(editExternalNumber.getText().toString());
            r.Requirements = editExternalNote.getText().toString();
            r.ReservationID = "0";

            r.CategoryID = Integer.parseInt(CategoryID);
            r.HotelCode = AppSession.ActiveHotelCode;

            r.Phone = editExternalRoom.getText().toString();
            r.RoomNumber = null;
            r.TargetDatetime = ActiveDateClient + " " + ActiveTimeClient;

            r.Email = AppSession.LoggedData.email;
            r.RegistrationPassword = AppSession.LoggedData.password;
        }

        return r;
    }

    private void SendRequest() {

        // Picks one of three routes. Login types other than reservation and registration get the
        // demo dialog and nothing is sent. Otherwise the summary from ExtractBookFormText goes
        // into a confirmation dialog, titled with the category only on the book-form route, and
        // the runnable builds the JSON from the field values current at that moment and starts a
        // new task.
        if (!(AppSession.LoggedData.LoginType == LoginData.RESERVATION_LOGIN
                || AppSession.LoggedData.LoginType == LoginData.REGISTRATION_LOGIN)) {

            Dialogs.ShowDemoDialog(this, false);

        } else if (CategoryID != null && CategoryTitle != null) {

            String txt = ExtractBookFormText(true);

            Dialogs.showDialog(Reservation.this, getString(R.string.dialog_book_req_title), txt,
                    new Runnable() {
                        @Override
                        public void run() {
                            BookFormReserveJson r = GetBookFormRequestJson();

                            // A new task object is created on each confirmation, since an
                            // AsyncTask instance can be executed only once.
                            bookFormTask = new SendBookFormReservationTask();
                            bookFormTask.execute(r);
                        }
                    }, null);

        } else {

            String txt = ExtractBookFormText(false);

            Dialogs.showDialog(Reservation.this, getString(R.string.dialog_book_req_title), txt,
                    new Runnable() {
                        @Override
                        public void run() {
                            final RequestReserveJson r = GetRequestReserveJson();

                            reqResTask = new SendRequestReservationTask();
                            reqResTask.execute(r);
                        }
                    }, null);

        }
    }

    /**
     * Builds the confirmation text from the visible panel, one "label: value" line per field,
     * ending with the are-you-sure prompt. The IsExt test reduces to the same condition as
     * IsExternal in the JSON builders, so the summary and the request read the same panel. Date
     * and time appear in their stored form, such as "5-3-" plus the year and "9:5:00".
     */
    public String ExtractBookFormText(boolean HasTitle) {
        String res = "";

        boolean IsExt = !(linearHotel.isShown() && !linearExternal.isShown()) || (linearExternal.isShown());

        if (!IsExt) {
            if (HasTitle) {
                res += getString(R.string.dialog_book_req) + ": " + CategoryTitle + "\n\n";
            }
            res += getString(R.string.dialog_book_req_name) + ": " + editHotelName.getText().toString() + "\n";
            res += getString(R.string.dialog_book_req_people) + ": " + editHotelNumber.getText().toString() + "\n";
            res += getString(R.string.dialog_book_req_room_num) + ": " + editHotelRoom.getText().toString() + "\n";
            res += getString(R.string.dialog_book_req_date) + ": " + ActiveDateHotel + "\n";
            res += getString(R.string.dialog_book_req_time) + ": " + ActiveTimeHotel + "\n";
            res += getString(R.string.dialog_book_req_requirements) + ": " + editHotelNote.getText().toString() + "\n";

            res += "\n\n" + getString(R.string.dialog_are_you_sure);
        } else {
            if (HasTitle) {
                res += getString(R.string.dialog_book_req) + ": " + CategoryTitle + "\n\n";
            }
            res += getString(R.string.dialog_book_req_name) + ": " + editExternalName.getText().toString() + "\n";
            res += getString(R.string.dialog_book_req_people) + ": " + editExternalNumber.getText().toString() + "\n";
            res += getString(R.string.dialog_book_req_phone) + ": " + editExternalRoom.getText().toString() + "\n";
            res += getString(R.string.dialog_book_req_date) + ": " + ActiveDateClient + "\n";
            res += getString(R.string.dialog_book_req_time) + ": " + ActiveTimeClient + "\n";
            res += getString(R.string.dialog_book_req_requirements) + ": " + editExternalNote.getText().toString() + "\n";

            res += "\n\n" + getString(R.string.dialog_are_you_sure);
        }

        return res;
    }

    // Reservation Async Task Class
    private class SendRequestReservationTask extends AsyncTask<RequestReserveJson, Void, ResponseStatusJson> {

        /**
         * Runs on the UI thread before the POST and shows the progress dialog that onPostExecute
         * hides.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Dialogs.showProgressDialog(Reservation.this, getString(R.string.loader_message));
        }

        @Override
        protected void onPostExecute(ResponseStatusJson responseStatusJson) {
            super.onPostExecute(responseStatusJson);
            Dialogs.hideProgressDialog();

            // Only a non-null response whose Status is "OK" counts as success, and its dialog's
            // runnable finishes the activity; a null response or any other status shows the error
            // dialog and the activity stays open.
            if (responseStatusJson != null && responseStatusJson.Status != null && responseStatusJson.Status.equals("OK")) {
                Dialogs.showDialogwithoutneg(Reservation.this, getString(R.string.mini_req_dialog_title),
                        getString(R.string.dialog_req_successfull),
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },
                        null);
            } else {
                Dialogs.showDialogwithoutneg(Reservation.this, getString(R.string.mini_req_dialog_error),
                        getString(R.string.mini_req_dialog_error_message),
                        null,
                        null);
            }

        }

        @Override
        protected ResponseStatusJson doInBackground(RequestReserveJson... params) {
            // Runs off the UI thread and posts only the first parameter, which is the single
            // object passed to execute.
            return Services.POST_RequestReservation(params[0]);
        }
    }

    // Reservation Async Task Class
    private class SendBookFormReservationTask extends AsyncTask<BookFormReserveJson, Void, ResponseStatusJson> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Dialogs.showProgressDialog(Reservation.this, getString(R.string.loader_message));
        }

        /**
         * Same flow as SendRequestReservationTask, but the dialog texts are fixed English strings
         * rather than string resources, and the request goes through POST_BookFormRequest.
         */
        @Override
        protected void onPostExecute(ResponseStatusJson responseStatusJson) {
            super.onPostExecute(responseStatusJson);
            Dialogs.hideProgressDialog();

            if (responseStatusJson != null && responseStatusJson.Status != null && responseStatusJson.Status.equals("OK")) {
                Dialogs.showDialogwithoutneg(Reservation.this, "Booking", "Your booking was successful!",
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },
                        null);
            } else {
                Dialogs.showDialogwithoutneg(Reservation.this, "Error", "An error occured during your request!",
                        null,
                        null);
            }

        }

        @Override
        protected ResponseStatusJson doInBackground(BookFormReserveJson... params) {
            // Runs off the UI thread and posts the single BookFormReserveJson built in
            // SendRequest's confirmation runnable.
            return Services.POST_BookFormRequest(params[0]);
        }
    }


}
