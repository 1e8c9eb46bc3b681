package drarano.ostriaresortspa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.firebase.AppFirebaseInstanceIDService;
import drarano.ostriaresortspa.utilities.appUtils;

/** When the push service gives the device a new token, the server learns it for the guest's reservation. */
public class TokenRefreshTest extends AppTest {

    /** The push service makes a new token for the device and tells the app. */
    private static void newToken(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
        Robolectric.buildService(AppFirebaseInstanceIDService.class).create().startCommand(0, 1);
    }

    private static String tokenOf(String hotel, String reservation) {
        for (JsonObject t : AppRun.server.tokens()) {
            if (t.get("OldSystemProperty").getAsString().equals(hotel) && t.get("Reservation").getAsString().equals(reservation)) {
                return t.get("Token").getAsString();
            }
        }
        return null;
    }

    @Test
    public void aReservationGuestsNewTokenReachesTheServer() throws Exception {
        AppRun.login(1, ChatSteps.ANNA, ChatSteps.ANNA_CODE);
        String atLogin = tokenOf("80", ChatSteps.ANNA_CODE);

        newToken("token-after-refresh-1");
        assertTrue(AppRun.waitUntil(() -> "token-after-refresh-1".equals(tokenOf("80", ChatSteps.ANNA_CODE)), 10000));
        assertTrue(atLogin != null && !atLogin.equals("token-after-refresh-1"));
        assertEquals(1, AppRun.server.tokens().size());
    }

    @Test
    public void onlyAReservationLoginSendsItsToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // nobody logged in
        newToken("token-nobody");
        // a registered guest's login
        AppRun.rememberLogin(ChatSteps.MARIA, ChatSteps.MARIA_CODE, "79");
        appUtils.putPref("isRegistration", "1", app);
        newToken("token-registered");
        AppRun.waitUntil(() -> !AppRun.server.tokens().isEmpty(), 3000);
        assertEquals(List.of(), AppRun.server.tokens());

        // the same login as a reservation
        appUtils.putPref("isRegistration", "", app);
        newToken("token-reservation");
        assertTrue(AppRun.waitUntil(() -> "token-reservation".equals(tokenOf("79", ChatSteps.MARIA_CODE)), 10000));
    }
}
