/*
 * Shows a form for sending a guest service request for one hotel and posts it to the server.
 * newInstance stores the hotel code and service name as arguments and onCreate reads them back.
 * onViewCreated binds the views, then calls setImageBackground, which picks the header image and
 * decides whether the screen is in fast check-in mode, and then setData, which fills in guest,
 * room, request names and today's date. Pressing send builds a confirmation text and hands
 * Dialogs.showDialog a runnable that looks up sub-service codes in the local database and starts
 * MakeRequestTask, which posts each code and shows a success or error dialog. Tapping the date
 * opens a date picker and then a time picker, and onDestroy clears the request set stored in
 * MyPreferences.
 */
package drarano.ostriaresortspa.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.GuestService;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.database.SubGuestService;
import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;

import gr.drarano.ihotel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as listener for the view clicks and for both pickers; the pickers are created with this
 * fragment as their callback, so onDateSet and onTimeSet arrive here.
 */
public class GuestServiceRequestFragment extends Fragment implements View.OnClickListener,DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener {

    /**
     * Argument key for the hotel code, which is read into hotelCode and used to filter every
     * database lookup in this class.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the service name, which is compared with the fast check-in tab label and
     * lower-cased to match query_title rows.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Argument key for an override title; the shorter newInstance overload stores an empty string
     * under it.
     */
    private static final String ARG_PARAM3 = "ovtitle";
    /**
     * Read from the arguments in onCreate; it stays null when the fragment has no arguments.
     */
    private String overrideTitle;
    /**
     * Tag given to the date dialog; onDateSet writes the picked day only when the dialog carries
     * this tag.
     */
    public static final String DATEPICKER_TAG = "guest_datepicker";
    public static final String TIMEPICKER_TAG = "guest_timepicker";

    private String hotelCode;
    private String guestService;
    private TextView textGuest,textRoom,textRequest,textDate;
    private EditText editNote,editPhone;
    private EditText editPassport;
    private CheckBox smsConfirm;
    private ProgressBar loader;
    /**
     * linearRequest is resized in setData to fit several request names; linearPassport starts
     * hidden and is shown only for fast check-in.
     */
    private LinearLayout linearRequest,linearPassport;

    /**
     * Set only in setImageBackground, so that method must run before setData and before any send;
     * it selects the single-service flow in setData, onClick and MakeRequestTask.onPostExecute.
     */
    private boolean IsFastCheckIn = false;
    /**
     * Stays null until a fast check-in sub-service row is found; onPostExecute shows its fast
     * check-in success dialog only when this is non-null.
     */
    private String FastCheckinMessage = null;
    /**
     * Localized title of the fast check-in sub-service, filled in setData and shown both in the
     * request row and in the confirmation text; it stays empty when no row matches.
     */
    private String FastCheckingTitle = "";

    /**
     * Builds the fragment with only the hotel code and the service name in its arguments, plus an
     * empty override title.
     */
    public static GuestServiceRequestFragment newInstance(String param1, String param2,ArrayList<Integer> theservices) {
        GuestServiceRequestFragment fragment = new GuestServiceRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3,"");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works like the shorter overload but keeps the given override title under ARG_PARAM3.
     */
    public static GuestServiceRequestFragment newInstance(String param1, String param2,ArrayList<Integer> theservices,String overridetitle) {
        GuestServiceRequestFragment fragment = new GuestServiceRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3,overridetitle);
        fragment.setArguments(args);
        return fragment;
    }


    public GuestServiceRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments hotelCode and guestService stay null, and setImageBackground then
        // skips all of its work.
        if (getArguments() != null) {
            hotelCode = getArguments().getString(ARG_PARAM1);
            guestService = getArguments().getString(ARG_PARAM2);
            try{
                overrideTitle = getArguments().getString(ARG_PARAM3);
            }catch (Exception e){
                overrideTitle = "";
            }
        }
    }

    /**
     * Only inflates the request form; every view lookup and all data binding happen later in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_service_request, container, false);
    }

    /**
     * Looks up every form view and wires the two clickable ones; the text and input views are
     * null-checked wherever they are read later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The send button and the date field share this fragment as their listener, and onClick
        // tells them apart by view id.
        TextView textSend = (TextView)view.findViewById(R.id.sendbtn);
        textSend.setOnClickListener(this);

        textGuest = (TextView)view.findViewById(R.id.guest_request_guest);
        textRoom = (TextView)view.findViewById(R.id.guest_request_room);
        textRequest = (TextView)view.findViewById(R.id.guest_request_request);

        textDate = (TextView)view.findViewById(R.id.guest_request_date);
        textDate.setOnClickListener(this);

        editNote = (EditText)view.findViewById(R.id.guest_request_note);
        editPhone = (EditText)view.findViewById(R.id.guest_request_phone);
        editPassport = (EditText)view.findViewById(R.id.guest_request_passport);
        smsConfirm = (CheckBox)view.findViewById(R.id.sms_confirm_check);

        loader = (ProgressBar)view.findViewById(R.id.Loader);
        linearRequest = (LinearLayout)view.findViewById(R.id.linear_guest_request_request);

        // Hidden here first, then made visible again by setImageBackground when the service turns
        // out to be fast check-in.
        linearPassport = (LinearLayout)view.findViewById(R.id.linear_guest_request_passport);
        if (linearPassport != null)
            linearPassport.setVisibility(View.GONE);

        ////////Image Request
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.guest_request_image);
        // Must come before setData, because it sets IsFastCheckIn, which setData reads to choose
        // what the request row shows.
        setImageBackground(image);
        // Runs once the fast check-in state is known, so the request row gets either the
        // sub-service title or the stored names.
        setData();
    }



    /**
     * Fills the form from stored preferences: guest name, room, the chosen request names and
     * today's date; in fast check-in the request row shows the single sub-service title instead of
     * the names.
     */
    private void setData(){

        if (textGuest != null){
            textGuest.setText(MyPreferences.getuserName());
        }
        if (textRoom != null){
            textRoom.setText(MyPreferences.getuserRoom());
        }

        ////////Text view Request
        String stringRequests = null;
        // Joins the stored request names with newlines, so two names such as Towels and Pillow
        // show on two lines; an empty array leaves the string null.
        String[] requests = MyPreferences.getStringArrayRequest();
        for (int turn = 0; turn < requests.length; turn++){
            if (stringRequests == null)
                stringRequests = requests[turn];
            else
                stringRequests = stringRequests+"\n"+requests[turn];
        }
        // With two or more names the request row grows to 40 dp plus 15 dp per name, each part
        // converted to pixels on its own; for three names that is 40 dp plus 45 dp.
        if (requests != null && requests.length > 1){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)CommonUtils.convertDpToPixel(40,getActivity())+
                            (int)CommonUtils.convertDpToPixel(requests.length*15,getActivity()));
            linearRequest.setLayoutParams(params);
        }


        if (textRequest != null){
            // In fast check-in the row shows one sub-service title looked up in the database, not
            // the names stored in preferences.
            if (IsFastCheckIn){
                ////Fast Checking so one request must be
                Cursor cursorHotel = MyApp.myDB.getReadableDatabase().query("table_hotel",HotelData.FIELDS,
                        "_id like ?",new String[]{hotelCode},null,null,null);
                if (cursorHotel != null){
                    try {
                        if (cursorHotel.moveToFirst()){
                            String _guest_service_name = guestService.toLowerCase();
                            // The lower-cased service name is matched against query_title either
                            // as it is or with one trailing space, so titles stored with that
                            // trailing space still match.
                            Cursor cursorSubService = MyApp.myDB.getReadableDatabase().query("table_sub_getservice",SubGuestService.FIELDS,
                                    "hoteCode like ? AND (query_title like ? OR query_title like ?)",
                                    new String[]{hotelCode,_guest_service_name,_guest_service_name+" "},null,null,null);
                            if (cursorSubService != null){
                                try {
                                    if (cursorSubService.moveToFirst()){
                                        // Only the first matching row is used, and its title goes
                                        // through CommonUtils.getCorrectLanguage before it is kept
                                        // in FastCheckingTitle.
                                        FastCheckingTitle = CommonUtils.getCorrectLanguage(cursorSubService.getString(cursorSubService.getColumnIndex("title")));
                                    }
                                }catch (Exception e){
                                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                                }finally {
                                    cursorSubService.close();
                                }
                            }
                        }
                    }catch (Throwable throwable){
                        // The hotel cursor is closed before the error is rethrown, so a failed
                        // lookup does not leave it open.
                        try{
                            cursorHotel.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        throw throwable;
                    }
                }
                try{
                    cursorHotel.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Shows an empty text if no sub-service row matched, since FastCheckingTitle
                // starts as an empty string.
                textRequest.setText(FastCheckingTitle);
            }
            else
                textRequest.setText(stringRequests);
        }

        if (textDate != null){
            // Defaults the date field to today in day-month-year form with two-digit day and
            // month; a date picked later in onDateSet is written without that padding.
            SimpleDateFormat dt1 = new SimpleDateFormat("dd-MM-yyyy");
            textDate.setText(dt1.format(new Date(System.currentTimeMillis())));
        }
    }

    /**
     * Chooses and loads the header image and, along the way, sets the fast check-in state. For
     * fast check-in the photo comes from the hotel's servicePhoto JSON under FastCheckIn;
     * otherwise the guest service icon is used, and the servicePhoto entry under GuestService is
     * used when that icon is empty.
     */
    private void setImageBackground(SimpleDraweeView image){

        // A null service name leaves the image unsized and the screen in normal, non fast check-in
        // mode.
        if (guestService != null){//Service is not null

            // Fast check-in is recognized by equality, ignoring case, with the localized tab label
            // string (the tabs pass it upper-cased).
            if (getString(R.string.tab_host_selector_5).equalsIgnoreCase(guestService)){ //////Check if its fast Check-in

                // IsFastCheckIn is set only when the passport row exists in the layout, so a
                // layout without that row keeps the normal flow.
                if (linearPassport != null) {
                    linearPassport.setVisibility(View.VISIBLE);
                    IsFastCheckIn = true;
                }
                //Looking for image
                Cursor cursorHotel = MyApp.myDB.getReadableDatabase().query("table_hotel",HotelData.FIELDS,
                        "_id like ?",new String[]{hotelCode},null,null,null);
                if (cursorHotel != null){//cursor is not null
                    try {
                        if (cursorHotel.moveToFirst()){//Cursor has data
                            try {
                                // servicePhoto holds a JSON object with one photo per screen; a
                                // malformed value goes to DebugUtils and leaves the image
                                // unloaded.
                                JSONObject obj = new JSONObject(cursorHotel.getString(cursorHotel.getColumnIndex("servicePhoto")));
                                // A missing FastCheckIn key yields the text n/a, which is then
                                // checked by CommonUtils.isEmptyOrNull like any other value.
                                String servicePhoto = obj.optString("FastCheckIn", "n/a");

                                ////////Set image to display

                                int width = ((WindowManager)getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
                                // Height is width times 7.5/16, which keeps a 16:7.5 ratio; on a
                                // 1080-pixel-wide screen x is 67.5 and the height is 506 pixels.
                                double x = width / (double)16;
                                int height = (int) (x * 7.5);
                                image.setLayoutParams(new LinearLayout.LayoutParams(width,height));
                                if (!CommonUtils.isEmptyOrNull(servicePhoto)){
                                    String url = CommonUtils.displayImageFromServer(getActivity(), servicePhoto);
                                    CommonUtils.DisplayFrescoImage(getActivity(),url,image);
                                }
                            } catch (JSONException e) {
                                DebugUtils.throwIllegalStateInCaseOfDebug(e);
                            }




                            /////////Title Of Request
                            String _guestService = guestService.toLowerCase();
                            // Uses the same two-way query_title match as setData, limited to this
                            // hotel, to find the fast check-in sub-service row.
                            Cursor cursorSubService = MyApp.myDB.getReadableDatabase().query("table_sub_getservice",SubGuestService.FIELDS,
                                    "hoteCode like ? AND (query_title like ? OR query_title like ?)",
                                    new String[]{hotelCode,_guestService,_guestService+" "},null,null,null);
                            if (cursorSubService != null){
                                try {
                                    if (cursorSubService.moveToFirst()){
                                        String categoryType = cursorSubService.getString(cursorHotel.getColumnIndex("_id"));
                                        HashMap<String,String> requestData = new HashMap<String, String>();
                                        requestData.put("id",categoryType);
                                        requestData.put("name",CommonUtils.getCorrectLanguage(cursorSubService.getString(cursorSubService.getColumnIndex("title")),0));
                                        // Finding the row here only makes FastCheckinMessage
                                        // non-null; the send runnable in onClick later overwrites
                                        // it with the title.
                                        FastCheckinMessage = "";
                                    }
                                }catch (Exception e){
                                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                                }finally {
                                    cursorSubService.close();
                                }
                            }
                        }
                    }catch (Throwable throwable){
                        cursorHotel.close();
                        throw throwable;
                    }
                }
                cursorHotel.close();
            }
            else{
                if (linearPassport != null)
                    linearPassport.setVisibility(View.GONE);

                // Normal services are looked up in table_guest_service by hotel and lower-cased
                // query_title, and only the first row's icon is used.
                Cursor cursorService = MyApp.myDB.getReadableDatabase().query("table_guest_service",GuestService.FIELDS,
                        "hotelCode like ? AND query_title like ?",new String[]{hotelCode,guestService.toLowerCase()},null,null,null);
                if (cursorService != null){//cursor is not null
                    try {
                        if (cursorService.moveToFirst()){//Cursor has data
                            String icon = cursorService.getString(cursorService.getColumnIndex("icon"));

                            /////////Set image to display
                            int width = ((WindowManager)getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
                            // Uses the same 16:7.5 sizing as the fast check-in branch, applied
                            // before the image is loaded.
                            double x = width / (double)16;
                            int height = (int) (x * 7.5);
                            image.setLayoutParams(new LinearLayout.LayoutParams(width,height));
                            if (!CommonUtils.isEmptyOrNull(icon)){
                                String url = CommonUtils.displayImageFromServer(getActivity(), icon);
                                CommonUtils.DisplayFrescoImage(getActivity(), url, image);
                            }else{//If icon isnt good
                                // An empty icon falls back to the photo stored in the hotel row's
                                // servicePhoto JSON.
                                Cursor cursorHotel = MyApp.myDB.getReadableDatabase().query("table_hotel",HotelData.FIELDS,
                                        "_id like ?",new String[]{hotelCode},null,null,null);
                                if (cursorService != null){
                                    if (cursorHotel.moveToFirst()){
                                        try {
                                            JSONObject obj = new JSONObject(cursorHotel.getString(cursorHotel.getColumnIndex("servicePhoto")));
                                            // Reads the GuestService key here, where the fast
                                            // check-in branch reads FastCheckIn; a missing key
                                            // again yields the text n/a.
                                            String servicePhoto = obj.optString("GuestService", "n/a");
                                            if (!CommonUtils.isEmptyOrNull(servicePhoto)){
                                                String url = CommonUtils.displayImageFromServer(getActivity(), servicePhoto);
                                                CommonUtils.DisplayFrescoImage(getActivity(), url, image);
                                            }
                                        } catch (JSONException e) {
                                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                                        }finally {
                                            cursorHotel.close();
                                        }
                                    }
                                }


                            }
                        }
                    }catch (Throwable throwable){
                        cursorService.close();
                        throw throwable;
                    }
                }
                cursorService.close();
            }
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored request set when the fragment is destroyed, so a later screen starts
        // with no chosen requests.
        MyPreferences.setArrayRequest(new HashSet<HashMap<String, String>>());
    }

    /**
     * Send first requires a reservation login and otherwise shows the demo dialog. Fast check-in
     * confirms and sends one sub-service; the normal flow needs at least one stored request and
     * sends each stored id. In both flows this code only builds the confirmation text and hands
     * the sending runnable to Dialogs.showDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sendbtn:

                if (AppSession.LoggedData.LoginType == LoginData.RESERVATION_LOGIN){

                    // Fast check-in does not use the stored request set; it rebuilds its single
                    // request from the database when sending.
                    if (IsFastCheckIn){
                        // Given to the confirm dialog below. It finds the fast check-in
                        // sub-service again, stores it as the current request, reads the form
                        // fields at that moment and starts MakeRequestTask with that one code.
                        Runnable rProgram = new Runnable() {
                            @Override
                            public void run() {

                                Cursor cursorHotel = MyApp.myDB.getReadableDatabase().query("table_hotel",HotelData.FIELDS,
                                        "_id like ?",new String[]{hotelCode},null,null,null);
                                if (cursorHotel != null){
                                    try {
                                        if (cursorHotel.moveToFirst()){
                                            String _guest_service_name = guestService.toLowerCase();
                                            Cursor cursorSubService = MyApp.myDB.getReadableDatabase().query("table_sub_getservice",SubGuestService.FIELDS,
                                                    "hoteCode like ? AND (query_title like ? OR query_title like ?)",
                                                    new String[]{hotelCode,_guest_service_name,_guest_service_name+" "},null,null,null);
                                            if (cursorSubService != null){
                                                try {
                                                    if (cursorSubService.moveToFirst()){
                                                        String stringSubGuestCode = null;
                                                        String stringGuestCode = null;
                                                        boolean requestReady = false;
                                                        try{
                                                            stringSubGuestCode = cursorSubService.getString(cursorHotel.getColumnIndex("_id"));
                                                            // The row's categorytype is sent as the service code
                                                            // and its _id as the sub-service code.
                                                            stringGuestCode = cursorSubService.getString(cursorSubService.getColumnIndex("categorytype"));
                                                            HashMap<String,String> requestData = new HashMap<String, String>();
                                                            requestData.put("id",stringSubGuestCode);
                                                            requestData.put("name",CommonUtils.getCorrectLanguage(cursorSubService.getString(cursorSubService.getColumnIndex("title")),0));
                                                            MyPreferences.setRequest(requestData);
                                                            // Setting FastCheckinMessage here is what lets
                                                            // onPostExecute show its fast check-in success
                                                            // dialog.
                                                            FastCheckinMessage = CommonUtils.getCorrectLanguage(cursorSubService.getString(cursorSubService.getColumnIndex("title")),0);
                                                            requestReady = true;
                                                        }catch (Exception e){
                                                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                                                        }
                                                        // Nothing is sent if reading the sub-service row
                                                        // threw, because requestReady then stays false.
                                                        if (requestReady){
                                                            try{
                                                                String notes = "";
                                                                if (editNote != null)
                                                                    notes = editNote.getText().toString();
                                                                boolean smsverify = false;
                                                                if (smsConfirm != null)
                                                                    smsverify = smsConfirm.isChecked();
                                                                String phone="";
                                                                if (editPhone != null)
                                                                    phone = editPhone.getText().toString();
                                                                ReqParams _r = new ReqParams();
                                                                _r.ReservationID = AppSession.LoggedInGuest;
                                                                _r.Notes = notes;
                                                                _r.ServiceCode = stringGuestCode;
                                                                _r.SubServiceCode = stringSubGuestCode;
                                                                _r.Phone = phone;
                                                                _r.SMSVerify = smsverify;
                                                                _r.FastCheckin = false;
                                                                // IsFastCheckIn holds on this path, so FastCheckin
                                                                // ends up true and the passport text is attached
                                                                // whenever the field exists.
                                                                if (IsFastCheckIn){
                                                                    _r.FastCheckin = true;
                                                                    if (editPassport != null)
                                                                        _r.Passport = editPassport.getText().toString();
                                                                }
                                                                ArrayList<String> theSubCodes = new ArrayList<String>();
                                                                theSubCodes.add(stringSubGuestCode);
                                                                // The task posts once for each entry of codes, so
                                                                // codes must be set before execute is called.
                                                                MakeRequestTask m = new MakeRequestTask();
                                                                m.codes = theSubCodes;
                                                                m.execute(_r);
                                                            }catch (Exception e){
                                                                // sending failures are ignored here
                                                            }
                                                        }

                                                    }
                                                }finally {
                                                    cursorSubService.close();
                                                }
                                            }
                                        }
                                    }catch (Throwable throwable){
                                        cursorHotel.close();
                                        throw throwable;
                                    }
                                }
                                cursorHotel.close();
                            }
                        };

                        // The confirmation text lists each non-empty field as label, two spaces,
                        // value and a blank line; the request type line always appears, followed
                        // by FastCheckingTitle.
                        String d_title = getActivity().getString(R.string.dialog_request_confirm_dialog);
                        String d_message = "";

                        if (textGuest != null){
                            String t_guest = textGuest.getText().toString();
                            if (t_guest != null && !t_guest.equals("")){
                                d_message = d_message + getActivity().getString(R.string.guest_service_request_guest) + "  ";
                                d_message = d_message + t_guest + "\n\n";
                            }
                        }
                        if (textRoom != null){
                            String t_room = textRoom.getText().toString();
                            if (t_room != null && !t_room.equals("")){
                                d_message = d_message + getActivity().getString(R.string.guest_service_request_room) + "  ";
                                d_message = d_message + t_room + "\n\n";
                            }
                        }
                        // The passport line appears only in this fast check-in text and only when
                        // something was typed.
                        if (editPassport != null){
                            String t_passport = editPassport.getText().toString();
                            if (t_passport != null && !t_passport.equals("")){
                                d_message = d_message + getActivity().getString(R.string.guest_service_request_passport) + "  ";
                                d_message = d_message + t_passport + "\n\n";
                            }
                        }
                        d_message = d_message + getActivity().getString(R.string.guest_service_request_type) + "\n";
                        d_message = d_message + FastCheckingTitle;
                        d_message = d_message + "\n\n";

                        if (editNote != null){
                            String t_notes = editNote.getText().toString();
                            if (t_notes != null && !t_notes.equals("")){
                                d_message = d_message + getActivity().getString(R.string.guest_service_request_notes) + "  ";
                                d_message = d_message + t_notes + "\n\n";
                            }
                        }
                        if (textDate != null){
                            String t_date = textDate.getText().toString();
                            if (t_date != null && !t_date.equals("")){
                                d_message = d_message + getActivity().getString(R.string.guest_service_request_date) + "  ";
                                d_message = d_message + t_date + "\n\n";
                            }
                        }
                        // The SMS line appears whenever the checkbox exists, showing the yes or no
                        // string after a colon.
                        if (smsConfirm != null){
                            String res;
                            if (smsConfirm.isChecked())
                                res = getActivity().getString(R.string.dialog_button_yes);
                            else
                                res = getActivity().getString(R.string.dialog_button_no);
                            d_message = d_message + getActivity().getString(R.string.guest_service_request_sms) + ":  ";
                            d_message = d_message + res + "\n\n";
                        }
                        if (editPhone != null){
                            String t_phone = editPhone.getText().toString();
                            if (t_phone != null && !t_phone.equals("")){
                                d_message = d_message + getActivity().getString(R.string.guest_service_request_phone) + "  ";
                                d_message = d_message + t_phone + "\n\n";
                            }
                        }

                        // Only shows the summary; sending happens only through rProgram.
                        Dialogs.showDialog(getActivity(),d_title,d_message,rProgram,null);
                    }else {
                        // With no stored requests the send button does nothing in the normal flow.
                        if (MyPreferences.getArrayRequest() != null && MyPreferences.getArrayRequest().size() > 0){
                            // For each stored request id it looks up the sub-service row by hotel
                            // and _id, adds that _id to theSubCodes and builds request parameters
                            // from the row and the form; ids with no row are skipped.
                            Runnable rProgram = new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<String> theSubCodes = new ArrayList<String>();
                                    ReqParams _r = new ReqParams();
                                    for (String subGuestID : MyPreferences.getStringArrayRequestIDs()){
                                        // Matches by exact _id rather than by query_title, since
                                        // the ids come from the requests stored in MyPreferences.
                                        Cursor cursorSubService = MyApp.myDB.getReadableDatabase().query("table_sub_getservice",SubGuestService.FIELDS,
                                                "hoteCode like ? AND _id=?",
                                                new String[]{hotelCode,subGuestID},null,null,null);
                                        if (cursorSubService != null){
                                            try {
                                                if (cursorSubService.moveToFirst()){
                                                    String stringSubGuestCode = cursorSubService.getString(cursorSubService.getColumnIndex("_id"));
                                                    String stringGuestCode = cursorSubService.getString(cursorSubService.getColumnIndex("categorytype"));
                                                    theSubCodes.add(stringSubGuestCode);
                                                    try{
                                                        String notes = "";
                                                        if (editNote != null)
                                                            notes = editNote.getText().toString();
                                                        boolean smsverify = false;
                                                        if (smsConfirm != null)
                                                            smsverify = smsConfirm.isChecked();
                                                        String phone="";
                                                        if (editPhone != null)
                                                            phone = editPhone.getText().toString();
                                                        ReqParams rp = new ReqParams();
                                                        rp.ReservationID = AppSession.LoggedInGuest;
                                                        rp.Notes = notes;
                                                        rp.ServiceCode = stringGuestCode;
                                                        rp.SubServiceCode = stringSubGuestCode;
                                                        rp.Phone = phone;
                                                        rp.SMSVerify = smsverify;
                                                        rp.FastCheckin = false;
                                                        if (IsFastCheckIn){
                                                            rp.FastCheckin = true;
                                                            if (editPassport != null)
                                                                rp.Passport = editPassport.getText().toString();
                                                        }
                                                        // _r is replaced on each matched row, so the task
                                                        // gets the service code of the last matched id while
                                                        // codes carries every matched _id; notes, phone and
                                                        // SMS flag are the same for all.
                                                        _r = rp;

                                                    }catch (Exception e){
                                                        DebugUtils.throwIllegalStateInCaseOfDebug(e);
                                                    }
                                                }
                                            }finally {
                                                cursorSubService.close();
                                            }

                                        }
                                        else
                                            Toast.makeText(getActivity(),"null",Toast.LENGTH_LONG).show();


                                    }
                                    // If no id matched, codes is empty and _r is a fresh ReqParams
                                    // with null fields; the task then posts nothing, returns null,
                                    // and the error dialog is shown.
                                    MakeRequestTask m = new MakeRequestTask();
                                    m.codes = theSubCodes;
                                    m.execute(_r);
                                }
                            };


                            String d_title = getActivity().getString(R.string.dialog_request_confirm_dialog);
                            String d_message = "";

                            if (textGuest != null) {
                                String t_guest = textGuest.getText().toString();
                                if (t_guest != null && !t_guest.equals("")) {
                                    d_message = d_message + getActivity().getString(R.string.guest_service_request_guest) + "  ";
                                    d_message = d_message + t_guest + "\n\n";
                                }
                            }
                            if (textRoom != null) {
                                String t_room = textRoom.getText().toString();
                                if (t_room != null && !t_room.equals("")) {
                                    d_message = d_message + getActivity().getString(R.string.guest_service_request_room) + "  ";
                                    d_message = d_message + t_room + "\n\n";
                                }
                            }
                            // Each stored request name is listed on its own line with a leading
                            // dash, so two names give -Towels and -Pillow on separate lines.
                            d_message = d_message + getActivity().getString(R.string.guest_service_request_type) + "\n";

                            boolean isFirst = true;
                            for (String namess : MyPreferences.getStringArrayRequest()){
                                if (!isFirst)
                                    d_message = d_message + "\n";
                                d_message = d_message + "-" + namess;
                                isFirst = false;
                            }
                            d_message = d_message + "\n\n";


                            if (editNote != null){
                                String t_notes = editNote.getText().toString();
                                if (t_notes != null && !t_notes.equals("")){
                                    d_message = d_message + getActivity().getString(R.string.guest_service_request_notes) + "  ";
                                    d_message = d_message + t_notes + "\n\n";
                                }
                            }
                            if (textDate != null){
                                String t_date = textDate.getText().toString();
                                if (t_date != null && !t_date.equals("")){
                                    d_message = d_message + getActivity().getString(R.string.guest_service_request_date) + "  ";
                                    d_message = d_message + t_date + "\n\n";
                                }
                            }
                            if (smsConfirm != null){
                                String res;
                                if (smsConfirm.isChecked())
                                    res = getActivity().getString(R.string.dialog_button_yes);
                                else
                                    res = getActivity().getString(R.string.dialog_button_no);

                                d_message = d_message + getActivity().getString(R.string.guest_service_request_sms) + ":  ";
                                d_message = d_message + res + "\n\n";
                            }
                            if (editPhone != null){
                                String t_phone = editPhone.getText().toString();
                                if (t_phone != null && !t_phone.equals("")){
                                    d_message = d_message + getActivity().getString(R.string.guest_service_request_phone) + "  ";
                                    d_message = d_message + t_phone + "\n\n";
                                }
                            }

                            // Shows the summary with rProgram as its runnable; no request is sent
                            // before the dialog calls it.
                            Dialogs.showDialog(getActivity(),d_title,d_message,rProgram,null);
                        }
                    }

                }
                else
                    Dialogs.ShowDemoDialog(getActivity(), false);

                break;
            // The date field opens the date picker, and onDateSet then opens the time picker.
            case R.id.guest_request_date:

                FragmentManager fm = getActivity().getSupportFragmentManager();
                showDateTimePicker(fm);
                break;
        }
    }

    /**
     * Plain holder for one request's values, filled in onClick and unpacked field by field in
     * MakeRequestTask.doInBackground.
     */
    public class ReqParams{
        public String ReservationID;
        public String Notes;
        public String ServiceCode;
        public String SubServiceCode;
        public String Phone;
        public boolean SMSVerify;
        public String Passport;
        public boolean FastCheckin;
    }

    /**
     * Opens the date picker at today's date with this fragment as listener; setYearRange limits
     * which years can be picked.
     */
    private void showDateTimePicker(FragmentManager fragmentManager){
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),false);
        dpd.setYearRange(2014,2028);
        dpd.show(fragmentManager,DATEPICKER_TAG);
    }

    /**
     * Writes the picked date and then always opens the time picker, even when the tag check fails.
     * The day is not zero-padded: dayOfMonth 3 with monthOfYear 0 gives 3-1- followed by the year,
     * because monthOfYear counts from zero.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (DATEPICKER_TAG.equals(view.getTag())) {
            String dayPicked = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
            // Only the day goes to MyPreferences.dateTimeFromRequest; the time chosen next is
            // added only to the text field.
            MyPreferences.dateTimeFromRequest = dayPicked;
            if (textDate != null){
                textDate.setText("");
                textDate.setText(dayPicked);
            }
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(GuestServiceRequestFragment.this, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true, false);
        tpd.show(fragmentManager,TIMEPICKER_TAG);
    }

    /**
     * Appends the zero-padded time to the date field; onDateSet has just reset the field to the
     * day, so the result reads the day, a space, then a time such as 09:05.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        if (textDate != null){
            String dayPicked = textDate.getText().toString();
            dayPicked = dayPicked+" "+changeTimeFormat(minute,hourOfDay);
            textDate.setText(dayPicked);
        }

    }
    /**
     * Pads hour and minute to two digits each: hour 9 with minute 5 gives 09:05, and hour 14 with
     * minute 30 gives 14:30.
     */
    private String changeTimeFormat(int min, int hour){
        String hora = "";
        String minuti = "";
        if (min < 10){
            minuti = "0"+min;
        }
        else
            minuti = Integer.toString(min);
        if (hour < 10){
            hora = "0"+hour;
        }
        else
            hora = Integer.toString(hour);


        return hora+":"+minuti;
    }

    //////////////////////////////////////////////////////
    ////
    //////MakeRequest Asynctask/////////////////////////
    ////
    /////////////////////////////////////////////////////

    private class MakeRequestTask extends AsyncTask<ReqParams,Void,ResponseStatusJson>{
        /**
         * Sub-service codes to post; it must be set before execute, since doInBackground iterates
         * over it.
         */
        public ArrayList<String> codes = null;
        /**
         * Copied from the parameters in doInBackground, while onPostExecute reads the fragment's
         * IsFastCheckIn instead.
         */
        public boolean isFastCheckin = false;
        /**
         * Parameters of the running request, kept so onPostExecute can look up the service's own
         * success message.
         */
        public ReqParams rpTemp = null;
        /**
         * ShowLoader runs on the UI thread before the posts start and HideLoader runs in
         * onPostExecute, so the wait dialog covers the whole send.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoader();
        }

        /**
         * On an OK status it shows a success dialog whose text is the service's defaultBody when
         * one is set, and the generic string otherwise; any other response, or none, shows the
         * error dialog.
         */
        @Override
        protected void onPostExecute(ResponseStatusJson responseStatusJson) {
            super.onPostExecute(responseStatusJson);
            HideLoader();
            if (responseStatusJson != null && responseStatusJson.Status != null &&responseStatusJson.Status.equals("OK")){

                String finalMessage = getString(R.string.dialog_send_guest_request_2);
                try{
                    // The message override is looked up in table_guest_service by hotel and
                    // ServiceCode. An empty or n/a defaultBody, or no row at all, keeps the
                    // generic text, and any exception is ignored so the success dialog still
                    // shows.
                    if (rpTemp != null && rpTemp.ServiceCode != null && !rpTemp.ServiceCode.equals("")){
                        String serviceID = rpTemp.ServiceCode;
                        Cursor cursorServices = MyApp.myDB.getReadableDatabase().query("table_guest_service",GuestService.FIELDS,
                                "hotelCode like ? AND (_id =? )",new String[]{hotelCode,serviceID},null,null,null);

                        if (cursorServices != null && cursorServices.moveToFirst()){
                            String postText = cursorServices.getString(cursorServices.getColumnIndex("defaultBody"));
                            if (postText == null || postText.equals("") || postText.equals("n/a"))
                                ;// do nothing
                            else{
                                finalMessage = CommonUtils.getCorrectLanguage(postText);
                            }
                        }

                    }
                }catch (Exception e){}



                // For fast check-in the dialog appears only when FastCheckinMessage is non-null;
                // the sending runnable sets it before posting, and it is used only for this check.
                if (IsFastCheckIn){
                    String message = FastCheckinMessage;
                    if (message != null)
                        Dialogs.showDialogwithoutneg(getActivity(),getActivity().getString(R.string.mini_req_dialog_success),
                                finalMessage, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both dialog callbacks close the activity only outside
                                        // fast check-in, so a fast check-in guest stays on this
                                        // screen.
                                        if (!IsFastCheckIn)
                                            getActivity().finish();
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!IsFastCheckIn)
                                            getActivity().finish();
                                    }
                                });
                }else{
                    Dialogs.showDialogwithoutneg(getActivity(), getActivity().getString(R.string.mini_req_dialog_success),
                            finalMessage, new Runnable() {
                                @Override
                                public void run() {
                                    if (!IsFastCheckIn)
                                        getActivity().finish();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    if (!IsFastCheckIn)
                                        getActivity().finish();
                                }
                            });

                }


            }
            else if(responseStatusJson != null){
                // A status other than OK leads to the same error dialog as a missing response.
                Dialogs.showDialogwithoutneg(getActivity(),getString(R.string.mini_req_dialog_error), getString(R.string.dialog_error_req),null,null);
            }
            else{
                Dialogs.showDialogwithoutneg(getActivity(),getString(R.string.mini_req_dialog_error), getString(R.string.dialog_error_req),null,null);
            }
        }

        /**
         * Posts the same reservation, service code, notes, phone, SMS flag, passport and fast
         * check-in flag once per sub-service code, in list order. It stops at the first response
         * that is null or not OK and returns that response; if every post succeeds it returns the
         * last OK response, and with no codes it returns null.
         */
        @Override
        protected ResponseStatusJson doInBackground(ReqParams... params) {
            rpTemp = params[0];
            String ResID = params[0].ReservationID;
            String ServiceID = params[0].ServiceCode;
            String s = params[0].SubServiceCode;
            String notes = params[0].Notes;
            String phone = params[0].Phone;
            boolean SMSVerify = params[0].SMSVerify;
            String passport = params[0].Passport;
            boolean fastcheckin = params[0].FastCheckin;
            isFastCheckin = fastcheckin;


            ResponseStatusJson finalR = null;
            // Each code is sent as its own POST_MakeRequest call, in sequence on the background
            // thread.
            for (String codeSub : codes){
                finalR = Services.POST_MakeRequest(ResID,ServiceID,codeSub,notes,phone,SMSVerify,passport,fastcheckin);
                if (finalR != null && finalR.Status != null && finalR.Status.equals("OK")){

                }
                else{
                    break;
                }
            }
            // Codes after a failed one are never sent, so a partial failure still reaches
            // onPostExecute as an error.
            return finalR;
        }

    }
///////////////////////LOADER/////////
public void ShowLoader(){
    // Persistent wait dialog with the localized wait text, shown before sending and closed by
    // HideLoader.
    Dialogs.showProgressDialogPersist(getActivity(), getActivity().getString(R.string.dialog_text_wait));
}
    public void HideLoader(){
        Dialogs.hideProgressDialogPersist();
    }

}
