package com.ixrarel.mobile.android.manager;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.ExtMsg;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.model.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The broadcasts kept on the device for the broadcast list: each stored broadcast (a db ExtMsg
 * row; its replies are the rows whose reMid is its mid) as a TreeItem, its replies as its children.
 */
public class MessageManager {

    private static MessageManager instance = null;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /** The conversation of this chat type has nothing unread any more. */
    public void clearUnread(String chatType) {
        ChatDataManager.getInstance().getMessageStore().markRead(chatType, null);
    }

    /** The next page of broadcasts (newest first, after those the list holds) is added to it; false when the last page came. */
    public boolean loadMoreItems(int count, ArrayList<TreeItem> items) {
        List<ExtMsg> rows = ServiceLocator.getProfileStore().listSettings(items.size(), count);
        if (rows == null) {
            return false;
        }
        for (ExtMsg row : rows) {
            TreeItem item = new TreeItem();
            fill(item, row);
            items.add(item);
        }
        return rows.size() >= count;
    }

    /** The broadcast of this message id is read into item, with its replies; item stays as it is when none is kept. */
    public void loadItemDetail(String mid, TreeItem item) {
        ExtMsg row = ServiceLocator.getProfileStore().getSettingsFor(mid);
        if (row != null) {
            fill(item, row);
        }
    }

    /** The first broadcast of the list with this id, or null. */
    public TreeItem findItemById(int id, ArrayList<TreeItem> items) {
        if (items != null) {
            for (TreeItem item : items) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The broadcast is deleted from the device, with its replies. */
    public void handleMessage(TreeItem item) {
        if (item == null) {
            return;
        }
        ExtMsg row = ServiceLocator.getProfileStore().getSetting(item.id);
        if (row != null) {
            List<ExtMsg> replies = ServiceLocator.getProfileStore().listSettingsFor(row.getMid());
            if (replies != null) {
                for (ExtMsg reply : replies) {
                    reply.delete();
                }
            }
            row.delete();
        }
        clearChildren(item);
    }

    /** The replies read into the broadcast are let go. */
    public void clearChildren(TreeItem item) {
        if (item != null && item.children != null) {
            item.children.clear();
        }
    }

    private void fill(TreeItem item, ExtMsg row) {
        item.id = row.getId();
        item.msgId = row.getMid();
        item.key = row.getMid();
        // the list finds a broadcast by this id when a reply to it comes (BroadList, 53)
        item.sessionId = row.getMid();
        item.hostName = row.getMid();
        item.boxType = row.getType();
        item.senderId = row.getFromJid();
        item.ownerId = row.getFromJid();
        // the detail (BroadInfo, BroadInfoSubAdapter) names the sender by name
        item.senderName = item.name = row.getFromName();
        item.state = row.getStatus() != null ? row.getStatus() : 0;
        item.content = row.getMsg();
        item.replyType = row.getNcType() != null ? row.getNcType() : 0;
        item.replyState = row.getNcStatus() != null ? row.getNcStatus() : 0;
        // the detail (BroadInfo) reads the item as a ListItem: scope 1 the user's own (box 1), type 2 one that asks
        // replies (replyType 2), 3 one that asks none
        item.scope = item.boxType;
        ((com.ixrarel.mobile.android.model.ListItem) item).type = item.replyType == 2 ? 2 : 3;
        item.time = row.getStamp() != null ? row.getStamp() : 0L;
        item.timestamp = item.lastActive = item.time;
        item.msgType = row.getFormType();
        item.roomId = row.getRoomId();
        item.faceFlag = row.getFace() != null ? row.getFace() : 0;
        item.title = row.getSubject();
        item.text = row.getSubject();
        item.recipients.attachments.clear();
        if (row.getAttachments() != null) {
            for (Attachment attachment : row.getAttachments()) {
                item.recipients.attachments.add(attachment);
            }
        }
        // the detail (BroadInfo) reads the replies as records, the list (BroadList, BroadcastAdapter) as children
        item.children = item.records = new ArrayList<TreeItem>();
        List<ExtMsg> replies = ServiceLocator.getProfileStore().listSettingsFor(row.getMid());
        if (replies != null) {
            for (ExtMsg reply : replies) {
                TreeItem child = new TreeItem();
                child.id = reply.getId();
                child.msgId = reply.getMid();
                child.senderId = reply.getFromJid();
                child.senderName = reply.getFromName();
                child.name = reply.getFromName();
                child.content = reply.getMsg();
                child.time = child.lastActive = reply.getStamp() != null ? reply.getStamp() : 0L;
                child.faceFlag = reply.getFace() != null ? reply.getFace() : 0;
                item.children.add(child);
            }
        }
        item.count = item.children.size();
    }
}
