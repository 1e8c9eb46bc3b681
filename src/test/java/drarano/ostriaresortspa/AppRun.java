package drarano.ostriaresortspa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import drarano.ostriaresortspa.activities.LoginForm;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.app.Guest;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import it.sephiroth.android.library.widget.HListView;

import stubserver.StubServer;

/**
 * Runs the app as its users run it, for the tests and the start command: the stub server, the manifest's
 * launcher, and each activity the app starts after it, with the main looper driven while background work runs;
 * and what the tests read and tap on its screens and dialogs.
 */
public final class AppRun {

    public static StubServer server;

    private AppRun() {
    }

    public static StubServer startServer() {
        server = StubServer.start();
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * The launcher activity of the manifest, created, started and resumed, on a fresh start of the app's process:
     * Robolectric gives each test a new Application, database and preferences, but the app's static state lives on
     * in its class loader, so it is set back here as a new process would have it.
     */
    public static Activity launch() throws Exception {
        AppSession.LoggedData = null;
        AppSession.LoggedInGuest = "";
        AppSession.shopPhotos = null;
        AppSession.slidePhotos = null;
        AppSession.IsDemo = false;
        AppSession.HasBasicData = false;
        AppSession.ma = null;
        AppSession.MainActivityHandle = null;
        AppSession.msgFrag = null;
        AppSession.ActiveHotelCode = null;
        LoginForm.CURRENTHOTELCODE = null;
        MyApp.HotelList.clear();
        MyApp.CurrentHotel = null;
        MyApp.CurrentGuest = new Guest();
        MainActivity.UNREAD_MESS_COUNTER = 0;
        CommonUtils.setDeviceLanguage(null);
        Locale.setDefault(Locale.US);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * The app started again in a new process: what the last run left on the main looper (its screens' timers and
     * animations) is dropped, as the old process's would be, then the launcher starts.
     */
    public static Activity restart() throws Exception {
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        return launch();
    }

    /**
     * Builds the activity an intent names, as the system would when the app starts it. Robolectric moves its clock
     * one frame on whenever a view asks for one; the home screen's auto-scroll asks on each 5 ms tick, so frames
     * are kept shorter than that tick, or each tick would find the next one due and the looper would never idle.
     */
    public static Activity start(Intent intent) throws Exception {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** From the launcher to the login form of the hotel in row {@code hotelRow} of the hotel list. */
    public static Activity loginForm(int hotelRow) throws Exception {
        launch();
        return loginForm(next(20000), hotelRow);
    }

    /** On the hotel list, the hotel in row {@code hotelRow} is tapped: the screen that opens, its login form. */
    public static Activity loginForm(Activity hotels, int hotelRow) throws Exception {
        ((ListView) hotels.findViewById(R.id.listView)).getChildAt(hotelRow).performClick();
        return next(20000);
    }

    /** The login form of the hotel in row {@code hotelRow}, at "I have a reservation". */
    public static Activity reservationForm(int hotelRow) throws Exception {
        return reservationForm(loginForm(hotelRow));
    }

    /** A login form, at "I have a reservation". */
    public static Activity reservationForm(Activity loginForm) {
        loginForm.findViewById(R.id.reservation).performClick();
        idle();
        return loginForm;
    }

    /**
     * From the launcher to the main screen, as a guest does it: the hotel list, the hotel in row {@code hotelRow},
     * "I have a reservation", the e-mail and reservation code, Login, the welcome screen's Start.
     */
    public static MainActivity login(int hotelRow, String email, String code) throws Exception {
        return login(reservationForm(hotelRow), email, code);
    }

    /** From a login form at "I have a reservation": the e-mail and reservation code, Login, the welcome screen's Start. */
    public static MainActivity login(Activity reservationForm, String email, String code) throws Exception {
        ((EditText) reservationForm.findViewById(R.id.edit_email)).setText(email);
        ((EditText) reservationForm.findViewById(R.id.edit_confirmation)).setText(code);
        reservationForm.findViewById(R.id.login).performClick();
        Activity welcome = next(20000);
        welcome.findViewById(R.id.welcome_start).performClick();
        return (MainActivity) next(20000);
    }

    /** Leaves a login stored as a guest's earlier login does, for the next start or push to log in with. */
    public static void rememberLogin(String email, String password, String hotelCode) {
        Context app = RuntimeEnvironment.getApplication();
        appUtils.putPref("last_email", email, app);
        appUtils.putPref("last_pass", password, app);
        appUtils.putPref("last_hotel", hotelCode, app);
    }

    /** The demo login: the hotel list's first hotel, then "skip" on the login form, then the welcome screen's Start. */
    public static MainActivity demoLogin() throws Exception {
        loginForm(0).findViewById(R.id.skip).performClick();
        Activity welcome = next(20000);
        welcome.findViewById(R.id.welcome_start).performClick();
        return (MainActivity) next(20000);
    }

    /** Waits for the next activity the app starts (running the looper and its timers meanwhile) and opens it. */
    public static Activity next(long timeoutMs) throws Exception {
        final Intent[] started = new Intent[1];
        boolean seen = waitUntil(() -> (started[0] = nextStarted()) != null, timeoutMs);
        if (!seen) {
            throw new AssertionError("no activity was started within " + timeoutMs + " ms");
        }
        return start(started[0]);
    }

    /** The next intent the app handed to startActivity, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs what is due on the main looper, and the services the app started, as the system would. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            runService(service);
        }
    }

    private static void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running the delayed work that falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper, its timers 100 ms a step, until the condition holds, while background threads
     * (AsyncTasks, network) run in real time.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
            idleFor(100);
        }
        idle();
        return condition.getAsBoolean();
    }

    /** The texts of the activity's visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the text views shown under a view, in layout order: none when the view is not on a screen. */
    public static List<String> texts(View root) {
        return root.isShown() ? visibleTexts(root) : new ArrayList<String>();
    }

    /** The texts of the visible text views under a view, on a screen or not (a row an adapter makes), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts of the dialog shown last, while it shows. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the shown text view that shows the text, or its nearest parent that takes taps; fails when none shows it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view of that id, and lets the screen answer. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The activity's fragment of that type that has a view, searched through the child fragments too. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return found;
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The titles of the main screen's tabs. */
    public static List<String> tabTitles(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /** The home page's top-strip tile of that title, as the strip makes it. */
    public static View topTile(MainActivity main, String title) {
        HListView strip = (HListView) main.findViewById(R.id.horizontalLVTop);
        for (int i = 0; i < 6; i++) {
            View tile = strip.getAdapter().getView(i, null, strip);
            if (title.contentEquals(((TextView) tile.findViewById(R.id.textView_title)).getText())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** From the home screen's top tile with that title, through its list, to the page of the entry with that text. */
    public static Activity tilePage(MainActivity main, String tile, String entry) throws Exception {
        topTile(main, tile).performClick();
        tap(next(5000), entry);
        return next(5000);
    }

    /** The dialog's text. */
    public static String content(MaterialDialog dialog) {
        return dialog.getContentView().getText().toString();
    }

    /** Taps the dialog's positive button (Yes / OK). */
    public static void yes(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
