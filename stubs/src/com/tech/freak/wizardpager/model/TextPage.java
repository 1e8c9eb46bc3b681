// Stand-in for WizardPager's TextPage (com.tech.freak.wizardpager.model), not the real library: a page
// answered with free text (kept under Page.ANSWER).
package com.tech.freak.wizardpager.model;

public class TextPage extends Page {

    public TextPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }
}
