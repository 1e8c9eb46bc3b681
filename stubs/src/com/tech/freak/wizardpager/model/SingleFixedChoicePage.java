// Stand-in for WizardPager's SingleFixedChoicePage (com.tech.freak.wizardpager.model), not the real
// library: a page answered with one of its fixed choices (kept under Page.ANSWER).
package com.tech.freak.wizardpager.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SingleFixedChoicePage extends Page {

    private final List<String> mChoices = new ArrayList<>();

    public SingleFixedChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    public SingleFixedChoicePage setChoices(String... choices) {
        mChoices.clear();
        mChoices.addAll(Arrays.asList(choices));
        return this;
    }

    public List<String> getChoices() {
        return mChoices;
    }

    @Override
    public boolean isCompleted() {
        return mChoices.contains(mData.getString(ANSWER));
    }
}
