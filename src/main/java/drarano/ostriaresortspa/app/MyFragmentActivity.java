package drarano.ostriaresortspa.app;

/**
 * MyActivity for the screens that host support fragments (MyActivity is a support FragmentActivity):
 * the same action bar, options menu, unread badge and sliding menu.
 */
public class MyFragmentActivity extends MyActivity {
}
