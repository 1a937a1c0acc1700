/*
 * Lists search results for a keyword. A TaskInfo row shows the name with the first occurrence of
 * the keyword colored red, plus sender, time, size and file path. An item equal to the no-result
 * resource string shows only that message. setItems copies the new results in and refreshes,
 * setKeyword sets the term matched on the next bind, and taps go to ItemClickListener.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.R;
import com.prilaria.transfer.FileIconCache;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseInflaterAdapter {
    private String keyword;
    ViewHolder holder;
    private ArrayList<Object> items = new ArrayList<Object>();
    private LayoutInflater inflater2;
    private FileIconCache helper;
    private View currentView = null;
    private SpannableStringBuilder highlight;

    public SearchResultAdapter(Context context) {
        this.context = context;
        inflater2 = this.obtainInflater(context);
        // Initial search text used until setKeyword is called.
        keyword = "-1";
    }

    public void setItems(ArrayList<Object> items) {
        this.items.clear();
        this.items.addAll(items);

        this.notifyDataSetChanged();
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

    public ItemClickListener listener = null;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Object item = items.get(position);
        if (convertView == null) {
            helper = new FileIconCache(context);
            // Recreated only when a new row is inflated and then reused by every later bind; it is
            // cleared before each use.
            highlight = new SpannableStringBuilder();
            convertView = inflater2
                    .inflate(R.layout.eb_pan_search_list_item, null);
            holder = new ViewHolder();

            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_pan_search_titlename);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.tv_pan_search_username);
            holder.source = (TextView) convertView
                    .findViewById(R.id.tv_pan_search_source);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_pan_search_item_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // currentView holds the most recently bound row, not this row; click callbacks pass
        // the tapped row itself.
        currentView = convertView;

        // Clearing the icon first keeps unfinished tasks and the no-result row from showing a
        // recycled row's icon.
        holder.icon.setBackgroundDrawable(null);

        if (item instanceof TaskInfo) {

            // The no-result row hides icon and title and recolors userName, so a TaskInfo bind
            // restores them.
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.userName.setTextColor(context.getResources().getColor(R.color.comm_bottom_text));
            TaskInfo info = (TaskInfo) item;

            if (info.finished) {

                holder.icon.setBackgroundDrawable(helper.getFileIcon(1, null,
                        info.title));

            } else {
                // For unfinished tasks the lookup still runs but its result is discarded, so the
                // icon stays empty.
                helper.getFileIcon(1, null, info.title);
            }
            String name = info.title;
            // For a known type the name is cut at its last dot, so "notes.txt" becomes "notes"
            // before matching.
            if (FileIconCache.knownType) {
                if (name.contains(".")) {
                    name = name.substring(0, name.lastIndexOf("."));
                }
            }

            // Only the first match is colored: a name "summary" with keyword "mar" gives index 2
            // and a span over characters 2 to 5, covering "mar".
            int index = name.indexOf(keyword);
            if (index > -1) {
                highlight.clear();
                highlight.append(name);
                // 0xFFFF0000 is opaque red in ARGB; SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at
                // the span's end take the color too.
                highlight.setSpan(new ForegroundColorSpan(0xFFFF0000), index,
                        index + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.title.setText(highlight);
            } else {
                holder.title.setText(name);
            }

            // The line joins the attachment name, the formatted createdAt and finishedAt formatted
            // as a size, separated by two spaces.
            holder.userName.setText(info.attachment.name + "  "
                    + TimeFormatter.formatTime(context, info.createdAt) + "  "
                    + FileSizeFormatter.format(info.finishedAt));
            holder.source.setText(info.filePath);

        } else if (context.getResources().getString(R.string.IDS_COMPAN_PAN_00024)
                .equals(item)) {
            holder.icon.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.userName.setVisibility(View.VISIBLE);
            holder.source.setText("");
            holder.userName.setText(context.getResources()
                    .getString(R.string.IDS_COMPAN_PAN_00024));
            holder.userName.setTextColor(context.getResources()
                    .getColor(R.color.activity_docu_search_noresult));
        }

        // Set on every bind so a recycled row reports its current position and item; the null
        // check runs at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position,
                            item);
                }
            }
        });
        // Keeps each row at least 53 dp tall, converted to pixels for the display.
        convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 53.0F));
        return convertView;
    }

    class ViewHolder {
        TextView title;

        TextView userName;

        TextView source;

        ImageView icon;
    }

    /**
     * Receives the tapped row's view together with its position and item.
     */
    public interface ItemClickListener {
        public void onItemClick(View convertView, int position, Object chat);
    }

    /**
     * The keyword must not be null, since getView passes it to String.indexOf, which throws on
     * null; the change shows only on rows bound afterwards.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
