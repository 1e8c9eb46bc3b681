package drarano.ostriaresortspa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.MenuMoreInfo;
import drarano.ostriaresortspa.network.Services;

import gr.drarano.ihotel.R;

/** The unread badge on the mail item, on the main screen and on the other screens' action bar. */
public class UnreadBadgeTest extends AppTest {

    private static boolean badgeShows(TextView badge, String count) {
        return badge.getVisibility() == View.VISIBLE && count.contentEquals(badge.getText());
    }

    @Test
    public void theUnreadHotelMessagesAreCountedOnTheMailButton() throws Exception {
        MainActivity main = AppRun.login(0, ChatSteps.MARIA, ChatSteps.MARIA_CODE);
        TextView badge = (TextView) main.findViewById(R.id.notificationstextview);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // the hotel writes twice while the guest is away
        ChatSteps.leaveAndComeBack(main, () -> {
            AppRun.server.hotelReply("79", ChatSteps.MARIA_CODE, "Your room is ready.");
            AppRun.server.hotelReply("79", ChatSteps.MARIA_CODE, "The spa opens at 9:00.");
        });
        assertTrue(badge.getText().toString(), AppRun.waitUntil(() -> badgeShows(badge, "2"), 10000));

        // the guest reads them: back on the tabs, the badge goes
        AppRun.tap(main, R.id.menu_mail);
        ChatSteps.awaitBubbles(ChatSteps.chat(main), 2, 10000);
        main.onBackPressed();
        assertTrue(badge.getText().toString(), AppRun.waitUntil(() -> badge.getVisibility() == View.INVISIBLE, 10000));
        assertEquals("0", badge.getText().toString());
    }

    /** The other screens count, every minute, what the hotel's request feed lists with notes and the guest has not read. */
    @Test
    public void theOtherScreensCountWhatTheRequestFeedHoldsForTheGuest() throws Exception {
        MainActivity main = AppRun.login(0, ChatSteps.MARIA, ChatSteps.MARIA_CODE);
        Services.POST_MakeRequest(ChatSteps.MARIA_CODE, "7921", "79301", "Extra pillows, please", "", false, "-", false);
        Services.POST_MakeRequest(ChatSteps.MARIA_CODE, "7922", "79304", "", "", false, "-", false);
        AppRun.tap(main, R.id.listmenu_img);
        AppRun.tap(main, R.id.linearLayout_menu_user_more);
        Activity more = AppRun.next(5000);
        assertEquals(MenuMoreInfo.class, more.getClass());

        AppRun.waitUntil(() -> shadowOf(more).getOptionsMenu().findItem(R.id.menu_mail).getActionView() != null, 10000);
        MenuItem mail = shadowOf(more).getOptionsMenu().findItem(R.id.menu_mail);
        assertEquals("1", ((TextView) mail.getActionView().findViewById(R.id.menu_badge)).getText().toString());

        Services.POST_MakeRequest(ChatSteps.MARIA_CODE, "7921", "79301", "And a kettle", "", false, "-", false);
        AppRun.idleFor(60000);
        assertTrue(AppRun.waitUntil(() -> "2".contentEquals(((TextView) shadowOf(more).getOptionsMenu()
                .findItem(R.id.menu_mail).getActionView().findViewById(R.id.menu_badge)).getText()), 10000));
    }
}
