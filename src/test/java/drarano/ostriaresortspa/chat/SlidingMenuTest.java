package drarano.ostriaresortspa.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.GridViewActivity;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.MenuMoreInfo;
import drarano.ostriaresortspa.activities.ShoopingCard;
import drarano.ostriaresortspa.fragment.BillingCardFragment;
import drarano.ostriaresortspa.fragment.ShoppingCardFragment;
import drarano.ostriaresortspa.fragment.profile_fragment;

import gr.drarano.ihotel.R;

/** The sliding menu of the main screen and of the other screens, and the profile of the main screen's user button. */
public class SlidingMenuTest extends AppTest {

    private static final List<String> MARIA = List.of("Mrs Maria Ioannou", "Room", " 101", "Name:", " Maria Ioannou",
            "E-mail:", " maria.ioannou@guest.example", "Confirmation code:", " AX4821", "Room number:", " 101");

    /** The guest details and the entries the menu (or the profile) shows, from its name down. */
    private static List<String> menu(Activity screen) {
        View name = screen.findViewById(R.id.profile_name);
        assertTrue("the menu is not shown", name != null && name.isShown());
        View root = name;
        while (root.getParent() instanceof View && ((View) root.getParent()).findViewById(R.id.linearLayout_menu_user_contact) == null) {
            root = (View) root.getParent();
        }
        return AppRun.visibleTexts((View) root.getParent());
    }

    private static boolean menuShown(Activity screen) {
        View name = screen.findViewById(R.id.profile_name);
        return name != null && name.isShown();
    }

    /** Taps a menu entry: the screen the app starts. */
    private static Activity entry(Activity screen, int id) throws Exception {
        AppRun.tap(screen, id);
        return AppRun.next(10000);
    }

    private static List<String> languageNames(View grid) {
        GridView languages = (GridView) grid;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            names.addAll(AppRun.visibleTexts(languages.getAdapter().getView(i, null, languages)));
        }
        return names;
    }

    private static void assertEmailTo(String address, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{address}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void theMainScreensMenuShowsTheGuestAndOpensItsEntries() throws Exception {
        MainActivity main = AppRun.login(0, ChatSteps.MARIA, ChatSteps.MARIA_CODE);
        assertFalse(menuShown(main));

        AppRun.tap(main, R.id.listmenu_img);
        List<String> shown = menu(main);
        assertEquals(MARIA, shown.subList(0, MARIA.size()));
        assertTrue(shown.toString(), shown.containsAll(List.of("My bill", "Shopping cart", "Language", "More info", "Contact the hotel")));

        Activity bill = entry(main, R.id.linearLayout_menu_user_my_bill);
        assertEquals(ShoopingCard.class, bill.getClass());
        assertEquals("My bill", bill.getTitle().toString());
        AppRun.fragment((ShoopingCard) bill, BillingCardFragment.class);
        Activity cart = entry(main, R.id.linearLayout_menu_user_shopping);
        assertEquals("Shopping cart", cart.getTitle().toString());
        AppRun.fragment((ShoopingCard) cart, ShoppingCardFragment.class);
        assertEquals(MenuMoreInfo.class, entry(main, R.id.linearLayout_menu_user_more).getClass());
        AppRun.tap(main, R.id.linearLayout_menu_user_contact);
        assertEmailTo("info@contact.example", AppRun.nextStarted());

        // Back closes the menu and stays on the main screen; the button opens and closes it
        main.onBackPressed();
        AppRun.idleFor(1000);
        assertFalse(menuShown(main));
        assertFalse(main.isFinishing());
        AppRun.tap(main, R.id.listmenu_img);
        assertTrue(menuShown(main));
        AppRun.tap(main, R.id.listmenu_img);
        AppRun.idleFor(1000);
        assertFalse(menuShown(main));
    }

    @Test
    public void theOtherScreensOpenTheMenuFromTheirActionBar() throws Exception {
        MainActivity main = AppRun.login(0, ChatSteps.MARIA, ChatSteps.MARIA_CODE);
        AppRun.tap(main, R.id.listmenu_img);
        Activity bill = entry(main, R.id.linearLayout_menu_user_my_bill);

        // a MyFragmentActivity screen
        assertFalse(menuShown(bill));
        shadowOf(bill).clickMenuItem(R.id.action_slide_menu);
        AppRun.idle();
        assertEquals(MARIA, menu(bill).subList(0, MARIA.size()));
        Activity language = entry(bill, R.id.linearLayout_menu_user_language);
        assertEquals(GridViewActivity.class, language.getClass());
        assertEquals(List.of("english", "ελληνικά"), languageNames(language.findViewById(R.id.gridLangs)));
        Activity more = entry(bill, R.id.linearLayout_menu_user_more);
        assertEquals(MenuMoreInfo.class, more.getClass());

        // a MyActivity screen: Back closes its menu first, then the screen
        shadowOf(more).clickMenuItem(R.id.action_slide_menu);
        AppRun.idle();
        assertEquals(MARIA, menu(more).subList(0, MARIA.size()));
        Activity cart = entry(more, R.id.linearLayout_menu_user_shopping);
        AppRun.fragment((ShoopingCard) cart, ShoppingCardFragment.class);
        more.onBackPressed();
        AppRun.idleFor(1000);
        assertFalse(menuShown(more));
        assertFalse(more.isFinishing());
        more.onBackPressed();
        assertTrue(more.isFinishing());
    }

    @Test
    public void theUserButtonShowsTheProfileInPlaceOfTheTabs() throws Exception {
        MainActivity main = AppRun.login(0, ChatSteps.MARIA, ChatSteps.MARIA_CODE);
        AppRun.tap(main, R.id.menu_user);
        assertEquals(View.GONE, main.findViewById(R.id.pager).getVisibility());
        View profile = AppRun.fragment(main, profile_fragment.class).getView();
        assertEquals(MARIA, AppRun.visibleTexts(profile).subList(0, MARIA.size()));

        profile.findViewById(R.id.linearLayout_menu_user_my_bill).performClick();
        Activity bill = AppRun.next(10000);
        assertEquals("My bill", bill.getTitle().toString());
        profile.findViewById(R.id.linearLayout_menu_user_contact).performClick();
        assertEmailTo("info@hotel-app.example", AppRun.nextStarted());

        // the button again: the tabs are back
        AppRun.tap(main, R.id.menu_user);
        assertEquals(View.VISIBLE, main.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_container).getVisibility());
    }
}
