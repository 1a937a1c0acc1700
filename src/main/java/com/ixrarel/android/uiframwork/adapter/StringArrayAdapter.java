/*
 * Backs an adapter-based list with the strings of an Android string-array resource, showing each
 * string as one inflated text row. The strings are copied into a list on construction. reloadItems
 * replaces that list from another array and then notifies the list view. The showIndex flag,
 * switched through onVisibilityChanged, decides whether getView asks ListDialog to set each row's
 * background from its position and the total count.
 */
package com.ixrarel.android.uiframwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.activity.VisibilityListener;
import com.ixrarel.android.uiframwork.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Collections;

public class StringArrayAdapter extends BaseInflaterAdapter implements VisibilityListener {
    /**
     * Starts true, so rows get the ListDialog background treatment until onVisibilityChanged turns
     * it off.
     */
    private boolean showIndex = true;
    private ArrayList<String> items = null;

    public StringArrayAdapter(Context context, int arrayResId) {
        this.context = context;
        String[] indexs = this.context.getResources().getStringArray(arrayResId);
        this.items = new ArrayList();
        Collections.addAll(this.items, indexs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void reloadItems(int arrayId) {
        this.items.clear();
        String[] indexs = this.context.getResources().getStringArray(arrayId);
        this.items = new ArrayList();
        Collections.addAll(this.items, indexs);
        // Notifying only after the new list is in place means the view re-reads the new count and
        // items.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can name a different string after reloadItems.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // Reuses a recycled row when one is passed in and inflates only when there is none.
        // Because it inflates with no parent, the root layout params from the XML are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.listdilag_item, (ViewGroup) null);
        }

        String item = this.items.get(position);
        ((TextView) convertView.findViewById(R.id.opera_text)).setText(item);
        if (this.isShowIndex()) {
            // ListDialog receives both the row count and the position. When showIndex is false
            // this call is skipped, so a recycled row keeps whatever background it had before.
            ListDialog.setItemBackground(convertView, this.getCount(), position);
        }

        return convertView;
    }

    public boolean isShowIndex() {
        return this.showIndex;
    }

    @Override
    public void onVisibilityChanged(boolean showFlag) {
        // The new value only affects rows drawn afterwards, since no redraw is requested here.
        this.showIndex = showFlag;
    }
}
