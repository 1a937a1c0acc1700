package com.ixrarel.android.uiframwork.photochoice.ui.photolist.layout;

import android.content.Context;
import android.widget.LinearLayout;

/** A page of the photo choice, with its title. */
public abstract class BasePhotoListView extends LinearLayout {

    /** Told when a page asks to go back. */
    public interface BackListener {
        void back();
    }

    /** Told when the user asks for the list of albums. */
    public interface GoListListener {
        void onGoPhotoList();
    }

    protected static BackListener backListener;

    protected String titleName;

    public BasePhotoListView(Context context) {
        super(context);
    }

    public static void setiBackListener(BackListener listener) {
        backListener = listener;
    }

    public String getTitleName() {
        return titleName;
    }
}
