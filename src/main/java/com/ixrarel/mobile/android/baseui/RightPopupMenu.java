/*
 * Shows a focusable popup list of icon-and-label menu items. Items are appended by addItem,
 * createItem, setItems or loadItemsFromResources, which reads two parallel resource arrays.
 * setItems then builds a fresh adapter over the shared items list and sizes the window from the
 * list's content. Tapping a row dismisses the popup before the listener receives the item and its
 * position.
 */
package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;

public class RightPopupMenu extends PopupWindow {
    private Context context;
    private View contentView;
    private MenuItemClickListener itemClickListener;
    private RightPopupMenuItemsListView itemList;
    /**
     * Set by addItem and cleared by refreshList.
     */
    private boolean itemsChanged = false;
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    /**
     * The default of 88 is replaced in the constructor by the rightpopitem_height dimension;
     * refreshList adds it once to the window height.
     */
    private int itemHeight = 88;

    /**
     * A null item is ignored and returned as null; otherwise the same item is returned for
     * chaining. addItem alone does not refresh the list.
     */
    public MenuItem addItem(MenuItem item) {
        if (item != null) {
            this.items.add(item);
            this.itemsChanged = true;
        }
        return item;
    }

    public MenuItem createItem(Context context, CharSequence title, int iconId) {
        return addItem(new MenuItem(context, title, iconId));
    }

    /**
     * labels must be at least as long as iconResIds, or this throws
     * ArrayIndexOutOfBoundsException. Items are appended, so a second call keeps the earlier ones.
     * Each itemId is its icon id, or its index when the icon id is 0: icons {a, 0} give ids a and
     * 1.
     */
    public void setItems(int[] iconResIds, String[] labels) {
        for (int i = 0; i < iconResIds.length; i++) {
            MenuItem item = createItem(this.context, labels[i], iconResIds[i]);
            if (item != null) {
                item.itemId = iconResIds[i];
                if (item.itemId == 0) {
                    item.itemId = i;
                }
            }
        }
        refreshList();
    }

    /**
     * Returns true only when both arrays load and have equal lengths; a length mismatch adds
     * nothing and returns false. Entries that are not resources read as 0, so they get no icon and
     * an index id. A NotFoundException, including one from an item's icon inside setItems, is
     * logged and returns false; items added before it stay in the list without a refresh.
     */
    public boolean loadItemsFromResources(Resources resources, int iconResId, int labelResId) {
        boolean result = false;
        int[] iconResIds = null;
        String[] labels = null;
        try {
            TypedArray typedArray = resources.obtainTypedArray(iconResId);
            int length = typedArray.length();
            iconResIds = new int[length];
            for (int i = 0; i < length; i++) {
                iconResIds[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
            if (iconResIds != null && (labels = resources.getStringArray(labelResId)) != null && labels.length == iconResIds.length) {
                setItems(iconResIds, labels);
                result = true;
            }
        } catch (Resources.NotFoundException e) {
            Logger.logException(e);
        }
        return result;
    }

    public RightPopupMenu(Context context, int width, int height) {
        super(context);
        this.context = context;
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.right_popup_menu_window_layout, null);
        setContentView(this.contentView);
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.rightpopitem_height);
        this.itemList = (RightPopupMenuItemsListView) getContentView().findViewById(R.id.menu_item_list);
        this.itemList.setFooterDividersEnabled(false);
        this.itemList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
                // The popup closes before the listener runs. index maps straight into items
                // because the adapter serves them in order.
                RightPopupMenu.this.dismiss();
                if (RightPopupMenu.this.itemClickListener != null) {
                    RightPopupMenu.this.itemClickListener.onMenuItemSelected(RightPopupMenu.this.items.get(index), index);
                }
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void showAt(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
        update();
    }

    public void showAtAnchor(View anchor, int offsetBottom) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Gravity 48 is Gravity.TOP. x is the anchor's horizontal centre and y is 50 pixels above
        // its bottom edge, in window coordinates: an anchor at (100, 200) sized 60x40 gives (130,
        // 190).
        showAt(anchor, 48, location[0] + (anchor.getWidth() / 2), (location[1] + anchor.getHeight()) - 50);
    }

    /**
     * Builds a new adapter on each call and resizes the window, replacing the width and height
     * passed to the constructor. The height is the list's reported content height plus one
     * itemHeight.
     */
    private void refreshList() {
        this.itemsChanged = false;
        BaseAdapter adapter = new BaseAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int getCount() {
                return RightPopupMenu.this.items.size();
            }

            @Override
            public Object getItem(int index) {
                return RightPopupMenu.this.items.get(index);
            }

            @Override
            public long getItemId(int index) {
                return (long) index;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given; a null icon clears the image.
                View layout = convertView;
                if (layout == null) {
                    layout = LayoutInflater.from(RightPopupMenu.this.context).inflate(R.layout.right_popup_menu_item_layout, null);
                }
                MenuItem item = RightPopupMenu.this.items.get(position);
                ImageView iconView = (ImageView) layout.findViewById(R.id.item_icon);
                ((TextView) layout.findViewById(R.id.item_text)).setText(item.title);
                iconView.setImageDrawable(item.icon);
                return layout;
            }
        };
        this.itemList.setAdapter(adapter);
        setHeight(this.itemList.getContentHeight() + this.itemHeight);
        setWidth(this.itemList.getContentWidth());
    }

    public void setItemClickListener(MenuItemClickListener l) {
        this.itemClickListener = l;
    }

    public class MenuItem {
        public int itemId;
        public Drawable icon;
        public CharSequence title;

        public MenuItem(Context context, CharSequence title, int iconId) {
            this.title = title;
            // A zero iconId leaves no icon; an invalid non-zero iconId throws Resources.NotFoundException here.
            this.icon = iconId != 0 ? context.getResources().getDrawable(iconId) : null;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public interface MenuItemClickListener {
        /**
         * The int is the tapped row's position in items.
         */
        void onMenuItemSelected(MenuItem menuItem, int i);
    }
}
