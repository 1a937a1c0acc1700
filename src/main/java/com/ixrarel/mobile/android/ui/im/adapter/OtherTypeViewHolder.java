/*
 * Binds rows for fixed marker strings. "MUC", "JGGROUP", "COMPANY" and "GROUP" get an icon and a
 * name, while "CO_NAME" and "CO_RECENT" hide the icon row and show only the label text as a
 * section title. Each holder decodes its own four icons, and recycle frees them.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class OtherTypeViewHolder extends BaseAdapterHolder {

    Bitmap mucIcon = null;

    Bitmap companyIcon = null;

    Bitmap groupIcon = null;

    Bitmap jgGroupIcon = null;

    /**
     * Read from the layout at creation, so bind can undo the "CO_RECENT" text size and height when
     * a holder is reused for another item.
     */
    private float defaultTimeTextSize;

    private int defaultCoNameMinHeight;

    public OtherTypeViewHolder(View view, ChatItemBase adapter) {
        super(view, adapter);
        // These are decoded once per holder, not shared, so each holder owns and recycles its own
        // copies.
        mucIcon = BitmapHelper.decodeResource(context, R.drawable.comm_muc, 1);
        companyIcon = BitmapHelper.decodeResource(context, R.drawable.comm_company, 1);
        groupIcon = BitmapHelper.decodeResource(context, R.drawable.comm_group, 1);

        jgGroupIcon = BitmapHelper.decodeResource(context, R.drawable.comm_jggroup, 1);

        iconView = (ImageView)view.findViewById(R.id.comm_othertype_img);
        orgNameView = (JVIEWTextView)view.findViewById(R.id.comm_othertype_name_tv);
        timeView = (JVIEWTextView)view.findViewById(R.id.comm_companyname_tv);
        rootLayout = (RelativeLayout)view.findViewById(R.id.comm_othertype_rl);
        defaultTimeTextSize = timeView.getTextSize();
        defaultCoNameMinHeight = view.findViewById(R.id.comm_companyname_ll).getMinimumHeight();

    }

    /**
     * Resets height, visibility, colour, text size and label height first, because a reused holder
     * keeps whatever the previous item set. An item matching no marker gets only this reset and
     * keeps the previous icon and texts.
     */
    @Override
    public void bind(int position, Object item) {
        rootLayout.setMinimumHeight(DisplayUtil.dpToPx(context, 55.0F));
        rootLayout.setVisibility(View.VISIBLE);
        timeView.setTextColor(context.getResources().getColor(com.teldalin.ecircle.R.color.black));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTimeTextSize);
        itemView.findViewById(R.id.comm_companyname_ll).setMinimumHeight(defaultCoNameMinHeight);
        // 设置四个组件信息
        if (item.equals("MUC")) {
            iconView.setImageBitmap(mucIcon);
            orgNameView.setText(context.getResources().getString(R.string.IDS_CHAT_00010));
        } else if (item.equals("JGGROUP")) {
            iconView.setImageBitmap(jgGroupIcon);
            orgNameView.setText(context.getResources().getString(R.string.IDS_JGGROUP_001));
        } else if (item.equals("COMPANY")) {
            iconView.setImageBitmap(companyIcon);
            orgNameView.setText(context.getResources().getString(R.string.IDS_UNORG_00001_1));
        } else if (item.equals("GROUP")) {
            iconView.setImageBitmap(groupIcon);
            orgNameView.setText(context.getResources().getString(R.string.IDS_GROUP_00001));
        } else if (item.equals("CO_NAME")) {
            // Hiding rootLayout leaves only the timeView label, which reads as a section heading.
            rootLayout.setVisibility(View.GONE);
            timeView.setTextColor(context.getResources().getColor(R.color.common_co_name));
            timeView.setText(context.getResources().getString(R.string.j_contacts_03));
        } else if (item.equals("CO_RECENT")) {
            // 最近共享
            rootLayout.setVisibility(View.GONE);
            timeView.setText(context.getResources().getString(com.prilaria.R.string.IDS_SHARE_0002));
            // The one-argument setTextSize uses scaled pixels, unlike the pixel unit used for the
            // reset at the top of bind.
            timeView.setTextSize(12);
            timeView.setTextColor(context.getResources().getColor(R.color.shart_recent_text_color));
            itemView.findViewById(R.id.comm_companyname_ll).setMinimumHeight(DisplayUtil.dpToPx(context, 27.0F));
        }
    }

    /**
     * Besides the base cleanup, it recycles each of the four icons that is still set.
     */
    @Override
    public void recycle() {
        super.recycle();
        if (null != mucIcon) {
            BitmapHelper.recycleBitmapAndDrawable(mucIcon, (Drawable) null);
        }
        if (null != companyIcon) {
            BitmapHelper.recycleBitmapAndDrawable(companyIcon, (Drawable) null);
        }
        if (null != groupIcon) {
            BitmapHelper.recycleBitmapAndDrawable(groupIcon, (Drawable) null);

        }
        if (null != jgGroupIcon) {
            BitmapHelper.recycleBitmapAndDrawable(jgGroupIcon, (Drawable) null);
        }
    }
}
