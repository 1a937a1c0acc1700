/*
 * Base class for chat-list row holders, giving subclasses shared view slots (image, text and
 * layout views) that each subclass looks up and fills in its own constructor or bind. The
 * constructor only passes the row view and the adapter on to BaseItemHolder.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;

public abstract class BaseAdapterHolder extends BaseItemHolder {

    ImageView iconView;

    TextView titleView;

    JVIEWTextView contentView;

    JVIEWTextView timeView;

    ImageView checkView;

    ImageView badgeView;

    ImageView arrowView;

    ImageView iconTypeView;

    RelativeLayout rootLayout;

    LinearLayout footerLayout = null;

    RelativeLayout orgLayout;

    TextView orgNameView;

    public BaseAdapterHolder(View itemView, ChatItemBase adapter2) {
        super(itemView, adapter2);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
