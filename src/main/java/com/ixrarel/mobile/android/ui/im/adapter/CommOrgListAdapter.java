/*
 * Flattens a tree of departments and their contacts into one row list, items, which also holds
 * marker strings such as "CO_NAME", "CO_SEARCH" and "FOURITEM". getView hands each row to one of
 * five delegate adapters, chosen by view type. setDataList builds the first list from root nodes.
 * Selecting, expanding and collapsing a department then edit items in place: the department's
 * contacts and child departments are inserted or removed directly below its row, followed by a
 * redraw. Each department's enabled flag is the shared open/closed state that the insert, remove
 * and header code all read. A pinned header shows the level-1 department of the current row, and
 * getHeaderPosition toggles that department through onSelect.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.manager.OrgStateManager;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.worklog.R;

import control.annotation.Subcriber;

import java.util.ArrayList;

public class CommOrgListAdapter extends com.ixrarel.android.uiframwork.BaseInflaterAdapter implements
    JVIEW_TreeView.HeaderAdapter, BitmapCache.OnResultListener, OrgListAdapter.OnOrgClickListener {

    public interface OnItemChangeListener {
        void onItemChanged(int index, Object obj);
    }

    public interface ItemFilter {
        boolean accept(Object object);
    }

    /**
     * Must be larger than every type getItemViewType returns (0, 1, 2, 6 and 8), because list
     * views expect types in the range 0 to count minus one.
     */
    private final int viewTypeCount = 12;

    /**
     * Rows in display order: a department row, then its kept contacts, then its child departments,
     * each followed by their own rows when open. release sets it to null.
     */
    ArrayList<Object> items = new ArrayList<Object>(30);
    /**
     * Most recently selected department. insertChildren marks it open when it reaches it, so a
     * deep selection opens the chosen node as well as its ancestors.
     */
    private ImFileMessage currentDept;
    ContactItemAdapter memberAdapter;
    OrgListAdapter headerAdapter;

    com.ixrarel.mobile.android.ui.chooseuser.adapter.SearchUserAdapter chooseUserAdapter;
    OtherTypeAdapter coNameAdapter;

    HorizontalGridAdapter fourItemAdapter;

    Bitmap expandIcon;
    Bitmap collapseIcon;
    private JVIEW_TreeView treeView;
    private OnItemChangeListener itemChangeListener;
    /**
     * addItemAt applies it to every contact inserted through it, and the insert methods also
     * consult it to keep their positions contiguous. Department rows added directly by setDataList
     * and expandChildren bypass it.
     */
    ItemFilter itemFilter;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this adapter; that thread must have one.
     */
    private Handler handler;

    /**
     * Keeps the application context rather than the one passed in, although the inflater and the
     * delegates still get ctx. It registers with the event bus only when one exists, so
     * onEventTransFerDept can receive events; release unregisters it.
     */
    public CommOrgListAdapter(Context ctx) {
        super();
        handler = new Handler();
        this.context = ctx.getApplicationContext();
        this.inflater = obtainInflater(ctx);

        this.memberAdapter = new ContactItemAdapter(ctx);
        this.headerAdapter = new OrgListAdapter(ctx);

        this.chooseUserAdapter = new com.ixrarel.mobile.android.ui.chooseuser.adapter.SearchUserAdapter(ctx);
        this.coNameAdapter = new OtherTypeAdapter(ctx);

        this.fourItemAdapter = new HorizontalGridAdapter(ctx, 0);

        this.expandIcon =
            BitmapHelper.decodeResource(ctx, R.drawable.btn_choice_open, 1);
        this.collapseIcon =
            BitmapHelper.decodeResource(ctx, R.drawable.btn_choice_down, 1);

        // Registers this adapter as headerAdapter's action callback; setBinderListener later
        // passes a different listener to the same setter.
        bindListeners();

        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.register(this);
        }
    }

    /**
     * Event-bus handler for the "CommOrgListAdapter.callback" tag. For a department the reported
     * index is that of currentDept, which selectItem has just set to obj. For the "CO_NAME" marker
     * it is the marker's row, and for anything else it stays 0. indexOf gives -1 when the row is
     * absent.
     */
    @Subcriber(tag = "CommOrgListAdapter.callback")
    public void onEventTransFerDept(Object obj) {
        // selectItem会发出一个信号通知adapter更新
        selectItem(obj);
        int index = 0;
        if (obj instanceof ImFileMessage) {
            index = items.indexOf(currentDept);
        } else if ("CO_NAME".equals(obj)) {
            index = items.indexOf("CO_NAME");
        }
        // 这里发现选中的item的信号
        if (null != itemChangeListener) {
            itemChangeListener.onItemChanged(index, obj);
        }
        return;
    }

    /**
     * Forwards one display mode to three delegates; coNameAdapter and chooseUserAdapter are not
     * told.
     */
    public void updateSelection(int displayMode) {
        this.fourItemAdapter.setItemWidth2(displayMode);
        this.memberAdapter.setDisplayMode(displayMode);
        this.headerAdapter.setDisplayMode(displayMode);
    }

    public void setChooseUserListener(ChatItemBase.ClickCallback listener) {
        chooseUserAdapter.setItemClickCallback(listener);
    }

    public void bindListeners() {
        headerAdapter.setActionCallback(this);
    }

    public void setBinderListener(ChatItemBase.ItemActionCallback listener) {
        memberAdapter.setActionCallback(listener);
        headerAdapter.setActionCallback(listener);
    }

    public void setFourItemListener(ChatItemBase.ItemEventCallback oL) {
        this.memberAdapter.setListAdapter(oL);
        this.headerAdapter.setListAdapter(oL);
        this.coNameAdapter.setListAdapter(oL);
        this.fourItemAdapter.setListAdapter(oL);
    }

    public void setTypeListener(ChatItemBase.ItemSelectCallback oL) {
        this.memberAdapter.setSelectCallback(oL);
        this.headerAdapter.setSelectCallback(oL);
        this.coNameAdapter.setSelectCallback(oL);
    }

    /**
     * A root coded "0" gets no row of its own, but its contacts are always listed. Other roots get
     * a row, and their contacts and subtree follow only when they are enabled. Contacts of kind 2
     * are never listed. With a null or empty source, items is cleared but no redraw is signalled.
     */
    public void setDataList(ArrayList<Object> source) {
        items.clear();
        int N = source == null ? 0 : source.size();
        if (N > 0) {
            for (int i = 0; i < N; i++) {
                // Every source entry must be a TreeNode, or this cast throws.
                TreeNode elem = (TreeNode)source.get(i);
                if (!elem.code.equals("0")) {
                    items.add(elem);
                }

                if (elem.enabled || elem.code.equals("0")) {
                    ArrayList<Object> _contacts = elem.contacts.toList();
                    int L = _contacts.size();
                    for (int j = 0; j < L; j++) {
                        MessageBase contact = (MessageBase)_contacts.get(j);
                        if (contact.kind != 2) {
                            addItem(items, contact);
                        }
                    }
                    // Child departments go after the node's own contacts, the same order
                    // insertChildren uses when a node is opened later.
                    expandChildren(elem, items);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends every child department row, open or not, and for each enabled child its contacts and
     * then its own children, depth first. Contacts are added to items rather than result, so
     * result must be items for the rows to stay in order, as setDataList ensures.
     */
    public void expandChildren(TreeNode node, ArrayList<Object> result) {
        int M = node.attributes.count();
        if (M != 0) {
            for (int i = 0; i < M; i++) {
                TreeNode elem = (TreeNode)node.attributes.getAt(i);
                result.add(elem);
                if (elem.enabled) {
                    ArrayList<Object> list = elem.contacts.toList();
                    int L = list.size();
                    for (int j = 0; j < L; j++) {
                        MessageBase contact = (MessageBase)list.get(j);
                        if (contact.kind != 2) {
                            addItem(items, contact);
                        }
                    }
                    expandChildren(elem, result);
                }
            }
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Only ImFileMessage departments are selected; any other object is ignored.
     */
    public void selectItem(Object obj) {
        if (obj instanceof ImFileMessage) {
            currentDept = (ImFileMessage)obj;
            expandNode((ImFileMessage)obj);
        }
    }

    /**
     * Walks up from the selected department, setting each ancestor's enabled flag. At the root,
     * the whole subtree is removed and reinserted. Example: selecting C under B under root A marks
     * B and A open, removes A's descendants, then reinserts A's contents, B's contents and,
     * because C is currentDept, C's contents. A parent that is not an ImFileMessage stops the walk
     * with no change to the rows.
     */
    private void expandNode(ImFileMessage node) {
        if (node.parent == null) {
            collapseIfNode(node);
            node.enabled = true;
            expandIfNode(node);
            notifyDataSetChanged();
        } else if (node.parent != null && node.parent instanceof ImFileMessage) {
            node = (ImFileMessage)node.parent;
            node.enabled = true;
            expandNode(node);
        }
    }

    /**
     * Opens the department and inserts its open subtree, but signals no redraw itself.
     */
    public void expandIfNode(Object obj) {
        if (obj instanceof ImFileMessage) {
            ((ImFileMessage)obj).enabled = true;
            insertChildren((ImFileMessage)obj);
        }
    }

    /**
     * Inserts obj's kept contacts directly below its row, then its child departments, then
     * recurses into each child so that open children show their own rows. If obj is not in items,
     * indexOf gives -1 and insertion starts at position 0. A closed obj adds no rows.
     */
    public void insertChildren(ImFileMessage obj) {
        ArrayList<Object> list = obj.attributes.toList();
        ArrayList<Object> contacts = obj.contacts.toList();
        int index = items.indexOf(obj) + 1;
        int M = contacts.size();
        if (obj.enabled && contacts != null && M > 0) {
            for (int k = 0; k < contacts.size(); k++) {
                MessageBase contact = (MessageBase)contacts.get(k);
                if (contact.kind == 2 || itemFilter != null && !itemFilter.accept(contact)) {
                    // Skipped contacts (kind 2, or rejected by the filter) shift index back, so
                    // later index + k positions stay contiguous. Example: with 3 contacts where the
                    // first is kind 2, k=1 and k=2 insert at the original index and index+1.
                    index--;
                } else {
                    addItemAt(items, index + k, contact);
                }
            }

            if (list != null && list.size() > 0) {
                // Children follow the kept contacts: index has already moved back once per skip,
                // so index + M is the slot after them.
                items.addAll(index + M, list);
            }

        } else if (obj.enabled && list != null && list.size() > 0) {
            // With no contacts, the children go straight below obj's row.
            items.addAll(index, list);
        }

        if (list != null && list.size() > 0) {
            for (Object node : list) {
                // Reaching the selected department opens it; this is how selectItem expands the
                // chosen node and not only its ancestors.
                if (((ImFileMessage)node).equals(currentDept)) {
                    ((ImFileMessage)node).enabled = true;
                }
                // In the recursive call, the child's own enabled flag decides whether its rows are
                // inserted.
                if (node instanceof ImFileMessage && obj.enabled) {
                    insertChildren((ImFileMessage)node);
                }
            }
        }

    }

    /**
     * Used by onSelect to open a department. The flag is set here because insertChildrenBelow does
     * not check it.
     */
    public void expandIfCollapsed(Object obj) {
        if (obj instanceof ImFileMessage) {
            ((ImFileMessage)obj).enabled = true;
            insertChildrenBelow((ImFileMessage)obj);
        }
    }

    /**
     * Works like insertChildren but ignores obj.enabled and currentDept. obj's contacts and
     * children are always inserted, and recursion goes only into children that are already open.
     * Since collapsing never clears the children's flags, subtrees that were open before a
     * collapse reappear.
     */
    public void insertChildrenBelow(ImFileMessage obj) {
        ArrayList<Object> list = obj.attributes.toList();
        ArrayList<Object> contacts = obj.contacts.toList();
        int index = items.indexOf(obj) + 1;
        int M = contacts.size();
        if (contacts != null && M > 0) {
            for (int k = 0; k < contacts.size(); k++) {
                MessageBase contact = (MessageBase)contacts.get(k);
                if (contact.kind == 2 || itemFilter != null && !itemFilter.accept(contact)) {
                    index--;
                } else {
                    addItemAt(items, index + k, contact);
                }
            }
            if (list != null && list.size() > 0) {
                items.addAll(index + M, list);
            }
        } else if (list != null && list.size() > 0) {
            items.addAll(index, list);
        }

        if (list != null && list.size() > 0) {
            for (Object node : list) {
                if (node instanceof ImFileMessage && ((ImFileMessage)node).enabled) {
                    insertChildrenBelow((ImFileMessage)node);
                }
            }
        }

    }

    /**
     * Only obj's flag changes, so its open descendants reopen on the next expand; removeNode drops
     * the rows and signals a redraw.
     */
    private void collapseIfNode(Object obj) {
        if (obj instanceof ImFileMessage) {
            ((ImFileMessage)obj).enabled = false;
            removeNode((ImFileMessage)obj);
        }
    }

    public void removeNode(OrgInfo obj) {
        removeChildren(obj);
        notifyDataSetChanged();
    }

    /**
     * Removes obj's contacts and child rows, then recurses into every child, open or not, so every
     * descendant row goes. removeAll drops each equal entry anywhere in items, including equal
     * rows under other departments. For a non-TreeNode, only its contacts are removed.
     */
    private void removeChildren(OrgInfo obj) {
        ArrayList<Object> list/* 组织集合 */= null;
        if (obj instanceof TreeNode) {
            list = ((TreeNode)obj).attributes.toList();
            ArrayList<Object> contacts = ((TreeNode)obj).contacts.toList(); // 移除该组织下的所有成员，
            items.removeAll(list);
            items.removeAll(contacts);
        } else {
            try {
                ArrayList<Object> contacts = obj.contacts.toList();
                items.removeAll(contacts);
            } catch (Exception e) {
                ArrayList<Object> contacts = obj.contacts.toList();
                items.removeAll(contacts);
            }
        }
        if (list != null) {
            for (int k = 0; k < list.size(); k++) {
                OrgInfo _obj = (OrgInfo)list.get(k);
                ArrayList<Object> _contacts = _obj.contacts.toList();
                removeChildren(_obj);
                items.removeAll(_contacts);
            }
        }

    }

    /**
     * Reorders the contacts under a loaded node. Others only trigger a redraw.
     */
    public void refreshChildren(OrgInfo obj) {
        if ((obj instanceof TreeNode)) {
            // A node not yet loaded has nothing to reorder, so only a redraw happens.
            if (!obj.loaded) {
                notifyDataSetChanged();
                return;
            }
            try {
                int index = items.indexOf(obj);
                // setDataList never gives a node coded "0" a row, so index is -1 in that case and
                // the contacts are reinserted from position 3. Because rt_k is raised before use,
                // the first goes to 3 + -1 + 1 = 3, then 4 and 5. Positions past the end append.
                if (obj.code.equals("0")) {
                    items.removeAll(obj.contacts.toList());
                    ArrayList<Object> list = obj.contacts.toList();
                    int M = list.size();
                    int rt_k = 0;
                    for (int j = 0; j < M; j++) {
                        MessageBase contact = (MessageBase)list.get(j);
                        if (contact.kind != 2) {
                            rt_k++;
                            addItemAt(items, 3 + index + rt_k, contact);
                        }
                    }
                }

                // Puts an open node's non-kind-2 contacts back straight after its row, in their
                // current order. Example: a row at 5 with contacts A (kind 2), B and C puts B at 6
                // and C at 7.
                if (obj.enabled && index != -1) {
                    items.removeAll(obj.contacts.toList());
                    ArrayList<Object> contacts = obj.contacts.toList();
                    int L = contacts.size();
                    int k = 0;
                    for (int j = 0; j < L; j++) {
                        MessageBase contact = (MessageBase)contacts.get(j);
                        if (contact.kind != 2) {
                            k++;
                            addItemAt(items, index + k, contact);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    private void addItem(ArrayList<Object> array, Object item) {
        addItemAt(array, -1, item);
    }

    /**
     * Adds nothing when the filter rejects item or array is null. An index outside 0 to size, such
     * as the -1 from addItem, appends instead of throwing.
     */
    private void addItemAt(ArrayList<Object> array, int index, Object item) {
        boolean valid = (itemFilter != null) ? itemFilter.accept(item) : true;
        if (!valid || array == null) {
            return;
        } else {
            if (index >= 0 && index <= array.size()) {
                array.add(index, item);
            } else {
                array.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Rows that match no check, including null, fall back to type 0 and render through
     * chooseUserAdapter. OrgInfo is tested before MessageBase, so it takes precedence.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        Object item = items.get(position);
        if (item != null) {
            if (item instanceof OrgInfo) {
                type = 1;
            } else if (item instanceof MessageBase) {
                type = 2;
            } else if (item.equals("CO_NAME")) {
                type = 6;
            } else if (item.equals("CO_SEARCH")) {
                type = 0;
            } else if (item.equals("FOURITEM")) {
                type = 8;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // onSelect uses the list view saved here to refresh the pinned header, so it relies on
        // getView having run at least once.
        treeView = (JVIEW_TreeView)parent;
        Object item = items.get(position);
        switch (getItemViewType(position)) {
            case 1: {
                view = headerAdapter.buildView(position, view, parent, item, null);
                break;
            }
            case 2: {
                view = memberAdapter.buildView(position, view, parent, item, null);
                break;
            }
            case 6: {
                view = coNameAdapter.buildView(position, view, parent, item, null);
                break;
            }
            case 8: {
                // Only the four-item delegate receives this adapter as its last argument.
                view = fourItemAdapter.buildView(position, view, parent, item, this);
                break;
            }
            case 0: {
                view = chooseUserAdapter.buildView(position, view, parent, item, null);
                break;
            }
            default:
                break;
        }

        return view;
    }

    /**
     * Leaves items null, so getCount then reports 0 and setDataList or clearItems can no longer
     * rebuild the list.
     */
    public void release() {

        if (expandIcon != null) {
            BitmapHelper.recycleBitmapAndDrawable(expandIcon, (Drawable) null);
        }

        if (collapseIcon != null) {
            BitmapHelper.recycleBitmapAndDrawable(collapseIcon, (Drawable) null);
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        memberAdapter.onRecycle();
        headerAdapter.onRecycle();

        coNameAdapter.onRecycle();

        if (this.fourItemAdapter != null) {
            this.fourItemAdapter.onRecycle();
        }

        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.unregister(this);
        }
        context = null;
    }

    /**
     * Reads the tag that bindHeader sets to the shown department. With no tag it checks the row at
     * position; with a tag it checks the row after it. A contact gives 0 when its parent is coded
     * "0" and 1 otherwise. A department gives 1 for level 1 and 0 otherwise without a tag, or 2
     * for level 1 and 1 otherwise with one. Anything else gives 0 at position 0 and -1 elsewhere.
     * Example: a tagged header whose next row is a level-1 department gives 2.
     */
    @Override
    public int getHeaderState(int position, View header) {
        int state = 1;
        Object _item = header.getTag();
        ImFileMessage node = null;
        Object item = null;
        if (items != null && items.size() > 0) {
            if (_item == null && items.size() > position) {
                item = items.get(position);
            } else if (position < items.size() - 1) {
                item = items.get(position + 1);
            }
        }
        if (item != null && item instanceof ImLocContact) {
            state =
                (((ImLocContact)item).parent.code.equals("0")) ? 0
                    : 1;
        } else if (item instanceof ImFileMessage) {
            node = (ImFileMessage)item;
            if (_item == null) {
                state =
                    (node.level == 1) ? 1
                        : 0;
            } else if (_item != null) {
                state =
                    (node.level == 1) ? 2
                        : 1;
            } else {
                state = -1;
            }
        } else if (position == 0) {
            state = 0;
        } else {
            state = -1;
        }

        return state;
    }

    /**
     * Binds the header to the level-1 ancestor of the row at position by climbing parent links, so
     * every department chain must reach level 1. Contacts under a department coded "0" clear the
     * tag instead, which leaves no department for getHeaderPosition.
     */
    @Override
    public void configureHeader(View header, int position) {
        if (items != null && items.size() > 0) {
            Object item = null;
            item = items.get(position);
            if (item instanceof ImFileMessage) {
                ImFileMessage parent = (ImFileMessage)item;
                if (parent.level == 1) {
                    bindHeader(parent, header);
                } else {
                    while (!(parent.level == 1)) {
                        parent = getParentNode(parent);
                    }
                    bindHeader(parent, header);
                }
            } else if (item instanceof ImLocContact) {
                if (((ImLocContact)item).parent.code.equals("0")) {
                    header.setTag(null);
                } else {
                    ImFileMessage parent = getParentOf((ImLocContact)item);
                    if (!parent.code.equals("0") && parent.level == 1) {
                        bindHeader(parent, header);
                    } else if (parent != null) {
                        while (parent != null && !(parent.level == 1)) {
                            parent = getParentNode(parent);
                        }
                        if (!parent.code.equals("0")) {
                            bindHeader(parent, header);
                        } else {
                            header.setTag(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * The tag set below is what getHeaderState and getHeaderPosition read back.
     */
    private void bindHeader(ImFileMessage item, View header) {
        if (header != null) {
            ImageView img = (ImageView)header.findViewById(R.id.header_imageview_icon1);
            TextView nameView = (TextView)header.findViewById(com.ralmetro.R.id.header_textview_name);
            TextView countView = (TextView)header.findViewById(com.ralmetro.R.id.header_textview_count);
            if (item.enabled) {
                img.setImageBitmap(expandIcon);
            } else {
                img.setImageBitmap(collapseIcon);
            }
            nameView.setText(item.name);
            // the department's counts, online/total, for example 3/12
            String number = item.onlineCount + "/" + item.totalCount;
            countView.setText(number);
            header.setTag(item);
        }
    }

    private ImFileMessage getParentNode(ImFileMessage child) {
        return (ImFileMessage)child.parent;
    }

    private ImFileMessage getParentOf(ImLocContact child) {
        return (ImFileMessage)child.parent;
    }

    /**
     * Shows the icon for the state the department is about to enter, because onSelect flips
     * enabled right after; bindHeader shows the current state. It returns the department's new row
     * index and reports it to the listener; the index is -1 when the tag is not in items.
     */
    @Override
    public int getHeaderPosition(View header, int position) {
        ImageView img = (ImageView)header.findViewById(R.id.header_imageview_icon1);
        if (header.getTag() instanceof ImFileMessage) {
            if (((ImFileMessage)header.getTag()).enabled) {
                img.setImageBitmap(collapseIcon);
            } else {
                img.setImageBitmap(expandIcon);
            }
        }
        onSelect(header.getTag());
        int _position = items.indexOf(header.getTag());
        if (null != itemChangeListener) {
            itemChangeListener.onItemChanged(_position, header.getTag());
        }

        return _position;
    }

    /**
     * Writes BitmapCache's static flag, which every user of that cache shares. Only switching
     * loading off forces a redraw.
     */
    @Override
    public void onResult(boolean allowLoad) {
        BitmapCache.enabled = allowLoad;
        if (!BitmapCache.enabled) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.itemChangeListener = onItemChangeListener;
    }

    /**
     * Open departments lose their rows; closed ones get their contents and any previously open
     * subtrees back. The header refresh is posted, so on the handler's thread it runs after the
     * list edits below. The new state is saved through OrgStateManager under the department and
     * company codes.
     */
    @Override
    public void onSelect(Object obj) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                treeView.updatePinnedHeader(0);
            }
        });
        if (obj instanceof ImFileMessage) {
            if (((ImFileMessage)obj).enabled) {
                ((ImFileMessage)obj).enabled = false;
                this.collapseIfNode(obj);
                notifyDataSetChanged();
            } else {
                ((ImFileMessage)obj).enabled = true;
                this.expandIfCollapsed(obj);
                this.notifyDataSetChanged();
            }
            // the department's company (the tree's loader sets it)
            OrgStateManager.getInstance().setReadStatus(((ImFileMessage)obj).code,
                ((ImFileMessage)obj).company.code,
                ((ImFileMessage)obj).enabled);
        }
    }

    /**
     * Only rows inserted afterwards are filtered; rows already in items stay.
     */
    public void setItemFilter(ItemFilter filter) {
        this.itemFilter = filter;
    }
}
