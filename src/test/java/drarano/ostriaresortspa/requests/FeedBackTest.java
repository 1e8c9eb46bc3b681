/*
 * Reaches the feedback form through the RECEPTION tile and its Feedback row, then walks its
 * fourteen pages: thirteen questions and a last page for name and e-mail. The step label reads "n
 * / 14", and a toast for a missing answer or invalid details keeps the current page. Once the
 * details are valid, all answers go to the server as one chat message that holds each question
 * followed by its answer.
 */
package drarano.ostriaresortspa.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.FeedBack;
import drarano.ostriaresortspa.activities.MainActivity;

import gr.drarano.ihotel.R;

/** The feedback form, from the hotel's reception page: one question at a time, then the guest's info, to the hotel's chat. */
public class FeedBackTest extends AppTest {

    private static String question(FeedBack form) {
        return ((TextView) form.findViewById(R.id.feedback_question)).getText().toString();
    }

    private static String step(FeedBack form) {
        return ((TextView) form.findViewById(R.id.feedback_step)).getText().toString();
    }

    @Test
    public void feedbackAnswersReachTheHotelsChatAsOneMessage() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        Ui.tapTile(main, R.id.horizontalLVTop, "RECEPTION");
        ListView pages = (ListView) AppRun.next(5000).findViewById(R.id.listViewGuestService);
        Ui.tapRow(pages, "Feedback");
        FeedBack form = (FeedBack) AppRun.next(5000);
        assertEquals("1 / 14", step(form));
        assertEquals("Is this your first visit?", question(form));

        // a required question left unanswered keeps its page
        AppRun.tap(form, R.id.feedback_next);
        assertEquals("Please answer the question.", ShadowToast.getTextOfLatestToast());
        assertEquals("1 / 14", step(form));

        // A page shows either radio choices or a text field. The first choice is clicked, or
        // "Answer n" is typed, so the text pages 2 and 13 later appear as "Answer 2" and "Answer
        // 13".
        for (int page = 1; page <= 13; page++) {
            RadioGroup choices = (RadioGroup) form.findViewById(R.id.feedback_choices);
            if (choices.getVisibility() == View.VISIBLE) {
                choices.getChildAt(0).performClick();
            } else {
                Ui.type(form, R.id.feedback_text, "Answer " + page);
            }
            AppRun.tap(form, R.id.feedback_next);
            // After page n the label reads n + 1, so after page 13 it reads "14 / 14".
            assertEquals((page + 1) + " / 14", step(form));
        }
        assertEquals("Your info", question(form));
        Ui.type(form, R.id.feedback_name, "Maria Ioannou");
        // This e-mail has no domain, so the form refuses it and no message is sent.
        Ui.type(form, R.id.feedback_email, "maria.ioannou");
        AppRun.tap(form, R.id.feedback_next);
        assertEquals("Please enter your name and a valid e-mail.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.server.messages().isEmpty());

        // Typing the full e-mail into the same field replaces the refused one.
        Ui.type(form, R.id.feedback_email, Ui.MARIA);
        AppRun.tap(form, R.id.feedback_next);
        AppRun.yes(Ui.awaitDialog("Success", 10000));
        // Accepting Success closes the form.
        assertTrue(form.isFinishing());

        List<JsonObject> chat = AppRun.server.messages();
        assertEquals(1, chat.size());
        JsonObject m = chat.get(0);
        assertEquals(5001, m.get("guestCode").getAsInt());
        // The message carries the guest code from login and property 79.
        assertEquals("79", m.get("OldSystemProperty").getAsString());
        String text = m.get("Message").getAsString();
        // The first radio choice gives "YES" on the yes/no page and "1 Star" on the rating page.
        for (String part : new String[]{"Feedback", "Is this your first visit?\nYES", "For what reason did you choose this hotel?\nAnswer 2",
                "How would you rate your overall experience with us?\n1 Star", "Your opinion is important for us.\nAnswer 13",
                "Name: Maria Ioannou", "E-mail: " + Ui.MARIA}) {
            assertTrue(part + " in " + text, text.contains(part));
        }
    }
}
