/*
 * Shows a two-level tree in a PinnedHeaderListView as one flat list. In that list, each ItemInfo
 * category row is followed by the entries of its extra list while its selected flag is true.
 * setTreeData builds the list from categories, and onCategoryClick flips a category's flag and
 * inserts or removes its children in place. Category rows are drawn by a CategoryListAdapter and
 * DiskItem rows by a FileListAdapter2. The pinned-header callbacks bind the category name and open
 * or closed icon of the row under the header, and tag the header with that ItemInfo so a tap
 * toggles the same category.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.R;
import com.prilaria.adapter.AdapterListeners.DrawListener;
import com.prilaria.adapter.AdapterListeners.ItemListener;
import com.prilaria.adapter.AdapterListeners.LongClickListener;
import com.prilaria.adapter.CategoryListAdapter.CategoryClickListener;
import com.prilaria.model.ItemInfo;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.networkdisk.widget.PinnedHeaderListView;
import com.ixrarel.android.uiframwork.networkdisk.widget.PinnedHeaderListView.OnPinnedScrollListener;
import com.ixrarel.android.uiframwork.networkdisk.widget.PinnedHeaderListView.PinnedSectionAdapter;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;

public class TreeFileAdapter extends BaseInflaterAdapter implements
                CategoryClickListener, OnPinnedScrollListener, PinnedSectionAdapter {

    private ArrayList<Object> items = new ArrayList<Object>();

    private int viewTypeCount = 5;

    private PinnedHeaderListView treeView;

    private FileListAdapter2 itemHelper = null;
    private CategoryListAdapter fileHelper;

    Bitmap openIcon = null;
    Bitmap closedIcon = null;
    boolean selectable = false;

    public TreeFileAdapter(Context context) {
        this.context = context;
        inflater = obtainInflater(context);
        itemHelper = new FileListAdapter2(context);
        fileHelper = new CategoryListAdapter(context);
        // Both icons are decoded once here and reused by bindHeader and updatePinnedHeader.
        openIcon = BitmapHelper.decodeResource(context, R.drawable.btn_choice_open, 1);
        closedIcon = BitmapHelper.decodeResource(context, R.drawable.btn_choice_down, 1);
        attachHelpers();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Each element must be an ItemInfo or the cast throws. Example: for A (selected, children a1,
     * a2) followed by B (not selected), the list becomes A, a1, a2, B.
     */
    @SuppressWarnings("unchecked")
    public void setTreeData(ArrayList<Object> flatList) {
        items.clear();
        for (int i = 0; i < flatList.size(); i++) {
            ItemInfo item = (ItemInfo) flatList.get(i);
            items.add(item);
            if (item.selected) {
                items.addAll(item.extra.getList());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the elements as given without expanding any node. getItemViewType then treats every
     * non-DiskItem as a category row.
     */
    public void setFlatData(ArrayList<Object> flatList) {
        items.clear();
        items.addAll(flatList);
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
        return position;
    }

    public void attachHelpers() {
        fileHelper.setLongClickListener(this);
    }

    public void setDrawListener(DrawListener drawListener) {
        itemHelper.setDrawListener(drawListener);
    }

    public void setItemListener(ItemListener itemListener) {
        itemHelper.setItemListener(itemListener);
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        itemHelper.setLongClickListener(longClickListener);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int pos) {
        // Null entries, ItemInfo nodes and any other non-DiskItem object all get type 0 and are
        // drawn as categories; only a DiskItem gives 1.
        int type = 0;
        Object item = items.get(pos);
        if (item == null) {
            type = 0;
        } else if (item instanceof ItemInfo) {
            type = 0;
        } else if (item instanceof DiskItem) {
            DiskItem diskItem = (DiskItem) item;
            type = 1;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is cast to PinnedHeaderListView and kept for onCategoryClick, so this adapter only
        // works inside that list, and onCategoryClick needs getView to have run once.
        treeView = (PinnedHeaderListView) parent;
        Object item = items.get(position);
        int type = getItemViewType(position);
        String selectionMode = null;
        if (item instanceof DiskItem) {
            DiskItem diskItem = (DiskItem) item;
            // Category rows keep a null selection mode. File rows get "no" when selectedItems has
            // no entry for the name, and an empty string otherwise.
            selectionMode = FileBrowserState.selectedItems.get(diskItem.name) == null ? "no" : "";
        }
        switch (type) {
            case 0:
                convertView = fileHelper.bindCategoryView(position, convertView, parent, item, null, true, selectable);
                break;
            case 1:
                convertView = itemHelper.bindFileView(position, convertView, parent, item, selectionMode, true, selectable);
                break;
            default:
        }
        return convertView;
    }

    public void setHelperSelectable(boolean selectable) {
        itemHelper.setSelectMode(selectable);
    }

    public boolean isHelperSelectable() {
        return itemHelper.getSelectMode();
    }

    /**
     * Created on the constructing thread, so the adapter must be built on a thread with a Looper,
     * normally the UI thread, where the posted header refresh then runs.
     */
    Handler handler = new Handler();

    @Override
    public void onScrollingChanged(boolean isScrolling) {
    }

    @SuppressWarnings("unused")
    @Override
    public void configurePinnedHeader(View v, int position) {
        // An empty list leaves the header untouched. A position beyond the list end throws
        // IndexOutOfBoundsException.
        if (items != null && items.size() > 0) {
            Object item = items.get(position);
            if (item instanceof ItemInfo) {
                bindHeader((ItemInfo) item, v);
            } else if (item instanceof DiskItem) {
                // A file row's header comes from its extra field, which must be an ItemInfo or
                // null. A null extra leaves the header as it was.
                bindHeader((ItemInfo) ((DiskItem) item).extra, v);
            }
        }
    }

    private void bindHeader(ItemInfo item, View v) {
        if (v == null) {
            return;
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.header_imageview_icon1);
        TextView nameText = (TextView) v.findViewById(R.id.header_textview_name);
        TextView countText = (TextView) v.findViewById(R.id.header_textview_count);
        View line = v.findViewById(R.id.tree_item_bottom_line);
        if (item == null) {
            return;
        }
        if (item.selected) {
            imageView.setImageBitmap(openIcon);
            line.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageBitmap(closedIcon);
            line.setVisibility(View.GONE);
        }

        nameText.setText(item.name);
        nameText.setVisibility(View.VISIBLE);

        // updatePinnedHeader and getPinnedState read this tag back. getPinnedState treats a tagged
        // view as one that shows a category.
        v.setTag(item);
    }

    @Override
    public int getPinnedState(int position, View view) {
        // The result is 1, 2, 0 or -1, and its meaning is decided by PinnedHeaderListView. An
        // untagged view checks the item at position, while a tagged view checks the item after it.
        // Example: a tagged view at position 3 of 10 with an ItemInfo at 4 gives 2; an untagged
        // view with an ItemInfo at 3 gives 1; a DiskItem keeps 1.
        int ret = 1;
        Object viewTag = view.getTag();
        Object item = null;
        if (items != null && items.size() > 0) {
            if (viewTag == null && items.size() > position) {
                item = items.get(position);
            } else {
                // A tagged view on the last row, or any view past the end, finds no item, so the
                // result is 0 at position 0 and -1 elsewhere.
                if (position < items.size() - 1) {
                    item = items.get(position + 1);
                }
            }
        }

        if (item != null && item instanceof DiskItem) {
            DiskItem diskItem = (DiskItem) item;
        } else if (item instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) item;
            if (viewTag == null) {
                ret = 1;
            } else if (viewTag != null) {
                ret = 2;
            } else {
                ret = -1;
            }
        } else {
            ret = position == 0 ? 0 : -1;
        }
        return ret;
    }

    /**
     * Called when the header is tapped: the icon shows the state the node is about to take, before
     * onCategoryClick flips it.
     */
    @Override
    public int updatePinnedHeader(View view, int pos) {
        ImageView imageView = (ImageView) view.findViewById(R.id.header_imageview_icon1);
        TextView nameText = (TextView) view.findViewById(R.id.header_textview_name);

        if (view.getTag() instanceof ItemInfo) {
            if (((ItemInfo) view.getTag()).selected) {
                imageView.setImageBitmap(closedIcon);
            } else {
                imageView.setImageBitmap(openIcon);
            }
            nameText.setText(((ItemInfo) view.getTag()).name);
        }
        // The category is toggled after the icon changes. The tag must be an ItemInfo or null, and
        // the returned index is -1 when the tag is not in the list.
        onCategoryClick(view.getTag());
        return items.indexOf((ItemInfo) view.getTag());
    }

    @Override
    public void onCategoryClick(Object item) {
        // The refresh is posted, so it runs after this method has changed the list and notified.
        // treeView must already have been set by getView, or the posted task throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                treeView.updatePinnedHeader(0);
            }
        });
        if (item instanceof ItemInfo) {
            if (((ItemInfo) item).selected) {
                ((ItemInfo) item).selected = false;
                collapseNode(item);
                notifyDataSetChanged();
            } else {
                ((ItemInfo) item).selected = true;
                expandNode(item);
                notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void expandNode(Object obj) {
        if (obj instanceof ItemInfo) {
            ItemInfo item = (ItemInfo) obj;
            item.selected = true;
            // If the node is not in the list, indexOf gives -1 and the children go in at the
            // front. Example: [A, B] with B's children b1, b2 gives [A, B, b1, b2].
            // onCategoryClick only calls this when selected was false.
            int index = items.indexOf(item);
            items.addAll(index + 1, item.extra.getList());
        }
    }

    private void collapseNode(Object obj) {
        if (obj instanceof ItemInfo) {
            ItemInfo item = (ItemInfo) obj;
            item.selected = false;
            removeChildren(item);
        }
    }

    @SuppressWarnings("unchecked")
    private void removeChildren(ItemInfo item) {
        // removeAll compares by equals and drops every matching occurrence anywhere in the list,
        // not only the block right after the node.
        items.removeAll(item.extra.getList());
    }

    /**
     * Returns the live list, so edits made by the caller change the rows directly and need their
     * own notifyDataSetChanged.
     */
    public ArrayList<Object> getItems() {
        return items;
    }
}
