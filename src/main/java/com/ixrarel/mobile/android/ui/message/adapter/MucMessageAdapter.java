/*
 * Shows a list of OrgTreeNode rows in a RecyclerView, each with an avatar, a status label chosen
 * by the node's type, and a name whose width is capped so the status still fits. setItems copies
 * and sorts the whole list, then does a full refresh. removeItem and updateItem find their row
 * through indexOfItem and send a notification for that single row. Binding is delegated from the
 * RecyclerView callbacks to createMucViewHolder and bindViewHolder. A single Paint shared by every
 * bind measures the status text, and updateItem does not re-sort, so the sorted order holds only
 * as of the last setItems.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.message.c.MessageOrderComparator;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * RecyclerView adapter for group chat rooms; the list is kept sorted by MessageOrderComparator and
 * rows are matched by title, not by identity.
 */
public class MucMessageAdapter extends RecyclerView.Adapter {

    /**
     * Reused on every bind only to measure the status text; its text size is reset from the status
     * view each time before measuring.
     */
    private final Paint paint;
    /**
     * Display width in pixels, read once in the constructor and never refreshed afterwards.
     */
    private final int   screenWidth;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return createMucViewHolder(viewGroup, viewType);
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((MucViewHolder) viewHolder, position);
    }

    /**
     * The click callback receives the bound OrgTreeNode typed as Object, together with the row's
     * position at tap time.
     */
    public interface OnItemClickListener {
        public void onClick(int position, Object item);
    }

    public interface OnItemLongClickListener {
        public void onClick(int position, OrgTreeNode item);
    }

    private final int                      selectedPosition                     = -1;
    private         ArrayList<OrgTreeNode> items                                = new ArrayList<OrgTreeNode>();
    private         OnItemClickListener    itemClickListener;
    private         OnItemLongClickListener itemLongClickListener;

    public MucMessageAdapter(Context context) {
        // Captured here because the paint measurement in bindViewHolder subtracts from this pixel
        // width.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * A null argument is ignored and keeps the current rows. Otherwise the elements are copied
     * into the adapter's own list, so later changes to the caller's list do not reach the adapter.
     */
    public void setItems(ArrayList<OrgTreeNode> items) {
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<OrgTreeNode>();
        }
        this.items.clear();
        this.items.addAll(items);
        // Sorts the adapter's copy only; the caller's list keeps its order.
        Collections.sort(this.items, new MessageOrderComparator());
        notifyDataSetChanged();
    }


    /**
     * Removes only the first row whose title matches; an unknown title is a no-op and sends no
     * notification.
     */
    public void removeItem(OrgTreeNode muc) {
        int i = indexOfItem(muc);
        if (i != -1) {
            items.remove(i);
            notifyItemRemoved(i);
        }
    }

    /**
     * Replaces the first row with the same title in place, at its old position, even if the new
     * node would sort elsewhere.
     */
    public void updateItem(OrgTreeNode muc) {
        int i = indexOfItem(muc);
        if (i != -1) {
            items.set(i, muc);
            notifyItemChanged(i);
        }
    }

    /**
     * Linear scan by title equality; on duplicate titles the first wins. Each stored node's title
     * must be non-null because equals is called on it, while a null muc.title simply matches
     * nothing.
     */
    private int indexOfItem(OrgTreeNode muc) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).title.equals(muc.title)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MucViewHolder createMucViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mess_muc_simple_list, parent, false);
        return new MucViewHolder(itemView);
    }

    @SuppressLint("CommitPrefEdits")
    public void bindViewHolder(final MucViewHolder viewHolder, final int position) {
        final OrgTreeNode item = items.get(position);

        // This 60dp minimum is overwritten further down by 52dp, so the later value is the one
        // that applies.
        int min_height = DisplayUtil.dpToPx(viewHolder.itemView.getContext(), 60.0F);
        viewHolder.itemView.setMinimumHeight(min_height);

        // Every row but the last shows the partial divider and the last shows the full one; with 3
        // rows, positions 0 and 1 get partial and position 2 gets full.
        if (position + 1 < getItemCount()) {
            viewHolder.partFillView.setVisibility(View.VISIBLE);
            viewHolder.fullFillView.setVisibility(View.GONE);
        } else {
            viewHolder.partFillView.setVisibility(View.GONE);
            viewHolder.fullFillView.setVisibility(View.VISIBLE);
        }

        if (item != null) {
            loadAvatar(items.get(position), viewHolder.avatarView,
                    viewHolder.itemView.getContext().getApplicationContext());

            OrgTreeNode node = item;
            // Types 4 and 100 share one status string and 5 and 6 another; any other type clears
            // the text so a recycled row drops its old status.
            switch (node.type) {
                case 4:
                case 100: {
                    viewHolder.statusView.setText(viewHolder.itemView.getResources().getString(R.string.IDS_CHAT_00056));
                }
                break;
                case 5:
                case 6:
                    viewHolder.statusView.setText(viewHolder.itemView.getResources().getString(R.string.IDS_CHAT_00057));
                    break;
                default:
                    viewHolder.statusView.setText("");
                    break;
            }

            // The paint must use the status view's text size, or measureText would not match the
            // rendered width.
            paint.setTextSize(viewHolder.statusView.getTextSize());
            String sring = viewHolder.statusView.getText().toString();

            // name may use the screen width minus a fixed margin and the status text
            int width = (int) (screenWidth - 240 - paint.measureText(sring));
            // With a 1080 px screen and a status measuring 120 px, the name is capped at 720 px;
            // an empty status measures 0, giving 840 px.
            viewHolder.nameView.setMaxWidth(width);

            // An empty or null display name falls back to a fixed resource string.
            if (!TextUtils.isEmpty(node.getDisplayName())) {
                viewHolder.nameView.setText(node.getDisplayName());
            } else {
                viewHolder.nameView.setText(viewHolder.itemView.getResources().getString(R.string.IDS_MESSAGE_00010));
            }
        } else {
            // For a null item only the name is cleared; the avatar and status keep whatever the
            // recycled holder last showed.
            viewHolder.nameView.setText("");
        }

        viewHolder.itemView.setMinimumHeight(DisplayUtil.dpToPx(viewHolder.itemView.getContext(), 52.0F));

        // Listeners capture the bound item and read the row's current position when tapped; a listener registered after binding only
        // reaches rows bound later. With no listener set, a recycled view keeps the handler from
        // its earlier bind.
        if (this.itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int current = viewHolder.getAdapterPosition();
                    // getAdapterPosition yields NO_POSITION once the row has been removed or while
                    // a data change is still pending layout, so a stale tap is dropped.
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onClick(current, item);
                }
            });
        }
        if (this.itemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int current = viewHolder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        // The long press is consumed even when dropped, so no ordinary click
                        // follows it.
                        return true;
                    }
                    itemLongClickListener.onClick(current, item);
                    return true;
                }
            });
        }
    }

    /**
     * Returns early on a null view or entry; otherwise the avatar view is made visible before the
     * loader fills it.
     */
    private void loadAvatar(OrgTreeNode entry, ImageView view, Context context) {
        if (view == null || entry == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(context, entry, view);
    }

    /**
     * Views are looked up once per holder; the placeholder icon and background are set only at
     * creation, not on each bind.
     */
    class MucViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public JVIEWTextView nameView;
        public TextView statusView;
        public View fullFillView;
        public View partFillView;

        public MucViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.mess_muc_imageView_icon);
            avatarView.setImageResource(R.drawable.ic_message_unconversation);
            avatarView.setBackgroundResource(R.drawable.muc_head_bg);
            nameView = (JVIEWTextView) itemView.findViewById(R.id.mess_muc_textview_name);
            statusView = (TextView) itemView.findViewById(R.id.mess_muc_room_status);
            fullFillView = itemView.findViewById(R.id.full_fill_view);
            partFillView = itemView.findViewById(R.id.part_fill_view);
        }
    }
}
