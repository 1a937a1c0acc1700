package com.ixrarel.mobile.android.ui.chooseuser.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the user search (SearchUser): which list the next search runs on (mode, set by the screen that opens
 * it: 1 and 2 the contacts, 3 to 5 and 10 the candidates handed over, 6 to 9 and 11 a list registered under a key)
 * and the search pages that are open.
 */
public final class SearchUserState {

    /** Which list the search runs on; 0 when no search flow runs. */
    public static int mode = 0;

    /** The open search pages, in the order they opened. */
    public static final List<Activity> activities = new ArrayList<Activity>();

    private SearchUserState() {
    }

    /** Ends the search flow once its choice is made: every open search page closes and the mode is cleared. */
    public static void reset() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        mode = 0;
    }
}
