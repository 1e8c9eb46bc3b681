// Stand-in for WizardPager's ModelCallbacks (com.tech.freak.wizardpager.model), not the real library:
// what a page tells its wizard model.
package com.tech.freak.wizardpager.model;

public interface ModelCallbacks {

    /** A page's answers have changed. */
    void onPageDataChanged(Page page);
}
