/*
 * Binds a ContactUser into a member_contact row, reusing views through a holder kept in the row
 * tag. The row shows the user's name, an avatar loaded through AttendanceUtils.settings when
 * present, and a flag icon for status 1.
 */
package com.ralmetro.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.R;
import com.ixrarel.attendance.model.ContactUser;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class ContactAdapter {
    public LayoutInflater inflater = null;
    public int mode = 0;
    public Context context = null;
    /**
     * Overwritten on every bind, so it refers only to the row bound most recently.
     */
    ContactViewHolder holder = null;

    public ContactAdapter(Context _context) {
        context = _context;
        inflater = createInflater(context);
        
    }

    /**
     * Returns null when the context is null. In that case the first new row would fail to inflate.
     */
    public LayoutInflater createInflater(Context context) {
        LayoutInflater inflater = null;
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater;
    }

    public View bindView(final int position, View target, ViewGroup parent, Object data) {
        final ContactUser user = (ContactUser) data;

        // A view is inflated only when no recycled one is given. A recycled view must have been
        // built here, since its tag is cast to ContactViewHolder.
        if (target == null) {
            holder = new ContactViewHolder();
            target = inflater.inflate(R.layout.member_contact, null);

            holder.icon = (ImageView) target.findViewById(R.id.member_contact_icon);
            holder.nameView = (TextView) target.findViewById(R.id.member_contact_name);
            holder.flagView = (ImageView) target.findViewById(R.id.iv_contact_flag);

            target.setTag(holder);

        } else {

            holder = (ContactViewHolder) target.getTag();
        }

        holder.nameView.setText(user.getName());

        // With no settings object, no image is loaded, and a recycled row keeps whatever avatar it
        // showed before.
        if (AttendanceUtils.settings != null) {
            AttendanceUtils.settings.loadImage(user.getJid(), context, holder.icon);
        }

        // Both branches are needed because a recycled row may still hold the previous user's
        // visibility.
        if (user.getUserStatus() == 1) {
            holder.flagView.setVisibility(View.VISIBLE);
        }else{
            holder.flagView.setVisibility(View.GONE);
        }

        target.setMinimumHeight(DisplayUtil.dpToPx(context, 56));

        return target;
    }

    class ContactViewHolder {
        ImageView icon;
        TextView nameView;
        ImageView flagView;
        
    }

}
