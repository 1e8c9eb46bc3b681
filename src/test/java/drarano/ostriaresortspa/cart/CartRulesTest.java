/*
 * Checks the basket kept in MyPreferences and the cart screen that the sliding menu opens. Each
 * test sets the static AppSession login itself through loggedIn, and logOut clears it afterwards.
 * Basket lines are keyed by product, type, reservation code and note. Checkout sends one server
 * order per item type and removes only that reservation's lines. A demo login or a refusing server
 * leaves the basket as it was.
 */
package drarano.ostriaresortspa.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.ShoopingCard;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.fragment.ShoppingCardFragment;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

/** The rules the basket and the cart's checkout rest on: the cart screen built as the sliding menu opens it. */
public class CartRulesTest extends AppTest {

    @After
    public void logOut() {
        // AppSession is static and outlives a test, so each test's login is cleared here to keep
        // it from leaking into the next test.
        AppSession.LoggedData = null;
        AppSession.LoggedInGuest = "";
    }

    /** The session a login leaves for that reservation code. */
    private static void loggedIn(int loginType, String reservationCode) {
        // Only the login type and the reservation code are set, and those are all the cart reads
        // in these tests.
        LoginData login = new LoginData();
        login.LoginType = loginType;
        AppSession.LoggedData = login;
        AppSession.LoggedInGuest = reservationCode;
    }

    /** The cart as the sliding menu opens it: no item type. */
    private static Activity menuCart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoopingCard.class);
        // The fragment name is the only extra passed, and no item type is given, so the cart shows
        // both room-service and shop lines.
        intent.putExtra("activityType", ShoppingCardFragment.class.getName());
        return AppRun.start(intent);
    }

    private static List<String> lines(String type, String reservationCode) throws Exception {
        List<String> lines = new ArrayList<>();
        for (HashMap<String, String> line : MyPreferences.getProductList(type, reservationCode)) {
            // Each line reads as "id type resid xamount total", with the note appended when there
            // is one. Passing null for the type or the reservation code lists every line.
            lines.add(line.get("id") + " " + line.get("type") + " " + line.get("resid") + " x" + line.get("amount") + " "
                    + line.get("total") + (line.get("comment").isEmpty() ? "" : " " + line.get("comment")));
        }
        return lines;
    }

    @Test
    public void theBasketKeepsOneLineForEachProductTypeReservationAndNote() throws Exception {
        MyPreferences.setProductToBasket(79201, "British Breakfast", 1, 14.0, "room", "AX4821", "");
        // An identical second add merges into the first line: x2 with a total of 28, which is 2 ×
        // 14.0.
        MyPreferences.setProductToBasket(79201, "British Breakfast", 1, 14.0, "room", "AX4821", "");
        // A different note makes a line of its own, even for the same product and reservation.
        MyPreferences.setProductToBasket(79201, "British Breakfast", 1, 14.0, "room", "AX4821", "Well done");
        MyPreferences.setProductToBasket(79201, "British Breakfast", 1, 14.0, "room", "BK7730", "");
        MyPreferences.setProductToBasket(79101, "Olive Oil 500ml", 1, 12.5, "shopping", "AX4821", "");
        assertEquals(Arrays.asList("79201 room AX4821 x2 28", "79201 room AX4821 x1 14 Well done"), lines("room", "AX4821"));
        // Four lines in all: the merged breakfast, the noted one, BK7730's breakfast and the olive
        // oil.
        assertEquals(4, lines(null, null).size());

        // a checkout empties the lines of its type and reservation only
        MyPreferences.EmptyListByTypeAndResID("room", "AX4821");
        // Both AX4821 room lines go, but BK7730's room line and AX4821's shop line stay.
        assertEquals(Arrays.asList("79201 room BK7730 x1 14", "79101 shopping AX4821 x1 12.5"), lines(null, null));
        MyPreferences.removeProductList(79101, "shopping", "AX4821");
        assertEquals(Collections.singletonList("79201 room BK7730 x1 14"), lines(null, null));
    }

    @Test
    public void theCartFromTheMenuSendsOneOrderForEachTypeAndEmptiesBoth() throws Exception {
        loggedIn(LoginData.RESERVATION_LOGIN, "AX4821");
        MyPreferences.setProductToBasket(79202, "Fresh Orange Juice", 1, 4.5, "room", "AX4821", "No ice");
        MyPreferences.setProductToBasket(79104, "Sun Hat", 1, 15.0, "shopping", "AX4821", "");
        MyPreferences.setProductToBasket(79202, "Fresh Orange Juice", 1, 4.5, "room", "BK7730", "");
        // The order count is taken first, so the orders this checkout sends can be cut out of the
        // server's list afterwards.
        int orders = CartSteps.ordersOf("AX4821").size();

        Activity cart = menuCart();
        // 19.50€ is 4.5 + 15.0 for AX4821 alone. BK7730's 4.5 juice is not counted.
        assertEquals("19.50€", AppRun.visibleTexts(cart.findViewById(R.id.textView_shopping_cart_price)).get(0));
        cart.findViewById(R.id.Button_shopping_cart_delivery_now).performClick();
        AppRun.idle();
        // The first tap only asks for confirmation, and the orders go out on its positive button.
        CartSteps.yes();
        assertTrue(AppRun.waitUntil(() -> CartSteps.dialogText().startsWith("Success"), 10000));

        List<JsonObject> sent = CartSteps.ordersOf("AX4821").subList(orders, CartSteps.ordersOf("AX4821").size());
        assertEquals(2, sent.size());
        // The room-service order is sent before the shop order.
        assertEquals(2, sent.get(0).get("RequestType").getAsInt()); // room service
        assertEquals(Collections.singletonList("1 x Fresh Orange Juice (No ice)"), CartSteps.items(sent.get(0)));
        assertEquals(1, sent.get(1).get("RequestType").getAsInt()); // shop
        assertEquals(Collections.singletonList("1 x Sun Hat"), CartSteps.items(sent.get(1)));
        // another reservation's line stays
        assertEquals(Collections.singletonList("79202 room BK7730 x1 4.5"), lines(null, null));
    }

    @Test
    public void aLoginWithoutAReservationGetsTheDemoDialogForBothDeliveries() throws Exception {
        loggedIn(LoginData.DEMO_LOGIN, "123456");
        MyPreferences.setProductToBasket(79104, "Sun Hat", 1, 15.0, "shopping", "123456", "");

        Activity cart = menuCart();
        for (int button : new int[]{R.id.Button_shopping_cart_delivery_now, R.id.Button_shopping_cart_delivery_later}) {
            cart.findViewById(button).performClick();
            AppRun.idle();
            // The actual dialog text is passed as the assertion message, so a failure shows what
            // appeared instead.
            assertTrue(CartSteps.dialogText(), CartSteps.dialogText().startsWith("Demo account: "));
            // The dialog is closed so the second button is tapped on a clear screen.
            CartSteps.dialog().dismiss();
        }
        // Nothing reaches the server, and the demo login's line stays in the basket.
        assertEquals(0, CartSteps.ordersOf("123456").size());
        assertEquals(1, lines(null, "123456").size());
    }

    @Test
    public void anOrderTheServerRefusesStaysInTheBasket() throws Exception {
        // The test server refuses orders for this reservation code.
        loggedIn(LoginData.RESERVATION_LOGIN, "ZZ0000");
        MyPreferences.setProductToBasket(79104, "Sun Hat", 1, 15.0, "shopping", "ZZ0000", "");

        Activity cart = menuCart();
        cart.findViewById(R.id.Button_shopping_cart_delivery_now).performClick();
        AppRun.idle();
        CartSteps.yes();
        assertTrue(AppRun.waitUntil(() -> CartSteps.dialogText().startsWith("Error"), 10000));
        assertEquals("Error: Your order could not be sent. Please try again.", CartSteps.dialogText());
        assertEquals(1, lines(null, "ZZ0000").size());
        // After the refusal the cart stays open with its line, so the guest can send it again.
        assertFalse(cart.isFinishing());
    }
}
