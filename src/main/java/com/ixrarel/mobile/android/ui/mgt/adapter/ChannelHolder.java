package com.ixrarel.mobile.android.ui.mgt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;

/**
 * A cell of the app grid (MoreApp): the app's icon and name, its "new" badge, and in edit mode the
 * icon that hides it.
 */
public class ChannelHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView name;
    public final View badge;
    public final ImageView hideIcon;

    private ChannelHolder(View itemView, ImageView icon, TextView name, View badge, ImageView hideIcon) {
        super(itemView);
        this.icon = icon;
        this.name = name;
        this.badge = badge;
        this.hideIcon = hideIcon;
    }

    public static ChannelHolder create(ViewGroup parent) {
        Context context = parent.getContext();
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96 * dp));
        cell.setBackgroundColor(Color.WHITE);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        cell.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        column.addView(icon, new LinearLayout.LayoutParams(40 * dp, 40 * dp));

        TextView name = new TextView(context);
        name.setTextColor(0xff333333);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = 6 * dp;
        column.addView(name, nameParams);

        View badge = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xffe64340);
        badge.setBackground(dot);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(8 * dp, 8 * dp, Gravity.TOP | Gravity.END);
        badgeParams.setMargins(0, 12 * dp, 16 * dp, 0);
        cell.addView(badge, badgeParams);
        badge.setVisibility(View.GONE);

        ImageView hideIcon = new ImageView(context);
        hideIcon.setImageResource(R.drawable.chat_face_delete);
        FrameLayout.LayoutParams hideParams = new FrameLayout.LayoutParams(20 * dp, 20 * dp, Gravity.TOP | Gravity.END);
        hideParams.setMargins(0, 4 * dp, 4 * dp, 0);
        cell.addView(hideIcon, hideParams);
        hideIcon.setVisibility(View.GONE);

        return new ChannelHolder(cell, icon, name, badge, hideIcon);
    }
}
