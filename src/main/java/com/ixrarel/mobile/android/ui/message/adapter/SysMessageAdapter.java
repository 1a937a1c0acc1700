/*
 * Shows system notifications as rows, each a GroupEntry. getView chooses an icon, title and
 * content from the entry's kind and, for some kinds, its state, and shows a read marker while flag
 * is 1. setItems replaces the rows in the given order. addItem inserts one entry and re-sorts the
 * list by createTime, newest first. markAsRead and removeItem find entries by their version number
 * as well as by equality. Icons are loaded once in the constructor and shared by every row.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.util.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public  class SysMessageAdapter extends BaseInflaterAdapter {

    /**
     * Declared as Object, but getView, markAsRead and removeItem cast every element to GroupEntry;
     * it is null after release.
     */
    ArrayList<Object> items = null;
    ArrayList<Object> extraItems = null;
    Context context = null;
    /**
     * Not used in getView; it is loaded only so that release can hand it to BitmapHelper.
     */
    Drawable  pressDrawable = null;

    private Drawable hintDrawable;          //提示通知
    private Drawable calendarDrawable;      //日历通知
    private Drawable remindDrawable;        //提醒通知
    private Drawable attestationDrawable;   //企业认证
    private Drawable keySafeDrawable;


    public  SysMessageAdapter(Context context){
        this.context = context;
        inflater = obtainInflater(context);

        items = new ArrayList<Object>();
        extraItems = new ArrayList<Object>();

        pressDrawable = context.getResources().getDrawable(R.drawable.vcard_press);
        hintDrawable = context.getResources().getDrawable(R.drawable.ic_message_listview_hint);
        calendarDrawable = context.getResources().getDrawable(R.drawable.ic_message_listview_calendar);
        remindDrawable = context.getResources().getDrawable(R.drawable.ic_message_listview_remind);
        attestationDrawable = context.getResources().getDrawable(R.drawable.ic_message_listview_attestation);
        keySafeDrawable = context.getResources().getDrawable(R.drawable.ic_message_listview_keysafe);
    }

    /**
     * Copies the entries without sorting, unlike addItem; the list must be non-null.
     */
    public void setItems(ArrayList<GroupEntry> entries){
        items.clear();
        items.addAll(entries);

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SysMessageViewHolder holder = null;

        if (convertView == null){
            holder = new SysMessageViewHolder();

            convertView = inflater.inflate(R.layout.sysmess_item, null);

            holder.backgroundView = (ImageView) convertView.findViewById(R.id.system_bg_icon);
            holder.readFlagView = (ImageView) convertView.findViewById(R.id.sysitem_imageview_read);

            holder.titleView = (TextView) convertView.findViewById(R.id.sysitem_imageview_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.sysitem_textview_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.sysitem_textview_content);
            holder.partFillView = convertView.findViewById(R.id.part_fill_view);
            holder.fullFillView = convertView.findViewById(R.id.full_fill_view);
            convertView.setTag(holder);
        }
        else{
            holder = (SysMessageViewHolder) convertView.getTag();
        }

        // The last row shows the full divider, and the others show the partial one.
        if (position +1 == getCount()) {
            holder.partFillView.setVisibility(View.GONE);
            holder.fullFillView.setVisibility(View.VISIBLE);
        } else {
            holder.partFillView.setVisibility(View.VISIBLE);
            holder.fullFillView.setVisibility(View.GONE);
        }

        convertView.setMinimumHeight(DisplayUtil.dpToPx(context,60.0F));

        GroupEntry entry = (GroupEntry)items.get(position);

        // The unconditional VISIBLE is overridden just below: flag 1 keeps the marker visible, and
        // any other value makes it INVISIBLE, keeping its space. markAsRead's value 2 therefore
        // hides it.
        holder.readFlagView.setVisibility(View.VISIBLE);
        if (entry.flag == 1)
            holder.readFlagView.setVisibility(View.VISIBLE);
        else
            holder.readFlagView.setVisibility(View.INVISIBLE);

        // Case 1 sets no icon, and kinds or states not listed set no text. Whatever such a case
        // skips keeps what the recycled row last showed.
        switch (entry.kind)
        {
            case 1:
                holder.titleView.setText(context.getString(R.string.IDS_MESSAGE_00005));
                holder.contentView.setText(entry.groupName);
                break;
            case 2:
                holder.backgroundView.setBackgroundDrawable(hintDrawable);
                holder.titleView.setText(context.getString(R.string.IDS_MESSAGE_00006));
                holder.contentView.setText(entry.key);
                break;

            case 3:
                holder.backgroundView.setBackgroundDrawable(hintDrawable);
                // The title is formatted with the application name taken from another module's
                // resources.
                holder.titleView.setText(context.getString(R.string.IDS_MESSAGE_00007,context.getString(com.prilaria.R.string.JS_APP_NAME)));
                holder.contentView.setText(entry.key);
                break;
            case 4:
                holder.backgroundView.setBackgroundDrawable(remindDrawable);
                holder.titleView.setText(context.getString(R.string.IDS_MESSAGE_00008));
                holder.contentView.setText(entry.key);
                break;
            case 5:
                holder.backgroundView.setBackgroundDrawable(calendarDrawable);
                // States 501 to 503 show the group name, then a space, then the key; 504 shows the
                // key alone.
                if (entry.state == 501)
                {
                    holder.titleView.setText(context.getString(R.string.IDS_CONTACTS_0006));
                    holder.contentView.setText(entry.groupName + " " + entry.key);
                }else if (entry.state == 502)
                {
                    holder.titleView.setText(context.getString(R.string.IDS_CONTACTS_0007));
                    holder.contentView.setText(entry.groupName + " " + entry.key);
                }
                else if (entry.state == 503)
                {
                    holder.titleView.setText(context.getString(R.string.IDS_CONTACTS_0008));
                    holder.contentView.setText(entry.groupName + " " + entry.key);
                }
                else if (entry.state == 504)
                {
                    holder.titleView.setText(context.getString(R.string.IDS_CONTACTS_0009));
                    holder.contentView.setText(entry.key);
                }
                break;
            case 6:
                if (entry != null){
                    holder.backgroundView.setBackgroundDrawable(attestationDrawable);
                    if (entry.state == 601){
                        holder.titleView.setText(context.getString(R.string.IDS_SYSTEM_COR_ACCEPT));
                        holder.contentView.setText(context.getString(R.string.IDS_SYSTEM_COR_ACCEPT_CONTENT));
                    }else if (entry.state == 602){
                        holder.titleView.setText(context.getString(R.string.IDS_SYSTEM_COR_REFUSE));
                        holder.contentView.setText(context.getString(R.string.IDS_SYSTEM_COR_REFUSE_CONTENT));
                    }
                }
                break;
            case 7:
                holder.backgroundView.setBackgroundDrawable(keySafeDrawable);
                holder.titleView.setText(context.getString(R.string.IDS_MESSAGE_00111));
                holder.contentView.setText(context.getString(R.string.IDS_MESSAGE_00114,context.getString(com.prilaria.R.string.JS_APP_NAME)));
                break;
            default:
                break;
        }
        // The time is set for every kind, including unmatched ones.
        holder.timeView.setText(TimeFormatter.format(context, entry.createTime));

        return convertView;
    }

    /**
     * A null entry is ignored. An entry already present by equals is not added again, but the list
     * is still re-sorted and refreshed.
     */
    public void addItem(final GroupEntry entry){
        if(entry != null){
            if(items.indexOf(entry) < 0){
                items.add(0, entry);
            }

            // newest first
            Collections.sort(items, new Comparator<Object>(){
                @Override
                public int compare(Object lhs, Object rhs) {
                    int ret = 0;
                    if((lhs instanceof GroupEntry) && (rhs instanceof GroupEntry)){
                        GroupEntry entry1 = (GroupEntry)lhs;
                        GroupEntry entry2 = (GroupEntry)rhs;
                        Long t1 = entry1.createTime;
                        Long t2 = entry2.createTime;
                        if(t1 > t2){
                            ret = -1;
                        }
                        else if(t1 < t2){
                            ret = 1;
                        }
                    }
                    return ret;
                }
            });

            notifyDataSetChanged();
        }
    }

    /**
     * Matches by version, not by identity, and version 0 is ignored. Only the first match gets
     * flag 2 and a refresh; with no match nothing is notified.
     */
    public void markAsRead(final GroupEntry entry){
        if(entry == null){
            return;
        }

        long key = entry.version;
        if(items != null && key != 0)
        {
            for(int i = 0; i < items.size(); i++)
            {
                GroupEntry item = (GroupEntry)items.get(i);
                if(item.version == key)
                {
                    item.flag = 2;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void removeItem(final GroupEntry entry){
        if(entry == null)
        {
            return;
        }

        // With 0 or 1 rows the list is emptied whatever entry is passed; a single unrelated row is
        // removed as well.
        if(items.size() <= 1)
        {
            items.clear();
        }
        else
        {
            if(items.indexOf(entry) >= 0)
            {
                items.remove(entry);
            }
            else
            {
                // Falls back to matching by version when equals finds nothing. The loop breaks
                // right after removing, because continuing the for-each over a modified list would
                // throw ConcurrentModificationException.
                for(Object object :items)
                {
                    GroupEntry item = (GroupEntry)object;
                    if(entry.version == item.version){
                        items.remove(item);
                        break;
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Recycles only pressDrawable; the other icons are left alone. items is nulled, so later calls
     * that read it will fail.
     */
    public void release(){
        BitmapHelper.recycleBitmapAndDrawable(null, pressDrawable);

        if(items != null)  {
            items.clear();
            items = null;
        }
    }

    class SysMessageViewHolder {
        ImageView readFlagView;     //通知状态
        ImageView backgroundView;   //头像

        TextView titleView;
        TextView contentView;
        TextView timeView;

        View fullFillView;
        View partFillView;
    }

}
