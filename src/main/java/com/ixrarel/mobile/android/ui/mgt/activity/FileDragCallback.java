/*
 * Drives long-press drag reordering in a RecyclerView backed by a MoreAppAdapter, with swipe
 * turned off. getMovementFlags decides which rows can be picked up and remembers the picked
 * holder. canDropOver and onMove reject position 0 and header, divider, title, empty and fixed
 * rows, and onMove hands accepted moves to the adapter. onSelectedChanged and onChildDraw share
 * the idle flag so the dragged row looks pressed only while a drag is active, and the context
 * supplies the vibrator used on pick-up.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ixrarel.mobile.android.ui.mgt.adapter.ChannelHolder;
import com.ixrarel.mobile.android.ui.mgt.adapter.MoreAppAdapter;

/**
 * Drag callback for the items of a {@link MoreAppAdapter}.
 *
 */
public class FileDragCallback extends ItemTouchHelper.Callback {

    /**
     * Cached by getMovementFlags; the other callbacks read the adapter afresh from the
     * RecyclerView.
     */
    private MoreAppAdapter adapter;

    /**
     * Returned by isLongPressDragEnabled, so setting it false stops new long-press drags from
     * starting.
     */
    private boolean dragEnabled = true;

    /**
     * Holder last allowed to move; onSelectedChanged unpresses it on idle and clearView forgets
     * it.
     */
    private RecyclerView.ViewHolder selectedViewHolder;

    /**
     * True once the action state returns to idle and false during a drag; onChildDraw reads it
     * before pressing a row.
     */
    private boolean idle;

    private Context context;


    public FileDragCallback(Context context) {
        this.context = context;
    }


    /**
     * 是否可以交互
     * @param recyclerView
     * @param source
     * @param target
     * @return
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        MoreAppAdapter adapter = (MoreAppAdapter) recyclerView.getAdapter();
        int pos = target.getAdapterPosition();
        // Position 0 and section headers, dividers, titles, empty rows and fixed rows can never be
        // drop targets.
        return !(0 == pos || adapter.isSectionHeader(pos)) && !adapter.isDividerItem(pos) && !adapter.isTitleItem(pos) && !adapter.isEmptyItem(pos) && !adapter.isFixedItem(pos);

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        adapter = (MoreAppAdapter) recyclerView.getAdapter();
        final int pos = viewHolder.getAdapterPosition();
        // Returning 0 flags means headers and drag-locked rows cannot be picked up at all.
        if (adapter.isSectionHeader(pos) || adapter.isDragLocked(pos) )
        {
            return 0;
        }
        selectedViewHolder = viewHolder;
        // 15 combines the UP, DOWN, LEFT and RIGHT drag flags (1|2|4|8), so a row can move in any
        // direction; swipe flags are 0.
        return makeMovementFlags(15, 0);
    }


    /**
     * Moves a {@link RecyclerView.ViewHolder} from one position to another.
     *
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        MoreAppAdapter adapter = (MoreAppAdapter) recyclerView.getAdapter();
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Checks both ends: besides the drop-target rules, the source may not be a title, divider,
        // empty or fixed row.
        if (0 == toPosition || adapter.isSectionHeader(toPosition) || adapter.isDividerItem(toPosition)
                || adapter.isTitleItem(toPosition) || adapter.isEmptyItem(toPosition)
                || adapter.isTitleItem(fromPosition) || adapter.isDividerItem(fromPosition) || adapter.isEmptyItem(fromPosition)
                || adapter.isFixedItem(fromPosition) || adapter.isFixedItem(toPosition)) {
            return false;
        } else if (source instanceof ChannelHolder) {
            adapter.moveItem(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    /**
     * Updates the pressed state and vibrates when an item is picked up.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int direction) {
        super.onSelectedChanged(viewHolder, direction);
        // Action state 0 is idle; the holder passed in then loses its pressed look.
        if (direction == 0 && viewHolder != null) {
            viewHolder.itemView.setPressed(false);
        }
        switch (direction)
        {
            case 0:
                idle = true;
                // The remembered holder is unpressed too, since on idle the passed holder can be
                // null.
                if (selectedViewHolder != null) {
                    selectedViewHolder.itemView.setPressed(false);
                }
                break;
            // Action state 2 is drag; idle becomes false so onChildDraw keeps the row pressed.
            case 2:
                idle = false;
                // vibrate when an item is picked up for dragging
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(60);
                break;
        }
    }

    /**
     * Marks the dragged item as pressed while it is drawn.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
            boolean isCurrentlyActive)
    {
        // Presses the row once per drag and never after idle, so a draw that comes after release
        // does not press it again.
        if (!viewHolder.itemView.isPressed() && !idle) {
            viewHolder.itemView.setPressed(true);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe is off, which is why onSwiped has no body.
        return false;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Forgets the remembered holder once its interaction ends, so a later idle does not touch
        // a recycled view.
        if (viewHolder == selectedViewHolder) {
            selectedViewHolder = null;
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
