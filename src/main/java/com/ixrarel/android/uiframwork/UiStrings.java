package com.ixrarel.android.uiframwork;

/**
 * The resources of the UI framework's widgets, under the names the widgets use.
 */
public final class UiStrings {

    private UiStrings() {
    }

    public static final class Messages {
        public static final int pullDownToRefresh = R.string.uiframe_pull_down_to_refresh;
        public static final int releaseToRefresh = R.string.uiframe_release_to_refresh;
        public static final int refreshing = R.string.uiframe_refreshing;
        public static final int refreshComplete = R.string.uiframe_refresh_complete;

        private Messages() {
        }
    }

    public static final class Layout {
        public static final int PAGE_ITEM = R.layout.uiframe_gallery_page_item;

        private Layout() {
        }
    }

    public static final class Id {
        public static final int IMAGE = R.id.uiframe_gallery_page_image;
        public static final int PROGRESS = R.id.uiframe_gallery_page_progress;

        private Id() {
        }
    }

    public static final class Layouts {
        public static final int date_picker = R.layout.uiframe_date_picker;

        private Layouts() {
        }
    }

    public static final class Ids {
        public static final int year_picker = R.id.uiframe_year_picker;
        public static final int month_picker = R.id.uiframe_month_picker;
        public static final int day_picker = R.id.uiframe_day_picker;

        private Ids() {
        }
    }

    public static final class StringArrays {
        public static final int month_names = R.array.uiframe_month_names;

        private StringArrays() {
        }
    }
}
