/*
 * A section-header row for a list. bind shows the item's string as the header text, replacing the
 * key TopContacts with a localized label. It then styles the row as a light grey, clickable strip
 * that is 27 dp tall.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.R;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class OrgHeaderHolder extends BaseAdapterHolder {

    public OrgHeaderHolder(View itemView, ChatItemBase adapter2) {
        super(itemView, adapter2);
        // orgLayout is looked up through a different package's R class than orgNameView, so the
        // ids come from two resource sets.
        orgLayout = (RelativeLayout) itemView.findViewById(R.id.ceimorg_rl);
        orgNameView = (TextView) itemView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_orgname);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void bind(int position, Object item) {
        orgNameView.setVisibility(View.VISIBLE);
        // The item must be a String: any other type throws ClassCastException, and null fails at
        // equals.
        String text = (String) item;
        if (text.equals("TopContacts")) {
            // Both branches prefix three spaces to indent the header text.
            orgNameView.setText("   " + iconView.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.j_contacts_03));
        } else {
            orgNameView.setText("   " + text);
        }
        itemView.setBackgroundColor(Color.parseColor("#fff4f4f4"));
        // If the row already has layout params, only their height is changed. A row without params
        // gets new full-width AbsListView params.
        if (itemView.getLayoutParams() != null) {
            itemView.getLayoutParams().height = DisplayUtil.dpToPx(itemView.getContext(), 27f);
        } else {
            itemView.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(itemView.getContext(), 27f)));
        }
        itemView.setClickable(true);
        itemView.setMinimumHeight(DisplayUtil.dpToPx(AppHelper.getContext(),30f));

    }

}
