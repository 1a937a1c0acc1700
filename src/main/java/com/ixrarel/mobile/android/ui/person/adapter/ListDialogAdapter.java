/*
 * Supplies the rows of a dialog list built from one of two string-array resources, picked by the
 * type given to the constructor, with each string wrapped in a ListItem whose type is its index.
 * getView reuses rows through a holder kept in the view tag and sets black text and a fixed
 * background on every bind. When the selectable flag last set by onVisibilityChanged is true,
 * getView also hands the row, count and position to ListDialog.
 */
package com.ixrarel.mobile.android.ui.person.adapter;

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

import java.util.ArrayList;

public class ListDialogAdapter extends BaseInflaterAdapter implements VisibilityListener {
    protected String[] items = null;
    protected ArrayList<ListItem> itemList = new ArrayList<ListItem>();
    private Drawable background = null;
    private boolean selectable = false;
    /**
     * Shared by all getView calls; it only holds the holder of the row being bound in the current
     * call.
     */
    DialogViewHolder holder = null;

    public ListDialogAdapter(Context context, int type) {
        this.context = context;
        inflater = obtainInflater(this.context);
        background = this.context.getResources().getDrawable(R.drawable.btu_listdialog);
        // Only types 1 and 2 load an array; any other type leaves items null, and the loop below
        // then throws a NullPointerException.
        if (type == 1) {
            items = this.context.getResources().getStringArray(R.array.pf_dialog_info_list);
        } else if (type == 2) {
            items = this.context.getResources().getStringArray(R.array.org_dialog);
        }

        for (int i = 0; i < items.length; ++i) {
            ListItem item = new ListItem();
            // The type is the string's index in the array, so the third string gets type 2.
            item.type = i;
            item.text = items[i];
            itemList.add(item);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void onVisibilityChanged(boolean selectable) {
        // Only read by getView, so a change shows on rows bound afterwards.
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = itemList.get(position);
        if (convertView == null) {
            holder = new DialogViewHolder();
            convertView = inflater.inflate(R.layout.dialoglistitem, null);
            // The image is hidden only when a row is first inflated; reused rows keep that state.
            convertView.findViewById(R.id.dialog_imageView).setVisibility(View.GONE);
            holder.text = (TextView) convertView.findViewById(R.id.dialog_text);
            convertView.setTag(holder);
        } else {
            holder = (DialogViewHolder) convertView.getTag();
        }

        // Reset on every bind so a row reused across positions starts from the default before
        // ListDialog may change it.
        convertView.setBackgroundResource(R.drawable.btu_listdialog);
        holder.text.setTextColor(context.getResources().getColor(com.teldalin.ecircle.R.color.black));
        holder.text.setText(itemList.get(position).text);


        if (isSelectable()) {
            ListDialog.setItemBackground(convertView, getCount(), position);
        }

        return convertView;
    }

    static class DialogViewHolder {
        TextView text;
    }
}
