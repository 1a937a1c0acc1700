/*
 * Binds category rows in a list, each showing a name and one of two preloaded bitmaps chosen by
 * whether the ItemInfo is selected. The constructor decodes both bitmaps once. bindCategoryView
 * inflates a row or reuses one through its holder tag, fills it, and attaches a click handler and
 * a long-click handler. Clicks go to the CategoryClickListener stored by setLongClickListener, and
 * long presses go to the inherited longClickListener.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.R;
import com.prilaria.model.ItemInfo;
import com.prilaria.transfer.FileIconCache;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class CategoryListAdapter extends AdapterListeners {
    View currentView;
    private Context context3;
    private FileIconCache helper;
    private boolean expanded = false;
    Bitmap openIcon = null;
    Bitmap closedIcon = null;
    CategoryClickListener clickListener2 = null;
    private CategoryViewHolder viewHolder;

    boolean selected = false;

    public CategoryListAdapter(Context context) {
        super(context);

        this.context3 = context;
        // Both icons are decoded once here, so each bind only swaps bitmap references instead of
        // decoding per row.
        openIcon = BitmapHelper.decodeResource(context,
                R.drawable.btn_choice_open, 1);

        closedIcon = BitmapHelper.decodeResource(context,
                R.drawable.btn_choice_down, 1);

    }

    /**
     * Despite its name, this stores the listener for plain clicks; long presses go to the
     * inherited longClickListener.
     */
    public void setLongClickListener(CategoryClickListener clickListener) {
        this.clickListener2 = clickListener;
    }

    public View bindCategoryView(final int position, View convertView,
                                 ViewGroup parent, final Object item, Object isNewFile,
                                 boolean isChecked, boolean showLongpress) {
        // A null convertView means no recycled row is available; the holder is saved as the view's
        // tag so later binds of a recycled row skip the findViewById lookups.
        if (convertView == null) {
            helper = new FileIconCache(context3);
            viewHolder = new CategoryViewHolder();
            convertView = inflater.inflate(
                    R.layout.eb_pan_expandable_category_list_item,
                    null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_category_imageview);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.tv_category_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        // currentView is the last row bound, not the row that was pressed; the long click
        // callback gets the pressed view itself.
        currentView = convertView;

        // Items that are not ItemInfo leave the name and icon that the recycled row last showed.
        if (item instanceof ItemInfo) {

            ItemInfo info = (ItemInfo) item;
            viewHolder.name.setText(info.name);
            if (info.selected) {
                viewHolder.icon.setImageBitmap(openIcon);
            } else {
                viewHolder.icon.setImageBitmap(closedIcon);
            }

        }
        // The handler is set again on every bind so a recycled row reports the item it now shows;
        // because the null check runs at click time, a listener set after binding still gets
        // clicks.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener2 != null) {
                    clickListener2.onCategoryClick(item);
                }

            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (longClickListener != null) {
                    longClickListener.onLongClick(position, item,
                            v);
                }
                // Returning false leaves the long press unconsumed, so the click handler can still
                // run when the press is released.
                return false;
            }
        });
        // Keeps each row at least 44 dp tall, converted to pixels for the current display.
        convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 44.0F));
        return convertView;
    }

    private class CategoryViewHolder {
        ImageView icon;
        TextView name;
    }

    /**
     * Receives the bound item when a category row is tapped.
     */
    public static interface CategoryClickListener {
        public void onCategoryClick(Object item);
    }
}
