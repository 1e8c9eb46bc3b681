package drarano.ostriaresortspa.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.fragment.MessageTabFragment;

import gr.drarano.ihotel.R;

/** What the tests of this package do on the app's screens, as a guest does it, and what they read back. */
final class ChatSteps {

    static final String ANNA = "anna.keller@guest.example";
    static final String ANNA_CODE = "CV1954";
    static final String MARIA = "maria.ioannou@guest.example";
    static final String MARIA_CODE = "AX4821";

    private ChatSteps() {
    }

    /** The chat list of the messages screen the activity shows. */
    static ListView chat(FragmentActivity activity) {
        return (ListView) AppRun.fragment(activity, MessageTabFragment.class).getView().findViewById(R.id.listChat);
    }

    /**
     * The chat's bubbles, top to bottom, as the guest reads them: the guest's own on the right ("me: "), the
     * hotel's on the left ("hotel: "), with the hotel's picture on the first of a run ("hotel*: ").
     */
    static List<String> bubbles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            int gravity = ((FrameLayout.LayoutParams) row.findViewById(R.id.message_container).getLayoutParams()).gravity;
            String side = gravity == Gravity.RIGHT ? "me" : gravity == Gravity.LEFT ? "hotel" : "?";
            String picture = row.findViewById(R.id.usr_img).getVisibility() == View.VISIBLE ? "*" : "";
            out.add(side + picture + ": " + ((TextView) row.findViewById(R.id.message_txt)).getText());
        }
        return out;
    }

    /** Runs the app until the chat shows that many bubbles (the polls run in the background meanwhile). */
    static List<String> awaitBubbles(ListView list, int count, long ms) throws InterruptedException {
        AppRun.waitUntil(() -> list.getAdapter().getCount() == count, ms);
        return bubbles(list);
    }

    /** Types into the chat's field and taps Send. */
    static void send(FragmentActivity activity, String text) {
        View view = AppRun.fragment(activity, MessageTabFragment.class).getView();
        EditText edit = (EditText) view.findViewById(R.id.editText);
        // the guest taps the field: it takes the focus (Robolectric's activity is told which view has it)
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
        view.findViewById(R.id.send_message).performClick();
        AppRun.idle();
    }

    /** The guest's own messages the server holds (those not written by the hotel). */
    static List<JsonObject> sentByGuests() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : AppRun.server.messages()) {
            if (!m.get("Outbox").getAsBoolean()) out.add(m);
        }
        return out;
    }

    /** The guest leaves the app (another app comes in front) and later comes back to the same screen. */
    static void leaveAndComeBack(Activity activity, Runnable meanwhile) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        AppRun.idleFor(7000);
        meanwhile.run();
        AppRun.idleFor(7000);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        AppRun.idle();
    }

    /** Opens the screen an intent of the app names, as the system would, keeping its lifecycle in hand. */
    static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", the app started " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppRun.idle();
        return controller;
    }
}
