/*
 * Binds a Department into a member_org row: its name, an open or closed icon that reflects the
 * expanded flag, and a left indent that grows with the department's level. A click on the row is
 * forwarded to the OrgItemClickListener with that department. OrgTreeAdapter registers itself as
 * that listener and uses this class for its department rows.
 */
package com.ralmetro.adapter.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ixrarel.attendance.model.Department;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class OrgItemAdapter  {

    public LayoutInflater inflater = null;
    public int mode = 0;
    public Context context = null;

    /**
     * Decoded once in the constructor and shared by every row this adapter binds.
     */
    Bitmap openIcon = null;
    Bitmap closedIcon = null;
    OrgItemClickListener listener = null;
    RelativeLayout.LayoutParams layoutParams = null;
    OrgViewHolder holder = null;

    public OrgItemAdapter(Context _context) {
        context = _context;
        inflater = createInflater(context);
        openIcon = BitmapHelper.decodeResource(_context,
                R.drawable.btn_choice_open,
                1);

        closedIcon = BitmapHelper.decodeResource(_context,
                R.drawable.btn_choice_down,
                1);
    }

    public LayoutInflater createInflater(Context context) {
        LayoutInflater inflater = null;
        if (context != null)

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater;
    }

    public void setListener(OrgItemClickListener listener) {
        this.listener = listener;
    }

    public View bindView(int position, View target, ViewGroup parent, Object data) {
        final Department org = (Department) data;

        if (target == null) {
            holder = new OrgViewHolder();
            target = inflater.inflate(R.layout.member_org, null);

            holder.icon = (ImageView) target.findViewById(R.id.member_org_icon);
            holder.nameView = (TextView) target.findViewById(R.id.member_org_name);

            target.setTag(holder);
        } else {

            holder = (OrgViewHolder) target.getTag();
        }

        // The icon's existing params are changed in place and set again below. The left margin is
        // 14dp × (level − 1): level 1 gets 0, level 3 gets 28dp. The params must be RelativeLayout
        // params, or the cast fails.
        layoutParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
        layoutParams.setMargins(
                DisplayUtil.dpToPx(context, 0)+ DisplayUtil.dpToPx(context, 14) * (org.getLevel() - 1),
                DisplayUtil.dpToPx(context, 0), 0, DisplayUtil.dpToPx(context, 0));

        // Both states are set explicitly because a recycled row may show the other icon.
        if (org.isExpanded()) {
            holder.icon.setImageBitmap(openIcon);
        } else {
            holder.icon.setImageBitmap(closedIcon);
        }
        
        holder.nameView.setText(org.getName());
            
        holder.icon.setLayoutParams(layoutParams);

        target.setMinimumHeight(DisplayUtil.dpToPx(context, 43));
        // A new listener is attached on every bind so that it captures this row's department and
        // not one from an earlier use of the view. setListener must be called before any click,
        // because onClick uses the listener without a null check.
        target.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onOrgClick(org);

            }
        });

        return target;
    }

    class OrgViewHolder {
        ImageView icon;
        TextView nameView;
    }

    /**
     * Receives the clicked row's data object, a Department when it comes from bindView.
     */
    public static interface OrgItemClickListener {

        public void onOrgClick(Object o);

    }

}
