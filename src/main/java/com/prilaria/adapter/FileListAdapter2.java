/*
 * Binds file-browser rows for three item kinds, SyncResponse, TaskInfo and DiskItem, into one
 * expandable list-item layout. bindFileView inflates or reuses a row, resets the widgets that
 * recycling could leave changed, then sets title, subtitle, icon, checkbox and the toggle,
 * download and delete controls for the item's kind. For TaskInfo file rows, the path stored by
 * setPath decides through FileFlagChecker which of those controls appear, and selectMode controls
 * the checkboxes. It then attaches the inherited click, long-click and icon listeners. Rows whose
 * isNewFile is not "no" are recorded in EBDocuFragment.itemCache with their window position and
 * icon.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.EBDocuFragment;
import com.prilaria.LocalFileFragment;
import com.prilaria.R;
import com.prilaria.model.ItemDisplayInfo;
import com.prilaria.transfer.FileFlagChecker;
import com.prilaria.transfer.FileIconCache;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

public class FileListAdapter2 extends AdapterListeners {
    private com.prilaria.adapter.FileListAdapter2.FileViewHolder viewHolder;

    private boolean selectMode = false;

    /**
     * Recreated each time a new row is inflated; icon lookups use whichever instance was made
     * last.
     */
    private FileIconCache helper;

    View rowView;
    /**
     * Set only when a finished TaskInfo row is bound and kept across binds; the itemCache entry at
     * the end of bindFileView stores whatever value it holds at that moment.
     */
    private Drawable thumbnail;
    private String keyword;
    private String path;
    private Context context4;

    public FileListAdapter2(Context context) {
        super(context);
        this.context4 = context;
    }

    public View bindFileView(final int position, View convertView,
                             ViewGroup parent, final Object item, Object isNewFile,
                             boolean isChecked, boolean showLongpress) {
        // A null convertView means a fresh row; the holder is stored as the tag so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            helper = new FileIconCache(context4);
            viewHolder = new FileViewHolder();
            convertView = inflater.inflate(
                    R.layout.eb_pan_expandable_list_item,
                    null);
            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.rl_pan);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.tv_pan_text);
            viewHolder.subtitle = (TextView) convertView
                    .findViewById(R.id.tv_pan_diskuserinfo);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_pan_item_icon);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_checkbox);
            viewHolder.toggleButton = (ImageView) convertView
                    .findViewById(R.id.iv_pan_expandable_toggle_button);
            viewHolder.typeIcon = (ImageView) convertView
                    .findViewById(R.id.iv_expandable_list_item_icon);
            viewHolder.downloadButton = (ImageView) convertView
                    .findViewById(R.id.iv_eb_pan_ico_list_download);
            viewHolder.downloadText = (TextView) convertView
                    .findViewById(R.id.tv_pan_download);
            viewHolder.divider = convertView
                    .findViewById(R.id.view_eb_pan_expandable_list_item);
            viewHolder.deleteButton = (LinearLayout) convertView
                    .findViewById(R.id.ll_pan_expan_del);
            viewHolder.downloadLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_pan_expan_download);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (com.prilaria.adapter.FileListAdapter2.FileViewHolder) convertView
                    .getTag();
        }
        // Recycled rows may carry state from another item, so the toggle, subtitle and download
        // button start hidden and empty, and the branches below show them again only where needed.
        viewHolder.toggleButton.setVisibility(View.GONE);
        viewHolder.subtitle.setText("");
        viewHolder.subtitle.setVisibility(View.GONE);
        viewHolder.downloadButton.setVisibility(View.GONE);
        // isChecked picks the download-and-save icon and label pair or the plain download pair;
        // the same flag later adds the size to DiskItem subtitles.
        if (isChecked) {
            viewHolder.typeIcon
                    .setBackgroundResource(R.drawable.selector_expandable_list_item_iv_download_save);
            viewHolder.downloadText
                    .setText(context4.getResources().getString(
                            R.string.IDS_COMPAN_PAN_00034));
        } else {
            viewHolder.typeIcon
                    .setBackgroundResource(R.drawable.selector_expandable_list_item_iv_download);
            viewHolder.downloadText
                    .setText(context4.getResources().getString(
                            R.string.IDS_COMPAN_PAN_00003));
        }
        // When showLongpress is false, download layout and divider keep their previous visibility
        // unless the TaskInfo file branch below sets them.
        if (showLongpress) {
            viewHolder.downloadLayout.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        }

        rowView = convertView;

        // SyncResponse rows show chatId as the title and a cloud icon, with no subtitle or toggle.
        if (item instanceof SyncResponse) {
            SyncResponse info = (SyncResponse) item;
            if (info != null) {
                viewHolder.toggleButton.setVisibility(View.GONE);
                viewHolder.title.setText(info.chatId);
                viewHolder.subtitle.setVisibility(View.GONE);
                viewHolder.checkBox
                        .setButtonDrawable(R.drawable.selector_fragment_checkbox);
                // In select mode the checkbox is INVISIBLE, which keeps its layout space without
                // drawing it; otherwise it is GONE.
                viewHolder.checkBox.setVisibility(selectMode ? View.INVISIBLE
                        : View.GONE);
            }
            viewHolder.icon.setBackgroundResource(R.drawable.ico_list_cloud);
        } else if (item instanceof TaskInfo) {

            TaskInfo info = (TaskInfo) item;
            if (info != null) {
                // Only when md5 equals the literal "file" do the path flags control the toggle,
                // divider, download and delete controls; for any other value only the toggle is
                // hidden.
                if ("file".equals(info.md5)) {
                    viewHolder.toggleButton.setVisibility(View.VISIBLE);
                    if (this.selectMode) {
                        viewHolder.toggleButton.setVisibility(View.GONE);
                    }

                    // Both flags come from the adapter's path, not from the item, so every file
                    // row bound under the same path gets the same controls.
                    boolean ownD = FileFlagChecker.matchesGroupD(path);
                    boolean ownB = FileFlagChecker.matchesGroupB(path);
                    // This decides the toggle's final visibility, whatever the selectMode check
                    // just above set.
                    if (ownB || ownD) {
                        viewHolder.toggleButton.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.toggleButton.setVisibility(View.GONE);
                    }

                    if (FileFlagChecker.matchesGeneral(path)) {
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.divider.setVisibility(View.GONE);
                    }
                    if (ownB) {
                        viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.downloadLayout.setVisibility(View.GONE);
                    }
                    if (ownD) {
                        viewHolder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.deleteButton.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.toggleButton.setVisibility(View.GONE);
                }
                // Finished tasks get a name, time and size subtitle plus a type icon; unfinished
                // ones show their start time, a folder icon and the no-point checkbox drawable.
                if (info.finished) {
                    if (info.attachment != null
                            && info.attachment.name != null) {
                        // The subtitle joins the truncated attachment name, the formatted
                        // createdAt and finishedAt formatted as a size, separated by two spaces; a
                        // missing attachment or name hides the subtitle instead.
                        viewHolder.subtitle
                                .setText(FileTransferUtil.truncateName(info.attachment.name)
                                        + "  "
                                        + TimeFormatter.formatTime(
                                        context4, info.createdAt)
                                        + "  "
                                        + FileSizeFormatter.format(info.finishedAt));
                        viewHolder.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.subtitle.setVisibility(View.GONE);
                    }
                    thumbnail = helper.getFileIcon(1,
                            null, info.title);
                    viewHolder.icon.setBackgroundDrawable(thumbnail);

                    viewHolder.checkBox
                            .setButtonDrawable(R.drawable.selector_fragment_checkbox);
                    viewHolder.checkBox.setVisibility(selectMode ? View.VISIBLE
                            : View.GONE);

                    // For a known type, a title without a dot is shown whole.
                    if (FileIconCache.knownType) {
                        if (info.title != null && info.title.contains(".")) {

                            // Cuts at the last dot, so "report.pdf" becomes "report" and "a.b.c"
                            // becomes "a.b".
                            String pureName = info.title.substring(0,
                                    info.title.lastIndexOf("."));
                            viewHolder.title.setText(pureName);
                        } else {
                            viewHolder.title.setText(info.title);
                        }

                    } else {
                        viewHolder.title.setText(info.title);
                    }

                    // Any non-zero progress shows the download button; zero hides it.
                    if (0 != info.progress) {
                        viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.downloadButton.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.subtitle
                            .setText(TimeFormatter.formatTime(context4,
                                    info.startedAt));
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                    viewHolder.icon.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.ico_list_folder));

                    viewHolder.checkBox
                            .setButtonDrawable(R.drawable.btn_list_nopoint);
                    viewHolder.checkBox.setVisibility(selectMode ? View.VISIBLE
                            : View.GONE);
                    viewHolder.title.setText(info.title == null ? ""
                            : info.title);

                }
            }
        } else if (item instanceof DiskItem) {
            // DiskItem rows use owner both for the icon lookup and as the displayed name.
            DiskItem info = (DiskItem) item;

            // The final toggle visibility depends only on selectMode: hidden while selecting,
            // shown otherwise.
            viewHolder.toggleButton.setVisibility(View.VISIBLE);
            if (selectMode) {
                viewHolder.toggleButton.setVisibility(View.GONE);
            } else {
                viewHolder.toggleButton.setVisibility(View.VISIBLE);
            }

            viewHolder.icon.setBackgroundDrawable(helper.getFileIcon(
                    1, null, info.owner));
            // When the type is known, an owner without a dot is shown whole.
            if (FileIconCache.knownType) {
                // Example: an owner "photo.jpg" is shown as "photo"; a null owner is shown as an
                // empty title.
                String pureName = info.owner;
                if (info.owner != null && info.owner.contains(".")) {
                    pureName = info.owner.substring(0,
                            info.owner.lastIndexOf("."));
                }
                viewHolder.title.setText(info.owner == null ? ""
                        : pureName);
            } else {
                viewHolder.title.setText(info.owner == null ? "" : info.owner);
            }

            // While LocalFileFragment.choosingLocalFile is set, the single-choice checkbox
            // drawable is used instead of the multi-select one.
            viewHolder.checkBox
                    .setButtonDrawable(LocalFileFragment.choosingLocalFile ? R.drawable.selector_fragment_single_checkbox
                            : R.drawable.selector_fragment_checkbox);
            viewHolder.checkBox.setVisibility(selectMode ? View.VISIBLE
                    : View.GONE);
            // When isChecked is true, the size is appended to the time after three spaces.
            if (isChecked) {
                viewHolder.subtitle.setText(
                        TimeFormatter.formatTime(context4, info.modifiedTime)
                                + "   " + FileSizeFormatter.format(info.type));
            } else {
                viewHolder.subtitle.setText(TimeFormatter.formatTime(context4,
                        info.modifiedTime));
            }

            viewHolder.subtitle.setVisibility(View.VISIBLE);

        }
        // The listener is attached only if drawListener is already set at bind time; when it is
        // null the row keeps any handler from an earlier bind.
        if (this.drawListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // levels receives the tapped row's x and y in window coordinates, and they are
                    // passed on with the checkbox state and icon.
                    int[] levels = new int[2];
                    v.getLocationInWindow(levels);
                    // Reads checkBox and icon through the tapped row's own holder.
                    FileViewHolder tapped = (FileViewHolder) v.getTag();
                    drawListener.onDraw(v,
                            position, item, levels,
                            tapped.checkBox.isChecked(),
                            tapped.icon.getDrawable());

                }
            });
        }

        if (longClickListener != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    longClickListener.onLongClick(position, item,
                            v);
                    // true consumes the long press, so it does not go on to the click handling.
                    return true;
                }
            });
        }

        // Tapping the icon reports position and item through itemListener, separately from the
        // whole-row click.
        if (itemListener != null) {
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemListener.onItem(position, item);
                }
            });
        }

        // The checkbox is cleared and the position's cache entry removed first, so a recycled row
        // starts unchecked; only new-file rows are checked and cached again below.
        viewHolder.checkBox.setChecked(false);

        EBDocuFragment.itemCache.remove(position);

        // The test is equality with the literal "no", so null or any other value counts as a new
        // file.
        if (!"no".equals(isNewFile)) {
            viewHolder.checkBox.setChecked(true);
            ItemDisplayInfo displayInfo = new ItemDisplayInfo();
            int[] levels = new int[2];
            convertView.getLocationInWindow(levels);
            // The cached y is the row's window y moved down by 105 dp converted to pixels; x stays
            // the row's window x.
            levels[1] += DisplayUtil.dpToPx(context, 105.0F);
            displayInfo.levels = levels;
            displayInfo.icon = thumbnail;
            // Entries are keyed by list position, so a position bound later replaces the earlier
            // entry.
            EBDocuFragment.itemCache.put(position, displayInfo);
        }

        return convertView;

    }

    /**
     * Caches the row's widgets so a recycled row is refilled without searching the view tree
     * again.
     */
    private class FileViewHolder {
        RelativeLayout container;
        TextView title;
        TextView subtitle;
        ImageView icon;
        public CheckBox checkBox;

        ImageView toggleButton;

        ImageView typeIcon;

        ImageView downloadButton;
        TextView downloadText;
        View divider;

        LinearLayout deleteButton;
        LinearLayout downloadLayout;
    }

    /**
     * Only rows bound after this call reflect the change; nothing here refreshes the list.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean getSelectMode() {
        return this.selectMode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;

    }

    /**
     * Stores the path that FileFlagChecker tests when binding TaskInfo file rows.
     */
    public void setPath(String path) {
        this.path = path;

    }

}
