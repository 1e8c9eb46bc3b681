// Stand-in for WizardPager's PageList (com.tech.freak.wizardpager.model), not the real library: the
// pages of a wizard model, in order.
package com.tech.freak.wizardpager.model;

import java.util.ArrayList;
import java.util.Arrays;

public class PageList extends ArrayList<Page> {

    public PageList(Page... pages) {
        super(Arrays.asList(pages));
    }
}
