/*
 * Flattens an organisation tree into one list and serves it to a list view with a pinned header.
 * setData puts an optional "CO_NAME" row first, then each node followed by its descendants, while
 * counting the nonzero-count contacts of any node coded "0". OrgItemAdapter draws the node rows
 * and the "CO_NAME" row. The HeaderAdapter methods find the level-1 ancestor of a row, bind it
 * into the header view and keep it as that view's tag. A selection is routed by
 * CommSelectActivity.screenMode, after which the hosting CommSelectActivity is finished, so
 * context must be one.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.ui.im.activity.CommSelectActivity;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;

public class OrgTreeAdapter extends BaseInflaterAdapter implements JVIEW_TreeView.HeaderAdapter, BitmapCache.OnResultListener {

    // 定义viewType总数
    private final int viewTypeTotal = 9;
    /**
     * This is the flat list of rows in display order: the "CO_NAME" marker string and TreeNode
     * objects.
     */
    ArrayList<Object> items = new ArrayList<Object>(30);
    OrgItemAdapter orgItemAdapter = null;
    OrgArrowAdapter arrowAdapter = null;
    OtherTypeAdapter contactAdapter = null;
    /**
     * These header-row counts are filled by setData and passed into every createOrgView call.
     */
    private int checkedCount;
    private int childCount;


    //树节点折叠/展开icon
    Bitmap expandIcon = null;
    Bitmap collapseIcon = null;

    public OrgTreeAdapter(Context context) {

        this.context = context;
        this.inflater = obtainInflater(this.context);
        orgItemAdapter = new OrgItemAdapter(this.context);
        arrowAdapter = new OrgArrowAdapter(this.context);
        contactAdapter = new OtherTypeAdapter(this.context);
        // These icons are swapped in by bindHeader and getHeaderPosition.
        expandIcon = BitmapHelper.decodeResource(context, R.drawable.org_expand, 1);
        collapseIcon = BitmapHelper.decodeResource(context, R.drawable.org_un_expand, 1);
    }

    /**
     * The value becomes OrgItemAdapter's displayMode, from which createOrgView subtracts pixel
     * widths to cap the name width.
     */
    public void setLevel(int level) {
        orgItemAdapter.setDisplayMode(level);
    }

    /**
     * Only the arrow adapter receives the listener; its rows report taps as "ARROWS" events.
     */
    public void setListener(ChatItemBase.ItemEventCallback listener) {
        arrowAdapter.setListAdapter(listener);

    }

    public void setData(ArrayList<Object> data) {

        items.clear();
        checkedCount = 0;
        // Screen mode 2 has no "CO_NAME" header row.
        if (CommSelectActivity.screenMode != 2) {
            items.add("CO_NAME");
        }
        int length = 0;



        if (data == null) {
            length = 0;
        } else {
            length = data.size();
        }
        if (length > 0) {

            TreeNode node;
            for (int i = 0; i < length; i++) {
                node = (TreeNode) data.get(i);
                // A node coded "0" is not listed itself; its contacts feed the header counts
                // instead, while its subtree is still added below.
                if (!node.code.equals("0")) {
                    items.add(node);
                } else {
                    // checkedCount is reset at the start of each setData call. childCount holds
                    // the value from the last "0" node met.
                    // Example: a "0" node with 5 contacts, 2 with nonzero count, gives 2/5 on the
                    // header row.
                    childCount = node.contacts.toList().size();
                    if (childCount > 0) {
                        for (int k = 0; k < childCount; k++) {
                            MessageBase temp = (MessageBase) node.contacts.toList().get(k);
                            if (temp.count != 0) {
                                checkedCount += 1;

                            }
                        }
                    }
                }

                // Descendants follow their node directly: for A with children B (which has child
                // C) and D, the rows are A, B, C, D.
                addNodes(node, items);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 树节点展开
     */
    public void addNodes(TreeNode node, ArrayList<Object> orgData) {
        // attributes holds the child nodes; the recursion walks them pre-order, going one call
        // deeper per tree level.
        int subNodeCount = node.attributes.count();
        if (subNodeCount != 0) {
            for (int i = 0; i < subNodeCount; i++) {
                TreeNode subNode = (TreeNode) node.attributes.get(i);
                // 将所有子节点加到组织列表
                orgData.add(subNode);
                addNodes(subNode, orgData);
            }
        }
        notifyDataSetChanged();
    }

    public static interface SelectCallback {

        public abstract void onResult(Object value);
    }

    /**
     * The callback is static, so every instance shares it. It is consulted only in screen mode 0,
     * and a null callback drops the result.
     */
    public static SelectCallback callback = null;


    /**
     * Mode 0 answers through the callback, and modes 1 and 2 post the same object to both
     * event-bus topics; other modes post nothing. In every mode the activity is then finished.
     */
    public void onItemSelected(Object tag) {
        switch (CommSelectActivity.screenMode) {
            case 0:
                notifyOrgSelected(tag);
                break;
            case 1:
            case 2:
                postToOrgList(tag);
                postToShare(tag);
                break;
        }

        ((CommSelectActivity) context).finish();
    }

    private void notifyOrgSelected(Object value) {
        if (value instanceof ImFileMessage) {
            if (callback != null) {
                callback.onResult(value);
            }
        } else {
            // Any value other than an ImFileMessage or "CO_NAME" is ignored.
            if ("CO_NAME".equals(value)) {
                if (callback != null) {
                    callback.onResult("CO_NAME");
                }
            }
        }
    }

    private void postToOrgList(Object value) {
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.post(value, "CommOrgListAdapter.callback");
        }
    }

    private void postToShare(Object value) {
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.post(value, "ShareAdapter.callback");
        }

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
        return position;
    }

    /**
     * This reports nine types although getItemViewType yields only 0 and 1; the list view requires
     * each type to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return viewTypeTotal;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 covers OrgInfo and "CO_NAME" rows; everything else, including "ARROWS" and
        // contacts, stays 0.
        int viewType = 0;
        Object item = items.get(position);// 获取当前对象

        if (item != null) {
            if (item instanceof OrgInfo || item.equals("CO_NAME")) {
                viewType = 1;

            } else if (item.equals("ARROWS")) {

            }
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        View view = convertView;

        // Only type 1 rows are built here; for type 0 the recycled view is returned as received.
        switch (getItemViewType(position)) {
            case 1:
                view = orgItemAdapter.createOrgView(position, convertView, parent, item, this, checkedCount, childCount);
                break;
            default:
                break;
        }

        return view;
    }


    @Override
    public int getHeaderState(int position, View struct) {

        // An untagged header has no node bound, so the row at position is examined; a tagged one
        // looks one row ahead. A contact gives 0 under a "0" parent and 1 otherwise. A node gives
        // 1 at level 1 and 0 deeper when the header is untagged, or 2 and 1 when it is tagged. Any
        // other row gives 0 at the top and -1 elsewhere. For example, a tagged header whose next
        // row is a level-1 node returns 2.
        int level = 1;
        Object minItem = null;
        Object tag = struct.getTag();
        if (items != null && items.size() > 0) {
            if (tag == null && items.size() > position) {
                minItem = items.get(position);
            } else if (position < items.size() - 1) {
                minItem = items.get(position + 1);
            }
        }
        if (minItem != null && minItem instanceof ImLocContact) {
            ImLocContact contact = (ImLocContact) minItem;
            level = contact.parent.code.equals("0") ? 0 : 1;
        } else if (minItem instanceof ImFileMessage) {
            ImFileMessage temp = (ImFileMessage) minItem;
            if (tag == null) {
                level = temp.level == 1 ? 1 : 0;
            } else {
                if (tag != null) {
                    level = temp.level == 1 ? 2 : 1;
                } else {
                    level = -1;
                }
            }
        } else {
            level = position == 0 ? 0 : -1;
        }

        return level;
    }

    @Override
    public void configureHeader(View struct, int position) {
        if (items != null && items.size() > 0) {
            Object item = items.get(position);
            if (item instanceof ImFileMessage) {
                ImFileMessage entity = (ImFileMessage) (item);
                if (entity.level == 1) {
                    bindHeader(entity, struct);
                } else {
                    // Every parent chain must reach a level-1 node; each step is one parent link,
                    // so a level-3 node binds its grandparent.
                    while (entity.level != 1) {
                        entity = getParentNode(entity);
                    }
                    bindHeader(entity, struct);
                }

            } else if (item instanceof ImLocContact) {
                ImLocContact contact = (ImLocContact) item;
                // Contacts directly under the "0" node leave the header untagged. Other contacts
                // bind their nearest level-1 ancestor, unless that ancestor is coded "0".
                if (contact.parent.code.equals("0")) {
                    struct.setTag(null);
                } else {
                    ImFileMessage parent = getParentOf(contact);
                    if (!parent.code.equals("0") && (parent.level == 1)) {
                        bindHeader(parent, struct);
                    } else if (parent != null) {
                        while (parent != null && parent.level != 1) {
                            parent = getParentNode(parent);
                        }
                        if (!parent.code.equals("0")) {
                            bindHeader(parent, struct);
                        } else {
                            struct.setTag(null);
                        }

                    }

                }
            }
        }
    }

    // 绑定Header数据
    private void bindHeader(final ImFileMessage e, final View struct) {
        // 设置内容
        if (struct != null) {
            ImageView drawable1 = (ImageView) struct
                    .findViewById(com.ui.worklog.R.id.header_imageview_icon1);
            TextView title = (TextView) struct
                    .findViewById(com.ralmetro.R.id.header_textview_name);
            TextView count = (TextView) struct
                    .findViewById(com.ralmetro.R.id.header_textview_count);

            // getHeaderPosition sets the opposite icon on a tap, so this pairing must match the
            // one there.
            if (e.enabled) {
                drawable1.setImageBitmap(expandIcon);
            } else {
                drawable1.setImageBitmap(collapseIcon);
            }
            title.setText(e.name);
            count.setText(e.index + "/" + e.depth);

            // The tag marks the header as bound; getHeaderState and getHeaderPosition read it back.
            struct.setTag(e);
        }

    }

    private ImFileMessage getParentNode(ImFileMessage entity) {
        return (ImFileMessage) entity.parent;
    }

    private ImFileMessage getParentOf(ImLocContact contact) {
        return (ImFileMessage) contact.parent;
    }

    @Override
    public int getHeaderPosition(View view, int position) {
        // A tap flips the header icon, selects the bound node (which finishes the activity) and
        // returns that node's row. indexOf gives -1 when the tag is null or not in items.
        ImageView drawable1 = (ImageView) view.findViewById(com.ui.worklog.R.id.header_imageview_icon1);
        if (view.getTag() instanceof ImFileMessage) {
            if (((ImFileMessage)view.getTag()).enabled) {
                drawable1.setImageBitmap(collapseIcon);
            } else {
                drawable1.setImageBitmap(expandIcon);
            }
        }

        onItemSelected(view.getTag());
        return items.indexOf(view.getTag());
    }

    @Override
    public void onResult(boolean enable) {
        // This writes the static cache switch; only turning it off triggers a redraw.
        BitmapCache.enabled = enable;
        if (!BitmapCache.enabled) {
            notifyDataSetChanged();
        }
    }
}
