/*
 * Flattens one message group and its replies into a single row list for a ListView and hands each
 * row to one of four helper adapters. setData, prependItem and removeItem keep displayItems,
 * messages and messageGroups in step. displayItems holds a title string, the group items, a
 * "COUNT" marker and then the reply rows, with each reply expanded into its item list when it has
 * one. getItemViewType picks a row type from the entry's class, the mode passed to setData and
 * whether the entry belongs to messageGroups, and getView routes the row to the header, receiver,
 * right or reply adapter. The receiver, right and reply adapters share drawableCache and the
 * listener, and the right and reply adapters also get the row count through setItemWidth.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListAdapter extends BaseInflaterAdapter {

    private ArrayList<Object> displayItems = null;
    private ArrayList<TreeItem> messages;
    private ArrayList<ListItem> messageGroups;
    private OnItemActionListener listener = null;
    private BroadInfoTitleAdapter headerAdapter;
    private BroadInfoSubAdapter receiverAdapter;
    private BroadInfoReplyAdapter rightAdapter;
    private ReplyListAdapter replyAdapter;
    private HashMap<String, Drawable> drawableCache = null;
    /**
     * Mode passed to setData; getItemViewType reads it, and inside getView a local variable of the
     * same name hides it.
     */
    private int viewType;

    public MessageListAdapter(Context context) {
        this.context = context;
        inflater = obtainInflater(context);
        displayItems = new ArrayList<Object>();
        drawableCache = new HashMap<String, Drawable>();
        messageGroups = new ArrayList<ListItem>();
        messages = new ArrayList<TreeItem>();
        headerAdapter = new BroadInfoTitleAdapter(context);
        receiverAdapter = new BroadInfoSubAdapter(context, drawableCache);
        rightAdapter = new BroadInfoReplyAdapter(context, drawableCache);
        replyAdapter = new ReplyListAdapter(context, drawableCache);
    }

    /**
     * The same listener goes to the three adapters that build clickable rows; the header adapter
     * gets none.
     */
    public void setListener(OnItemActionListener l) {
        listener = l;
        receiverAdapter.setClickCallback(listener);
        rightAdapter.setClickCallback(listener);
        replyAdapter.setClickCallback(listener);
    }

    public void setLongClickCallback(ChatItemBase.ItemLongClickCallback l) {
        rightAdapter.setLongClickCallback(l);
        replyAdapter.setLongClickCallback(l);
        notifyDataSetChanged();
    }

    public void setViewMode(int mode) {
        rightAdapter.setDisplayMode(mode);
        replyAdapter.setDisplayMode(mode);
    }

    /**
     * Rebuilds everything in the order title, group items, "COUNT" marker, replies. For example, 2
     * group items and 3 replies, the second having 2 items, give [title, g0, g1, COUNT, r0, x1,
     * x2, r2], which is 8 rows. The title is the first group item's text, or a resource string
     * when that text is null or empty, and the first group item must be a TreeItem for the cast.
     */
    public void setData(int viewType, ArrayList<ListItem> listItems, ArrayList<TreeItem> replyList) {
        displayItems.clear();
        messageGroups.clear();
        messages.clear();

        this.viewType = viewType;

        messageGroups.addAll(listItems);
        messages.addAll(replyList);

        if (listItems != null && listItems.size() != 0) {
            TreeItem rootItem = (TreeItem) listItems.get(0);
            String title = context.getResources().getString(R.string.IDS_MESSAGE_00060);
            if (rootItem.text != null && rootItem.text.length() > 0) {
                title = rootItem.text;
            }
            displayItems.add(title);
            displayItems.addAll(listItems);
        }
        if (replyList != null && replyList.size() != 0) {
            displayItems.add(ITEM_RESPONCE_COUNT);
            int replyCount = replyList.size();
            for (int i = 0; i < replyCount; i++) {
                TreeItem item = replyList.get(i);
                if (item != null && item.items != null && item.items.size() != 0) {
                    displayItems.addAll(item.items);
                } else {
                    displayItems.add(item);
                }
            }
        }

        // The helpers get the total row count, which ReplyListAdapter uses to give the last row
        // its full divider; it is sent again after every change.
        rightAdapter.setItemWidth(getCount());
        replyAdapter.setItemWidth(getCount());

        notifyDataSetChanged();
    }

    /**
     * Inserts a new reply straight after the marker, so the newest reply comes first among the
     * replies. With no replies yet the marker is appended first; for example, [title, g0] becomes
     * [title, g0, COUNT, r0]. item must not be null, because its item list is read.
     */
    public void prependItem(TreeItem item) {

        if (messages.size() == 0) {
            displayItems.add(ITEM_RESPONCE_COUNT);
        }
        int index = displayItems.indexOf(ITEM_RESPONCE_COUNT);
        messages.add(0, item);

        if (item.items != null && item.items.size() != 0) {
            displayItems.addAll(index + 1, item.items);
        } else {
            displayItems.add(index + 1, item);
        }
        rightAdapter.setItemWidth(getCount());
        replyAdapter.setItemWidth(getCount());
        notifyDataSetChanged();
    }

    /**
     * Removes the reply's expanded rows, or the item itself, and then drops it from messages. Once
     * no reply is left the "COUNT" marker goes too, so no header is shown for zero replies.
     */
    public void removeItem(TreeItem item) {
        if (item != null && item.items != null && item.items.size() != 0) {
            displayItems.removeAll(item.items);
        } else if (displayItems.indexOf(item) >= 0) {
            displayItems.remove(item);
        }
        if (messages.indexOf(item) >= 0) {
            messages.remove(item);
        }

        if (messages.size() == 0) {
            displayItems.remove(ITEM_RESPONCE_COUNT);
        }

        rightAdapter.setItemWidth(getCount());
        replyAdapter.setItemWidth(getCount());
        notifyDataSetChanged();
    }

    public int getCount() {
        return displayItems.size();
    }

    public Object getItem(int position) {
        return displayItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Marker string placed in displayItems for the reply-count header; indexOf and remove find it
     * by String equality.
     */
    static final String ITEM_RESPONCE_COUNT = "COUNT";
    /**
     * Row types 0 to 6, so getViewTypeCount returns seven.
     */
    static final int HEADER = 0;
    static final int REPLY_BROAD = 1;
    static final int REPLY_SUB = 2;
    static final int MY_BROAD = 3;
    static final int MY_SUB = 4;
    static final int MY_REPLY = 5;
    static final int SUB_REPLY = 6;

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String, whether the title or the marker, is a HEADER. Mode 0 shows every other entry
        // as a received row. Modes 1 and 2 keep members of messageGroups as received rows and show
        // the rest as MY_BROAD or MY_SUB in mode 1, and as MY_REPLY or SUB_REPLY in mode 2.
        // Entries of another class, or any other mode, fall through to MY_REPLY.
        Object obj = displayItems.get(position);
        if (obj instanceof String) {
            return HEADER;
        } else {
            switch (viewType) {
                case 0: {
                    if (obj instanceof ItemExtra) {
                        return REPLY_SUB;
                    } else if (obj instanceof TreeItem) {
                        return REPLY_BROAD;
                    }
                    break;
                }
                case 1: {
                    if (obj instanceof TreeItem) {
                        return messageGroups.contains(obj) ? REPLY_BROAD : MY_BROAD;
                    } else if (obj instanceof ItemExtra) {
                        return messageGroups.contains(obj) ? REPLY_SUB : MY_SUB;
                    }
                    break;
                }
                case 2: {
                    if (obj instanceof TreeItem) {
                        return messageGroups.contains(obj) ? REPLY_BROAD : MY_REPLY;
                    } else if (obj instanceof ItemExtra) {
                        return messageGroups.contains(obj) ? REPLY_SUB : SUB_REPLY;
                    }
                    break;
                }
            }
        }
        return MY_REPLY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = displayItems.get(position);

        int viewType = getItemViewType(position);
        switch (viewType) {
            case HEADER: {
                // The marker row is replaced by the reply count text before binding; for example,
                // 3 replies fill 3 into the first resource string. showReplyCount is set on the
                // shared header adapter just before each buildView, so every header gets its own
                // value.
                if (item.equals(ITEM_RESPONCE_COUNT)) {
                    item = context.getResources().getString(R.string.IDS_MESSAGE_00041,
                            messages.size())
                            + context.getResources().getString(R.string.IDS_MESSAGE_00081);
                    headerAdapter.showReplyCount = true;
                } else {
                    headerAdapter.showReplyCount = false;
                }
                convertView = headerAdapter.buildView(position, convertView, parent, item, null);
                break;
            }
            case REPLY_BROAD:
            case REPLY_SUB: {
                // Received rows get the first group entry as extra data, so messageGroups must not
                // be empty when such a row is shown.
                convertView = receiverAdapter.buildView(position, convertView, parent, item, messageGroups.get(0));
                break;
            }
            case MY_REPLY:
            case SUB_REPLY: {
                // Own reply rows get the newest reply, messages.get(0), as extra data.
                convertView = replyAdapter.buildView(position, convertView, parent, item, messages.get(0));
                break;
            }
            case MY_BROAD:
            case MY_SUB: {
                // MY_BROAD rows pass the following row, or null when they are the last row; MY_SUB
                // rows pass the closest TreeItem above them, or null when there is none.
                Object nextItem = null;
                if (viewType == MY_SUB) {
                    // nearest preceding message item
                    for (int i = position - 1; i >= 0; i--) {
                        Object c = displayItems.get(i);
                        if (c instanceof TreeItem) {
                            nextItem = c;
                            break;
                        }
                    }
                } else if (position != getCount() - 1) {
                    nextItem = displayItems.get(position + 1);
                }

                convertView = rightAdapter.buildView(position, convertView, parent, item, nextItem);
                break;
            }
        }

        return convertView;
    }

    /**
     * Receives row actions from the helper adapters; ReplyListAdapter passes a row position and a
     * set of URLs.
     */
    public interface OnItemActionListener {
        void onItemAction(int action, Object obj);
    }
}
