package com.tech.freak.wizardpager;

public final class R {
    public static final class array {
        public static final int image_photo_sources = 2131427334;
    }

    public static final class color {
        public static final int review_green = 2131492979;
        public static final int step_pager_next_tab_color = 2131492987;
        public static final int step_pager_previous_tab_color = 2131492988;
        public static final int step_pager_selected_last_tab_color = 2131492989;
        public static final int step_pager_selected_tab_color = 2131492990;
        public static final int text_light = 2131492997;
    }

    public static final class dimen {
        public static final int list_item_height_small = 2131165329;
        public static final int list_item_padding_left = 2131165330;
        public static final int list_item_padding_right = 2131165331;
        public static final int step_pager_tab_height = 2131165377;
        public static final int step_pager_tab_spacing = 2131165378;
        public static final int step_pager_tab_width = 2131165379;
    }

    public static final class drawable {
        public static final int ic_person = 2130837731;
    }

    public static final class id {
        public static final int editTextInput = 2131558965;
        public static final int frameLayoutImageContainer = 2131558964;
        public static final int imageView = 2131558731;
        public static final int progressBar = 2131558963;
        public static final int textViewLocation = 2131558962;
        public static final int textViewLocationStatus = 2131558961;
    }

    public static final class layout {
        public static final int fragment_page = 2130903142;
        public static final int fragment_page_geo = 2130903143;
        public static final int fragment_page_image = 2130903144;
        public static final int fragment_page_text = 2130903145;
        public static final int list_item_review = 2130903159;
    }

    public static final class string {
        public static final int geo_status_found = 2131100049;
        public static final int geo_status_location = 2131100050;
        public static final int geo_status_searching = 2131100051;
        public static final int review = 2131100108;
    }

    public static final class style {
        public static final int WizardFormLabel = 2131230769;
        public static final int WizardPageContainer = 2131231122;
        public static final int WizardPageContent = 2131230770;
        public static final int WizardPageImage = 2131231123;
        public static final int WizardPageImageContainer = 2131231124;
        public static final int WizardPageTitle = 2131230771;
    }
}
