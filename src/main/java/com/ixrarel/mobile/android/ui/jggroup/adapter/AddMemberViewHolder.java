/*
 * Holds the root view and the avatar ImageView of one grid cell so MemberGridAdapter can bind each
 * cell without repeating findViewById lookups.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixrarel.mobile.android.ixrarel.R;

/**
 * 群成员头像item的ViewHolder
 */

public class AddMemberViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView memberImage;


    public AddMemberViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        memberImage = (ImageView) itemView.findViewById(R.id.member_imageview);
    }
}
