/*
 * Lets a guest sign in to the active hotel with email and password and then opens the welcome
 * screen. Taps on the sign-in button call loginUser, whose AsyncTask fetches a JSON array from the
 * server in the background and looks for a record matching the typed email. On a match it fills
 * MyApp.CurrentGuest, AppSession and shared preferences, sends the Firebase token and switches
 * concierge topic subscriptions. onPostExecute then reads the returned string to move on or show
 * an error. Registration is started for a result, so the credentials it returns come back through
 * onActivityResult and run the same login.
 */
package drarano.ostriaresortspa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import drarano.ostriaresortspa.app.Guest;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.model.JsonModels.FirebaseStatusJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.network.URLs;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.other.FirebaseSubscriber;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends Activity {

    /**
     * Request code given to startActivityForResult for the Register screen; onActivityResult
     * matches on it before auto-filling and logging in.
     */
    public static final int REGISTER_USER_TASK = 3;
    private EditText etxtUser;
    private EditText etxtPass;
    private Button btnLogin;
    private ProgressBar progUser;
    private ImageView imgBack;
    private RelativeLayout relRegister, relForgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        GrabControls();
    }

    /**
     * Must run after setContentView, since it looks up views in activity_my_account. Back closes
     * this screen, sign-in starts a manual login, and the two rows open registration and password
     * recovery.
     */
    public void GrabControls() {
        etxtUser = (EditText) findViewById(R.id.etxtEmail);
        etxtPass = (EditText) findViewById(R.id.etxtPass);
        btnLogin = (Button) findViewById(R.id.btnSignIn);
        progUser = (ProgressBar) findViewById(R.id.progLogin);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        relRegister = (RelativeLayout) findViewById(R.id.relJoin);
        relForgot = (RelativeLayout) findViewById(R.id.relForgotPass);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAccountActivity.this.finish();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String u = etxtUser.getText().toString();
                String p = etxtPass.getText().toString();

                // The typed text goes to loginUser untrimmed, so leading or trailing spaces in the
                // email reach the URL and the match below.
                loginUser(u, p, false);
            }
        });

        relRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartRegister();
            }
        });

        relForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartForgot();
            }
        });
    }

    /**
     * Shows the progress bar and runs the server lookup off the main thread. The background step
     * returns "SUCCESS" only when some record in the response matches the email, and null
     * otherwise. isAutoLogin is used only as an argument to MyPreferences.saveUserLoginNew.
     */
    private void loginUser(final String email, final String password, final boolean isAutoLogin) {
        progUser.setVisibility(View.VISIBLE);

        AsyncTask<Void, String, String> tsk = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays null when the request yields no array or no record matches; onPostExecute
                // shows the wrong-login message for null.
                String returnType = null;

                // The URL template's XXXX, YYYY and ZZZZ markers become the encoded email, the
                // encoded password and the hotel code as is. Encoding keeps characters such as '&'
                // in a password from splitting the query.
                String url = URLs.LoginGuestURL.replace("XXXX", CommonUtils.encodeParam(email)).replace("YYYY", CommonUtils.encodeParam(password)).replace("ZZZZ", AppSession.ActiveHotelCode);
                JSONArray json = CommonUtils.readJsonArrayForUrl(url);

                // Set before the response is checked, so this session field and the guest email
                // and password below are filled even when the login fails.
                AppSession.LoggedInGuest = password;

                new Guest();
                MyApp.CurrentGuest.setGuestPassword(password);
                MyApp.CurrentGuest.setGuestEmail(email);

                if (json != null) {
                    // Every element is checked; when several records match, each one overwrites
                    // the guest fields and preferences, so the last match wins.
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            JSONObject object = json.getJSONObject(i);

                            String stringEmail = object.optString("email");
                            String stringRegisterPass = object.optString("RegistrationPassword", "");

                            stringEmail = stringEmail.replaceAll("\\s", "");
                            stringEmail = stringEmail.replaceAll("\n", "");

                            Log.d("Login", email + " " + stringEmail + " " + stringEmail.contains(email) + " " + email.contains(stringEmail));

                            // The test is containment, not equality: the record's email must
                            // contain the typed email. An empty typed email therefore matches any
                            // record.
                            if (stringEmail.contains(email) == true) {
                                MyApp.CurrentGuest.setGuestName(object.optString("guestName"));
                                MyApp.CurrentGuest.setGuestSurName(object.optString("guestSurname"));
                                MyApp.CurrentGuest.setGuestSurName(object.optString("guestSurname"));
                                MyApp.CurrentGuest.setGuestCode(object.optInt("code"));
                                MyApp.CurrentGuest.setGuestTitle(object.optString("title"));
                                MyApp.CurrentGuest.setCheckOutDate(object.optString("checkOutDate"));

                                // Defaults to 0 when reservationPrice is missing or not numeric,
                                // because getDouble throws and the exception is discarded.
                                float prc = 0f;
                                try {
                                    prc = (float) object.getDouble("reservationPrice");
                                } catch (Exception ex) {
                                }

                                MyApp.CurrentGuest.setReservationPrice(prc);
                                MyPreferences.saveUserLoginNew(object, password, AppSession.ActiveHotelCode, isAutoLogin);

                                Settings.Secure.getString(MyAccountActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);

                                // LoginData is published through AppSession.LoggedData. The login
                                // type depends on RegistrationPassword: if it is missing or empty
                                // the login is RESERVATION_LOGIN, otherwise it is
                                // REGISTRATION_LOGIN.
                                LoginData ld = new LoginData();
                                ld.email = email;
                                ld.password = password;
                                ld.hotelcode = AppSession.ActiveHotelCode;
                                ld.language = CommonUtils.getDeviceLanguage();
                                if (CommonUtils.isEmptyOrNull(stringRegisterPass)) {
                                    ld.LoginType = LoginData.RESERVATION_LOGIN;
                                } else {
                                    ld.LoginType = LoginData.REGISTRATION_LOGIN;
                                }

                                AppSession.LoggedData = ld;

                                // Keeps the last email, password, hotel code and device language
                                // in preferences. isRegistration is "1" for registration logins
                                // and "" otherwise.
                                appUtils.putPref("last_email", email, MyAccountActivity.this);
                                appUtils.putPref("last_pass", password, MyAccountActivity.this);
                                appUtils.putPref("last_hotel", AppSession.ActiveHotelCode, MyAccountActivity.this);
                                appUtils.putPref("language", CommonUtils.getDeviceLanguage(), MyAccountActivity.this);

                                String isReg = "";
                                if (ld.LoginType == LoginData.REGISTRATION_LOGIN) {
                                    isReg = "1";
                                }

                                appUtils.putPref("isRegistration", isReg, MyAccountActivity.this);

                                // Sends the Firebase token to the server, retrying a few times on failure
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posts the token at most five times. Calls made while
                                        // retries is 0 to 3 that fail are each followed by a 500
                                        // ms sleep. When retries reaches 4 the loop ends whatever
                                        // the answer, so the worst case is five posts and about 2
                                        // s of sleep.
                                        boolean isSent = false;
                                        int retries = 0;

                                        do {
                                            String token = FirebaseInstanceId.getInstance().getToken();
                                            // A token that is not yet available is sent as an
                                            // empty string instead of null.
                                            if (token == null) token = "";

                                            FirebaseStatusJson f = Services.POST_UpdateClientToken(password, AppSession.ActiveHotelCode, token);

                                            if ((f != null && f.Status.equals("OK")) || retries >= 4) {
                                                isSent = true;
                                            } else {
                                                if (retries <= 3) {
                                                    try {
                                                        Thread.sleep(500);
                                                    } catch (Exception ex) {
                                                    }
                                                }
                                                retries++;
                                            }

                                        } while (!isSent);

                                    }
                                });

                                // Only reservation logins send the token. join makes
                                // doInBackground wait for every retry before changing
                                // subscriptions, which delays the result by up to about 2 s plus
                                // five requests.
                                if (ld.LoginType == LoginData.RESERVATION_LOGIN) {
                                    t.start();
                                    try {
                                        t.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // When more than one hotel code is known, the non-login
                                    // concierge topic of every hotel is dropped; otherwise only
                                    // the active hotel's is dropped. Both paths then subscribe to
                                    // the active hotel's login topic.
                                    if (AppSession.AllHotelCodes != null && AppSession.AllHotelCodes.size() > 1) {
                                        for (String h : AppSession.AllHotelCodes) {
                                            FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + h);
                                        }

                                        FirebaseSubscriber.Subscribe("CONCIERGE_LOGIN_" + AppSession.ActiveHotelCode);
                                        returnType = "SUCCESS";
                                    } else {
                                        FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + AppSession.ActiveHotelCode);
                                        FirebaseSubscriber.Subscribe("CONCIERGE_LOGIN_" + AppSession.ActiveHotelCode);
                                        returnType = "SUCCESS";
                                    }
                                } else {
                                    // Registration logins drop the same non-login topics but
                                    // subscribe to no login topic.
                                    if (AppSession.AllHotelCodes != null && AppSession.AllHotelCodes.size() > 1) {
                                        for (String h : AppSession.AllHotelCodes) {
                                            FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + h);
                                        }
                                        returnType = "SUCCESS";
                                    } else {
                                        FirebaseSubscriber.Unsubscribe("CONCIERGE_NONLOGIN_" + AppSession.ActiveHotelCode);
                                        returnType = "SUCCESS";
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed element is passed to DebugUtils. Unless that call
                            // throws, the loop continues with the next element.
                            DebugUtils.throwIllegalStateInCaseOfDebug(e);
                        }
                    }
                }

                return returnType;
            }

            @Override
            protected void onPostExecute(String aString) {
                super.onPostExecute(aString);

                if (!CommonUtils.isEmptyOrNull(aString) && aString.equals("SUCCESS")) {
                    Intent activity = new Intent(MyAccountActivity.this, WelcomeScreen.class);
                    activity.putExtra("hotelCode", AppSession.ActiveHotelCode);
                    MyAccountActivity.this.startActivity(activity);
                    MyAccountActivity.this.finish();

                    if (AppSession.ma != null) {
                        AppSession.ma.finish();
                        AppSession.ma = null;
                    }

                } else if (!CommonUtils.isEmptyOrNull(aString) && aString.equals("invalidate")) {
                    Toast.makeText(MyAccountActivity.this, getString(R.string.login_form_invalidate), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MyAccountActivity.this, getString(R.string.login_form_wrong_login), Toast.LENGTH_LONG).show();
                }

                progUser.setVisibility(View.GONE);
            }
        };

        tsk.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a REGISTER_USER_TASK result with RESULT_OK is handled. data is then read for EMAIL
        // and PASSWORD, copied into the fields, and a manual login is started from the fields'
        // text.
        switch (requestCode) {
            case MyAccountActivity.REGISTER_USER_TASK:
                if (resultCode == RESULT_OK) {
                    String newText = data.getStringExtra("EMAIL");
                    String newText2 = data.getStringExtra("PASSWORD");

                    etxtUser.setText(newText);
                    etxtPass.setText(newText2);

                    loginUser(etxtUser.getText().toString(), etxtPass.getText().toString(), false);

                }
                break;
        }
    }

    /**
     * Started for a result so the new credentials come back here, whereas the forgot-password
     * screen below is started without a request code and returns nothing.
     */
    private void StartRegister() {
        Intent activity = new Intent(this, Register.class);
        startActivityForResult(activity, MyAccountActivity.REGISTER_USER_TASK);
    }

    private void StartForgot() {
        Intent activity = new Intent(this, Forgot.class);
        startActivity(activity);
    }
}
