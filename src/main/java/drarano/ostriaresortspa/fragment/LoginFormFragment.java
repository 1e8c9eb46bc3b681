/*
 * Runs the hotel login screen as an Android fragment. It reads a hotel code and a register flag
 * from its arguments, inflates the form, sends every button to one click handler, and fills a
 * hidden language grid from the current hotel's language codes. A click either opens the hotel's
 * booking link from the local table_hotel, pushes LoginUserFragment into frame_container, starts a
 * guest session offline or over the network, or animates the language grid open or shut. The
 * network guest login runs in an AsyncTask that fills the static MyApp.CurrentGuest and
 * AppSession.LoggedData, then either opens WelcomeScreen or shows a toast.
 */
package drarano.ostriaresortspa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.activities.CityGuide;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.WelcomeScreen;
import drarano.ostriaresortspa.adapters.LangGridViewAdapter;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.URLs;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick can switch on the id of the view that
 * was tapped.
 */
public class LoginFormFragment extends Fragment implements View.OnClickListener {

    /**
     * Made visible while loginUser runs. The skip button checks isShown() on it to ignore taps
     * while a login is already in flight.
     */
    private ProgressBar prgLoginForm;
    private static final String ARG_HOTEL_ACTIVE = "code";
    private static final String ARG_FORREGISTER = "forRegister";
    /**
     * Comes from the arguments and stays null without them. It is used as the _id for the booking
     * lookup, passed to LoginUserFragment, saved to preferences and put into the login URL.
     */
    private String hotelCode;
    private TextView reservation, bookNow, skip, hotels, hotels2, skip2, selLang;
    /**
     * When true on the first onViewCreated, the form immediately pushes LoginUserFragment in
     * register mode and then resets to false.
     */
    private boolean ForRegister = false;
    GridView gridview;

    /**
     * The values go into the argument Bundle rather than fields, because the framework recreates
     * fragments through the empty constructor and restores only the arguments.
     */
    public static LoginFormFragment newInstance(String param1, boolean ForRegister) {
        LoginFormFragment fragment = new LoginFormFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ACTIVE, param1);
        args.putBoolean(ARG_FORREGISTER, ForRegister);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework calls this constructor when it rebuilds the fragment; onCreate then restores
     * state from getArguments().
     */
    public LoginFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, hotelCode stays null and ForRegister stays false.
        if (getArguments() != null) {
            hotelCode = getArguments().getString(ARG_HOTEL_ACTIVE);
            ForRegister = getArguments().getBoolean(ARG_FORREGISTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_login_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The language grid starts hidden and only the language_button toggles it.
        gridview = (GridView) getView().findViewById(R.id.gridview);
        gridview.setVisibility(View.GONE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;
        // Fixes the grid to full screen width and half the screen height, for example 1080 by 960
        // on a 1080x1920 display. A later expand rewrites the height field of these params.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(screenWidth, screenHeight / 2);
        gridview.setLayoutParams(parms);
        prgLoginForm = (ProgressBar) view.findViewById(R.id.prLoginForm);


        ImageView round_info = (ImageView) view.findViewById(R.id.round_info);
        round_info.setOnClickListener(this);
        reservation = (TextView) view.findViewById(R.id.reservation);
        reservation.setOnClickListener(this);
        bookNow = (TextView) view.findViewById(R.id.book_now);
        bookNow.setOnClickListener(this);
        skip = (TextView) view.findViewById(R.id.skip);
        skip.setOnClickListener(this);
        skip2 = (TextView) view.findViewById(R.id.skip2);
        selLang = (TextView) view.findViewById(R.id.txtLang);
        hotels = (TextView) view.findViewById(R.id.select_hotels);
        hotels.setOnClickListener(this);
        hotels2 = (TextView) view.findViewById(R.id.select_hotels2);
        // The logo is looked up in the activity's layout, not in this fragment's view.
        SimpleDraweeView logo = (SimpleDraweeView) getActivity().findViewById(R.id.logo);
        CommonUtils.DisplayFrescoImage(getActivity(),CommonUtils.displayImageFromServer(getActivity(),MyApp.CurrentHotel.getIcon()),logo);


        // Runs here because it needs getView(), which is set once onCreateView has returned.
        checkIfHasOneHotel();
        LinearLayout language_button = (LinearLayout) view.findViewById(R.id.language_button);
        language_button.setOnClickListener(this);

        // Turns the hotel's three-letter codes into native language names, keeping the hotel's
        // order and skipping unknown codes. For example, ENG, ITA, GRE gives english and ελληνικά,
        // so the grid can hold fewer entries than there are codes.
        ArrayList<String> a = new ArrayList<>();
        for (int i = 0; i < MyApp.CurrentHotel.getAvailableLanguages().size(); i++) {
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("ENG")) {
                a.add("english");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("GRE")) {
                a.add("ελληνικά");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("BUL")) {
                a.add("български");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("FRA")) {
                a.add("français");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("GER")) {
                a.add("deutsch");
            }

            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("RUS")) {
                a.add("русский");
            }
        }
        // The adapter receives a callback that reloads the labels through RebindStrings. When it
        // runs is decided by LangGridViewAdapter.
        final LangGridViewAdapter adapter = new LangGridViewAdapter(getActivity(), a, gridview,new Runnable() {
            @Override
            public void run() {
                RebindStrings();
            }
        });
        gridview.setAdapter(adapter);

        gridview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                Toast.makeText(getActivity().getApplicationContext(), "sasdgadsg", Toast.LENGTH_SHORT).show();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                Toast.makeText(getActivity(), getString(R.string.login_form_invalidate), Toast.LENGTH_LONG).show();
            }
        });

        // The bundle is null only on a fresh creation. This keeps a configuration change, whose
        // back stack is restored by the framework, from pushing the register screen a second time.
        if (savedInstanceState == null) {
            if (ForRegister) {
                getArguments().getString(ARG_HOTEL_ACTIVE);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                LoginUserFragment fragment_second = new LoginUserFragment();
                transaction.replace(R.id.frame_container, LoginUserFragment.newInstance(hotelCode,true), "fragment_confirmation_form");
                // Adding the transaction to the back stack lets Back return to this form.
                transaction.addToBackStack(null);
                transaction.commit();
                // Without this reset, coming back to this fragment from the back stack recreates
                // its view and would push the register screen again.
                ForRegister = false;
            }
        }

    }

    /**
     * Counts every row in table_hotel. Only when there is exactly one row are both hotel selection
     * labels hidden. Zero or several rows leave them visible, and the cursor is always closed in
     * the finally block.
     */
    private void checkIfHasOneHotel() {
        Cursor c = MyApp.myDB.getReadableDatabase().query("table_hotel", HotelData.FIELDS, null, null, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() == 1) {
                    if (getView() != null) {
                        TextView hotels = (TextView) getView().findViewById(R.id.select_hotels);
                        TextView hotels2 = (TextView) getView().findViewById(R.id.select_hotels2);
                        hotels.setVisibility(View.GONE);
                        hotels2.setVisibility(View.GONE);
                    }
                }
            } finally {
                c.close();
            }
        }
    }

    /**
     * isVisible() is true only while the fragment is added, not hidden and its view is attached to
     * the window.
     */
    public boolean allowBackPressed(){
        return isVisible();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_now:
                // Finds the hotel row by matching _id against hotelCode with LIKE, which matches
                // equal text when there are no wildcards. Only a generalLink starting with http is
                // opened with ACTION_VIEW. Any other link, or no row at all, does nothing.
                Cursor query = MyApp.myDB.getReadableDatabase().query("table_hotel", HotelData.FIELDS, "_id like ?", new String[]{hotelCode}, null, null, null);
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            String generalLink = query.getString(query.getColumnIndex("generalLink"));
                            if (generalLink.startsWith("http")) {
                                Intent k = new Intent(Intent.ACTION_VIEW, Uri.parse(generalLink));
                                startActivity(k);
                            }
                        }
                    } catch (Throwable e) {
                        query.close();
                        throw e;
                    }
                }
                query.close();
                break;
            // Opens LoginUserFragment in plain login mode (false), under the same tag the register
            // path uses, and adds it to the back stack.
            case R.id.reservation:
                                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                    LoginUserFragment fragment_second = new LoginUserFragment();
                                    transaction.replace(R.id.frame_container, LoginUserFragment.newInstance(hotelCode,false), "fragment_confirmation_form");
                                    transaction.addToBackStack(null);
                 transaction.commit();
                break;

            case R.id.skip:
                    // A shown progress bar means loginUser is still running, so the tap is
                    // ignored.
                    if (prgLoginForm.isShown()) {

                    } else {
                        // When offline, the guest session is built locally: the hotel code and
                        // guest login are saved to preferences, a demo LoginData is created with
                        // the device language, and MainActivity starts. The current activity is
                        // finished so Back does not return to it.
                        if(!CommonUtils.isConnected(getActivity())){
                            MyPreferences.setHotelCode(hotelCode);
                            try {
                                MyPreferences.saveGuestLogin(hotelCode);
                            } catch (JSONException e) {
                                DebugUtils.throwIllegalStateInCaseOfDebug(e);
                            }
                            AppSession.LoggedData = new LoginData();
                            AppSession.LoggedData.hotelcode = hotelCode;
                            AppSession.LoggedData.language = CommonUtils.getDeviceLanguage();
                            AppSession.LoggedData.LoginType = LoginData.DEMO_LOGIN;
                            Intent k = new Intent(getActivity(), MainActivity.class);
                            k.putExtra("hotelCode", hotelCode);
                            startActivity(k);
                            getActivity().finish();
                        }else {
                            String[] GUEST_LOGIN = getResources().getStringArray(R.array.demo_users_hotelCode);
                            // Online, the hotel row is looked up by AppSession.ActiveHotelCode,
                            // not by this fragment's hotelCode. A demo guest name is built from
                            // the domain column, and any failure while reading it is swallowed,
                            // leaving the previous CurrentGuest values.
                            Cursor c = MyApp.myDB.getReadableDatabase().query("table_hotel", HotelData.FIELDS, "_id = ?", new String[]{AppSession.ActiveHotelCode}, null, null, null);
                            if (c.moveToFirst()) {
                                try {
                                    String domain = c.getString(c.getColumnIndex("domain"));
                                    MyApp.CurrentGuest.setGuestName("demoguest@" + domain);
                                    MyApp.CurrentGuest.setGuestPassword("123456");
                                }catch(Exception ee){

                                }
                            }
                            c.close();
                            // The login starts only when both a guest name and password are set.
                            // It passes isRemembered as false, so the saved login is not marked as
                            // remembered.
                            if (GUEST_LOGIN != null
                                    && MyApp.CurrentGuest.getGuestName() != null
                                    && MyApp.CurrentGuest.getGuestPassword() != null) {
                                AppSession.LoggedInGuest = MyApp.CurrentGuest.getGuestPassword();
                                loginUser(MyApp.CurrentGuest.getGuestName(), MyApp.CurrentGuest.getGuestPassword(), false);
                            }
                        }
                    }
                break;


            case R.id.select_hotels:
                // Hands off to the activity's own Back handling instead of starting a new screen.
                getActivity().onBackPressed();
                break;


            case R.id.language_button:
                // When hidden, the grid grows up to a quarter of the screen height with duration
                // factor 60 and the arrow points down. Otherwise it collapses with factor 1 and
                // the arrow points up.
                if (gridview.getVisibility() == View.GONE) {
                    expand(gridview,getActivity().getResources().getDisplayMetrics().heightPixels/4,60);
                    ((ImageView) getView().findViewById(R.id.language_menu)).setImageResource(R.drawable.down_arrow_white);

                } else {
                    collapse(gridview,1);
                    ((ImageView) getView().findViewById(R.id.language_menu)).setImageResource(R.drawable.up_arrow_white);

                }
                break;

            case R.id.round_info:
                Intent k = new Intent(getActivity(), CityGuide.class);

                startActivity(k);

                break;

        }

    }
    /**
     * Measures the view to get its natural height, sets it to 1 px and makes it visible. On each
     * frame the height becomes targetHeight times the elapsed fraction. At the end the height
     * becomes WRAP_CONTENT.
     */
    public static void expand(final View v, final int maxheigh, int durationfrac) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    // grow only while below the height limit
                    if(v.getLayoutParams().height<maxheigh) {
                        // The cap is checked before each update, so the last step can pass
                        // maxheigh. For example, with a target of 800 and a cap of 480, growth
                        // stops at the first value at or above 480.
                        v.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                    }
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration in milliseconds is targetHeight divided by (density times durationfrac).
        // For example, 600 px at density 3 with factor 60 gives (int)(600/180) = 3.
        a.setDuration((int) (targetHeight / (v.getContext().getResources().getDisplayMetrics().density*durationfrac)));
        v.startAnimation(a);
    }

    /**
     * Starts from the view's last measured height and shrinks it linearly toward zero. At the end
     * the view is set to GONE, and the next expand re-measures it and resets its height to 1.
     */
    public static void collapse(final View v,int durationfrac) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Here the division comes first and the multiplication second, unlike in expand. For
        // example, 480 px at density 3 with factor 1 gives 160 ms.
        a.setDuration((int) (initialHeight /v.getContext().getResources().getDisplayMetrics().density*durationfrac));
        v.startAnimation(a);
    }
    private void loginUser(final String email, final String password, final boolean isRemembered) {
        // taken here: the guest may leave the screen while the task runs, and getActivity() is null then
        final Activity activity = getActivity();
        new AsyncTask<Void, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the network call. The same progress bar also blocks
                // repeated skip taps.
                prgLoginForm.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {
                String Returntype = null;
                // Fills the guest email, password and hotel code into the placeholders of the
                // login URL template.
                String TotalUrl = URLs.LoginGuestURL
                        .replaceAll("XXXX", email)
                        .replaceAll("YYYY", password)
                        .replaceAll("ZZZZ", hotelCode);
                JSONArray jsonfile_array = CommonUtils.readJsonArrayForUrl(TotalUrl);
                // A null response yields a null result, which ends in the wrong-login toast. Each
                // array element is handled in turn, so later elements overwrite the CurrentGuest
                // fields of earlier ones. One element parsed without error is enough for SUCCESS.
                if (jsonfile_array != null) {
                    for (int i = 0; i < jsonfile_array.length(); i++) {
                        try {
                            JSONObject j = jsonfile_array.getJSONObject(i);
                            String loginUser = j.optString("email").replaceAll("\\s", "").replaceAll("\n", "");

                            Log.d("Login", email + " " + loginUser + " " + loginUser.contains(email) + " " + email.contains(loginUser));
                            // Stores the raw response object together with the password and hotel
                            // code, using the isRemembered flag passed in.
                            MyPreferences.saveUserLoginNew(j, password, hotelCode, isRemembered);

                            String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                            MyApp.CurrentGuest.setGuestEmail(j.getString("email"));
                            MyApp.CurrentGuest.setGuestCode(j.getInt("code"));
                            MyApp.CurrentGuest.setGuestName(j.getString("guestName"));
                            MyApp.CurrentGuest.setGuestSurName(j.getString("guestSurname"));
                            MyApp.CurrentGuest.setGuestTitle(j.optString("title"));
                            MyApp.CurrentGuest.setCheckOutDate(j.optString("checkOutDate"));
                            // A missing or non-numeric reservationPrice falls back to 0.
                            float resPrice = 0.0f;
                            try {
                                resPrice = (float) j.getDouble("reservationPrice");
                            } catch (Exception e) {

                            }
                            MyApp.CurrentGuest.setReservationPrice(resPrice);
                            LoginData ld = new LoginData();
                            ld.email = MyApp.CurrentGuest.getGuestEmail();
                            ld.password = password;
                            // The session records AppSession.ActiveHotelCode and is marked as a
                            // demo login, both in LoginType and in AppSession.IsDemo.
                            ld.hotelcode = AppSession.ActiveHotelCode;
                            ld.language = CommonUtils.getDeviceLanguage();
                            ld.LoginType = LoginData.DEMO_LOGIN;
                            AppSession.LoggedData = ld;
                            AppSession.IsDemo = true;
                            Returntype = "SUCCESS";
                        } catch (JSONException e) {
                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                        }
                    }
                }
                return Returntype;

            }

            @Override
            protected void onPostExecute(String aString) {
                super.onPostExecute(aString);
                // If the fragment was detached while the task ran, getActivity() is null, so no UI
                // work is done.
                if (!isAdded())
                    return;
                // SUCCESS opens WelcomeScreen with the hotel code and finishes the activity. Any
                // other value, including null, shows one of the two error toasts and hides the
                // progress bar.
                if (!CommonUtils.isEmptyOrNull(aString) && aString.equals("SUCCESS")) {
                    Intent welcome_screen = new Intent(getActivity(), WelcomeScreen.class);
                    welcome_screen.putExtra("hotelCode", hotelCode);
                    startActivity(welcome_screen);
                    getActivity().finish();
                } else if (!CommonUtils.isEmptyOrNull(aString) && aString.equals("invalidate")) {
                    Toast.makeText(getActivity(), getString(R.string.login_form_invalidate), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.login_form_wrong_login), Toast.LENGTH_LONG).show();
                }
                prgLoginForm.setVisibility(View.GONE);
            }

        }.execute();
    }

    /**
     * Re-reads five of the form's labels through getString so they follow the current resource
     * locale. It needs the view fields set in onViewCreated, so calling it before then would fail.
     */
    public void  RebindStrings() {
        reservation.setText(getString(R.string.login_form_reservation));
        bookNow.setText(getString(R.string.login_form_book));
        skip2.setText(getString(R.string.login_form_skip));
        hotels2.setText(getString(R.string.login_form_hotels));
        selLang.setText(getString(R.string.login_form_select_language));
    }

}
