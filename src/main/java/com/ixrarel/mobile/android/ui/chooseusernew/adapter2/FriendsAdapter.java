/*
 * Organisation adapter that keeps ChooseUserAdapter's behaviour and passes only the application
 * context up to it.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter2;

import android.content.Context;

import com.ixrarel.android.uiframwork.g.model.BaseItem;

import java.util.ArrayList;

public class FriendsAdapter extends ChooseUserAdapter {

    public FriendsAdapter(Context context, ArrayList<BaseItem> items) {
        super(context.getApplicationContext(), items);
    }
}
