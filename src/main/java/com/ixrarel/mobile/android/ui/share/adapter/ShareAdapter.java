/*
 * Drives the share list from one flat items list that mixes marker strings, ChatSession,
 * organisation and contact objects. getItemViewType maps each entry to a view type, and one of
 * five sub-adapters builds the matching row; these sub-adapters share this adapter's click and
 * event callbacks. setContactList and setObjectList replace the list. onSelect, expandSelected and
 * the event-bus callback open or close organisation nodes by splicing their children into items or
 * removing them in place. Each node's children must sit directly after the node, since insertion
 * positions come from items.indexOf(parent).
 */
package com.ixrarel.mobile.android.ui.share.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.ui.chooseuser.adapter.SearchUserAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.OrgListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.OtherTypeAdapter;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;

import control.annotation.Subcriber;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseInflaterAdapter implements OrgListAdapter.OnOrgClickListener {
    /**
     * Backs getCount, getItem and the view types. indexOf and removeAll compare entries with
     * equals, so equal objects count as the same row.
     */
    ArrayList<Object> items = new ArrayList<>(30);

    /**
     * getItemViewType returns only 0, 1, 2, 8, 9 and 10, all below this count, which ListView
     * requires of every view type.
     */
    private final int viewTypeTotal = 12;

    /** 分享item，联系人 **/
    ContactItemAdapter contactAdapter = null;
    /** 分享item，组织 **/
    OrgListAdapter orgAdapter = null;
    SearchUserAdapter chooseUserAdapter = null;
    /** 特殊分享item，最近 **/
    OtherTypeAdapter recentAdapter = null;
    /** 特殊的分享item，横向排列的分组 **/
    ShareGridAdapter gridAdapter = null;

    /** 首页最近会话结果化显示 **/
    RecentMessageAdapter recentMsgAdapter = null;

    private OnUserChosenListener userChosenListener;

    Bitmap expandIcon = null;
    Bitmap collapseIcon = null;

    private ImFileMessage selectedUser;

    public ShareAdapter(Context context) {
        super();
        this.context = context;
        inflater = obtainInflater(context);

        contactAdapter = new ContactItemAdapter(context);
        orgAdapter = new OrgListAdapter(context);
        recentAdapter = new OtherTypeAdapter(context);

        recentMsgAdapter = new RecentMessageAdapter(context);

        gridAdapter = new ShareGridAdapter(context);

        expandIcon = BitmapHelper.decodeResource(context, R.drawable.org_expand, 1);
        collapseIcon = BitmapHelper.decodeResource(context, R.drawable.org_un_expand, 1);

        bindOrgListener();

        // Registration lets onEventTransFerDept, tagged "ShareAdapter.callback", receive events
        // posted on that bus.
        if (null != NetdiskEventPoster.eventBus) {
            NetdiskEventPoster.eventBus.register(this);
        }
    }

    public interface OnUserChosenListener {
        void onUserChosen(int position, Object item);
    }

    public void setSelectedPosition(int position) {
        // The same value goes to the grid width and to three sub-adapters' display mode.
        this.gridAdapter.setGridWidth(position);
        this.orgAdapter.setDisplayMode(position);
        this.contactAdapter.setDisplayMode(position);
        this.recentMsgAdapter.setDisplayMode(position);
    }

    // jing item adapter 点击时间事件监听
    public void setItemClickListener(ShareListener listener) {
        // Only the contact and recent-message rows take the share listener; the other sub-adapters
        // report through setEventListener.
        this.contactAdapter.setSelectCallback(listener);
        this.recentMsgAdapter.setSelectCallback(listener);
    }

    // 群组展开
    public void bindOrgListener() {
        this.orgAdapter.setActionCallback(this);
    }

    public void setEventListener(ChatItemBase.ItemEventCallback callback) {
        orgAdapter.setListAdapter(callback);
        recentAdapter.setListAdapter(callback);
        gridAdapter.setListAdapter(callback);
        contactAdapter.setListAdapter(callback);
        recentMsgAdapter.setListAdapter(callback);
    }

    /**
     * Worked example: three sessions give ["FOURITEM", "CO_RECENT", s1, s2, s3], and the
     * recent-message adapter gets itemWidth 5, the full count, so it can tell which row is last. A
     * null list leaves items and the view unchanged.
     */
    public void setContactList(List<ChatSession> objects) {
        if (objects != null) {
            items.clear();
            items.add("FOURITEM");
            int width = objects.size();
            items.add("CO_RECENT");
            items.addAll(objects);
            recentMsgAdapter.setItemWidth(width + 2);
            notifyDataSetChanged();

        }
    }

    public void setObjectList(ArrayList<Object> objects) {
        items.clear();
        // Items are cleared before the check, so a null or empty list empties the adapter but
        // returns before notifyDataSetChanged.
        if (objects == null || objects.size() == 0) {
            return;
        }
        items.addAll(objects);
        recentMsgAdapter.setItemWidth(objects.size());
        notifyDataSetChanged();
    }

    /**
     * Toggles an organisation node. An open node has its descendants removed. A closed node is
     * marked open, and its contacts and sub-nodes are inserted, descending into sub-nodes that are
     * already open.
     */
    @Override
    public void onSelect(Object org) {
        if (org instanceof ImFileMessage) {
            if (((ImFileMessage) org).expanded) {
                ((ImFileMessage) org).expanded = false;
                collapseUser(org);
                this.notifyDataSetChanged();
            } else {
                ((ImFileMessage) org).expanded = true;
                collapseObject(org);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Records the node as selectedUser, which insertChildren marks open when it reaches it, then
     * opens the path to it from the root.
     */
    public void expandSelected(Object org) {
        if (org instanceof ImFileMessage) {
            selectedUser = (ImFileMessage) org;
            expandUser((ImFileMessage) org);
        }
    }

    private void expandUser(ImFileMessage org) {
        // At the root, the whole subtree is removed and rebuilt, so the ancestors marked open on
        // the way up, and selectedUser, end up inserted below it.
        if (org.parent == null) {
            collapseUser(org);
            org.expanded = true;
            expandObject((Object) org);
            notifyDataSetChanged();
        } else if (org.parent != null && org.parent instanceof ImFileMessage) {
            ImFileMessage nd = (ImFileMessage) org.parent;
            nd.expanded = true;
            expandUser(nd);
        }
    }

    public void expandObject(Object org) {
        if (org instanceof ImFileMessage) {
            ((ImFileMessage) org).expanded = true;
            insertChildren((ImFileMessage) org);
        }
    }

    /**
     * Inserts contacts and then sub-nodes right after org, skipping kind 2 contacts, and recurses
     * so open sub-nodes get their children too. Nothing is inserted for a node whose expanded flag
     * is false.
     */
    public void insertChildren(ImFileMessage org) {
        ArrayList<Object> ims = org.attributes.getList();
        ArrayList<Object> messages = org.contacts.getList();

        // Worked example: org sits at index 3 with contacts A, B (kind 2) and C. Index starts at
        // 4, A goes to 4, B lowers index to 3, C goes to 3 + 2 = 5, and sub-nodes start at 3 + 3 =
        // 6, right after C.
        int index = items.indexOf(org) + 1;
        int size = messages.size();
        if (org.expanded && messages != null && size > 0) {
            for (int i = 0; i < messages.size(); i++) {
                MessageBase mess = (MessageBase) messages.get(i);
                if (mess.kind == 2) {
                    // Skipped contacts shift the base index down, so index + i stays contiguous
                    // and index + size, the sub-organisations' slot, lands right after the
                    // inserted contacts.
                    index--;
                } else {
                    items.add(index + i, mess);
                }
            }
            if (ims != null && ims.size() > 0) {
                items.addAll(index + size, ims);
            }

        } else if (org.expanded && ims != null && ims.size() > 0) {
            // With no contacts, the sub-nodes go straight after org.
            items.addAll(index, ims);
        }

        if (ims != null && ims.size() > 0) {
            // Sub-nodes are handled only after all of org's direct children are in place, so each
            // indexOf lookup inside the recursion finds the sub-node's current position.
            for (Object nd : ims) {
                if (((ImFileMessage) nd).equals(selectedUser)) {
                    ((ImFileMessage) nd).expanded = true;
                }

                if (nd instanceof ImFileMessage && org.expanded) {
                    insertChildren((ImFileMessage) nd);
                }
            }
        }

    }

    public void collapseObject(Object org) {
        if (org instanceof ImFileMessage) {
            ((ImFileMessage) org).expanded = true;

            insertChildrenCollapsed((ImFileMessage) org);
        }
    }

    /**
     * Works like insertChildren, with three differences: the node's contacts are inserted whatever
     * its expanded flag, contacts whose title equals the current user id are also skipped, and
     * recursion only enters sub-nodes already open.
     */
    public void insertChildrenCollapsed(ImFileMessage org) {
        ArrayList<Object> ims = org.attributes.getList();
        ArrayList<Object> messages = org.contacts.getList();

        int index = items.indexOf(org) + 1;
        int size = messages.size();
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                MessageBase message = (MessageBase) messages.get(i);
                // 跳过类型为2的成员和当前用户
                if (message.kind == 2 || message.title.equals(UserSession.getInstance().getCurrentUserId())) {
                    index--;
                } else {
                    items.add(index + i, message);
                }
            }
            if (ims != null && ims.size() > 0) {
                items.addAll(index + size, ims);
            }

        } else if (ims != null && ims.size() > 0) {
            items.addAll(index, ims);
        }

        if (ims != null && ims.size() > 0) {
            for (Object nd : ims) {
                if (nd instanceof ImFileMessage && ((ImFileMessage) nd).expanded) {
                    insertChildrenCollapsed((ImFileMessage) nd);
                }
            }
        }
    }

    private void collapseUser(Object org) {
        if (org instanceof ImFileMessage) {
            ((ImFileMessage) org).expanded = false;

            // Removal goes through OrgInfo, so the TreeNode check in removeContactItems decides
            // whether sub-nodes are removed too.
            removeContact((OrgInfo) (ImFileMessage) org);
        }
    }

    public void removeContact(OrgInfo orgInfo) {
        removeContactItems(orgInfo);
        notifyDataSetChanged();
    }

    /**
     * A TreeNode loses its sub-node rows and contacts, and each sub-node is then cleared
     * recursively; any other OrgInfo loses only its contacts. Rows are matched with equals, so
     * removal works wherever the children sit in items.
     */
    private void removeContactItems(OrgInfo orgInfo) {
        ArrayList<Object> ims;
        if (orgInfo instanceof TreeNode) {
            TreeNode orgTree = (TreeNode) orgInfo;
            ims = orgTree.attributes.getList();
            ArrayList<Object> contacts = orgTree.contacts.getList();
            items.removeAll(ims);
            items.removeAll(contacts);
        } else {
            try {
                ArrayList<Object> contacts = orgInfo.contacts.getList();
                items.removeAll(contacts);
                ims = null;
            } catch (Exception e) {
                ArrayList<Object> contacts = orgInfo.contacts.getList();
                items.removeAll(contacts);
                ims = null;
            }
        }

        if (ims == null) {
            return;
        }

        for (int i = 0; i < ims.size(); i++) {
            OrgInfo nd = (OrgInfo) ims.get(i);
            ArrayList<Object> subChildren = nd.contacts.getList();
            removeContactItems(nd);
            items.removeAll(subChildren);
        }
    }

    @Override
    public int getCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Object item = items.get(position);
        int type = getItemViewType(position);
        switch (type) {
            // Type 0, an unrecognised entry, returns the recycled view unchanged.
            case 0:
                break;
            case 1:
                view = orgAdapter.buildView(position, convertView, parent, item, null);
                // The count view id comes from a different R class than the one imported here, and
                // the view is hidden on every organisation row.
                View countView = view.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_count);
                countView.setVisibility(View.GONE);
                break;
            case 2:
                view = contactAdapter.buildView(position, convertView, parent, item, null);
                break;
            case 8:
                view = gridAdapter.buildView(position, convertView, parent, item, null);
                break;
            case 9:
                view = recentAdapter.buildView(position, convertView, parent, item, null);
                break;
            case 10:
                view = recentMsgAdapter.buildView(position, convertView, parent, item, null);
                break;
            default:

                break;
        }
        return view;
    }

    /**
     * Opens the path to the posted node, then reports its new position. For "CO_NAME" the marker's
     * position is reported, and for any other value index stays 0; an item that is not an
     * ImFileMessage leaves selectedUser unchanged.
     */
    @Subcriber(tag = "ShareAdapter.callback")
    public void onEventTransFerDept(Object item) {
        int index = 0;

        expandSelected(item);

        if (item instanceof ImFileMessage) {
            index = items.indexOf(selectedUser);
        } else if ("CO_NAME".equals(item)) {
            index = items.indexOf("CO_NAME");
        }

        if (userChosenListener != null) {
            userChosenListener.onUserChosen(index, item);
        }
    }

    @Override
    public int getViewTypeCount() {

        return viewTypeTotal;
    }

    @Override
    public int getItemViewType(int position) {
        Object value = items.get(position);
        // Checks run in order, so an object that is both an OrgInfo and a MessageBase gets type 1,
        // and a ChatSession that is also a MessageBase gets 10. Null and unrecognised entries get
        // 0.
        if (value != null) {
            if (value instanceof OrgInfo) {
                return 1; // 组织
            } else if (value instanceof ChatSession) { // 最近会话
                return 10;
            } else if (value instanceof MessageBase) {
                return 2; // 联系人
            } else if (value.equals("CO_RECENT")) {
                return 9; // 最近项目
            } else if (value.equals("FOURITEM")) {
                return 8; // 首页
            }
        }
        return 0;
    }

}
