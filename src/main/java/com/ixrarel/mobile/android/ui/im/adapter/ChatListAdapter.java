/*
 * Backs a chat list view with one flat list of ListItem rows built from conversation and message
 * objects. A message with child items is expanded so that each child becomes a row. The message
 * itself is the row instead when it has no children or when its mode is 13. getItemViewType maps
 * each row to a type: 12 for notices, the message mode for messages, or 0 and 1 for extras.
 * getView hands the row and the row above it to one of ten helper objects chosen by that type.
 * Each notifyDataSetChanged cancels voiceItem's tasks and reports the row count to a
 * CountListener; release tears everything down and leaves the adapter unusable.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImNotice;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase.ClickCallback;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase.ItemActionCallback;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase.ItemClickCallback;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase.ItemLongClickCallback;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase.ItemTextCallback;

import java.util.ArrayList;

public class ChatListAdapter extends BaseInflaterAdapter implements JVIEW_ListView.ScrollPositionListener {

    /**
     * Must exceed every value getItemViewType returns, since ListView requires view types in 0 to
     * count - 1. Message modes therefore have to stay within 0 to 13.
     */
    private final int viewTypeCount = 14;
    ChatTextAdapter textItem = null;
    ChatImageAdapter voiceItem = null;
    AudioChatItemView fileItem = null;
    LocationChatAdapter imageItem = null;
    ChatFileItem timeItem = null;
    ChatShareItemAdapter locationItem = null;
    PersonalFriendChatAdapter shareItem = null;
    ChatSummaryAdapter avatarItem = null;
    ChatActionAdapter cardItem = null;
    ChatlistRevoke revokeItem = null;
    /**
     * The rows the list shows, in display order; release sets this to null.
     */
    private ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * Package-private and set through setCountListener; it is called from notifyDataSetChanged.
     */
    CountListener countListener;

    public ChatListAdapter(Context ctx) {
        this.context = ctx;
        // context and inflater are fields inherited from BaseInflaterAdapter.
        inflater = obtainInflater(ctx);
        // Each helper is built once and reused for every row of its view type.
        textItem = new ChatTextAdapter(ctx);
        voiceItem = new ChatImageAdapter(ctx);
        fileItem = new AudioChatItemView(ctx);
        imageItem = new LocationChatAdapter(ctx);
        timeItem = new ChatFileItem(ctx);
        locationItem = new ChatShareItemAdapter(ctx);
        shareItem = new PersonalFriendChatAdapter(ctx);
        avatarItem = new ChatSummaryAdapter(ctx);
        cardItem = new ChatActionAdapter(ctx);
        revokeItem = new ChatlistRevoke(ctx);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // -------------------------------------------可变数据----------------------------------------
    public void setVoiceProgress(float progress) {
        // Passes the progress value to voiceItem; no refresh is triggered here.
        voiceItem.setScale(progress);
    }

    public void setMessages(ArrayList<ConversationInfo> messages) {
        // Replaces all rows. Each cm.items must be non-null because size() is called on it. For
        // example, a mode-1 conversation with three children adds three rows, the same
        // conversation in mode 13 adds one row, and one with no children adds itself.
        items.clear();
        for (ConversationInfo cm : messages) {
            // mode 13 (revoked) is shown as a single row instead of its children
            if (cm.items.size() > 0 && (cm.mode != 13)) {
                items.addAll(cm.items);
            }
            else {
                items.add(cm);
            }
        }
        notifyDataSetChanged();
    }

    public void setChatMessages(ArrayList<ImChatBase> messages) {
        items.clear();
        for (ImChatBase cm : messages) {
            // Same expansion rule as setMessages, applied to ImChatBase messages.
            if (cm.items.size() > 0 && (cm.mode != 13)) {
                items.addAll(cm.items);
            }
            else {
                items.add(cm);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 
     * 描述：位置
     */
    public int[] findPositionById(long mid) {
        // Linear search for the first row whose version equals mid; returns {index, state}. When
        // nothing matches, both slots stay 0, which is also the result for a match at index 0
        // whose state is 0.
        int[] pos = new int[2];
        for (int index = 0; index < items.size(); index++) {
            ListItem li = items.get(index);
            if (li.version == mid) {
                pos[0] = index;
                pos[1] = li.state;
                break;
            }
        }
        return pos;
    }

    /**
     * 
     * 描述：消息列表
     */
    public void appendMessages(ArrayList<ConversationInfo> messages) {
        // Same expansion as setMessages, with the test written the other way round. Rows are only
        // appended and no refresh is sent, so the caller must call notifyDataSetChanged for the
        // list to show them.
        for (ConversationInfo cm : messages) {
            if (cm.items.size() <= 0 || cm.mode == 13) {
                items.add(cm);
            }
            else {
                items.addAll(cm.items);
            }
        }
    }

    public void appendChatMessages(ArrayList<ImChatBase> messages) {
        // Appending counterpart for ImChatBase messages; it also sends no refresh.
        for (ImChatBase cm : messages) {
            if (cm.items.size() <= 0 || cm.mode == 13) {
                items.add(cm);
            }
            else {
                items.addAll(cm.items);
            }
        }
    }

    public ArrayList<ListItem> getItems() {
        // A new list holding the same item objects. Callers can reorder or trim it without
        // touching the adapter's rows, but changes made to the items themselves are shared.
        return new ArrayList<ListItem>(items);
    }

    public void setDisplayMode(int mode) {
        // Passed to every helper except shareItem; nothing is refreshed here.
        textItem.setDisplayMode(mode);
        voiceItem.setDisplayMode(mode);
        fileItem.setDisplayMode(mode);
        imageItem.setDisplayMode(mode);
        timeItem.setDisplayMode(mode);
        locationItem.setDisplayMode(mode);
        avatarItem.setDisplayMode(mode);
        cardItem.setDisplayMode(mode);
        revokeItem.setDisplayMode(mode);
    }

    public void setItemActionCallback(ItemActionCallback callback) {
        // This setter, setClickCallback and setItemLongClickCallback each pass the callback to the
        // same eight helpers, leaving out shareItem and revokeItem. Each then refreshes so that
        // visible rows are rebuilt with it.
        textItem.setActionCallback(callback);
        fileItem.setActionCallback(callback);
        voiceItem.setActionCallback(callback);
        imageItem.setActionCallback(callback);
        timeItem.setActionCallback(callback);
        locationItem.setActionCallback(callback);
        avatarItem.setActionCallback(callback);
        cardItem.setActionCallback(callback);
        notifyDataSetChanged();
    }

    public void setClickCallback(ChatItemBase.ClickCallback cb) {
        textItem.setClickCallback(cb);
        fileItem.setClickCallback(cb);
        voiceItem.setClickCallback(cb);
        imageItem.setClickCallback(cb);
        timeItem.setClickCallback(cb);
        locationItem.setClickCallback(cb);
        avatarItem.setClickCallback(cb);
        cardItem.setClickCallback(cb);
        notifyDataSetChanged();
    }

    public void setItemTextCallback(ItemTextCallback callback) {
        // Unlike the other callback setters, this one also reaches revokeItem.
        textItem.setTextCallback(callback);
        fileItem.setTextCallback(callback);
        voiceItem.setTextCallback(callback);
        imageItem.setTextCallback(callback);
        timeItem.setTextCallback(callback);
        locationItem.setTextCallback(callback);
        avatarItem.setTextCallback(callback);
        cardItem.setTextCallback(callback);
        revokeItem.setTextCallback(callback);
        notifyDataSetChanged();
    }

    public void setTimeCallback(ClickCallback callback) {
        // Only timeItem receives a secondary click callback.
        timeItem.setSecondaryClickCallback(callback);
        notifyDataSetChanged();
    }

    public void setItemLongClickCallback(ItemLongClickCallback cb) {
        textItem.setLongClickCallback(cb);
        fileItem.setLongClickCallback(cb);
        voiceItem.setLongClickCallback(cb);
        imageItem.setLongClickCallback(cb);
        timeItem.setLongClickCallback(cb);
        locationItem.setLongClickCallback(cb);
        avatarItem.setLongClickCallback(cb);
        cardItem.setLongClickCallback(cb);
        notifyDataSetChanged();
    }

    public void setUrlClickListener(ChatTextAdapter.OnUrlClickListener listener) {
        // Only textItem is given the URL listener.
        textItem.setClickCallback(listener);
        notifyDataSetChanged();
    }

    public void setFileName(String name) {
        // setFileName and getFileName store and read the value through fileItem's message-id
        // accessors.
        fileItem.setMessageId(name);
        notifyDataSetChanged();
    }

    public void loadAvatar(ImageView imageView, String url) {
        avatarItem.loadChannelIcon(imageView, url);
    }

    public String getFileName() {
        return fileItem.getMessageId();
    }

    // ----------------------------------------更改数据---------------------------------------
    public void addMessage(ChatMessageBase cm) {
        // Same expansion rule as setMessages. Children are appended with no duplicate check. A
        // single row goes through addItem, which skips a row already present and refreshes on its
        // own, so that path refreshes twice.
        if (cm.items.size() > 0 && cm.mode != 13) {
            items.addAll(cm.items);
        }
        else {
            addItem(cm);
        }
        notifyDataSetChanged();
    }

    /**
     * A revoked message (its parts replaced by one row) takes the place of its first part that
     * the list shows.
     */
    public void updateMessage(ChatMessageBase cm) {
        // Becomes the lowest current position among cm's parts, or stays -1 if none of them is
        // shown.
        int index = -1;
        if (cm.items != null) {
            for (ListItem part : cm.items) {
                int at = items.indexOf(part);
                // For example, rows [a, p1, p2, b] with parts [p1, p2] give index 1.
                if (at >= 0 && (index < 0 || at < index)) {
                    index = at;
                }
            }
            // Every part sits at or after index, so removing them leaves index pointing at the
            // first part's old slot. The rows become [a, b], and cm goes in at 1 to give [a, cm,
            // b].
            items.removeAll(cm.items);
        }
        // A message already shown as its own row keeps its place; one with no shown parts is
        // appended at the end.
        if (items.indexOf(cm) < 0) {
            items.add(index < 0 ? items.size() : index, cm);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 after release has set items to null.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id does not stay with an item when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ImNotice is tested first, so any ImNotice maps to 12 whatever its mode. A message's mode
        // is cast to int, a pinned ItemExtra gives 1 and an unpinned one gives 0, and anything
        // else gives 0.
        Object obj = items.get(position);
        if (obj instanceof ImNotice) {
            return 12;
        }
        else if (obj instanceof ChatMessageBase) {
            return (int) ((ChatMessageBase) obj).mode;
        }
        else if (obj instanceof ItemExtra) {
            return ((ItemExtra) obj).pinned ? 1 : 0;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = items.get(position);
        // preItem is the row directly above and is null for the first row. Helpers can compare
        // against it, as ChatItemBase.setTimeLabel does to hide a time less than a minute after
        // the row above.
        ListItem preItem = null;
        if (position != 0) {
            preItem = items.get(position - 1);
        }

        View v = convertView;
        switch (getItemViewType(position)) {
        // Types 0 to 2 share textItem, and this includes both ItemExtra types.
        case 0:
        case 1:
        case 2:
            v = textItem.buildView(position, convertView, parent, item, preItem);
            break;

        case 3:
            v = voiceItem.buildView(position, convertView, parent, item, preItem);
            break;

        case 4:
            v = fileItem.buildView(position, convertView, parent, item, preItem);
            break;

        case 6:
            v = imageItem.buildView(position, convertView, parent, item, preItem);
            break;

        case 7:
            v = timeItem.buildView(position, convertView, parent, item, preItem);
            break;

        case 8:
            v = locationItem.buildView(position, convertView, parent, item, preItem);
            break;

        case 9:
            v = shareItem.buildView(position, convertView, parent, item, preItem);
            break;

        case 11:
            v = avatarItem.buildView(position, convertView, parent, item, preItem);
            break;
        case 12:
            v = cardItem.buildView(position, convertView, parent, item, preItem);
            break;
        case 13:
            v = revokeItem.buildView(position, convertView, parent, item, preItem);
            break;
        // Types 5 and 10 have no helper. A blank View is made when there is nothing to recycle;
        // otherwise convertView is returned as it is.
        default:
            if (convertView == null) {
                v = new View(context);
            }
            break;
        }
        return v;
    }

    public void addItem(ListItem item) {
        if (item == null) {
            return;
        }
        // indexOf uses equals, so an equal item is not added twice, but the list is refreshed
        // anyway. A null item returns before any refresh.
        if (items.indexOf(item) < 0) {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void removeItem(Object obj) {
        if (obj == null) {
            return;
        }
        // Only ChatMessageBase objects are removed: their child rows when they have any, otherwise
        // the message row itself. Other objects change nothing but still trigger a refresh.
        if (obj instanceof ChatMessageBase) {
            ChatMessageBase msg = (ChatMessageBase) obj;
            if (msg.items.size() > 0) {
                items.removeAll(msg.items);
            }
            else {
                items.remove(msg);
            }
        }
        notifyDataSetChanged();
    }

    public void removeChildren(ChatMessageBase cm) {
        if (cm == null || cm.items == null) {
            return;
        }
        for (ListItem item : cm.items) {
            // Child entries that are themselves ChatMessageBase are skipped; for each other child,
            // remove drops the first equal row.
            if (item instanceof ChatMessageBase) {
                continue;
            }
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // voiceItem is null after release, hence the guard. Its pending tasks are cancelled on
        // every refresh, before the count listener and the base refresh run.
        if (voiceItem != null) {
            voiceItem.cancelTasks();
        }
        if (countListener != null) {
            // The listener hears the new count before the base class notifies the list.
            countListener.onCountChanged(getCount());
        }
        super.notifyDataSetChanged();
    }

    public void release() {
        if (items != null) {
            int size = items == null ? 0 : items.size();
            for (int index = 0; index < size; index++) {
                ListItem li = items.get(index);
                if (li instanceof ChatMessageBase) {
                    ChatMessageBase cm = (ChatMessageBase) li;
                    // Listeners are detached from each message's handler entity before the rows
                    // are dropped.
                    ImEntity imEntity = cm.handler;
                    if (imEntity != null) {
                        imEntity.clearListeners();
                    }
                }
            }
            items.clear();
            // From here on getCount returns 0, but getItem, getView and the helper setters would
            // dereference null fields. The adapter must not be used again after release.
            items = null;
        }
        // Six helpers are recycled through onRecycle and dropped in turn.
        if (fileItem != null) {
            fileItem.onRecycle();
            fileItem = null;
        }
        if (voiceItem != null) {
            voiceItem.onRecycle();
            voiceItem = null;
        }

        if (textItem != null) {
            textItem.onRecycle();
            textItem = null;
        }

        if (imageItem != null) {
            imageItem.onRecycle();
            imageItem = null;
        }

        if (timeItem != null) {
            timeItem.onRecycle();
            timeItem = null;
        }

        if (locationItem != null) {
            locationItem.onRecycle();
            locationItem = null;
        }
        context = null;
    }

    /**
     * Scroll position reports from JVIEW_ListView are accepted and ignored.
     */
    @Override
    public void onPositionChanged(int position, int y) {
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Receives getCount() on every notifyDataSetChanged, including refreshes that change nothing.
     */
    public interface CountListener {
        void onCountChanged(int count);
    }
}
