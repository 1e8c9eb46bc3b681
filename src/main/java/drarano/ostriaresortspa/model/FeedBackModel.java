/*
 * Defines the guest feedback questionnaire as a fixed list of fourteen wizard pages, each marked
 * required. Most are single-choice pages with YES/NO answers or one-to-five-star options. Three
 * are free-text pages, and the last collects the guest's details through CustomerInfoPage.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;

import com.tech.freak.wizardpager.model.AbstractWizardModel;
import com.tech.freak.wizardpager.model.PageList;
import com.tech.freak.wizardpager.model.SingleFixedChoicePage;
import com.tech.freak.wizardpager.model.TextPage;

import drarano.ostriaresortspa.activities.pages.CustomerInfoPage;

/**
 * Wizard model holding the pages of the feedback form.
 */
public class FeedBackModel extends AbstractWizardModel {

    /**
     * Only passes the context to the wizard base class; the pages themselves come from
     * onNewRootPageList.
     */
    public FeedBackModel(Context context) {
        super(context);
    }

    @Override
    protected PageList onNewRootPageList() {
        // Each page's title is the question shown to the guest. Ratings are the five text labels
        // from "1 Star" to "5 Stars", so a chosen rating is one of these labels rather than a
        // number. Adding or removing a question means adding or removing an argument here.
        return new PageList(
                new SingleFixedChoicePage(this, "Is this your first visit?").setChoices("YES", "NO").setRequired(true),
                new TextPage(this, "For what reason did you choose this hotel?").setRequired(true),
                new SingleFixedChoicePage(this, "How would you rate your overall experience with us?").setChoices("1 Star", "2 Stars", "3 Stars", "4 Stars", "5 Stars").setRequired(true),
                new SingleFixedChoicePage(this, "Was your reservation correct at the time of check-in?").setChoices("YES", "NO").setRequired(true),
                new SingleFixedChoicePage(this, "How would you rate the cleanliness of your room?").setChoices("1 Star", "2 Stars", "3 Stars", "4 Stars", "5 Stars").setRequired(true),
                new SingleFixedChoicePage(this, "How would you rate facilities & comfort of your room?").setChoices("1 Star", "2 Stars", "3 Stars", "4 Stars", "5 Stars").setRequired(true),
                new SingleFixedChoicePage(this, "How would you rate the food & beverage outlets?").setChoices("1 Star", "2 Stars", "3 Stars", "4 Stars", "5 Stars").setRequired(true),
                new SingleFixedChoicePage(this, "Quality of food & menu variety?").setChoices("1 Star", "2 Stars", "3 Stars", "4 Stars", "5 Stars").setRequired(true),
                new SingleFixedChoicePage(this, "Would you recommend this hotel?").setChoices("YES", "NO").setRequired(true),
                new SingleFixedChoicePage(this, "Would you return?").setChoices("YES", "NO").setRequired(true),
                new TextPage(this, "Would you like to mention a member of our team who provided exceptional service?").setRequired(true),
                new SingleFixedChoicePage(this, "How did you choose our hotel?").setChoices("Internet", "Travel Agent", "Suggested by a friend", "Advertising").setRequired(true),
                new TextPage(this, "Your opinion is important for us.").setRequired(true),
                new CustomerInfoPage(this, "Your info").setRequired(true));
    }
}
