/*
 * Flattens an organization tree into one row list for a ListView and renders each row through a
 * sub-adapter chosen by the row's type. setItems fills the list with OrgInfo groups, plus a
 * leading search marker when enabled, and inserts the contacts of groups that are already enabled.
 * expandNode, collapseNode, detachChildren and removeNode then insert or drop MessageBase rows
 * next to their group. onSelect reacts to a selected group either by toggling it open or closed or
 * by handing it to IxrarelService. The listener setters forward to the sub-adapters built in the
 * constructor, and release() tears down the state, leaving the row list null.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseuser.adapter.SearchUserAdapter;
import com.ixrarel.mobile.android.ui.chooseuser.util.TreeHeaderHelper;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;

/**
 * 树形节点的Adapter, 把各种Adapter整合到一起. 提供一个统一的数据层
 */
public class ContactTreeAdapter extends BaseInflaterAdapter implements JVIEW_TreeView.HeaderAdapter, BitmapCache.OnResultListener, OrgListAdapter.OnOrgClickListener {

    /**
     * Flat row list: an optional "SEARCH" marker first, then OrgInfo groups, each expanded group
     * directly followed by its MessageBase contacts. Row order here is the on-screen order.
     */
    protected ArrayList<Object> items = new ArrayList<Object>(30);

    /**
     * ListView requires getItemViewType to stay within 0 to this count minus one. Only 0, 1 and 2
     * are returned.
     */
    private final int viewTypeCount = 12;

    /* children leaf behavior类 */
    private ContactItemAdapter leafAdapter = null;

    private com.ixrarel.mobile.android.ui.share.adapter.ContactItemAdapter shareAdapter = null;

    /* group behavior类 */
    private OrgListAdapter groupAdapter = null;
    SearchUserAdapter chooseAdapter = null;   //人员选择的适配器

    private Bitmap expandIcon = null;

    private Bitmap collapseIcon = null;

    private boolean showSearch = false;  //是否显示搜索

    private boolean hideCount = false;//是否隐藏人数

    ItemFilter itemFilter;

    /**
     * Forwards the same display level to both the contact and the group sub-adapters.
     */
    public void setLevel(int level) {
        leafAdapter.setDisplayMode(level);
        groupAdapter.setDisplayMode(level);
    }

    public void setChooseListener(ChatItemBase.ClickCallback listener) {
        chooseAdapter.setClickCallback(listener);
    }

    /**
     * Makes this adapter the group adapter's action callback. setCheckListener later replaces it
     * with its own listener.
     */
    public void registerTreeView() {
        groupAdapter.setActionCallback(this);
    }

    public void setShareListener(ShareListener listener) {
        shareAdapter.setSelectCallback(listener);
    }

    public void setCheckListener(ChatItemBase.ItemActionCallback listener) {
        leafAdapter.setActionCallback(listener);
        groupAdapter.setActionCallback(listener);
    }

    public void setSelectListener(ChatItemBase.ItemEventCallback listener) {
        leafAdapter.setListAdapter(listener);
        groupAdapter.setListAdapter(listener);
    }

    public void setExpandListener(ChatItemBase.ItemSelectCallback listener) {
        leafAdapter.setSelectCallback(listener);
        groupAdapter.setSelectCallback(listener);
    }

    /**
     * All sub-adapters are created here, so every setter below may be used right after
     * construction. When search is shown, contact rows are also made checkable.
     */
    public ContactTreeAdapter(Context context, boolean sSearch) {
        this.context = context;
        this.showSearch = sSearch;
        this.inflater = obtainInflater(context);
        this.leafAdapter = new ContactItemAdapter(context);
        if (showSearch) {
            leafAdapter.setCheckable(true);
        }
        this.shareAdapter = new com.ixrarel.mobile.android.ui.share.adapter.ContactItemAdapter(context);
        this.groupAdapter = new OrgListAdapter(context);
        this.chooseAdapter = new SearchUserAdapter(context);

        // 加载展开Icon
        this.expandIcon = BitmapHelper.decodeResource(context, R.drawable.org_expand, 1);
        this.collapseIcon = BitmapHelper.decodeResource(context, R.drawable.org_un_expand, 1);

        registerTreeView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Every element must be an OrgInfo, or the cast throws. The search marker is added only for a
     * non-empty list, and each enabled group gets its contacts inserted at once through
     * expandNode.
     */
    public void setItems(ArrayList<Object> objects) {
        items.clear();

        int len = objects.size();
        if (len > 0 && showSearch) {
            items.add("SEARCH");//search
        }
        for (int i = 0; i < len; i++) {
            OrgInfo object = (OrgInfo) objects.get(i);
            items.add(object);
            if (object.enabled) {
                expandNode(object);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setItems, this never adds the search marker. It sets hideCount, which only release()
     * clears again, so a later setItems still hides the counts.
     */
    public void setItemsHideCount(ArrayList<Object> objects) {
        hideCount = true;
        items.clear();

        int len = objects.size();
        for (int i = 0; i < len; i++) {
            OrgInfo object = (OrgInfo) objects.get(i);
            items.add(object);
            if (object.enabled) {
                expandNode(object);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts the node's contacts directly after it. This happens only when info.loaded is set,
     * the node is in the list and it has contacts.
     */
    public void expandNode(OrgInfo info) {
        if (items == null) {
            return;
        }

            /* 找到Group在Tree中位置 */
        int pos = items.indexOf(info);
        // info.contacts is read before the loaded check, so it must be non-null even for a group
        // that is not yet loaded.
        ArrayList<Object> children = info.contacts.toList();

            /* 找到子节点并插入 */
        int len = children.size();

        if (info.loaded && pos >= 0 && len > 0) {
            for (int i = 0; i < len; i++) {
                MessageBase base = (MessageBase) children.get(i);

                    /* 忽略掉子部门信息 */
                if (base.kind == 2) {
                    // Skipped children lower pos so the next insertion at pos + 1 + i stays
                    // contiguous. Example: group at index 4 with three children, the second of
                    // kind 2. Child 0 goes to 5, child 1 is skipped and pos becomes 3, and child 2
                    // goes to 3 + 1 + 2 = 6.
                    pos = pos - 1;
                    continue;
                }


                //过滤器
                if (itemFilter != null) {
                    //应该过滤
                    if (itemFilter.filter(base)) {
                        // A filter result of true drops the contact, with the same pos adjustment
                        // as for sub-departments.
                        pos = pos - 1;
                        continue;
                    }
                }

                items.add(pos + 1 + i, base);
            }
        }

        // The list is refreshed even when nothing was inserted.
        notifyDataSetChanged();
    }

    //清除所有元素的数据
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void collapseNode(OrgInfo info) {
        // Removes rows after the group for as long as they are MessageBase, stopping at the next
        // group, the search marker or the end of the list.
        int pos = items.indexOf(info) + 1;
        while (isLeaf(pos)) {
            items.remove(pos);
        }

        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes at or past the end count as not a leaf, which ends the collapseNode
     * loop.
     */
    public boolean isLeaf(int leaf) {
        if (leaf >= items.size()) {
            return false;
        }

        Object obj = items.get(leaf);

        if (obj instanceof MessageBase) {
            return true;
        } else {
            return false;
        }
    }

    public void removeNode(OrgInfo info) {
        removeDescendants(info);

        notifyDataSetChanged();
    }

    /**
     * For a TreeNode, attributes supplies the child groups and owner supplies the direct leaves.
     * Any other node drops only its own contacts. removeAll deletes every equal occurrence from
     * items.
     */
    private void removeDescendants(OrgInfo node) {
        ArrayList<Object> children = null;

        if (node instanceof TreeNode) {
            TreeNode parent = (TreeNode) node;
            children = parent.attributes.toList();
            ArrayList<Object> leaves = parent.owner.toList();

            items.removeAll(children);
            items.removeAll(leaves);
        } else {
            try {
                ArrayList<Object> leaves = node.contacts.toList();
                items.removeAll(leaves);
            } catch (Exception e) {
                ArrayList<Object> leaves = node.contacts.toList();
                items.removeAll(leaves);
            }
        }

        if (children != null) {
            int count = children.size();

            for (int i = 0; i < count; i++) {
                OrgInfo child = (OrgInfo) children.get(i);
                ArrayList<Object> leaves = child.contacts.toList();
                // Recurses so contacts of groups at any depth are removed, not only those of
                // immediate children.
                removeDescendants(child);
                items.removeAll(leaves);
            }
        }
    }

    public void detachChildren(OrgInfo node) {
        // A group with a contactCount of zero skips the removal but still refreshes the list.
        if (node.contactCount == 0) {
            notifyDataSetChanged();
            return;
        }
        ArrayList<Object> leaves = node.contacts.toList();
        items.removeAll(leaves);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getHeaderState(int postion, View oldView) {
        return TreeHeaderHelper.getHeaderState(items, postion, oldView);
    }

    @Override
    public void configureHeader(View headView, int position) {
        TreeHeaderHelper.configureHeader(items, headView, context, position, true);
    }

    @Override
    public int getHeaderPosition(View oldView, int position) {
        // Header clicks are resolved by TreeHeaderHelper against the current row list and this
        // adapter.
        return TreeHeaderHelper.onHeaderClick(context, items, oldView, this);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 covers the "SEARCH" marker, null rows and any unrecognised object alike.
        Object obj = items.get(position);
        int returnId = 0;
        if (obj != null) {
            if (obj instanceof OrgInfo) {
                returnId = 1;
            } else if (obj instanceof MessageBase) {
                returnId = 2;
            } else if (obj.equals("SEARCH")) {
                returnId = 0;
            }

        }
        return returnId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Object object = items.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // The search row is drawn by the person-choice adapter.
                view = chooseAdapter.buildView(position, convertView, parent, object, this);
                break;
            case 1:
                view = groupAdapter.buildView(position, convertView, parent, object, this);
                // In hide-count mode the group row's count text is hidden after the group adapter
                // builds it.
                if (hideCount) {
                    View txt_count = view.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_count);
                    txt_count.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (hideCount) {
                    // In hide-count mode contacts are drawn by the share adapter, which receives
                    // null instead of this adapter as its last argument.
                    view = shareAdapter.buildView(position, convertView, parent, object, null);
                } else {
                    view = leafAdapter.buildView(position, convertView, parent, object, this);
                }
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * After this, items is null, so getCount and getView would throw. Only expandNode and
     * clearItems check for that.
     */
    public void release() {
        hideCount = false;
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

        leafAdapter.onRecycle();
        groupAdapter.onRecycle();
        this.context = null;
    }


    @Override
    public void onSelect(Object org) {
        if (org instanceof OrgInfo) {
            OrgInfo item = (OrgInfo) org;
            boolean enabled = item.enabled;
            short loadStatus = item.loadStatus;

            // A loadStatus of 1 ignores the selection. A status of 0 or 3 hands the group to
            // IxrarelService. Any other status toggles enabled and inserts or removes its
            // contacts. Example: an enabled ImDeptInfo with status 2 becomes disabled and is
            // collapsed.
            if (loadStatus == 1) {
                return;
            }

            if (loadStatus != 0 && loadStatus != 3) {
                if (enabled) {
                    item.enabled = false;
                    if (item instanceof CompanyRecord) {
                        // Companies drop only their direct contacts, while departments drop every
                        // MessageBase row that follows them.
                        detachChildren(item);
                    } else if (item instanceof ImDeptInfo) {
                        collapseNode(item);
                    }
                } else {
                    item.enabled = true;
                    if (item instanceof CompanyRecord) {
                        expandNode(item);
                    } else if (item instanceof ImDeptInfo) {
                        expandNode(item);
                    }
                }
            } else {
                // CompanyRecord is tested first, so an object that is both types takes this
                // branch.
                if (item instanceof CompanyRecord) {
                    IxrarelService.getInstance().handleHeartbeat((CompanyRecord) item);
                    notifyDataSetChanged();
                } else if (item instanceof ImDeptInfo) {
                    IxrarelService.getInstance().handlePollResult((ImDeptInfo) item);
                    notifyDataSetChanged();
                }

                // The group is marked enabled without inserting contacts here. They appear on a
                // later expandNode or setItems.
                item.enabled = true;
            }
        }
    }

    @Override
    public void onResult(boolean resume) {
        // BitmapCache.enabled is static, so this switches bitmap loading for every user of the
        // cache. The list is redrawn only when loading is switched off.
        BitmapCache.enabled = resume;
        if (!BitmapCache.enabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * The filter is consulted only by expandNode, so rows inserted earlier are not filtered again.
     */
    public void setItemFilter(ItemFilter filter) {
        this.itemFilter = filter;
    }

    /**
     * Return true to keep the contact out of the list.
     */
    public interface ItemFilter {
        boolean filter(MessageBase item);
    }
}
