// Stand-in for WizardPager's Page (com.tech.freak.wizardpager.model), not the real library: one page of
// a wizard model, with a title, a required flag and its answers in a Bundle (a single answer is kept
// under ANSWER).
package com.tech.freak.wizardpager.model;

import android.os.Bundle;
import android.text.TextUtils;

public abstract class Page {

    /** The key of a page's single answer in getData(). */
    public static final String ANSWER = "answer";

    protected final ModelCallbacks mCallbacks;
    protected final String mTitle;
    protected final Bundle mData = new Bundle();
    protected boolean mRequired;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public Page setRequired(boolean required) {
        mRequired = required;
        return this;
    }

    public Bundle getData() {
        return mData;
    }

    /** True once the page has its answer. */
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString(ANSWER));
    }

    /** Call after changing getData(). */
    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }
}
