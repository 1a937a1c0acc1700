/*
 * Supplies the rows of a list dialog, built once in the constructor: in SMS mode one row per entry
 * of a string-array resource, otherwise a single row from a string resource. getView binds the row
 * text on the dialoglistitem layout with its image hidden. When the dialog has reported checkable
 * through onVisibilityChanged, it also lets ListDialog set the background by position. release
 * empties and nulls the lists and recycles the background drawable.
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
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;

public class TelSmsDialogAdapter extends BaseInflaterAdapter implements VisibilityListener {

    /**
     * Filled only in SMS mode, by buildItems.
     */
    protected String[] itemLabels = null;

    protected ArrayList<ListItem> visibleItems = new ArrayList<ListItem>();

    private Drawable background = null;

    /**
     * Set by the dialog through onVisibilityChanged; while true, getView applies ListDialog's
     * position-based background.
     */
    private boolean checkable = false;

    private boolean smsMode = false;

    public boolean getCheckable() {
        return checkable;
    }

    @Override
    public void onVisibilityChanged(boolean checkable) {
        this.checkable = checkable;
    }

    public TelSmsDialogAdapter(Context context, boolean smsMode) {
        this.context = context;
        this.inflater = obtainInflater(this.context);

        background = this.context.getResources().getDrawable(R.drawable.btu_listdialog);
        this.smsMode = smsMode;
        buildItems();
    }

    /**
     * Each item's type is its array index and every item starts with enabled false; in the
     * single-row mode the one item has type 0.
     */
    private void buildItems() {
        visibleItems.clear();
        if (smsMode) {
            itemLabels = context.getResources().getStringArray(R.array.chat_tel_sms_list);
            for (int i = 0; i < itemLabels.length; i++) {
                ListItem item = new ListItem();
                item.type = i;
                item.text = itemLabels[i];
                item.enabled = false;
                visibleItems.add(item);
            }
        } else {
            ListItem item = new ListItem();
            item.type = 0;
            item.text = context.getResources().getString(R.string.IDS_VCARD_00037);
            item.enabled = false;
            visibleItems.add(item);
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

        // The background and text colour are reset on every bind, before the optional checkable
        // background, so a recycled row does not keep another position's background.
        view.setBackgroundResource(R.drawable.btu_listdialog);
        holder.label.setTextColor(context.getResources().getColor(com.teldalin.ecircle.R.color.black));
        holder.label.setText(visibleItems.get(position).text);
        if (getCheckable()) {
            ListDialog.setItemBackground(view, this.getCount(), position);
        }

        return view;
    }
}
