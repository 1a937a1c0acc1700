/*
 * Binds a list that can mix DiskItem and FileItem objects into rows, each with an icon, a name, an
 * info line of formatted time and size, and a delete button. setItems copies the given list and
 * refreshes. getView reuses inflated rows through a ViewHolder kept in the view's tag and reports
 * delete taps, with the row's position and object, to the OnDeleteListener if one is set. An
 * object of any other type leaves the recycled row's icon and texts as they were.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.R;
import com.prilaria.transfer.FileIconCache;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.util.ArrayList;

public class AlreadySelectedAdapter extends BaseInflaterAdapter {

    /**
     * A new FileIconCache replaces this one each time a fresh row is inflated; rows bound onto
     * recycled views use the instance made last.
     */
    private FileIconCache iconLoader;

    private ArrayList<Object> items = new ArrayList<Object>();

    public AlreadySelectedAdapter(Context context) {
        this.context = context;
        this.inflater = obtainInflater(context);
    }

    /**
     * Copies the elements, so later changes to the caller's list appear only after another
     * setItems call.
     */
    public void setItems(ArrayList<Object> objects) {
        items.clear();
        items.addAll(objects);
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
        // The id is just the position, so ids shift when setItems changes the list.
        return position;
    }

    private OnDeleteListener deleteListener;

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Object item = items.get(position);
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse; its child views are looked up
        // once and kept in the holder.
        if (convertView == null) {
            iconLoader = new FileIconCache(context);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.eb_already_selected_file_list_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_alreadyselect_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_alreadyselect_text);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_alreadyselect_fileinfo);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_alreadyselect_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item instanceof DiskItem) {
            DiskItem diskItem = (DiskItem) item;
            // For a DiskItem the title shows owner and the info line shows the time of
            // modifiedTime, then FileSizeFormatter of type.
            holder.iconView.setBackgroundDrawable(iconLoader.getFileIcon(1, diskItem.name, diskItem.owner));

            String name = (diskItem == null) ? "" : diskItem.owner;
            holder.nameView.setText(name);

            StringBuilder sb = new StringBuilder();
            sb.append(TimeFormatter.formatTime(context, diskItem.modifiedTime)).append("  ");
            sb.append(FileSizeFormatter.format(diskItem.type));
            holder.infoView.setText(sb.toString());
        } else if (item instanceof FileItem) {
            FileItem fileItem = (FileItem) item;
            holder.iconView.setBackgroundDrawable(iconLoader.getFileIcon(1, fileItem.key, fileItem.name));

            // For a FileItem the info line shows the time held in size, two spaces, then the byte
            // count held in lastModified (FileListHelper fills them so).
            String name = (fileItem == null) ? "" : fileItem.name;
            holder.nameView.setText(name);

            StringBuilder sb = new StringBuilder();
            sb.append(TimeFormatter.formatTime(context, fileItem.size)).append("  ");
            sb.append(FileSizeFormatter.format(fileItem.lastModified));
            holder.infoView.setText(sb.toString());
        }

        // A new listener is set on every bind so that a recycled row reports the position and
        // object it was last bound to, not those from its first use.
        holder.deleteView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, taps on the delete icon do nothing.
                if (deleteListener != null)
                    deleteListener.onDelete(position, item);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView infoView;
        ImageView deleteView;
    }

    /**
     * The item passed is the raw list object: a DiskItem, a FileItem or anything else setItems
     * received.
     */
    public interface OnDeleteListener {
        void onDelete(int position, Object item);
    }
}
