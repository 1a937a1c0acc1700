/*
 * Supplies the rows of a user-information list dialog from a string-array resource loaded once in
 * the constructor. updateItems rebuilds the visible rows for a contact: every index except 2 is
 * kept, and index 2 appears only when the contact's avatar file exists. All rows are marked
 * enabled or not from AppState.itemsEnabled. getView binds the text, greys disabled rows other
 * than type 2, and applies ListDialog's position-based background when the dialog has reported
 * checkable. release empties the lists and recycles the background drawable.
 */
package com.ixrarel.mobile.android.ui.vcard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.activity.VisibilityListener;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户信息对话框
 */
public class UserInfoDialogAdapter extends BaseInflaterAdapter implements VisibilityListener {

    /**
     * Labels indexed by row type. The list stays empty until updateItems runs, even though this
     * array is already loaded.
     */
    protected String[] itemLabels = null;

    protected ArrayList<ListItem> visibleItems = new ArrayList<ListItem>();

    private Drawable background = null;

    private boolean checkable = false;

    public boolean getCheckable() {
        return checkable;
    }

    @Override
    public void onVisibilityChanged(boolean checkable) {
        this.checkable = checkable;
    }

    public UserInfoDialogAdapter(Context context) {
        this.context = context;
        this.inflater = obtainInflater(this.context);

        background = this.context.getResources().getDrawable(R.drawable.btu_listdialog);

        itemLabels = this.context.getResources().getStringArray(R.array.userinfo_arr);
    }

    /**
     * contactInfo must be non-null. Index 2 is kept only when avatarPath is non-null and names an
     * existing file. For example, with four labels and no avatar, positions 0, 1 and 2 hold types
     * 0, 1 and 3.
     */
    public void updateItems(ContactInfo2 contactInfo) {
        visibleItems.clear();

        for (int i = 0; i < itemLabels.length; i++) {
            if ((contactInfo.avatarPath == null || i != 2 || (new File (contactInfo.avatarPath)).exists()) && (contactInfo.avatarPath != null || i != 2)) {

                ListItem item = new ListItem();
                item.type = i;
                item.text = itemLabels[i];
                // Read from the static AppState flag at rebuild time, so a later change to it
                // shows only after the next updateItems.
                item.enabled = AppState.itemsEnabled;
                visibleItems.add(item);
            }
        }
        this.notifyDataSetChanged();
    }

    public void release() {
        visibleItems.clear();
        visibleItems = null;
        itemLabels = null;

        BitmapHelper.recycleBitmapAndDrawable(null, background);

        if (holder != null) {
            holder.label = null;
            holder = null;
        }
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ItemHolder {
        TextView label;
    }

    /**
     * Holder of the most recently bound row, replaced on each getView; release clears only this
     * one.
     */
    ItemHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem listItem = visibleItems.get(position);

        View view = convertView;
        if (view == null) {
            holder = new ItemHolder();
            view = inflater.inflate(R.layout.dialoglistitem, null);
            view.findViewById(R.id.dialog_imageView).setVisibility(View.GONE);
            holder.label = (TextView) view.findViewById(R.id.dialog_text);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        // The default background and colour are restored on every bind, because a recycled view
        // may have been muted for a disabled row.
        view.setBackgroundResource(R.drawable.btu_listdialog);
        holder.label.setTextColor(context.getResources().getColor(com.teldalin.ecircle.R.color.black));

        // Disabled rows get a muted colour and no background, except the avatar row (type 2). The
        // visible position can differ from ListItem.type when row 2 is hidden.
        if (!listItem.enabled && listItem.type != 2) {
            holder.label.setTextColor(context.getResources().getColor(R.color.mess_time));
            view.setBackgroundResource(0);
        }

        holder.label.setText(visibleItems.get(position).text);
        if (getCheckable()) {
            ListDialog.setItemBackground(view, this.getCount(), position);
        }
        return view;
    }
}
