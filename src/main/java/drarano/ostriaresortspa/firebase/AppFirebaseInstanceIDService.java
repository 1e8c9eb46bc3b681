/*
 * When the Firebase instance token is refreshed, resends it to the server for the stored login,
 * unless registration is already marked. The stored values are read on the calling thread. The
 * upload runs on a new background thread that tries up to five times with no pause between
 * attempts.
 */
package drarano.ostriaresortspa.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import drarano.ostriaresortspa.model.JsonModels.FirebaseStatusJson;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.appUtils;

/**
 * Background service listen for firebase token creation or refresh
 */
public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // The value stored under "last_email" is held in pass, and the one under "last_pass" in
        // lastPass. Only lastPass and the hotel code go to the server.
        String pass = appUtils.getPref("last_email",getApplicationContext(),"");
        String lastPass = appUtils.getPref("last_pass",getApplicationContext(),"");
        String hotelCode = appUtils.getPref("last_hotel",getApplicationContext(),"");
        String isRegistered = appUtils.getPref("isRegistration",getApplicationContext(),"");

        // Goes on only when both stored values are non-empty and the "isRegistration" preference
        // is empty or missing.
        if (pass != null && lastPass != null && !pass.equals("")  && !lastPass.equals("") && CommonUtils.isEmptyOrNull(isRegistered)) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSent = false;
                    int retries = 0;
                    do{
                        // The token is read again on every attempt. A null token is sent as an
                        // empty string.
                        String token = FirebaseInstanceId.getInstance().getToken();
                        if (token == null)
                            token = "";

                        FirebaseStatusJson f = Services.POST_UpdateClientToken(lastPass, hotelCode, token);
                        // && binds tighter than ||, so the loop ends on an "OK" status or when the
                        // call made at retries 4 fails. Calls at retries 0 through 4 make five
                        // attempts in all.
                        if (f != null && f.Status.equals("OK") || retries >=4)
                            isSent= true;
                        else
                            retries++;
                    }while (isSent== false);
                }
            });
            t.start();
        }


    }
}
