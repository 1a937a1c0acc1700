package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannelImg;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;

import app.data.DirectoryPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * RecyclerView adapter for app message rows; the item list is shared with the caller, not copied.
 */
public class AppMessageAdapter extends RecyclerView.Adapter<AppMessageAdapter.AppMessageViewHolder> {

    /**
     * time descending order
     */
    class UnreadTimeComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            int result = 0;
            // A null entry sorts before everything; when both are null the result is -1, not 0.
            if (lhs == null) {
                result = -1;
            } else if (rhs == null) {
                result = 1;
            } else {
                long lhsTime = 0;
                long rhsTime = 0;
                if (lhs instanceof AvatarInfo) {
                    lhsTime = ((AvatarInfo) lhs).createTime;
                }
                if (rhs instanceof AvatarInfo) {
                    rhsTime = ((AvatarInfo) rhs).createTime;
                }
                // Explicit comparisons avoid the overflow a long subtraction cast to int could
                // give.
                if (lhsTime > rhsTime) {
                    result = -1;
                } else if (lhsTime == rhsTime) {
                    result = 0;
                } else {
                    result = 1;
                }
            }
            return result;
        }
    }

    static class AppMessageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView unreadFlag;

        TextView nameText;
        TextView contentText;
        TextView timeText;

        public AppMessageViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imv_app_icon);
            unreadFlag = (ImageView) itemView.findViewById(R.id.imv_unread_flag);

            nameText = (TextView) itemView.findViewById(R.id.txt_appmsg_name);
            contentText = (TextView) itemView.findViewById(R.id.txt_appmsg_content);
            timeText = (TextView) itemView.findViewById(R.id.txt_appmsg_time);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AvatarInfo data, int position);
    }

    public interface OnItemClickListener {
        void onClick(AvatarInfo data, int position);
    }

    private UnreadTimeComparator timeComparator = new UnreadTimeComparator();
    private ArrayList<AvatarInfo> items;
    OnItemLongClickListener longClickListener;
    OnItemClickListener clickListener;

    @Override
    public AppMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.app_message_list_item, parent, false);
        return new AppMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppMessageViewHolder holder, final int position) {
        // filePath holds the channel module id, used for both the cached icon and the bundled
        // fallback.
        final AvatarInfo item = items.get(position);

        // cached channel icon first, else a bundled drawable
        Drawable iconImage = loadChannelIcon(item.filePath);
        // No cached file: fall back to a drawable named from the id, or the default icon.
        if (iconImage == null) {
            int resId = getChannelIconRes(item.filePath ,PatchApplication.getInstance());
            holder.icon.setImageResource(resId);
        } else {
            holder.icon.setImageDrawable(iconImage);
        }


        // unread flag
        if (item.pageCount>0) {
            holder.unreadFlag.setVisibility(View.VISIBLE);
        } else {
            holder.unreadFlag.setVisibility(View.GONE);
        }

        // display style depends on duration
        if(item.duration==0) {
            holder.nameText.setText(item.mimeType);
            holder.contentText.setText(item.thumbUrl);
        }else{
            // title: thumbPath-mimeType
            // content: [originalName]parentPath:thumbUrl
            holder.nameText.setText(item.thumbPath+"-"+item.mimeType);
            String content = "";
            // parentPath is shown only with originalName; for example originalName "A", parentPath
            // "B", thumbUrl "C" gives "[A]B:C".
            if(!TextUtils.isEmpty(item.originalName)){
                content="["+item.originalName+"]";
                if(!TextUtils.isEmpty(item.parentPath)){
                    content+=item.parentPath+":";
                }
            }
            content+=item.thumbUrl;
            holder.contentText.setText(content);
        }

        String timeText = TimeFormatter.formatListTime(PatchApplication.getInstance(), item.createTime);
        holder.timeText.setText(timeText);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(item, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(item, position);
                }
                // Always consumes the long press, even with no listener, so no plain click follows
                // it.
                return true;
            }
        });
    }

    public AppMessageAdapter(ArrayList<AvatarInfo> objectsList) {
        items = objectsList;

        // A null list becomes empty so getItemCount is safe; updateItems has no such guard.
        if (items == null) {
            items = new ArrayList<AvatarInfo>();
        }
    }

    public void updateItems(ArrayList<AvatarInfo> items) {
        // Stored as given; passing null makes getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean containsItem(AvatarInfo newItem) {
        if (newItem == null || items == null || items.size() == 0) {
            return false;
        }
        for (AvatarInfo item : items) {
            // Throws if an existing item has a null fileUrl; indexOfItem skips such items instead.
            if (item.fileUrl.equals(newItem.fileUrl)) {
                return true;
            }
        }
        return false;
    }

    public void insertItem(AvatarInfo newItem) {
        items.add(0, newItem);
        notifyItemInserted(0);
    }

    public void insertItemSorted(AvatarInfo newItem) {
        items.add(0, newItem);
        // The new item is put at the front first, so with equal times the stable sort keeps it
        // ahead of older entries.
        Collections.sort(items, timeComparator);
        notifyDataSetChanged();
    }

    /**
     * The caller must notify the adapter itself, or the RecyclerView is out of step with the list.
     */
    public void addItemWithoutNotify(AvatarInfo newItem) {
        items.add(0, newItem);
    }

    public void removeItem(AvatarInfo existItem) {
        int index = indexOfItem(existItem);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void replaceItem(AvatarInfo newItem) {
        int index = indexOfItem(newItem);
        if (index >= 0) {
            items.set(index, newItem);
            notifyItemChanged(index);
        }
    }

    /**
     * Items are matched by fileUrl, not by identity; the first match wins and -1 means none.
     */
    private int indexOfItem(AvatarInfo newItem) {
        int result = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).fileUrl != null
                    && items.get(i).fileUrl.equals(newItem.fileUrl)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ArrayList<AvatarInfo> getItems() {
        return this.items;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    private int getChannelIconRes(String fileUrl, Context context) {
        // Bundled icon name for an id, for example 42 gives wapchannel_42_2.
        String resName = String.format("wapchannel_%s_2", fileUrl);
        int defaultResId = R.drawable.ic_message_listview_apply;
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        if (resId == 0) {
            return defaultResId;
        }
        return resId;
    }

    /**
     * Loads the cached list icon of the channel with the given module id.
     *
     * @param path module id of the channel
     * @return the icon, or null if none is cached
     */
    private Drawable loadChannelIcon(String path) {
        Drawable result = null;
        // Only an all-digit path is parsed, so Long.valueOf cannot fail on letters; a very long
        // digit string can still overflow.
        if(!TextUtils.isEmpty(path)&&TextUtils.isDigitsOnly(path)){
            long moduleId = Long.valueOf(path);
            List<JMOChannelImg> imgList = null;
            if(AppState.channels!=null){
                for(JMOChannel channel:AppState.channels){
                    if(channel.moduleID==moduleId){
                        imgList = channel.imgList;
                        break;
                    }
                }
                if(imgList==null){
                    return result;
                }
                for(JMOChannelImg jmoChannelImg:imgList){
                    // Only the image with imgIndex 2 is used; if there is none the result stays
                    // null.
                    if(jmoChannelImg.imgIndex==2){
                        File file = new File(DirectoryPaths.getCacheDir(), jmoChannelImg.imgFile);
                        // A missing cached file returns null at once, so the bundled fallback is
                        // used.
                        if (!file.isFile() || !file.exists()) {
                            return result;
                        }
                        result = Drawable.createFromPath(file.getAbsolutePath());
                        break;
                    }
                }
            }
        }
        return result;
    }
}
