/*
 * Lists three group invitation choices for a ListView, each a localized label paired with a fixed
 * value string, and shows a checkbox only on the selected one. The selection is kept as the value
 * string, not as a position. selectByIndex maps a position to its value, and getView compares each
 * option's value with the selection. Changing the selection does not refresh the list here, so the
 * caller must request a redraw.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.ixrarel.R;

import java.util.ArrayList;

public class InvitationTypeAdapter extends BaseInflaterAdapter {
    private ArrayList<InvitationOption> options;
    private String selectedValue;

    /**
     * The initial value may be any string; if it matches none of the three values, no row shows
     * its checkbox.
     */
    public InvitationTypeAdapter(Context context, String value) {
        options = new ArrayList<InvitationOption>();

        inflater = obtainInflater(context);
        selectedValue = value;

        int[] labelResources = {
                R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_01,
                R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_02,
                R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_03,
        };

        // Values pair with the labels above by index, so both arrays must keep the same length and
        // order.
        String[] mGroupInviteTypes = {"none", "verify", "invite"};

        for (int i = 0, len = labelResources.length; i < len; i++) {
            InvitationOption option = new InvitationOption();

            option.label = context.getString(labelResources[i]);
            option.value = mGroupInviteTypes[i];

            options.add(option);
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id because the option list never changes after construction.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new OptionViewHolder();

            convertView = inflater.inflate(R.layout.jggroup_validate_list_item, null);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.content_textview);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(com.ralmetro.R.id.cb_checkbox);

            // The holder is cached on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OptionViewHolder) convertView.getTag();
        }

        InvitationOption option = options.get(position);
        viewHolder.labelView.setText(option.label);

        // Calling equals on the option's value means a null selection matches nothing instead of
        // throwing.
        if (option.value.equals(selectedValue)) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Positions follow the order of the options built in the constructor; any position outside 0
     * to 2 leaves the selection unchanged.
     */
    public void selectByIndex(int position) {
        switch (position) {
            case 0:
                selectedValue = "none";
                break;
            case 1:
                selectedValue = "verify";
                break;
            case 2:
                selectedValue = "invite";
                break;
        }
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String value) {
        selectedValue = value;
    }

    class OptionViewHolder {
        public TextView labelView;
        public CheckBox checkBox;
    }

    class InvitationOption {
        String label;
        String value;
    }
}
