/*
 * Fills the login URL template and checks the reply: a seeded e-mail with its reservation code
 * returns exactly one guest record, while a wrong code returns an empty array rather than null.
 */
package drarano.ostriaresortspa.network;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.utilities.CommonUtils;

/** The guest login as the app calls it (CommonUtils.readJsonArrayForUrl on URLs.LoginGuestURL), against the stub server. */
public class GuestLoginTest extends AppTest {

    private static JSONArray login(String email, String code) {
        // String.replace swaps every occurrence of each placeholder, giving e-mail, code and
        // property 79 in that order.
        return CommonUtils.readJsonArrayForUrl(URLs.LoginGuestURL.replace("XXXX", email).replace("YYYY", code).replace("ZZZZ", "79"));
    }

    @Test
    public void aSeededGuestLogsInAndAWrongReservationCodeIsRefused() throws Exception {
        JSONArray guests = login("maria.ioannou@guest.example", "AX4821");
        assertEquals(1, guests.length());
        assertEquals("maria.ioannou@guest.example", guests.getJSONObject(0).getString("email"));
        // The guest code 5001 is the one the feedback message later carries as guestCode.
        assertEquals(5001, guests.getJSONObject(0).getInt("code"));
        assertEquals("", guests.getJSONObject(0).getString("RegistrationPassword"));

        assertEquals(0, login("maria.ioannou@guest.example", "AX0000").length());
    }
}
