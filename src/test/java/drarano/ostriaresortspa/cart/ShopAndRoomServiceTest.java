/*
 * Drives the hotel app's shop and room-service screens under Robolectric, from an AppRun.login
 * through the category tabs, product pages, cart and bill, and reads screens and dialogs back
 * through the CartSteps helpers. In these tests the first argument of AppRun.login picks the
 * hotel: 0 goes with hotel 79 and 1 with hotel 80. Baskets live in MyPreferences, keyed by a type
 * ("room" or "shopping") and a reservation code. Tests fill them either through the product page
 * or by writing to MyPreferences directly, and the cart screen reads them from there. Orders are
 * checked against the server through CartSteps.ordersOf. The count is taken before acting, so each
 * check holds whatever orders the server already has.
 */
package drarano.ostriaresortspa.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.ListOfProducts;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.ShoopingCard;
import drarano.ostriaresortspa.activities.SingleProduct;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.enums.StatusEnum;
import drarano.ostriaresortspa.model.JsonModels.cart_json.BaseCartJson;
import drarano.ostriaresortspa.model.JsonModels.cart_json.CartItemJson;
import drarano.ostriaresortspa.network.Services;

import gr.drarano.ihotel.R;

/**
 * The room service and the shop as a guest of hotel 79 uses them, from the launcher against the stub server: browsing,
 * the basket, the cart, checkout and the bill; and hotel 80's catalogue refresh, whose feeds hold rows without their link.
 */
public class ShopAndRoomServiceTest extends AppTest {

    /**
     * Login e-mails of the guests the tests sign in as. Each is paired at its login call with a
     * reservation code or, for NIKOS, a registered guest's password.
     */
    private static final String MARIA = "maria.ioannou@guest.example";
    private static final String JOHN = "john.baker@guest.example";
    private static final String NIKOS = "nikos.dimas@guest.example";

    /**
     * CartSteps.tab also moves the main screen to that tab, as the later call with "Home" relies
     * on. Calling this therefore leaves the guest on the named tab.
     */
    private static ListView categories(MainActivity main, String tab) {
        return CartSteps.tab(main, tab).getView().findViewById(R.id.listView);
    }

    /**
     * A cast failure here means the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The sliding menu's My bill, once its total is shown. */
    private static Activity myBill(MainActivity main) throws Exception {
        // The sliding menu has to be opened first, since the My bill entry is tapped inside it.
        main.findViewById(R.id.listmenu_img).performClick();
        main.findViewById(R.id.linearLayout_menu_user_my_bill).performClick();
        Activity bill = AppRun.next(5000);
        assertEquals("My bill", bill.getTitle().toString());
        // The price text starts empty and is set once the bill is filled in. Waiting, up to 10 s,
        // for it to be non-empty keeps callers from reading half-built tables.
        assertTrue(AppRun.waitUntil(() -> text(bill, R.id.textView_shopping_cart_price).length() > 0, 10000));
        return bill;
    }

    private static List<String> cartLines(Activity cart) {
        // Each line comes back as "name (count) total€", the format every cart and bill assertion
        // below compares against.
        return CartSteps.lines((TableLayout) cart.findViewById(R.id.tableLayout_shopping_cart));
    }

    @Test
    public void theTabsListTheirCategoriesACategoryItsProductsAndAProductItsPage() throws Exception {
        MainActivity main = AppRun.login(0, MARIA, "AX4821");
        ListView shop = categories(main, "Shopping");
        // Both category lists are compared in order, so any reordering of the feeds fails the
        // test.
        assertEquals(Arrays.asList("Souvenirs", "Beach Shop"), CartSteps.rows(shop));
        ListView room = categories(main, "Room Service");
        assertEquals(Arrays.asList("Breakfast", "All Day Menu"), CartSteps.rows(room));

        CartSteps.tapRow(room, "All Day Menu");
        Activity products = AppRun.next(5000);
        assertEquals(ListOfProducts.class, products.getClass());
        // The product list shows its section header ("Snacks") next to the rows, and prices with
        // one decimal and a space ("11.0 €"). This differs from the cart's two-decimal "11.00€".
        assertTrue(AppRun.texts(products).toString(),
                AppRun.texts(products).containsAll(Arrays.asList("Snacks", "Club Sandwich", "11.0 €", "Greek Salad", "9.5 €")));

        CartSteps.tapProduct(products, "Greek Salad");
        Activity product = AppRun.next(5000);
        assertEquals(SingleProduct.class, product.getClass());
        assertEquals("Greek Salad", text(product, R.id.textView_show_product_name));
        assertEquals("9.5 €", text(product, R.id.textView_show_product_price));

        // The Shopping list view fetched at the start is still used after visiting another tab and
        // two other screens.
        CartSteps.tapRow(shop, "Beach Shop");
        products = AppRun.next(5000);
        assertTrue(AppRun.texts(products).toString(),
                AppRun.texts(products).containsAll(Arrays.asList("Beachwear", "Beach Towel", "Sun Hat")));
        CartSteps.tapProduct(products, "Sun Hat");
        product = AppRun.next(5000);
        assertEquals("Sun Hat", text(product, R.id.textView_show_product_name));
        assertEquals("15.0 €", text(product, R.id.textView_show_product_price));

        // the room service's photos stop going round once the guest has gone far enough from its tab for its view to go
        ViewFlipper photos = CartSteps.tab(main, "Room Service").getView().findViewById(R.id.categoryFlipper);
        // With a single photo the displayed index could never change, so this makes the check
        // below meaningful.
        assertTrue(photos.getChildCount() > 1);
        CartSteps.tab(main, "Home");
        // The index is read after leaving for Home. Idling 8.5 s with an unchanged index shows
        // that the flipper stopped advancing once the tab's view went.
        int shown = photos.getDisplayedChild();
        AppRun.idleFor(8500);
        assertEquals(shown, photos.getDisplayedChild());
    }

    /** A category's product lists, built again when come back to and at last closed, close the product cursors they leave. */
    @Test
    public void theProductListsCloseTheirCursorsWhenBuiltAgainAndWhenClosed() throws Exception {
        MainActivity main = AppRun.login(0, MARIA, "AX4821");
        for (String[] category : new String[][]{{"Room Service", "All Day Menu"}, {"Shopping", "Beach Shop"}}) {
            CartSteps.tapRow(categories(main, category[0]), category[1]);
            // The activity is built from the intent the row tap started, so the test holds its
            // lifecycle and can restart and destroy it by hand.
            ActivityController<ListOfProducts> products = Robolectric.buildActivity(ListOfProducts.class, AppRun.nextStarted()).setup();
            List<Cursor> first = CartSteps.productCursors(products.get());
            // A non-empty first list keeps the closed-cursor checks below from passing on nothing.
            assertFalse(first.isEmpty());

            // A full stop and restart rebuilds the lists. The new cursors must match the old in
            // number, and every old one must be closed by then.
            products.pause().stop().restart().resume();
            List<Cursor> second = CartSteps.productCursors(products.get());
            assertEquals(first.size(), second.size());
            for (Cursor cursor : first) {
                assertTrue(category[1], cursor.isClosed());
            }
            // Destroying the screen must close the cursors of the second build as well.
            products.pause().stop().destroy();
            for (Cursor cursor : second) {
                assertTrue(category[1], cursor.isClosed());
            }
        }
    }

    @Test
    public void aProductGoesIntoTheBasketWithItsNoteAddMoreReturnsAndCompleteOrderOpensTheCart() throws Exception {
        MainActivity main = AppRun.login(0, MARIA, "AX4821");
        CartSteps.tapRow(categories(main, "Room Service"), "All Day Menu");
        Activity products = AppRun.next(5000);

        CartSteps.tapProduct(products, "Club Sandwich");
        Activity product = AppRun.next(5000);
        ((EditText) product.findViewById(R.id.editText_show_product)).setText("No mayo");
        product.findViewById(R.id.textView_show_product_add).performClick();
        AppRun.idle();
        // Adding opens a dialog titled with the product's name. Its two choices are "Add more
        // items" and "Complete order".
        assertEquals("Club Sandwich", CartSteps.dialog().getTitleView().getText().toString());
        CartSteps.choose("Add more items");
        // Either choice finishes the product page. "Add more items" leaves the guest on the
        // product list already open.
        assertTrue(product.isFinishing());

        // Greek Salad is added twice. The second add picks "Complete order", which starts the cart
        // screen taken below.
        for (String next : Arrays.asList("Add more items", "Complete order")) {
            CartSteps.tapProduct(products, "Greek Salad");
            product = AppRun.next(5000);
            product.findViewById(R.id.textView_show_product_add).performClick();
            AppRun.idle();
            CartSteps.choose(next);
            assertTrue(product.isFinishing());
        }

        Activity cart = AppRun.next(5000);
        assertEquals(ShoopingCard.class, cart.getClass());
        // Repeated adds of one product merge into a single line with a count: 2 × 9.50 = 19.00,
        // plus 11.00 gives the 30.00€ total.
        assertEquals(Arrays.asList("Club Sandwich - No mayo (1) 11.00€", "Greek Salad (2) 19.00€"), cartLines(cart));
        assertEquals("30.00€", text(cart, R.id.textView_shopping_cart_price));
        // Two entries, not three, since the two Greek Salad adds share one stored entry.
        assertEquals(2, MyPreferences.getProductList("room", "AX4821").size());
    }

    @Test
    public void theCartShowsEachLineAndTheTotalDeletesALineAndRefusesToSendWhenEmpty() throws Exception {
        MainActivity main = AppRun.login(0, MARIA, "AX4821");
        // The order count before the test lets the last check prove that nothing was sent.
        int orders = CartSteps.ordersOf("AX4821").size();
        // what SingleProduct's "Add to cart" stores: one piece and its price a tap
        MyPreferences.setProductToBasket(79203, "Club Sandwich", 1, 11.0, "room", "AX4821", "No mayo");
        // An empty note gives a line with the bare name and no " - ".
        MyPreferences.setProductToBasket(79204, "Greek Salad", 1, 9.5, "room", "AX4821", "");
        MyPreferences.setProductToBasket(79101, "Olive Oil 500ml", 1, 12.5, "shopping", "AX4821", "");
        MyPreferences.setProductToBasket(79101, "Olive Oil 500ml", 1, 12.5, "shopping", "AX4821", "");

        // The cart opened from the menu lists the room and shopping baskets together: 11.00 + 9.50
        // + 2 × 12.50 = 45.50.
        main.findViewById(R.id.listmenu_img).performClick();
        main.findViewById(R.id.linearLayout_menu_user_shopping).performClick();
        Activity cart = AppRun.next(5000);
        assertEquals(Arrays.asList("Club Sandwich - No mayo (1) 11.00€", "Greek Salad (1) 9.50€", "Olive Oil 500ml (2) 25.00€"),
                cartLines(cart));
        assertEquals("45.50€", text(cart, R.id.textView_shopping_cart_price));

        TableLayout table = cart.findViewById(R.id.tableLayout_shopping_cart);
        // Row 1 is Greek Salad. Deleting it drops the total by 9.50, from 45.50 to 36.00.
        table.getChildAt(1).findViewById(R.id.shopping_card_delete).performClick();
        AppRun.idle();
        assertEquals(Arrays.asList("Club Sandwich - No mayo (1) 11.00€", "Olive Oil 500ml (2) 25.00€"), cartLines(cart));
        assertEquals("36.00€", text(cart, R.id.textView_shopping_cart_price));

        // Rows shift up after each delete, so row 0 is taken again until the table is empty.
        while (table.getChildCount() > 0) {
            table.getChildAt(0).findViewById(R.id.shopping_card_delete).performClick();
            AppRun.idle();
        }
        assertEquals("0.00€", text(cart, R.id.textView_shopping_cart_price));
        // Ordering asks for confirmation first. Only after "yes" does the empty-cart error come,
        // and the server's order count stays unchanged.
        cart.findViewById(R.id.Button_shopping_cart_delivery_now).performClick();
        AppRun.idle();
        CartSteps.yes();
        assertEquals("Error: Your cart is empty.", CartSteps.dialogText());
        assertEquals(orders, CartSteps.ordersOf("AX4821").size());
    }

    @Test
    public void anOrderNowAndAnOrderLaterReachTheServerAndEmptyTheirBasket() throws Exception {
        MainActivity main = AppRun.login(0, MARIA, "AX4821");
        // An item put in the shopping basket before the room order. It must survive that order and
        // be the only line of the second cart.
        MyPreferences.setProductToBasket(79101, "Olive Oil 500ml", 1, 12.5, "shopping", "AX4821", "");
        int orders = CartSteps.ordersOf("AX4821").size();

        CartSteps.tapRow(categories(main, "Room Service"), "Breakfast");
        Activity products = AppRun.next(5000);
        for (String name : Arrays.asList("British Breakfast", "Fresh Orange Juice")) {
            CartSteps.tapProduct(products, name);
            Activity product = AppRun.next(5000);
            ((EditText) product.findViewById(R.id.editText_show_product)).setText(name.startsWith("Fresh") ? "No ice" : "");
            product.findViewById(R.id.textView_show_product_add).performClick();
            AppRun.idle();
            CartSteps.choose(name.startsWith("Fresh") ? "Complete order" : "Add more items");
        }
        Activity cart = AppRun.next(5000);
        // The cart opened by "Complete order" on a room-service product holds only the two room
        // lines, not the olive oil in the shopping basket.
        assertEquals(2, cartLines(cart).size());

        cart.findViewById(R.id.Button_shopping_cart_delivery_now).performClick();
        AppRun.idle();
        assertEquals("Submit order: Do you want your order delivered now?", CartSteps.dialogText());
        CartSteps.yes();
        // The order reaches the server asynchronously, so the test waits up to 10 s for one more
        // order.
        assertTrue(AppRun.waitUntil(() -> CartSteps.ordersOf("AX4821").size() == orders + 1, 10000));
        // The success dialog can come after the server has the order. This wait is not asserted,
        // and the next line checks the dialog's text.
        AppRun.waitUntil(() -> CartSteps.dialogText().startsWith("Success"), 5000);
        assertEquals("Success: Your order has been sent.", CartSteps.dialogText());
        CartSteps.yes();
        assertTrue(cart.isFinishing());
        // Index `orders` is the new order, since ordersOf is read here as listing orders in the
        // sequence they arrived.
        JsonObject now = CartSteps.ordersOf("AX4821").get(orders);
        assertEquals(2, now.get("RequestType").getAsInt()); // room service
        assertEquals(Arrays.asList("1 x British Breakfast", "1 x Fresh Orange Juice (No ice)"), CartSteps.items(now));
        // An order for delivery now is sent with an empty TargetDatetime.
        assertEquals("", now.get("TargetDatetime").getAsString());
        assertEquals(0, MyPreferences.getProductList("room", "AX4821").size());
        assertEquals(1, MyPreferences.getProductList("shopping", "AX4821").size());

        main.findViewById(R.id.linearLayout_menu_user_shopping).performClick();
        cart = AppRun.next(5000);
        // The room basket was emptied by the first order, so this cart shows the shopping basket's
        // one line.
        assertEquals(Collections.singletonList("Olive Oil 500ml (1) 12.50€"), cartLines(cart));
        cart.findViewById(R.id.Button_shopping_cart_delivery_later).performClick();
        AppRun.idle();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. No part is zero-padded, to match the app's
        // "day-month-year" text.
        String date = today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR);
        CartSteps.pickDateAndTime((ShoopingCard) cart);
        assertTrue(CartSteps.dialogText(), CartSteps.dialogText().startsWith("Submit order: Your order will be delivered on " + date + " at "));
        CartSteps.yes();
        assertTrue(AppRun.waitUntil(() -> CartSteps.ordersOf("AX4821").size() == orders + 2, 10000));
        JsonObject later = CartSteps.ordersOf("AX4821").get(orders + 1);
        assertEquals(1, later.get("RequestType").getAsInt()); // shop
        assertEquals(Collections.singletonList("1 x Olive Oil 500ml"), CartSteps.items(later));
        assertTrue(later.get("TargetDatetime").getAsString(),
                later.get("TargetDatetime").getAsString().matches(date + " \\d{1,2}:\\d{1,2}:00"));
        // the basket is emptied once the app has the server's answer
        assertTrue(AppRun.waitUntil(() -> CartSteps.dialogText().startsWith("Success"), 5000));
        // Once the success answer is in, no basket line is left for the reservation.
        assertEquals(0, MyPreferences.getProductList(null, "AX4821").size());
    }

    @Test
    public void myBillListsTheOrdersOfTheReservationAndItsPriceWithTheirSum() throws Exception {
        // Orders are placed straight through Services for BK7730, before its guest logs in, so the
        // bill is built only from what the server holds. Two breakfasts at 14.00 give 28.00.
        BaseCartJson room = new BaseCartJson("BK7730", BaseCartJson.ITEM_ROOM, null);
        room.Items.add(new CartItemJson(79201, 2, null)); // British Breakfast, 14.00
        room.Items.add(new CartItemJson(79202, 1, null)); // Fresh Orange Juice, 4.50
        BaseCartJson shop = new BaseCartJson("BK7730", BaseCartJson.ITEM_SHOP, null);
        shop.Items.add(new CartItemJson(79103, 1, null)); // Beach Towel, 18.00
        assertEquals("OK", Services.POST_CheckoutCart(room).Status);
        assertEquals("OK", Services.POST_CheckoutCart(shop).Status);
        // an order the hotel canceled is not billed
        BaseCartJson canceled = new BaseCartJson("BK7730", BaseCartJson.ITEM_SHOP, null);
        canceled.Items.add(new CartItemJson(79103, 2, null));
        assertEquals("OK", Services.POST_CheckoutCart(canceled).Status);
        List<JsonObject> orders = CartSteps.ordersOf("BK7730");
        // The last order sent is the second towel order. Marking it CANCELED on the server keeps
        // it off the bill, which lists one towel.
        AppRun.server.hotelUpdateRequest(orders.get(orders.size() - 1).get("RequestID").getAsInt(), StatusEnum.CANCELED);

        MainActivity main = AppRun.login(0, JOHN, "BK7730");
        Activity bill = myBill(main);
        assertEquals(Collections.singletonList("Beach Towel (1) 18.00€"),
                CartSteps.lines((TableLayout) bill.findViewById(R.id.tableLayout_my_bill_shooping)));
        assertEquals(Arrays.asList("British Breakfast (2) 28.00€", "Fresh Orange Juice (1) 4.50€"),
                CartSteps.lines((TableLayout) bill.findViewById(R.id.tableLayout_my_bill_roomservice)));
        // the reservation's price, kept at login
        assertEquals(Collections.singletonList("Reservation: (1) 910.50€"),
                CartSteps.lines((TableLayout) bill.findViewById(R.id.tableLayout_my_bill_additional)));
        // 18.00 + 28.00 + 4.50 + 910.50 (the reservation price) = 961.00.
        assertEquals("961.00€", text(bill, R.id.textView_shopping_cart_price));

        // John logs out; a registered guest logs in, whose password, "$" and all, stands for the reservation code
        main.getWindow().getDecorView().findViewById(R.id.Button_user_profile_sign_in).performClick();
        // The chain goes from the screen shown after signing out, to the login form for hotel
        // index 0, to its reservation form, where the registered guest logs in.
        Activity form = AppRun.reservationForm(AppRun.loginForm(AppRun.next(20000), 0));
        bill = myBill(AppRun.login(form, NIKOS, "Kite$urf9"));
        // A guest logged in with a password rather than a reservation has a reservation line of
        // 0.00, and with no orders the total is 0.00 as well.
        assertEquals(Collections.singletonList("Reservation: (1) 0.00€"),
                CartSteps.lines((TableLayout) bill.findViewById(R.id.tableLayout_my_bill_additional)));
        assertEquals("0.00€", text(bill, R.id.textView_shopping_cart_price));
    }

    /**
     * Hotel 80's shop and room service feeds each end with a row that has no generalLink: the catalogue refresh at
     * login skips those tables and leaves the database free for the app's other threads.
     */
    @Test
    public void aCatalogueRowWithoutItsLinkLeavesNoTransactionOpen() throws Exception {
        AppRun.login(1, "anna.keller@guest.example", "CV1954");
        // An open transaction left by the refresh would still show here after login returns.
        assertFalse(MyApp.myDB.getWritableDatabase().inTransaction());
    }
}
