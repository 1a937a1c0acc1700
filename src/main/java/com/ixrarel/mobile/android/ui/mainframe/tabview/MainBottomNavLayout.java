package com.ixrarel.mobile.android.ui.mainframe.tabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;

/**
 * The main frame's bottom tabs, one per business type: messages (0), contacts (1), apps (2),
 * personal (3) and the workbench (4); a tab's position is its type. A tap on a tab tells the
 * listener its type; the checked tab is drawn in the accent colour, a tab with something unread
 * gets a dot.
 */
public class MainBottomNavLayout extends LinearLayout {

    /** Told which tab was tapped. */
    public interface OnTabClickListener {
        void onTabClick(int type);
    }

    private static final int[] LABELS = {
            R.string.main_tab_message, R.string.main_tab_contacts, R.string.main_tab_apps,
            R.string.main_tab_personal, R.string.main_tab_workbench};

    private final TextView[] tabs = new TextView[LABELS.length];
    private final boolean[] unread = new boolean[LABELS.length];
    private int selected = -1;
    private boolean appTipHidden = false;
    private OnTabClickListener listener;

    public MainBottomNavLayout(Context context) {
        this(context, null);
    }

    public MainBottomNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            final int type = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setText(LABELS[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTabClick(type);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs[i] = tab;
        }
        refreshMessageStates();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < tabs.length) {
            selected = position;
            refreshMessageStates();
        }
    }

    public void setCheckedByType(int type) {
        setSelectedPosition(type);
    }

    /** The apps tab shows a dot while a third party's channel has something unread. */
    public void setHasChannelThirdUnread(boolean hasUnread) {
        unread[2] = hasUnread;
    }

    public void setHideAppTip(boolean hidden) {
        appTipHidden = hidden;
        refreshTab(2);
    }

    public void refreshTab(int type) {
        if (type < 0 || type >= tabs.length) {
            return;
        }
        TextView tab = tabs[type];
        boolean dot = unread[type] && !(type == 2 && appTipHidden);
        String label = getResources().getString(LABELS[type]);
        tab.setText(dot ? label + " \u2022" : label);
        tab.setTextColor(type == selected ? getResources().getColor(R.color.ixrarel_blue) : Color.DKGRAY);
        tab.setSelected(type == selected);
    }

    public void refreshMessageStates() {
        for (int i = 0; i < tabs.length; i++) {
            refreshTab(i);
        }
    }
}
