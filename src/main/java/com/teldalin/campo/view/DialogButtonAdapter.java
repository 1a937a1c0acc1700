/*
 * Shows a dialog's buttons as rows of their titles. When the divider is visible, ListDialog styles
 * each row's background from its position among all rows. Visibility changes toggle that styling
 * and redraw the list.
 */
package com.teldalin.campo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.campo.R;
import com.teldalin.campo.jsobject.DialogInfo;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.activity.VisibilityListener;
import com.ixrarel.android.uiframwork.dialog.ListDialog;

import java.util.ArrayList;

public class DialogButtonAdapter extends BaseInflaterAdapter implements VisibilityListener
{
    private boolean dividerVisible = true;
    private ArrayList<DialogInfo.dialogButton> buttons = null;

    public DialogButtonAdapter(Context context)
    {
        super();
        // context is the base-class field that getView inflates rows from.
        this.context = context;
        buttons = new ArrayList<DialogInfo.dialogButton>();
    }

    public void setButtons(ArrayList<DialogInfo.dialogButton> buttons)
    {
        // Copies the buttons into the adapter's own list, so later changes to the caller's list
        // are not seen until setButtons runs again.
        this.buttons.clear();
        this.buttons.addAll(buttons);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return buttons == null ? 0 : buttons.size();
    }

    @Override
    public Object getItem(int position)
    {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater mlf = LayoutInflater.from(context);
            // Inflated without a parent; recycled rows skip this and are only rebound.
            convertView = mlf.inflate(R.layout.listdilag_item, null);
        }
        DialogInfo.dialogButton btn = this.buttons.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.opera_text);
        text.setText(btn.title);
        if (getDividerVisible())
        {
            ListDialog.setItemBackground(convertView, getCount(), position);
        }
        return convertView;
    }

    public boolean getDividerVisible()
    {
        return dividerVisible;
    }

    @Override
    public void onVisibilityChanged(boolean visibility)
    {
        dividerVisible = visibility;
        this.notifyDataSetChanged();
    }
}
