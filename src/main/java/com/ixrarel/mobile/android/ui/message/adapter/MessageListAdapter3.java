/*
 * Backs the message list with a fixed layout: index 0 is a search-bar placeholder, index 1 may
 * hold a TipMessage banner, and conversation items follow with pinned ones first. replaceMessages
 * rebuilds that layout. The tip setters add, refresh or remove the banner at index 1, or park it
 * in pendingTip while the list is empty. placeMessage and applyMessageAction decide where a new or
 * moved conversation lands. getItemViewType maps each item's chat type to a view type,
 * newViewHolder picks the matching layout and holder, and bindItem fills it.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.FtsSearchActivity;
import com.ixrarel.mobile.android.ui.message.convert.MessageItem;
import com.ixrarel.track.core.Tracker;

import java.util.ArrayList;

/**
 * 消息列表。
 */
public class MessageListAdapter3 extends BaseRecyclerAdapter<MessageItem, BaseRecyclerAdapter.BaseViewHolder> {

    /**
     * One ChatItemBase is shared by every conversation holder created in newViewHolder. It carries
     * the callbacks set by setItemCallback and setItemLongCallback, and the display mode set by
     * clampPosition.
     */
    ChatItemBase imAdapter;
    /**
     * The Application context.
     */
    protected Context appContext = null;

    /**
     * Captured by each TipViewHolder at construction, so it must be set before the tip row's
     * holder is first created to take effect on that holder.
     */
    private View.OnClickListener clickListener;
    /**
     * The Screen width.
     */
    private int screenWidth = 0;

    /**
     * 与占位符一起使用，在MessageItem默认为搜索栏
     */
    private MessageItem searchItem;
    /**
     * 用于缓存提示（即将执行）
     */
    private TipMessage pendingTip;


    public MessageListAdapter3(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        imAdapter = new ChatItemBase(appContext);

        // The screen width in pixels is read once here and forwarded through clampPosition.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        clampPosition(dm.widthPixels);

        // Its chat type "search" makes getItemViewType return 999. The same instance is put back
        // at index 0 on every replaceMessages.
        searchItem = new MessageItem("search", "");
        searchItem.setTimestamp(System.currentTimeMillis());
        searchItem.setFlags(0);
        // Starts as an empty tip so a tip requested before any messages exist is stored here and
        // picked up by replaceMessages.
        pendingTip = new TipMessage();

    }

    public void setItemCallback(ChatItemBase.ItemEventCallback callback) {
        imAdapter.setListAdapter(callback);
    }

    public void setItemLongCallback(ChatItemBase.ItemSelectCallback callback) {
        imAdapter.setSelectCallback(callback);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }


    /**
     * Only stores the width and passes it to ChatItemBase.setDisplayMode; no value is clamped.
     */
    public void clampPosition(int displaysize) {
        screenWidth = displaysize;
        imAdapter.setDisplayMode(screenWidth);
    }

    /**
     * Flag 0 also carries the text that TipViewHolder.bind writes into the relogin label.
     */
    public void setAppCanUseTip(boolean b, CharSequence tips) {
        setTipFlag(0, b, tips);
    }

    public void setSilent(boolean silent) {
        // Acts only when a tip row already sits at index 1; the silent flag alone never creates a
        // tip row.
        MessageItem item = getItem(1);
        if (item instanceof TipMessage) {
            ((TipMessage) item).silent = silent;
            notifyItemChanged(1);
        }
    }

    public void setWeakPwdTip(boolean b) {
        setTipFlag(1, b, null);
    }

    public void setReloginTip(boolean b) {
        setTipFlag(2, b, null);
    }

    /**
     * The argument f selects the flag: 0 appCanUse, 1 weakPwdShown, 2 reloginShown. On an existing
     * tip, tipText is overwritten even with null, which bind ignores. The row is touched only when
     * the flag actually changes. Example: with only reloginShown true, setReloginTip(false) sees
     * the old value true, differing from false; the tip is now idle, so index 1 is removed.
     * Calling setReloginTip(true) twice leaves the second call without a refresh.
     */
    private void setTipFlag(int f, boolean b, CharSequence tips) {
        MessageItem item = getItem(1);
        if (item instanceof TipMessage) {
            boolean show = exchangeTipFlag(((TipMessage) item), f, b);
            ((TipMessage) item).tipText = tips;

            // 如果提示前后的标志不一致，则更新
            // 如果提示被重置为空，则可以移除
            if (show != b) {
                if ((((TipMessage) item)).isIdle()) {
                    removeItemAt(1);
                } else {
                    // 更新
                    notifyItemChanged(1);
                }
            }
        } else if (b) {
            // 当需要显示的时候，在当前对象位于[1]处插入提示项
            TipMessage tip = items.isEmpty() && pendingTip != null ? pendingTip : new TipMessage();
            exchangeTipFlag(tip, f, true);
            tip.tipText = tips;
            if (items.isEmpty()) {
                pendingTip = tip;
            } else {
                insertItem(tip, 1);
            }
        }

    }

    /**
     * Stores b in the chosen flag and returns that flag's previous value. An f outside 0 to 2
     * changes nothing and returns false.
     */
    private boolean exchangeTipFlag(TipMessage item, int f, boolean b) {
        boolean result = false;
        switch (f) {
            case 0:
                result = item.appCanUse;
                item.appCanUse = b;
                break;
            case 1:
                result = item.weakPwdShown;
                item.weakPwdShown = b;
                break;
            case 2:
                result = item.reloginShown;
                item.reloginShown = b;
                break;
        }
        return result;
    }

    /**
     * 消息替换
     * @param messages 消息列表
     */
    public synchronized void replaceMessages(ArrayList<MessageItem> messages) {
        // The current tip is read before items is cleared, so a banner survives the replacement. A
        // tip found at index 0 takes precedence over one at index 1.
        MessageItem search = getItem(0);
        MessageItem tip = getItem(1);
        // When index 0 yields nothing, the tip parked by setTipFlag is used and pendingTip is
        // cleared, so it is only inserted once.
        if (search == null && pendingTip != null) {
            // 列表为空时使用缓存的提示项
            tip = pendingTip;
            pendingTip = null;
        }

        items.clear();

        items.add(searchItem);
        if (search != null && search instanceof TipMessage) {
            items.add(search);
        } else if (tip != null && tip instanceof TipMessage) {
            items.add(tip);
        }

        // Null or empty input leaves just the search placeholder and any tip.
        if (!isCollectionEmpty(messages)) {
            items.addAll(messages);
        }

        notifyDataSetChanged();
    }


    public synchronized void appendMessages(ArrayList<MessageItem> messages) {
        // Null or empty input returns without notifying the list.
        if (null == messages || messages.size() == 0)
            return;
        addItems(messages);
    }

    public synchronized void removeMessage(MessageItem item) {
        if (null != item) {
            // The lookup relies on MessageItem.equals to find the stored entry.
            removeItemAt(items.indexOf(item));
        }
    }

    public synchronized void removeMessageById(String id, String type) {
        if (!TextUtils.isEmpty(id)) {
            // A probe item built from type and id is matched through MessageItem.equals. A match
            // is only redrawn with notifyItemChanged; items itself is not changed.
            MessageItem item = new MessageItem(type, id);
            int i = items.indexOf(item);
            if (i >= 0) {
                notifyItemChanged(i);
            }
        }
    }

    public synchronized void removeMessageByUser(OrgTreeNode user, String type) {
        if (null != user) {
            // Same probe lookup as removeMessageById, keyed by the node's title. A match is
            // redrawn, not removed.
            MessageItem item = new MessageItem(type, user.title);
            int i = items.indexOf(item);
            if (i >= 0) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Not synchronized, unlike its neighbours. A new item goes straight after the search and tip
     * rows, ahead of any pinned items, with a full refresh. An existing one is replaced in place.
     */
    public void upsertMessage(MessageItem item) {
        int i = items.indexOf(item);
        if (i < 0) {
            items.add(getTipInsertIndex(), item);
            notifyDataSetChanged();
        } else {
            items.set(i, item);
            notifyItemChanged(i);
        }
    }


    public synchronized void repositionMessage(MessageItem item) {
        if (null != item) {
            // Option 1 moves the item to the top of its region: first overall if pinned, otherwise
            // just after the pinned block.
            placeMessage(1, item);
        }
    }

    /**
     * @param item
     */
    public synchronized void updateMessage(MessageItem item) {
        if (null == item)
            return;

        int i = items.indexOf(item);
        if (i < 0)      // 不存在的键的处理
            return;

        // Option 0 replaces the stored item only when the new one is not older, then redraws it.
        placeMessage(0, item);
    }

    /**
     * 处理决策
     *
     * @param opt
     * @param item
     */
    private void placeMessage(int opt, MessageItem item) {

        // For an item not yet in the list, pinned items go to the first slot after the header
        // rows. Others go before the first unpinned entry, or at the end if every entry is pinned.
        // Example: [search, tip, P1, P2, M1] gives a start index of 2; P1 and P2 are pinned, so
        // the item lands at 4, just before M1.
        int index = items.indexOf(item);
        if (index >= 0) {
            // 直接更新消息顺序
            applyMessageAction(index, opt, item);
        } else {
            //标签，在第一位/第二位置顶。
            if (item.isPinned()) {
                insertItem(item, getTipInsertIndex());
                return;
            }

            // 将项目放在最后
            int position = items.size() >= 1 ? items.size() : 0;
            // 确定第一个非置顶位置
            for (int i = getTipInsertIndex(); i < items.size(); i++) {
                MessageItem itemTmp = items.get(i);
                if (!itemTmp.isPinned()) {
                    position = i;
                    break;
                }
            }

            insertItem(item, position);
        }
    }

    /**
     * Returns the first index after the header rows: 1 with only the search row, 2 when index 1
     * holds a tip.
     */
    private int getTipInsertIndex() {
        // 当第一个消息为提示时，消息插入索引的第二个索引
        int position = 1;
        MessageItem item = getItem(1);
        if (item != null && item instanceof TipMessage) {
            position = 2;
        }
        return position;
    }


    private void applyMessageAction(int index, int opt, MessageItem item) {
        switch (opt) {
            case 0: {
                // An incoming item with an earlier time is dropped, but the row is still redrawn.
                // Equal times replace the stored item.
                MessageItem old = items.get(index);
                if (item.getTime() >= old.getTime()) {
                    items.set(index, item);
                }
                notifyItemChanged(index);
                break;
            }
            case 1: {
                // 将预先删除
                removeItemAt(index);

                int position = items.size() >= 1 ? items.size() : 0;
                //标签，在第一位/第二位置顶。
                if (item.isPinned()) {
                    insertItem(item, getTipInsertIndex());
                    return;
                }
                // 确定第一个非置顶位置
                for (int i = getTipInsertIndex(); i < items.size(); i++) {
                    MessageItem itemTmp = items.get(i);
                    if (!itemTmp.isPinned()) {
                        position = i;
                        break;
                    }
                }
                insertItem(item, position);
                break;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Chat types map to 0 to 3, with 999 and 998 reserved for the search and tip rows. An
        // unknown type falls to 3; a missing item gives 0.
        MessageItem item = getItem(position);
        if (item != null) {
            switch (item.getChatType()) {
                case "muc":
                    return 0;
                case "chat":
                    return 1;
                case "group":
                    return 2;
                case "search":
                    return 999;
                case "tips":
                    return 998;
                default:
                    return 3;
            }
        }
        return 0;
    }

    @Override
    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        BaseViewHolder holder = null;
        View view = null;
        // Types 0, 1 and 2 share the mess_suc_item layout with different holder classes. Type 3
        // uses the simpler layout in style B.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.mess_suc_item, parent, false);
                holder = new MucMessageHolder(view, imAdapter);
                break;
            case 1:
                view = inflater.inflate(R.layout.mess_suc_item, parent, false);
                holder = new SuccessMessageHolder(view, imAdapter);
                break;
            case 2:
                view = inflater.inflate(R.layout.mess_suc_item, parent, false);
                holder = new GroupMessageHolder(view, imAdapter);
                break;
            case 3:
                view = inflater.inflate(R.layout.mess_simple_item, parent, false);
                holder = new MessageViewHolder2(view, MessageViewHolder2.VIEW_STYLE_B, imAdapter);
                break;

            case 998:
                view = inflater.inflate(R.layout.layout_message_tips, parent, false);
                holder = new TipViewHolder(view, clickListener);
                break;
            case 999:
                view = inflater.inflate(R.layout.search_user, parent, false);
                holder = new BaseViewHolder(view) {
                };
                // The search row is never recycled, and its click listener is set once here
                // because bindItem skips type 999.
                holder.setIsRecyclable(false);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearch();
                    }
                });
                break;
        }

        return holder;
    }

    private void openSearch() {
        // Opens the full-text search screen from the application context, then sends a
        // "clickSearchbox" tracking event tagged with MainFrame.
        FtsSearchActivity.start(appContext, -1, true, false);
        Tracker.builder().setEventKey("clickSearchbox").setEventClass(MainFrame.class).send();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, MessageItem data) {
        int type = getItemViewType(position);

        // The search row has no data to bind. Tip rows are cast to TipMessage, which holds because
        // only "tips" items map to the tip holder.
        if (type != 999) {
            if (holder instanceof TipViewHolder) {
                ((TipViewHolder) holder).bind((TipMessage) data);
            } else {
                MessageViewHolder viewHolder = (MessageViewHolder) holder;
                viewHolder.bind(position, data);
                // The holder's itemHandler is given the position and item before being registered
                // as both click and long-click listener of the row.
                viewHolder.itemHandler.setItem(position, data);
                viewHolder.itemView.setOnClickListener(viewHolder.itemHandler);
                viewHolder.itemView.setOnLongClickListener(viewHolder.itemHandler);
            }
        }
    }

    /**
     * The type Tip message.
     */
    static class TipMessage extends MessageItem {
        /**
         * 如果应用程序可用的标志
         */
        boolean appCanUse = false;
        /**
         * The Weak pwd shown.
         */
        boolean weakPwdShown = false;
        /**
         * The Relogin shown.
         */
        boolean reloginShown = false;
        /**
         * The Tip text.
         */
        CharSequence tipText;
        /**
         * 静默模式
         */
        boolean silent;

        /**
         * Instantiates a new Tip message.
         */
        public TipMessage() {
            // Chat type "tips" is what getItemViewType maps to 998.
            super("tips", "");
            setTimestamp(System.currentTimeMillis());
            setFlags(0);
        }

        /**
         * Is idle boolean.
         *
         * @return the boolean
         */
        boolean isIdle() {
            // Only the three banner flags count; silent and tipText alone never keep a tip in the
            // list.
            return !appCanUse && !weakPwdShown && !reloginShown;
        }
    }

    /**
     * 提示项
     *
     * <li>1. 应用程序可用性提示</li>
     * <li>2. 重新登录提示</li>
     * <li>3. 密码强度低提示</li>
     */
    private static class TipViewHolder extends BaseViewHolder {
        private View appCanUseView;
        private TextView weakPwdView;
        private View reloginView;
        private TextView reloginText;
        private View silentView;

        public TipViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);

            appCanUseView = itemView.findViewById(R.id.mess_appcanuse);
            weakPwdView = (TextView) itemView.findViewById(R.id.mess_ll_weakpwd);
            // The weak-password text is built once per holder, not on each bind.
            weakPwdView.setText(buildTipText(itemView.getContext()));
            reloginView = itemView.findViewById(R.id.mess_ll_relogin);
            // These two views are looked up inside appCanUseView, so they show only while the
            // app-can-use banner is visible.
            reloginText = (TextView) appCanUseView.findViewById(R.id.appcanuse_tv_relogin);
            silentView = appCanUseView.findViewById(R.id.imv_multi_online_silence);

            appCanUseView.setOnClickListener(listener);
            weakPwdView.setOnClickListener(listener);
            reloginView.setOnClickListener(listener);

        }

        void bind(TipMessage message) {
            appCanUseView.setVisibility(message.appCanUse ? View.VISIBLE : View.GONE);
            reloginView.setVisibility(message.reloginShown ? View.VISIBLE : View.GONE);
            weakPwdView.setVisibility(message.weakPwdShown ? View.VISIBLE : View.GONE);

            // A null text keeps whatever the label showed before, including on a recycled holder.
            if (null != message.tipText) {
                reloginText.setText(message.tipText);
            }
            silentView.setVisibility(message.silent ? View.VISIBLE : View.GONE);
        }

        private Spanned buildTipText(Context context) {
            // Joins two string resources in HTML font tags of two colours and parses the result
            // with Html.fromHtml into one styled Spanned.
            String str = "<font  color=#000000>"
                    + context.getResources().getString(
                    R.string.IDS_MESSAGE_00109) + "</font><font  color=#FA575D> "
                    + context.getResources().getString(
                    R.string.IDS_MESSAGE_00110) + "</font>";
            return Html.fromHtml(str);
        }
    }

}
