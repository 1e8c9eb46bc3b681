/*
 * Walks a PageList built by FeedBackModel with one shared index, current, used by showPage,
 * saveAnswer and the Back and Next handlers. Every move keeps the same order: saveAnswer copies
 * the visible widgets into the current page's data Bundle, current changes, then showPage refills
 * the widgets from the new page's Bundle, so answers survive going back and forth. On the last
 * page Next hands buildMessage's text to SendFeedBackTask, which posts it off the UI thread and
 * reports the server's status in a dialog.
 */
package drarano.ostriaresortspa.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.splunk.mint.Mint;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.model.PageList;
import com.tech.freak.wizardpager.model.SingleFixedChoicePage;

import drarano.ostriaresortspa.activities.pages.CustomerInfoPage;
import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.model.FeedBackModel;
import drarano.ostriaresortspa.model.JsonModels.PostMessageJson;
import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.Dialogs;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

/**
 * The hotel's feedback form: the pages of FeedBackModel one at a time, with Back and Next. A
 * required page must be answered before Next moves on. After the last page (the customer's info)
 * all the answers go to the hotel as one chat message, posted as MessageTabFragment posts one.
 */
public class FeedBack extends MyActivity {
    /**
     * Built once in onCreate; each page keeps its answers in its own data Bundle, which the
     * widgets are copied to and from.
     */
    private PageList pages;
    /**
     * Index of the page on screen, kept between 0 and pages.size() - 1: it moves by one only, Back
     * is hidden on the first page, and Next sends instead of stepping past the last page.
     */
    private int current = 0;

    /**
     * One set of widgets serves every page; showPage decides which of them are visible.
     */
    private TextView textStep, textQuestion;
    private RadioGroup groupChoices;
    private EditText editText, editName, editEmail;
    private View layoutInfo;
    private Button buttonBack, buttonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_feed_back);
        setActionBarTitle("Feedback");

        pages = new FeedBackModel(this).getPages();

        textStep = (TextView) findViewById(R.id.feedback_step);
        textQuestion = (TextView) findViewById(R.id.feedback_question);
        groupChoices = (RadioGroup) findViewById(R.id.feedback_choices);
        editText = (EditText) findViewById(R.id.feedback_text);
        layoutInfo = findViewById(R.id.feedback_info);
        editName = (EditText) findViewById(R.id.feedback_name);
        editEmail = (EditText) findViewById(R.id.feedback_email);
        buttonBack = (Button) findViewById(R.id.feedback_back);
        buttonNext = (Button) findViewById(R.id.feedback_next);
        buttonBack.setOnClickListener(this);
        buttonNext.setOnClickListener(this);

        // Runs last, once every widget has been looked up, since it fills them for page 0.
        showPage();
    }

    /**
     * Shows the current page with the answer it already has: its choices, a text box, or the name
     * and e-mail boxes of the customer's info page.
     */
    private void showPage() {
        Page page = pages.get(current);
        // Counts from 1 for the guest: with five pages and current 0 this reads "1 / 5".
        textStep.setText((current + 1) + " / " + pages.size());
        textQuestion.setText(page.getTitle());

        // Exactly one input area is visible: the radio group for a choice page, the name and
        // e-mail layout for the info page, otherwise the free-text box.
        groupChoices.setVisibility(page instanceof SingleFixedChoicePage ? View.VISIBLE : View.GONE);
        layoutInfo.setVisibility(page instanceof CustomerInfoPage ? View.VISIBLE : View.GONE);
        editText.setVisibility(page instanceof SingleFixedChoicePage || page instanceof CustomerInfoPage ? View.GONE : View.VISIBLE);

        if (page instanceof SingleFixedChoicePage) {
            // The group is reused from page to page, so the old buttons are cleared before this
            // page's choices are added.
            groupChoices.removeAllViews();
            for (String choice : ((SingleFixedChoicePage) page).getChoices()) {
                RadioButton button = new RadioButton(this);
                button.setText(choice);
                groupChoices.addView(button);
                // Re-checks the answer saved earlier; a page with no answer yet returns null,
                // which matches no choice, so nothing is checked.
                if (choice.equals(page.getData().getString(Page.ANSWER)))
                    button.setChecked(true);
            }
        } else if (page instanceof CustomerInfoPage) {
            editName.setText(page.getData().getString(CustomerInfoPage.NAME));
            editEmail.setText(page.getData().getString(CustomerInfoPage.EMAIL));
        } else {
            editText.setText(page.getData().getString(Page.ANSWER));
        }

        // INVISIBLE rather than GONE keeps the Next button in place on the first page, and an
        // invisible button takes no clicks, so current cannot drop below 0.
        buttonBack.setVisibility(current > 0 ? View.VISIBLE : View.INVISIBLE);
        // With five pages, current 4 is the last, so the button reads "Send" and onClick posts
        // instead of stepping.
        buttonNext.setText(current < pages.size() - 1 ? "Next" : "Send");
    }

    /**
     * Keeps what the page shows as its answer.
     */
    private void saveAnswer() {
        Page page = pages.get(current);
        if (page instanceof SingleFixedChoicePage) {
            // With nothing checked, getCheckedRadioButtonId gives -1, findViewById returns null,
            // and the answer is stored as null.
            RadioButton checked = (RadioButton) groupChoices.findViewById(groupChoices.getCheckedRadioButtonId());
            page.getData().putString(Page.ANSWER, checked != null ? checked.getText().toString() : null);
        } else if (page instanceof CustomerInfoPage) {
            // Text is trimmed, so an entry of only spaces is saved as an empty string.
            page.getData().putString(CustomerInfoPage.NAME, editName.getText().toString().trim());
            page.getData().putString(CustomerInfoPage.EMAIL, editEmail.getText().toString().trim());
        } else {
            page.getData().putString(Page.ANSWER, editText.getText().toString().trim());
        }
        // Called once all keys are written, so the page reports its new answer as a whole.
        page.notifyDataChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feedback_back:
                // Saved before the index moves, or what is on screen would be lost when this page
                // is shown again.
                saveAnswer();
                current--;
                showPage();
                break;
            case R.id.feedback_next:
                // Saved first so that isCompleted judges what is on screen, not the page's earlier
                // data.
                saveAnswer();
                Page page = pages.get(current);
                // An incomplete required page keeps current where it is and only shows a toast,
                // with its own wording for the info page.
                if (page.isRequired() && !page.isCompleted()) {
                    Dialogs.showToast(this, page instanceof CustomerInfoPage
                            ? "Please enter your name and a valid e-mail." : "Please answer the question.");
                } else if (current < pages.size() - 1) {
                    current++;
                    showPage();
                } else {
                    // On the last page current stays put, so after a failed send Send can be
                    // pressed again and the message is rebuilt from the saved answers.
                    new SendFeedBackTask().execute(buildMessage());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system Back key steps one page back like the Back button, saving first; only on the
        // first page does it leave the screen.
        if (current > 0) {
            saveAnswer();
            current--;
            showPage();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The answers as one chat message, with the same sender, recipient and flags as a message the
     * guest types in MessageTabFragment: each question with its answer, then the customer's info.
     */
    private PostMessageJson buildMessage() {
        // Example: one question "Room?" answered "Good" and one left empty give "Feedback",
        // "Room?\nGood", "Other?\n-", then the info page's lines, all joined with a blank line
        // between them.
        ArrayList<String> lines = new ArrayList<>();
        lines.add("Feedback");
        for (Page page : pages) {
            // The info page adds its own lines to the list instead of a title and answer pair.
            if (page instanceof CustomerInfoPage) {
                ((CustomerInfoPage) page).getReviewItems(lines);
            } else {
                String answer = page.getData().getString(Page.ANSWER);
                // TextUtils.isEmpty covers both a null answer (no choice made) and an empty one,
                // and both are written as "-".
                lines.add(page.getTitle() + "\n" + (TextUtils.isEmpty(answer) ? "-" : answer));
            }
        }

        PostMessageJson m = new PostMessageJson();
        m.PageID = "";
        m.Mid = "";
        m.Message = TextUtils.join("\n\n", lines);
        m.Open = false;
        m.Read = false;
        m.InternalMessages = true;
        m.Outbox = false;
        m.Time = 0;
        m.IsSent = false;
        // A guest who logged in by registration sends from their e-mail; any other login, or none,
        // uses LoggedInGuest.
        if (AppSession.LoggedData != null && AppSession.LoggedData.LoginType == LoginData.REGISTRATION_LOGIN) {
            m.Sender = AppSession.LoggedData.email;
        } else
            m.Sender = AppSession.LoggedInGuest;
        m.Recipient = AppSession.ActiveHotelCode;
        m.OldSystemProperty = AppSession.ActiveHotelCode;
        return m;
    }

    /**
     * Posts the message behind a progress dialog. Only a reply with Status "OK" counts as sent;
     * otherwise the form stays open so that it can be sent again.
     */
    private class SendFeedBackTask extends AsyncTask<PostMessageJson, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the post starts and hidden again in onPostExecute,
            // whatever the result.
            Dialogs.showProgressDialogPersist(FeedBack.this, getString(R.string.dialog_text_wait));
        }

        @Override
        protected String doInBackground(PostMessageJson... params) {
            // Runs off the UI thread; the raw reply string goes on to onPostExecute.
            return Services.POST_NewMessage(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Dialogs.hideProgressDialogPersist();
            // A reply that does not parse gives null and is treated like any other failure.
            ResponseStatusJson response = ResponseStatusJson.ParseData(result);
            if (response != null && ResponseStatusJson.OK.equals(response.Status)) {
                Dialogs.showDialogwithoutneg(FeedBack.this, getString(R.string.mini_req_dialog_success),
                        "Thank you! Your feedback has been sent to the hotel.", new Runnable() {
                            @Override
                            public void run() {
                                // The screen closes only from this callback of the success dialog;
                                // the error dialog gets no callback, so the form stays open.
                                finish();
                            }
                        }, null);
            } else {
                Dialogs.showDialogwithoutneg(FeedBack.this, getString(R.string.dialog_title_error),
                        getString(R.string.mini_req_dialog_error_message), null, null);
            }
        }
    }
}
