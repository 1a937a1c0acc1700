/*
 * Organisation tree adapter whose selection refresh updates every row sharing the item's name, not
 * just the first row equal to it.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter2;

import android.content.Context;

import com.ixrarel.android.uiframwork.g.model.BaseItem;

import java.util.ArrayList;

public class UserTreeAdapter extends ChooseUserAdapter {
    
    public UserTreeAdapter(Context context, ArrayList<BaseItem> items) {

        // The application context is used, so the adapter does not keep the calling activity
        // alive.
        super(context.getApplicationContext(), items);
    }

    @Override public void updateItem(BaseItem item) {
        refreshItem(item);
    }

    /**
     * Every row whose name equals the item's name copies its selected flag and is redrawn
     * individually. The loop does not stop after the first match.
     */
    @Override public void refreshItem(BaseItem item) {
        for (int i = 0; i < data.size(); i++) {
            BaseItem temp = data.get(i);
            if (temp.getName().equals(item.getName())) {
                temp.setSelected(item.isSelected());
                notifyItemChanged(i);
            }
        }
    }
}
