/*
 * Binds a list of FileItem objects to rows that show each item's name and reports row taps through
 * ItemClickListener. setItems copies the caller's list, so the caller must call
 * notifyDataSetChanged afterwards. Rows are reused through a ViewHolder stored in the view tag,
 * and each bind installs a new click listener and a 53 dp minimum height.
 */
package com.prilaria.filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class FileBrowserAdapter extends BaseInflaterAdapter {

    public interface ItemClickListener {
        public void onItemClick(int pos, Object item);
    }

    private ArrayList<FileItem> items = null;
    private ItemClickListener itemClickListener = null;
    private class ViewHolder {
        TextView pathText;

        private ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public FileBrowserAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<FileItem>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Copies the contents rather than keeping the caller's list, so later edits to that list do
     * not show up until setItems is called again.
     */
    public void setItems(ArrayList<FileItem> strings) {
        if (items == null) {
            items = new ArrayList<FileItem>();
        }
        items.clear();
        items.addAll(strings);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row id is simply the position.
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        final FileItem item = items.get(pos);

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_eb_filepath_item, null);
            holder.pathText = (TextView) view.findViewById(R.id.tv_filebrowser_sd);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.pathText.setText(item.name);
        // A new listener on each bind makes a reused row report its current position and item, not
        // the ones it was first created for.
        view.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos, item);
                }
            }
        });
        // 53 dp is converted to pixels for the current screen density.
        view.setMinimumHeight(DisplayUtil.dpToPx(context, 53.0F));
        return view;
    }
}
