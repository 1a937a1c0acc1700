package com.ixrarel.mobile.android.ui.mgt.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.infinitIndicator.InfiniteIndicatorLayout;
import com.ixrarel.android.uiframwork.recyclerview.HeaderFooterAdapter;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannelImg;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.mgt.model.ChannelModule;
import com.ixrarel.mobile.android.ui.mgt.model.ChannelModules;

import app.channel.ChannelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app grid of MoreApp: the ad banner as its header, a section title, the user's apps (type 0
 * rows, in their order), the "add apps" cell (type 2) and blank cells (type 3) that fill the last
 * row; while the first list is loading, one full-width empty row. Apps can be hidden and moved in
 * edit mode; the order is kept in each app's forder.
 */
public class MoreAppAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder, Object, ChannelModule, Object> {
    private static final int COLUMNS = 4;

    public interface ItemListener {
        void onHideClick(View v, int position);

        void onAddClick(View v);

        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);

        /** The banner's view (the header row). */
        View createView(ViewGroup parent, int pos);

        void onViewRecycled(RecyclerView.ViewHolder holder);
    }

    /** The banner row. */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View itemView) {
            super(itemView);
        }

        public InfiniteIndicatorLayout getIndicator() {
            return itemView instanceof InfiniteIndicatorLayout ? (InfiniteIndicatorLayout) itemView : null;
        }
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final ChannelModule emptyItem = ChannelModules.createTypeThree();
    private final List<JMOChannel> channels = new ArrayList<JMOChannel>();
    private List<ChannelModule> editBackup;
    private ItemListener itemListener;
    private AdsViewHolder adsHolder;
    private boolean editMode = false;
    private boolean loading = false;
    private boolean allAppsBadge = false;
    private Boolean refreshState = null;
    private boolean needRefresh = false;
    /** Transfers of the net disk still running (the last count that the disk posted). */
    public int pendingCount = 0;

    public MoreAppAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<ChannelModule>();
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    // ---- data ----

    /**
     * The apps to show; only the JMOChannel elements are taken, hidden ones are left out of the grid. An empty list (the
     * banner's ads, none, that MoreApp's header hands on as it is made) leaves the grid as it is.
     */
    public void setData(List<?> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        channels.clear();
        for (Object o : data) {
            if (o instanceof JMOChannel) {
                channels.add((JMOChannel) o);
            }
        }
        Collections.sort(channels, new Comparator<JMOChannel>() {
            @Override
            public int compare(JMOChannel a, JMOChannel b) {
                return a.forder != b.forder ? a.forder - b.forder : a.serverOrder - b.serverOrder;
            }
        });
        if (!channels.isEmpty()) {
            loading = false;
        }
        needRefresh = false;
        rebuild();
    }

    private void rebuild() {
        items.clear();
        if (loading && channels.isEmpty()) {
            items.add(emptyItem);
        } else {
            items.add(ChannelModules.createTitled(context.getString(R.string.IDS_MGT_00002)));
            int cells = 0;
            for (JMOChannel channel : channels) {
                if (!channel.isHide) {
                    items.add(ChannelModules.createChannel(channel));
                    cells++;
                }
            }
            items.add(ChannelModules.createTypeTwo());
            cells++;
            while (cells % COLUMNS != 0) {
                items.add(ChannelModules.createTypeThree());
                cells++;
            }
        }
        notifyDataSetChanged();
    }

    /** All the apps, hidden ones too. */
    public List<JMOChannel> getChannels() {
        return new ArrayList<JMOChannel>(channels);
    }

    /** The apps of the grid in their order. */
    public List<JMOChannel> getVisibleChannels() {
        return ChannelModules.filterChannels(items);
    }

    /** A third-party app list came: it replaces the third-party apps (appSource 1). */
    public void updateThirdChannels(List<JMOChannel> thirdChannels) {
        List<JMOChannel> all = new ArrayList<JMOChannel>();
        for (JMOChannel channel : channels) {
            if (channel.appSource != 1) {
                all.add(channel);
            }
        }
        if (thirdChannels != null) {
            all.addAll(thirdChannels);
        }
        setData(all);
    }

    /** An app's data changed (its icon, its badge): its cell is redrawn. */
    public void updateChannel(JMOChannel channel) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).moduleID == channel.moduleID) {
                channels.set(i, channel);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            ChannelModule module = items.get(i);
            if (module.getType() == 0 && ((JMOChannel) module.getSourceObj()).moduleID == channel.moduleID) {
                module.setSourceObj(channel);
                notifyItemChanged(hasHeader() ? i + 1 : i);
            }
        }
    }

    /** The app of the cell is hidden; the app, or null when the cell holds none. */
    public JMOChannel hideChannel(int position) {
        if (!isChannelItem(position)) {
            return null;
        }
        JMOChannel channel = (JMOChannel) getItem(position).getSourceObj();
        channel.isHide = true;
        ChatDataManager.getInstance().saveMessage(ChannelManager.toChannelRecord(channel));
        rebuild();
        return channel;
    }

    // ---- edit mode ----

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        if (editMode && !this.editMode) {
            editBackup = new ArrayList<ChannelModule>(items);
        }
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Edit mode ends without keeping the moves. */
    public void cancelEdit() {
        if (editBackup != null) {
            items.clear();
            items.addAll(editBackup);
            editBackup = null;
        }
        setEditMode(false);
    }

    /** The grid's order becomes the apps' order (forder), and is stored. */
    public void saveOrder() {
        List<JMOChannel> ordered = getVisibleChannels();
        for (int i = 0; i < ordered.size(); i++) {
            ordered.get(i).forder = i + 1;
        }
        editBackup = null;
        ChatDataManager.getInstance().saveMessages(ChannelManager.toChannelRecords(ordered));
    }

    public void moveItem(int fromPosition, int toPosition) {
        int offset = hasHeader() ? 1 : 0;
        ChannelModule module = items.remove(fromPosition - offset);
        items.add(toPosition - offset, module);
        notifyItemMoved(fromPosition, toPosition);
    }

    // ---- states ----

    public void enableAdHeader() {
        if (!hasHeader()) {
            setHeaderEnabled(true);
            notifyDataSetChanged();
        }
    }

    public boolean hasAdHeader() {
        return hasHeader();
    }

    public AdsViewHolder getAdsHolder() {
        return adsHolder;
    }

    public void showLoading() {
        loading = true;
        rebuild();
    }

    public void showContent() {
        loading = false;
        rebuild();
    }

    public boolean isContentShown() {
        return !loading;
    }

    public void setAllAppsBadge(boolean shown) {
        allAppsBadge = shown;
        notifyDataSetChanged();
    }

    /** Whether the first channel list of the session brought an app with an update. */
    public boolean hasRefreshState() {
        return refreshState != null;
    }

    public void setRefreshState(boolean hasUpdates) {
        refreshState = hasUpdates;
        if (hasUpdates) {
            setAllAppsBadge(true);
        }
    }

    /** The list is out of date: the next setData rebuilds it. */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    // ---- positions ----

    private int typeAt(int position) {
        if (isHeaderPosition(position) || position < 0 || position >= getItemCount()) {
            return -1;
        }
        return getItem(position).getType();
    }

    public boolean isAdHeader(int position) {
        return isHeaderPosition(position);
    }

    public boolean isChannelItem(int position) {
        return typeAt(position) == 0;
    }

    public boolean isSectionTitle(int position) {
        return typeAt(position) == 1;
    }

    public boolean isSectionHeader(int position) {
        return isSectionTitle(position);
    }

    public boolean isTitleItem(int position) {
        return isSectionTitle(position);
    }

    public boolean isMoreItem(int position) {
        return typeAt(position) == 2;
    }

    public boolean isEmptyItem(int position) {
        return typeAt(position) == 3 && getItem(position) == emptyItem;
    }

    /** A blank cell that fills the last row. */
    public boolean isPlaceholder(int position) {
        return typeAt(position) == 3 && getItem(position) != emptyItem;
    }

    public boolean isDividerItem(int position) {
        return isPlaceholder(position);
    }

    /** Cells that keep their place: the "add apps" cell, the blanks and the fixed first app (module 3000). */
    public boolean isFixedItem(int position) {
        return isMoreItem(position) || isPlaceholder(position)
                || (isChannelItem(position) && ((JMOChannel) getItem(position).getSourceObj()).moduleID == 3000);
    }

    public boolean isDragLocked(int position) {
        return !isChannelItem(position) || isFixedItem(position);
    }

    // ---- views ----

    @Override
    protected boolean isExtra1Position(int position) {
        return isSectionTitle(position);
    }

    @Override
    protected boolean isExtra2Position(int position) {
        return isMoreItem(position);
    }

    @Override
    protected boolean isExtra3Position(int position) {
        return isEmptyItem(position);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = itemListener != null ? itemListener.createView(parent, 0) : new View(context);
        adsHolder = new AdsViewHolder(view);
        return adsHolder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return ChannelHolder.create(parent);
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ChannelHolder cell = (ChannelHolder) holder;
        ChannelModule module = getItem(position);
        if (module.getType() != 0) {
            // a blank cell
            cell.icon.setImageDrawable(null);
            cell.name.setText("");
            cell.badge.setVisibility(View.GONE);
            cell.hideIcon.setVisibility(View.GONE);
            cell.itemView.setOnClickListener(null);
            cell.itemView.setOnLongClickListener(null);
            return;
        }
        JMOChannel channel = (JMOChannel) module.getSourceObj();
        cell.name.setText(CommonUtils.getChannelDisplayName(channel));
        File iconFile = iconFile(channel);
        if (iconFile != null) {
            cell.icon.setImageBitmap(BitmapFactory.decodeFile(iconFile.getAbsolutePath()));
        } else {
            cell.icon.setImageResource(R.drawable.default_application_icon);
        }
        cell.badge.setVisibility(channel.status != 0 && !editMode ? View.VISIBLE : View.GONE);
        boolean hideable = editMode && channel.canHide && channel.moduleID != 3000 && channel.appSource != 1;
        cell.hideIcon.setVisibility(hideable ? View.VISIBLE : View.GONE);
        cell.hideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onHideClick(v, holder.getAdapterPosition());
                }
            }
        });
        bindClicks(holder);
    }

    private static File iconFile(JMOChannel channel) {
        if (channel.imgList != null) {
            for (JMOChannelImg img : channel.imgList) {
                if (img.imgFile != null && new File(img.imgFile).isFile()) {
                    return new File(img.imgFile);
                }
            }
        }
        return null;
    }

    private void bindClicks(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemListener != null && itemListener.onItemLongClick(v, holder.getAdapterPosition());
            }
        });
    }

    private TextView textRow(ViewGroup parent, int heightDp) {
        TextView text = new TextView(parent.getContext());
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDp * dp));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(16 * dp, 0, 16 * dp, 0);
        text.setTextColor(0xff666666);
        text.setBackgroundColor(0xfff4f4f6);
        return text;
    }

    @Override
    protected RecyclerView.ViewHolder createExtra1ViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(textRow(parent, 36));
    }

    @Override
    protected void bindExtra1ViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).getTitle());
    }

    @Override
    protected RecyclerView.ViewHolder createExtra2ViewHolder(ViewGroup parent, int viewType) {
        return ChannelHolder.create(parent);
    }

    @Override
    protected void bindExtra2ViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelHolder cell = (ChannelHolder) holder;
        cell.icon.setImageResource(R.drawable.more_normal);
        cell.name.setText(R.string.app_add_title);
        cell.badge.setVisibility(allAppsBadge ? View.VISIBLE : View.GONE);
        cell.hideIcon.setVisibility(View.GONE);
        bindClicks(holder);
    }

    @Override
    protected RecyclerView.ViewHolder createExtra3ViewHolder(ViewGroup parent, int viewType) {
        TextView text = textRow(parent, 120);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xffffffff);
        return new TextHolder(text);
    }

    @Override
    protected void bindExtra3ViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(R.string.IDS_CHANNEL_000010);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(new View(parent.getContext()));
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (itemListener != null) {
            itemListener.onViewRecycled(holder);
        }
    }
}
