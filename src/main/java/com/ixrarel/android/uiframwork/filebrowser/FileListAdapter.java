/*
 * A list adapter over a List<FileItem> that it shares with its owner and does not copy; the owner
 * changes the list and then calls notifyDataSetChanged. getView reuses rows through a view holder.
 * It shows a folder icon or a type icon, a title with the extension removed for known types, and
 * an info line for files. It also sets each checkbox from FileBrowserState.selectedItems. Row taps
 * and icon taps go to the FileItemListener with the position and the item.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private List<FileItem> items;
    private LayoutInflater inflater;
    private FileItemListener itemListener = null;
    private FileIconLoader iconLoader;
    private Context context = null;
    /**
     * Either flag shows checkboxes on file rows; if both are set, singleChoice picks the checkbox
     * drawable.
     */
    public boolean singleChoice = false;
    public boolean multiChoice = false;

    public FileListAdapter(Context paramContext, List<FileItem> paramList) {
        this.items = paramList;
        this.inflater = LayoutInflater.from(paramContext);
        this.context = paramContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return paramInt;
    }

    public void setChoiceMode(boolean single, boolean multi) {
        this.singleChoice = single;
        this.multiChoice = multi;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup viewGroup) {
        FileItemViewHolder viewHolder = null;
        if (paramView == null) {
            // A new loader replaces the field each time a row is inflated, so its drawable cache
            // lasts only until the next inflation.
            this.iconLoader = new FileIconLoader(context);
            paramView = inflater.inflate(R.layout.file_item_pan, null);
            viewHolder = new FileItemViewHolder();
            viewHolder.titleView = (TextView) paramView.findViewById(R.id.tv_pan_text);
            viewHolder.infoView = (TextView) paramView.findViewById(R.id.tv_pan_fileinfo);
            viewHolder.iconView = (ImageView) paramView.findViewById(R.id.iv_pan_item_icon);
            viewHolder.checkBox = (CheckBox) paramView.findViewById(R.id.cb_checkbox);
            paramView.setTag(viewHolder);
        } else {
            viewHolder = (FileItemViewHolder) paramView.getTag();
        }
        final FileItem item = items.get(paramInt);
        // Checkboxes show only in a choice mode and only on files; directories hide theirs in
        // every mode.
        viewHolder.checkBox.setVisibility((singleChoice || multiChoice) && !item.isDirectory ? View.VISIBLE : View.GONE);
        if (item.isDirectory) {

            // 文件夹
            viewHolder.iconView.setBackgroundResource(R.drawable.ico_list_folder);
            viewHolder.titleView.setText(item.name);
            viewHolder.infoView.setVisibility(View.GONE);
        } else {

            // 文件
            viewHolder.infoView.setVisibility(View.VISIBLE);
            // Because of how FileListHelper fills the fields, formatTime receives the modification
            // time and format receives the byte length.
            viewHolder.infoView.setText(TimeFormatter.formatTime(context, item.size) + "  " + FileSizeFormatter.format(item.lastModified));
            // getFileIcon runs first, so isKnownType reflects this row's file.
            viewHolder.iconView.setBackgroundDrawable(this.iconLoader.getFileIcon(1, item.key, item.name));
            if (FileIconLoader.isKnownType) {
                if (item.name != null && item.name.contains(".")) {
                    // Removes the text after the last dot: "photo.v2.JPG" becomes "photo.v2".
                    String fileStr = item.name.substring(0, item.name.lastIndexOf("."));
                    viewHolder.titleView.setText(fileStr);
                } else {
                    viewHolder.titleView.setText(item.name);
                }
            } else {
                viewHolder.titleView.setText(item.name);
            }
        }

        // With neither mode on, the button drawable is left as it was, and the checkbox is already
        // hidden by the visibility rule above.
        if (this.singleChoice) {// 单选
            viewHolder.checkBox.setButtonDrawable(R.drawable.selector_fragment_single_checkbox);
        } else if (multiChoice) {// 多选
            viewHolder.checkBox.setButtonDrawable(R.drawable.selector_fragment_checkbox);
        }
        // Set on every bind, because a recycled row keeps the checked state of whatever it showed
        // last.
        if (FileBrowserState.selectedItems.get(item.key) != null) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // The listeners are replaced on each bind, so a recycled view reports its current position
        // and item.
        final int position = paramInt;
        paramView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClicked(position, item);
                }
            }
        });
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, item);
                }
            }
        });
        return paramView;
    }

    public void setItemListener(FileItemListener fileItemListener) {
        this.itemListener = fileItemListener;
    }

    private class FileItemViewHolder {
        TextView titleView;
        TextView infoView;
        ImageView iconView;
        CheckBox checkBox;
    }

    /**
     * onItemClicked fires for a tap anywhere on the row, and onItemAction fires for a tap on its
     * icon.
     */
    public interface FileItemListener {
        public void onItemClicked(int paramInt, Object paramObject);

        public void onItemAction(int paramInt, Object paramObject);
    }
}
