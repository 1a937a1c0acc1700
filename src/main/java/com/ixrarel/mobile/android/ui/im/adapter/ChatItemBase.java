/*
 * Shared base for chat row builders. It holds the application context, a layout inflater, three
 * unread-count background drawables, a 60 dp height in pixels (minHeightPx) and a set of callback
 * slots that an owning adapter fills through the setters. An adapter calls buildView with the
 * row's item and the item above it; the base version returns the recycled view untouched. The
 * time-label helpers use that previous item to hide a timestamp when the two rows are less than a
 * minute apart. The remaining helpers clear RelativeLayout rules, fill text with a default string
 * and turn entity sizes into kilobytes.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class ChatItemBase {
    public LayoutInflater inflater = null;
    /**
     * Starts at 0 and changes only through setDisplayMode; ChatListAdapter.setDisplayMode passes
     * one value to all of its helpers.
     */
    public int displayMode = 0;
    public Context appContext = null;
    public ItemActionCallback actionCallback = null;
    protected ClickCallback clickCallback = null;
    public ItemTextCallback textCallback = null;
    public ItemLongClickCallback longClickCallback = null;
    public ItemEventCallback listAdapter = null;
    public ClickCallback itemClickCallback = null;
    /**
     * ChatListAdapter sets this only on its timeItem, through setTimeCallback.
     */
    public ClickCallback secondaryClickCallback = null;
    public ItemSelectCallback selectCallback = null;
    public ItemMarker marker = null;
    public int itemWidth = 0;

    public Drawable unreadBadge1, unreadBadge2, unreadBadge3;

    /**
     * viewType and spacing keep their starting values of 10 and 6 in this class; minHeightPx is
     * filled in by the constructor.
     */
    public int minHeightPx = 0, viewType = 10, spacing = 6;

    /**
     * Non-static inner class, so a holder can only be created through a ChatItemBase instance and
     * keeps a reference to it; every view field starts null and is left for the row builder to
     * fill.
     */
    public class ChatItemViewHolder {
        public View contentView;
        public View extraView;
        public ImageView iconView;
        public JVIEWTextView titleView;
        public TextView timeView;

        public ChatItemViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public ChatItemBase(Context ctx) {
        // ctx must not be null: it is dereferenced here, before createInflater's own null check
        // can apply.
        appContext = ctx.getApplicationContext();
        inflater = createInflater(ctx);

        // loadDrawables reads through appContext, so it has to run after appContext is set; a
        // subclass override also runs here, before that subclass's field initializers have run.
        loadDrawables();
        // Converts 60 dp to pixels for the current display through DisplayUtil.dpToPx.
        minHeightPx = DisplayUtil.dpToPx(appContext, 60f);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected void loadDrawables() {
        // Resources.getDrawable throws Resources.NotFoundException if one of these ids is missing,
        // which would fail the constructor.
        unreadBadge1 = appContext.getResources().getDrawable(R.drawable.unread_count_bg1);
        unreadBadge2 = appContext.getResources().getDrawable(R.drawable.unread_count_bg2);
        unreadBadge3 = appContext.getResources().getDrawable(R.drawable.unread_count_bg3);
    }

    /**
     * The base version builds no row and returns convertView as given, which is null when the list
     * has nothing to recycle. ChatListAdapter.getView passes the row's item as object and the row
     * above it as extra, which is null at position 0.
     */
    public View buildView(int position, View convertView, ViewGroup parent, Object object,
            Object extra) {
        return convertView;
    }

    /**
     * Empty hook; ChatListAdapter.release calls it on six of its helpers before dropping them.
     */
    public void onRecycle() {
    }

    public LayoutInflater createInflater(Context ctx) {
        // Returns null for a null ctx; otherwise the inflater is fetched from the application
        // context, not from ctx itself.
        return (ctx != null ? (LayoutInflater) ctx.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) : null);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setActionCallback(ItemActionCallback callback) {
        actionCallback = callback;
    }

    public void setTextCallback(ItemTextCallback callback) {
        textCallback = callback;
    }

    public void setLongClickCallback(ItemLongClickCallback callback) {
        longClickCallback = callback;
    }

    public void setListAdapter(ItemEventCallback cb) {
        listAdapter = cb;
    }

    public void setItemClickCallback(ClickCallback cb) {
        itemClickCallback = cb;
    }

    public void setSelectCallback(ItemSelectCallback callback) {
        selectCallback = callback;
    }

    public void setClickCallback(ClickCallback cb) {
        clickCallback = cb;
    }

    public void setSecondaryClickCallback(ClickCallback cb) {
        secondaryClickCallback = cb;
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    /**
     * Clears ten positioning rules so that a reused LayoutParams can be given new anchors; addRule
     * with 0 removes a rule. Centering rules and ALIGN_PARENT_TOP or ALIGN_PARENT_BOTTOM are left
     * as they were. A null params is ignored.
     */
    public void resetLayoutRules(RelativeLayout.LayoutParams params) {
        if (params == null) {
            return;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        params.addRule(RelativeLayout.LEFT_OF, 0);
        params.addRule(RelativeLayout.ALIGN_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.ABOVE, 0);
    }

    public long[] computeFileSizes(ImEntity imEntity) {
        // Returns two kilobyte values, and both stay 0 for a null entity. Slot 0 is updateTime /
        // 1024 only when sex is 1 or 2. Slot 1 is detail.size / 1024, so detail must not be null.
        // Integer division truncates: 5000 gives 4, and anything under 1024 gives 0.
        long[] fs = new long[2];
        if (imEntity == null) {
            return fs;
        }
        switch (imEntity.sex) {
        case 1:
            fs[0] = imEntity.updateTime / 1024;
            break;

        case 2:
            fs[0] = imEntity.updateTime / 1024;
            break;

        default:
            break;
        }
        fs[1] = imEntity.detail.size / 1024;
        return fs;
    }

    public void setTextOrDefault(JVIEWTextView view, String text) {
        if (view == null) {
            return;
        }
        // Shows the view and then writes text, or the IDS_CHAT_00068 string when text is null or
        // empty. A null view is skipped.
        view.setVisibility(View.VISIBLE);
        if (text == null || text.equals("")) {
            view.setText(appContext.getResources().getString(
                    com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00068));
        }
        else {
            view.setText(text);
        }
    }

    public void setTimeLabel(TextView textView, ImGroupChat imChat, ListItem preItem) {
        if (textView == null) {
            return;
        }
        // Visibility is restored first because a recycled view may still be GONE from the row it
        // showed before. A null imChat then leaves the label visible with whatever text it already
        // held.
        textView.setVisibility(View.VISIBLE);
        if (imChat == null) {
            return;
        }
        long preTime = 0l;
        if (preItem == null) {
            textView.setText(TimeFormatter.formatTime(appContext, imChat.time));
        }
        else {
            // preTime stays 0 when preItem is neither an ImGroupChat nor an ItemExtra, so the
            // check below hides the label only if imChat.time itself is under 60000.
            if (preItem instanceof ImGroupChat) {
                preTime = ((ImGroupChat) preItem).time;
            }
            else if (preItem instanceof ItemExtra) {
                preTime = ((ItemExtra) preItem).lastUpdate;
            }
            // hide the label when the previous item is less than a minute older
            if (Math.abs(imChat.time - preTime) < 1 * 60 * 1000) {
                // For example, times of 1,000,000 and 970,000 differ by 30,000 ms, which is under
                // 60,000, so the label goes.
                textView.setVisibility(View.GONE);
            }
            else {
                textView.setText(TimeFormatter.formatTime(appContext, imChat.time));
            }
        }
    }

    /**
     * Handles a conversation row (cInfo) and a message row (imChat) in one call. When both are
     * given, cInfo decides visibility first, and imChat can then only rewrite the text; it never
     * shows a label that cInfo hid.
     */
    public void setMessageTimeLabel(TextView textView, ConversationInfo cInfo, ImChatBase imChat,
            ListItem preItem) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);

        long preTime = 0L;
        String name = null;

        if (cInfo != null) {
            if (preItem == null) {
                // On the first row the conversation time is shown and imChat is not looked at.
                textView.setText(TimeFormatter.formatTime(appContext, cInfo.time));
                return;
            }
            else {
                if (preItem instanceof ConversationInfo) {
                    preTime = ((ConversationInfo) preItem).time;
                }
                else if (preItem instanceof ItemExtra) {
                    preTime = ((ItemExtra) preItem).lastUpdate;
                }
                if (Math.abs(cInfo.time - preTime) < 1 * 60 * 1000) {
                    textView.setVisibility(View.GONE);
                }
                else {
                    textView.setText(TimeFormatter.formatTime(appContext, cInfo.time));
                }
            }
            // Clearing preItem sends imChat, if there is one, down its first-row path below, so
            // only cInfo is compared with the previous item.
            preItem = null;
        }

        if (imChat != null) {
            if (preItem == null) {
                // For states other than 1 or 2 the label keeps cInfo's text when cInfo was given.
                if (imChat.state == 1) {
                    textView.setText(TimeFormatter.formatTime(appContext, imChat.time));
                }
                else if (imChat.state == 2 || cInfo == null) {
                    textView.setText(TimeFormatter.formatTime(appContext, imChat.time));
                }
            }
            else {
                // name stays null when preItem is neither type, and equals(null) is false, so such
                // a row never hides the label.
                if (preItem instanceof ImChatBase) {
                    preTime = ((ImChatBase) preItem).time;
                    name = ((ImChatBase) preItem).sender;
                }
                else if (preItem instanceof ItemExtra) {
                    ItemExtra extra = (ItemExtra) preItem;
                    preTime = extra.lastUpdate;
                    name = extra.title;
                }
                // hide the label for a message from the same sender within a minute
                if (imChat != null && imChat.sender != null
                        && Math.abs(imChat.time - preTime) < 1 * 60 * 1000
                        && imChat.sender.equals(name)) {
                    textView.setVisibility(View.GONE);
                }
                else {
                    // A label that stays visible gets fresh text only for states 1 and 2. For any
                    // other state it keeps its earlier text.
                    if (imChat.state == 1) {
                        textView.setText(TimeFormatter.formatTime(appContext, imChat.time));
                    }
                    else if (imChat.state == 2) {
                        textView.setText(TimeFormatter.formatTime(appContext, imChat.time));
                    }
                }
            }
        }
    }

    public interface ItemEventCallback {
        public void onItemEvent(int action, Object object);
    }

    public interface ItemSelectCallback {
        public void onItemSelect(int action, Object object);
    }

    public interface ItemClickCallback {
        public void onItemClick(int index, Object object);
    }

    public interface ItemActionCallback {
        public void onItemAction(int index, Object object);
    }

    public interface ItemLongClickCallback {
        public boolean onItemLongClick(int index, Object object, View view);
    }

    public interface ItemTextCallback {
        public void onItemText(int index, Object object, String text);
    }

    public interface ItemMarker {
    }

    /**
     * The type held by clickCallback, itemClickCallback and secondaryClickCallback; it receives an
     * index and an object.
     */
    public interface ClickCallback {
        void onClick(int index, Object object);
    }
}
