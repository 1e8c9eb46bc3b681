package drarano.ostriaresortspa.activities.pages;

import android.text.TextUtils;

import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;

import drarano.ostriaresortspa.utilities.CommonUtils;

import java.util.ArrayList;

/**
 * The feedback wizard's page about the customer: name and e-mail, kept in getData() under NAME and
 * EMAIL. It is complete with a name and an e-mail that CommonUtils.isValidEmail accepts.
 */
public class CustomerInfoPage extends Page {
    public static final String NAME = "name";
    public static final String EMAIL = "email";

    public CustomerInfoPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString(NAME)) && CommonUtils.isValidEmail(mData.getString(EMAIL, ""));
    }

    /**
     * Adds one "label: value" line per answer, as they go into the feedback message.
     */
    public void getReviewItems(ArrayList<String> dest) {
        dest.add("Name: " + mData.getString(NAME, ""));
        dest.add("E-mail: " + mData.getString(EMAIL, ""));
    }
}
