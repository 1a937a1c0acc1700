/*
 * A RelativeLayout holding one inflated tips layout whose inner block is moved vertically so a tip
 * text lines up with a row. Every constructor ends in the three-argument one, which builds the
 * views once; showTip then sets the text and the top margin on each call.
 */
package com.ixrarel.android.uiframwork.quicksidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class QuickSideBarTipsView extends RelativeLayout {
    private TextView tipsText;
    RelativeLayout contentLayout;
    private View itemView;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated layout's own root params are dropped; addView below gives
        // it full width and wrapped height.
        itemView = inflater.inflate(R.layout.uiframe_index_tips_item_view, null);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_tipsitemview);
        tipsText = (TextView) itemView.findViewById(R.id.tv_tipsitemview);

        LayoutParams layoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        addView(itemView, layoutParams);
    }

    public void showTip(String tip, int pos, int cellHeight, int top) {
        tipsText.setText(tip);
        LayoutParams layoutParamsTips = (LayoutParams) contentLayout
            .getLayoutParams();
        // Row pos times cellHeight, less half a cell, less top, plus a 5 dp nudge; e.g. pos 3,
        // cellHeight 40, top 10 and 5 dp as 10 px give 120 - (20 + 10 - 10) = 100.
        layoutParamsTips.topMargin = pos * cellHeight - (cellHeight / 2 + top - DisplayUtil
                .dpToPx(getContext(), 5.0F));
        contentLayout.setLayoutParams(layoutParamsTips);
    }
}
