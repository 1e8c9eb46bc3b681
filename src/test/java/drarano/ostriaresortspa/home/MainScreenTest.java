/*
 * Drives the logged-in main screen through its tab pager and checks what each tab holds. The first
 * test reads the six tab titles and the fragment class the adapter builds at each position, then
 * picks a new language through the profile's language grid and reads the titles again. The other
 * two tests edit the tab tables through MyApp.myDB and then call RebindLanguage, so the pager is
 * rebuilt from the edited rows. They then check the WebView pages, the room-service list and the
 * placeholder for an unknown tab kind. Each edit comes before RebindLanguage and the idle after
 * it, so the rebuilt tabs read the new rows.
 */
package drarano.ostriaresortspa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.fragment.GuestServiceFragment;
import drarano.ostriaresortspa.fragment.GuestServiceRequestFragment;
import drarano.ostriaresortspa.fragment.HomeFragment;
import drarano.ostriaresortspa.fragment.mymapfragment;

import gr.drarano.ihotel.R;

/** The main screen's tabs, in the app's language, each its screen or its web page, and the welcome message. */
public class MainScreenTest extends AppTest {

    @Test
    public void theHotelsTabsShowInTheAppsLanguageWithTheirScreensAfterTheWelcomeMessage() throws Exception {
        // Every later step reads views of the MainActivity that the login returns.
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");

        // The welcome text is checked among the dialog texts shown after login, before any tab is
        // touched.
        assertTrue(AppRun.dialogTexts().contains("Welcome to Ostria Resort & Spa! Our reception is open 24 hours a day."));

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // List equality compares position by position, so the same titles in another order fail.
        assertEquals(Arrays.asList("Home", "Guest Services", "Travel Guide", "Fast Check-in", "Shopping", "Room Service"),
                AppRun.tabTitles(main));
        // The titles must also be drawn as on-screen text, not only held by the adapter.
        assertTrue(AppRun.texts(main).containsAll(AppRun.tabTitles(main)));
        // getItem builds a fragment for each position, and only its class is kept, so the list has
        // one entry per tab in tab order.
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();
        List<Class<?>> screens = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            screens.add(tabs.getItem(i).getClass());
        }
        // Positions 1, 4 and 5 all use GuestServiceFragment, so the class alone does not tell
        // those tabs apart.
        assertEquals(Arrays.asList(HomeFragment.class, GuestServiceFragment.class, mymapfragment.class,
                GuestServiceRequestFragment.class, GuestServiceFragment.class, GuestServiceFragment.class), screens);

        // the guest picks Greek from the profile's languages
        main.findViewById(R.id.menu_user).performClick();
        // Idling lets the menu click finish, so the profile fragment is in main_container before
        // its view is read.
        AppRun.idle();
        ((Fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).getView()
                .findViewById(R.id.linearLayout_menu_user_language).performClick();
        // The language row starts a new activity, and next returns it so its language grid can be
        // searched.
        Activity languages = AppRun.next(5000);
        GridView grid = (GridView) languages.findViewById(R.id.gridLangs);
        // Only the grid's laid-out children are scanned, and the row whose texts include the Greek
        // name is clicked, with i passed as both position and id.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRun.texts(grid.getChildAt(i)).contains("ελληνικά")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // The titles are read from the same main activity, so the language change must rename the
        // tabs in place.
        AppRun.idle();
        // The sixth title is the same in both languages.
        assertEquals(Arrays.asList("Αρχική", "Υπηρεσίες", "Οδηγός", "Γρήγορο Check-in", "Αγορές", "Room Service"),
                AppRun.tabTitles(main));
    }

    @Test
    public void aTabWithAUrlShowsItsPageAndASingleRoomServiceCategoryShowsItsProducts() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        // Giving the tab with UI code 1 a URL turns the first tab into a web page.
        MyApp.myDB.getWritableDatabase().execSQL("UPDATE table_tab_info_categories SET url = ? WHERE uicode = '1'",
                new Object[]{"http://www.ostria-resort.example/home"});
        // Removes room-service category 7972, which leaves Room Service with a single category
        // whose products it shows directly.
        MyApp.myDB.getWritableDatabase().execSQL("DELETE FROM table_room_service_category WHERE _id = ?",
                new Object[]{"7972"});
        // RebindLanguage rebuilds the tabs from the edited tables, and the idle lets the new pages
        // attach before they are read.
        main.RebindLanguage();
        AppRun.idle();

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // instantiateItem returns the fragment at position 0, creating it if needed, and its root
        // view is checked.
        View home = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertTrue(home instanceof WebView);
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals("http://www.ostria-resort.example/home", shadowOf((WebView) home).getLastLoadedUrl());

        // Position 5 is Room Service, and selecting it plus idling gets its page created and laid
        // out.
        pager.setCurrentItem(5);
        AppRun.idle();
        List<String> roomService = AppRun.texts(((Fragment) pager.getAdapter()
                .instantiateItem(pager, 5)).getView());
        // The list's text is the failure message, so a failing run shows what the tab did display.
        assertTrue(roomService.toString(), roomService.contains("Continental"));
        assertTrue(roomService.toString(), !roomService.contains("Snacks"));
    }

    @Test
    public void tabsWithUrlsShowEachItsOwnPageAndATabOfAnotherKindShowsAPlaceholder() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");
        // Each pair is a UI code followed by the URL set for it. The URL given to code 6 is later
        // expected on position 4, so codes and positions do not match one to one.
        String[][] urls = {{"1", "http://www.ostria-resort.example/home"}, {"3", "http://www.ostria-resort.example/services"},
                {"6", "http://www.ostria-resort.example/shop"}};
        for (String[] url : urls) {
            // The bind array is ordered URL first and code second, matching the placeholders in
            // the statement.
            MyApp.myDB.getWritableDatabase().execSQL("UPDATE table_tab_info_categories SET url = ? WHERE uicode = ?",
                    new Object[]{url[1], url[0]});
        }
        main.RebindLanguage();
        AppRun.idle();

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        View home = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals("http://www.ostria-resort.example/home", shadowOf((WebView) home).getLastLoadedUrl());
        pager.setCurrentItem(4);
        AppRun.idle();
        View shop = ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView();
        assertEquals("http://www.ostria-resort.example/shop", shadowOf((WebView) shop).getLastLoadedUrl());

        // a seventh tab whose kind (UI code) the app does not know
        MyApp.myDB.getWritableDatabase().execSQL("UPDATE table_tab_categories SET tabcategories = tabcategories || ' : Spa'");
        // INSERT with SELECT writes one info row per row of table_tab_categories, copying its
        // language, with UI code 7 and an empty URL.
        MyApp.myDB.getWritableDatabase().execSQL("INSERT INTO table_tab_info_categories (categoryname, othername, uicode, language, id, url)"
                + " SELECT 'Spa', 'Spa', '7', language, '7999', '' FROM table_tab_categories");
        main.RebindLanguage();
        AppRun.idle();
        pager.setCurrentItem(6);
        AppRun.idle();
        // A count of seven shows that the appended name became a tab.
        assertEquals(7, pager.getAdapter().getCount());
        // A tab whose UI code is unknown and whose URL is empty is built as
        // MainActivity.PlaceholderFragment.
        assertEquals(MainActivity.PlaceholderFragment.class, pager.getAdapter().instantiateItem(pager, 6).getClass());
    }
}
