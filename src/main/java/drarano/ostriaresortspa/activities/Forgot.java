package drarano.ostriaresortspa.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.Dialogs;

import gr.drarano.ihotel.R;

/**
 * Forgotten password: takes the guest's e-mail, posts it with the active hotel's code to the
 * ForgotPass service and says what the server answered.
 */
public class Forgot extends Activity implements View.OnClickListener {
    private EditText editEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_forgot);

        editEmail = (EditText) findViewById(R.id.forgot_email);
        findViewById(R.id.forgot_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String email = editEmail.getText().toString().trim();
        // Nothing is sent for an address that CommonUtils does not accept.
        if (!CommonUtils.isValidEmail(email)) {
            editEmail.setError("Please enter a valid e-mail address.");
            return;
        }
        new ForgotTask().execute(email);
    }

    /**
     * Posts the e-mail off the UI thread behind a progress dialog. "OK" closes the screen once the
     * guest has read the answer; any other answer leaves the form open to try again.
     */
    private class ForgotTask extends AsyncTask<String, Void, ResponseStatusJson> {
        private String email;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialogs.showProgressDialogPersist(Forgot.this, getString(R.string.dialog_text_wait));
        }

        @Override
        protected ResponseStatusJson doInBackground(String... params) {
            email = params[0];
            return Services.POST_ForgotPassword(AppSession.ActiveHotelCode, email);
        }

        @Override
        protected void onPostExecute(ResponseStatusJson response) {
            super.onPostExecute(response);
            Dialogs.hideProgressDialogPersist();
            String status = response != null ? response.Status : null;
            if (ResponseStatusJson.OK.equals(status)) {
                Dialogs.showDialogwithoutneg(Forgot.this, getString(R.string.mini_req_dialog_success),
                        "Your password has been sent to " + email + ".", new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, null);
            } else if (ResponseStatusJson.CUST_NOT_FOUND.equals(status)) {
                Dialogs.showDialogwithoutneg(Forgot.this, getString(R.string.dialog_title_error),
                        "No guest was found with the e-mail " + email + ".", null, null);
            } else {
                Dialogs.showDialogwithoutneg(Forgot.this, getString(R.string.dialog_title_error),
                        getString(R.string.mini_req_dialog_error_message), null, null);
            }
        }
    }
}
