// Stand-in for WizardPager's AbstractWizardModel (com.tech.freak.wizardpager.model), not the real
// library: a wizard's model, the list of pages its subclass builds.
package com.tech.freak.wizardpager.model;

import android.content.Context;

public abstract class AbstractWizardModel implements ModelCallbacks {

    protected final Context mContext;
    private final PageList mPages;

    public AbstractWizardModel(Context context) {
        mContext = context;
        mPages = onNewRootPageList();
    }

    /** The model's pages, in order; called once, by the constructor. */
    protected abstract PageList onNewRootPageList();

    public PageList getPages() {
        return mPages;
    }

    /** Nothing in the model depends on the answers yet; a subclass may override this to follow them. */
    @Override
    public void onPageDataChanged(Page page) {
    }
}
