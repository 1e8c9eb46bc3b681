/*
 * Shows the guest login form for one hotel, checks the typed email and password against the server
 * in the background, and on success stores the guest in app-wide state and preferences before
 * opening the welcome screen. Control runs from onViewCreated, which wires the clicks and fills in
 * remembered credentials, through onClick or onActivityResult into loginUser. Its AsyncTask
 * fetches guest records, fills MyApp.CurrentGuest and AppSession, uploads the Firebase token and
 * switches topic subscriptions, and onPostExecute then acts on the returned string. The progress
 * bar's visibility works as a busy flag: it is shown before each loginUser call and hidden at the
 * end of onPostExecute.
 */
package drarano.ostriaresortspa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.iid.FirebaseInstanceId;

import drarano.ostriaresortspa.activities.Forgot;
import drarano.ostriaresortspa.activities.Register;
import drarano.ostriaresortspa.activities.WelcomeScreen;
import drarano.ostriaresortspa.app.Guest;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.model.JsonModels.FirebaseStatusJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.network.URLs;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.other.FirebaseSubscriber;
import drarano.ostriaresortspa.utilities.CheckBox_Custom;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserFragment extends Fragment implements View.OnClickListener {

    /**
     * Extra keys that the Register activity's result carries; onActivityResult reads the new
     * guest's email and password under them.
     */
    public static final String PUBLIC_STATIC_EMAIL = "EMAIL";
    public static final String PUBLIC_STATIC_PASS = "PASSWORD";


    /**
     * Argument key under which newInstance stores the hotel code and onCreate reads it back.
     */
    private static final String mParam = "hotelCode";
    /**
     * When true, onViewCreated opens the Register activity right away instead of waiting for a
     * click.
     */
    private boolean ForRegister = false;

    /**
     * Passed as the Toast duration; 1 is the value of Toast.LENGTH_LONG.
     */
    public static final int STATIC_INTEGER_VALUE = 1;
    /**
     * Request code that ties a Register result back to onActivityResult.
     */
    public static final int REGISTER_USER_TASK = 3;


    private String hotelCode;
    private CheckBox_Custom remembercheckBox;
    private EditText editEmail;
    private EditText editCode;
    private ProgressBar prgLoginUser;

    /**
     * The boolean is stored under "forRegister", the key onCreate reads, so the two names must
     * stay in step.
     */
    public static LoginUserFragment newInstance(String param1, boolean ForRegister) {
        LoginUserFragment fragment = new LoginUserFragment();
        Bundle args = new Bundle();
        args.putString(mParam, param1);
        args.putBoolean("forRegister", ForRegister);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, hotelCode stays null and is then put into the login URL as is.
        if (getArguments() != null) {
            hotelCode = getArguments().getString(mParam);
            try {
                ForRegister = getArguments().getBoolean("forRegister");
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView back = (TextView) view.findViewById(R.id.back);
        TextView login = (TextView) view.findViewById(R.id.login);
        TextView forgotbutton = (TextView) view.findViewById(R.id.forgot_button);
        TextView registerbutton = (TextView) view.findViewById(R.id.register_button);
        TextView login_exit_textview = (TextView) view.findViewById(R.id.login_exit_textview);

        editEmail = (EditText) view.findViewById(R.id.edit_email);
        editCode = (EditText) view.findViewById(R.id.edit_confirmation);
        // Resetting the typeface keeps the masked password field in the same font as the email
        // field.
        editCode.setTypeface(Typeface.DEFAULT);
        editCode.setTransformationMethod(new PasswordTransformationMethod());
        remembercheckBox = (CheckBox_Custom) view.findViewById(R.id.remember_checkBox);
        prgLoginUser = (ProgressBar) view.findViewById(R.id.prLoginUser);
        ImageView imageExit = (ImageView) view.findViewById(R.id.login_exit);

        imageExit.setOnClickListener(this);
        login.setOnClickListener(this);
        back.setOnClickListener(this);
        forgotbutton.setOnClickListener(this);
        registerbutton.setOnClickListener(this);
        login_exit_textview.setOnClickListener(this);
        // Runs after editEmail, editCode and remembercheckBox are bound, since isCheckboxTrue
        // writes into all three.
        isCheckboxTrue();
        SimpleDraweeView logo = (SimpleDraweeView) getActivity().findViewById(R.id.logo2);
        CommonUtils.DisplayFrescoImage(getActivity(), CommonUtils.displayImageFromServer(getActivity(), MyApp.CurrentHotel.getIcon()), logo);

        // Register is started for a result, so its outcome returns through onActivityResult and
        // logs the guest in automatically.
        if (ForRegister) {
            Intent activity = new Intent(getActivity(), Register.class);
            startActivityForResult(activity, REGISTER_USER_TASK);
        }
    }


    /**
     * A non-empty remembered map fills the fields from its "userEmail" and "password" entries and
     * ticks the box. A null or empty map only clears the box and leaves the fields untouched.
     */
    public void isCheckboxTrue() {
        HashMap<String, String> remebmerHashMap = MyPreferences.isRemembered();
        if (remebmerHashMap!=null&&remebmerHashMap.size()>0) {
            editEmail.setText(remebmerHashMap.get("userEmail"));
            editCode.setText(remebmerHashMap.get("password"));
            remembercheckBox.setChecked(true);
        } else {
            remembercheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_button:
                Dialogs.select_language(getActivity());
                break;
            case R.id.login_exit_textview:
            case R.id.login_exit:
            // The two exit controls and the back control all behave like the system back button.
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.forgot_button:
                Intent activity = new Intent(getActivity(), Forgot.class);
                startActivity(activity);
                break;
            case R.id.register_button:
                Intent activity2 = new Intent(getActivity(), Register.class);
                startActivityForResult(activity2, REGISTER_USER_TASK);
                break;
            case R.id.login:
                // A visible progress bar means a request is still running, so a second tap on
                // login is ignored until onPostExecute hides the bar.
                if (!prgLoginUser.isShown()) {
                    if (CommonUtils.isEmptyOrNull(editEmail.getText().toString())) {
                        Toast.makeText(getActivity(), getString(R.string.login_form_wrong_login),STATIC_INTEGER_VALUE).show();
                    } else {
                        if (CommonUtils.isEmptyOrNull(editCode.getText().toString())) {
                            Toast.makeText(getActivity(), getString(R.string.login_form_wrong_login), STATIC_INTEGER_VALUE).show();
                        } else {
                            // The bar is shown before the task starts, which blocks repeat taps
                            // from this point on.
                            prgLoginUser.setVisibility(View.VISIBLE);
                            loginUser(editEmail.getText().toString(), editCode.getText().toString(),remembercheckBox.isChecked());
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REGISTER_USER_TASK:
                // On success the returned credentials are put into the fields and logged in at
                // once, using the current state of the remember box.
                if (resultCode == Activity.RESULT_OK) {
                    String newText = data.getStringExtra(PUBLIC_STATIC_EMAIL);
                    String newText2 = data.getStringExtra(PUBLIC_STATIC_PASS);
                    editEmail.setText(newText);
                    editCode.setText(newText2);
                    prgLoginUser.setVisibility(View.VISIBLE);
                    loginUser(editEmail.getText().toString(), editCode.getText().toString(),remembercheckBox.isChecked());
                }
                break;
            default:
                break;
        }
    }

    private void loginUser(final String email, final String password,final boolean checked) {
        // taken here: the guest may leave the screen while the task runs, and getActivity() is null then
        final Activity activity = getActivity();
        AsyncTask<Void, String, String> voidAsyncTasklog = new AsyncTask<Void, String, String>() {


            @Override
            protected String doInBackground(Void... params) {
                String returnType= null;
                // The email and password are encoded before they replace the placeholders, while
                // the hotel code is inserted unchanged.
                String url = URLs.LoginGuestURL.replace("XXXX", CommonUtils.encodeParam(email));
                url = url.replace("YYYY", CommonUtils.encodeParam(password));
                url = url.replace("ZZZZ", hotelCode);
                JSONArray json = CommonUtils.readJsonArrayForUrl(url);

                // These values are set before the response is read, so they hold the typed
                // credentials even when no record matches.
                AppSession.LoggedInGuest= password;
                new Guest();
                MyApp.CurrentGuest.setGuestPassword(password);
                MyApp.CurrentGuest.setGuestEmail(email);

                if (json != null) {
                    // The loop has no break, so every matching record repeats the whole login
                    // step, and the values from the last match are the ones kept.
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            JSONObject object = json.getJSONObject(i);
                            String stringEmail = object.optString("email");

                            //checks if a registration password field is available, for a registered (by mobile app) user
                            String stringRegisterPass = object.optString("RegistrationPassword","");

                            stringEmail = stringEmail.replaceAll("\\s", "");
                            stringEmail = stringEmail.replaceAll("\n", "");

                            Log.d("Login", email + " " + stringEmail + " " + stringEmail.contains(email) + " " + email.contains(stringEmail));
                            if (stringEmail.contains(email)) {

                                MyApp.CurrentGuest.setGuestName(object.optString("guestName"));
                                MyApp.CurrentGuest.setGuestSurName(object.optString("guestSurname"));
                                MyApp.CurrentGuest.setGuestSurName(object.optString("guestSurname"));
                                MyApp.CurrentGuest.setGuestCode(object.optInt("code"));
                                MyApp.CurrentGuest.setGuestTitle(object.optString("title"));
                                MyApp.CurrentGuest.setCheckOutDate(object.optString("checkOutDate"));
                                float prc;
                                try {
                                    // A missing or non-numeric reservationPrice falls back to 0.
                                    prc = (float) object.getDouble("reservationPrice");
                                } catch (Exception ex2) {
                                    prc = 0;
                                }
                                MyApp.CurrentGuest.setReservationPrice(prc);

                                //save it into preferences
                                MyPreferences.saveUserLoginNew(object, password, hotelCode,checked);

                                Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

                                //created logged in user data
                                LoginData ld = new LoginData();
                                ld.email = email;
                                ld.password = password;
                                // Uses the session's active hotel code, which is not the
                                // fragment's hotelCode argument used in the URL.
                                ld.hotelcode = AppSession.ActiveHotelCode;
                                ld.language = CommonUtils.getDeviceLanguage();
                                // An empty RegistrationPassword marks a reservation login, and any
                                // other value marks a registration login. Later steps branch on
                                // this choice.
                                if (CommonUtils.isEmptyOrNull(stringRegisterPass)) {
                                    ld.LoginType = LoginData.RESERVATION_LOGIN;
                                } else {
                                    ld.LoginType = LoginData.REGISTRATION_LOGIN;
                                }

                                AppSession.LoggedData = ld;

                                appUtils.putPref("last_email", email, activity);
                                appUtils.putPref("last_pass", password, activity);
                                appUtils.putPref("last_hotel", AppSession.ActiveHotelCode, activity);
                                appUtils.putPref("language", CommonUtils.getDeviceLanguage(), activity);

                                String isReg = "";
                                if (ld.LoginType == LoginData.REGISTRATION_LOGIN) isReg = "1";
                                // Stored as "1" for registration logins and as an empty string
                                // otherwise.
                                appUtils.putPref("isRegistration", isReg, activity);

                                // sends the Firebase token to the server, retrying a few times on failure
                                Thread t = new Thread(new Runnable() {
                                    public void run() {

                                        int retries = 0;
                                        boolean isSent = false;

                                        do {
                                            // A null token is sent as an empty string rather than
                                            // skipping the call.
                                            String token = FirebaseInstanceId.getInstance().getToken();
                                            if (token == null) token = "";

                                            FirebaseStatusJson f = Services.POST_UpdateClientToken(password, hotelCode, token);
                                            // The loop ends on an "OK" status or once retries
                                            // reaches 4. With every call failing, retries runs 0
                                            // to 3 with a 500 ms sleep after each try, then a
                                            // fifth call ends the loop, giving at most 5 posts and
                                            // about 2 s of waiting.
                                            if ((f != null && f.Status.equals("OK")) || retries >= 4) {
                                                isSent = true;
                                            } else {
                                                if (retries <= 3) {
                                                    try {
                                                        Thread.sleep(500);
                                                    } catch (Exception ex3) {
                                                    }
                                                }
                                                retries++;
                                            }
                                        } while (!isSent);
                                    }
                                });

                                // Only reservation logins start the token thread. Joining it
                                // blocks this background task until the upload succeeds or the
                                // retries run out, so onPostExecute waits for it.
                                if (ld.LoginType == LoginData.RESERVATION_LOGIN) {
                                    t.start();
                                    try {
                                        t.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // With several hotels, the non-login topics of all of them are
                                    // dropped, but only the active hotel's login topic is added.
                                    if (AppSession.AllHotelCodes != null && AppSession.AllHotelCodes.size() > 1) {
                                        for (String h : AppSession.AllHotelCodes) {
                                            FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + h);
                                        }
                                        FirebaseSubscriber.Subscribe("CONCIERGE_LOGIN_" + AppSession.ActiveHotelCode);
                                        returnType= ("SUCCESS");
                                    } else {

                                        FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + AppSession.ActiveHotelCode);
                                        FirebaseSubscriber.Subscribe("CONCIERGE_LOGIN_" + AppSession.ActiveHotelCode);
                                        returnType= ("SUCCESS");
                                    }

                                } else {

                                    if (AppSession.AllHotelCodes != null && AppSession.AllHotelCodes.size() > 1) {
                                        for (String h : AppSession.AllHotelCodes) {
                                            FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + h);
                                        }
                                        returnType= ("SUCCESS");
                                    } else {
                                        FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + AppSession.ActiveHotelCode);
                                        returnType= ("SUCCESS");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed array entry is skipped here, and the loop goes on to the
                            // next record.
                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                        }
                    }
                }
                // Stays null when the response is null or no record matches, and onPostExecute
                // treats that as a wrong login.
                return returnType;
            }

            @Override
            protected void onPostExecute(String aString) {
                super.onPostExecute(aString);
                // The fragment may have been detached while the request ran; getActivity() and
                // getString would then have no activity to use.
                if (!isAdded())
                    return;
                // "SUCCESS" replaces this screen with the welcome screen, passing the hotel code
                // along. "invalidate" shows its own message, and anything else, including null,
                // shows the wrong-login toast.
                if (!CommonUtils.isEmptyOrNull(aString) && aString.equals("SUCCESS")) {
                    Intent activity2 = new Intent(getActivity(), WelcomeScreen.class);
                    activity2.putExtra("hotelCode", hotelCode);
                    startActivity(activity2);
                    getActivity().finish();
                } else
                if(!CommonUtils.isEmptyOrNull(aString)&&aString.equals("invalidate")){
                    Toast.makeText(getActivity(),getString(R.string.login_form_invalidate),STATIC_INTEGER_VALUE).show();
                }else {
                    Toast.makeText(getActivity(), getString(R.string.login_form_wrong_login), STATIC_INTEGER_VALUE).show();

                }
                // Hiding the bar clears the busy flag checked in onClick, so login can be tapped
                // again.
                prgLoginUser.setVisibility(View.GONE);
            }
        };

        voidAsyncTasklog.execute();


    }


}
