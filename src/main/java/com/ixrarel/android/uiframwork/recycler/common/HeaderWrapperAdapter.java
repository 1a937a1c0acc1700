package com.ixrarel.android.uiframwork.recycler.common;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Sticky section header of a list: draws, over the top of the list, the header of the section that
 * the first visible row belongs to, pushed up by the next section's header row as it scrolls in.
 * The adapter says which rows are in a section (isSectionFooter), which rows are headers, and
 * makes and binds the header view (the layout id comes from getSpanSize).
 */
public class HeaderWrapperAdapter extends RecyclerView.ItemDecoration {

    public interface SectionAdapter {
        boolean isSectionHeader(int position);

        boolean isSectionFooter(int position);

        int getSpanSize(int position, RecyclerView recyclerView);

        View onCreateStickyView(int position, int layoutId, RecyclerView recyclerView);

        void onBindStickyView(int position, int layoutId, RecyclerView recyclerView, View view);

        boolean canMove(int fromPosition, int toPosition);
    }

    private final SectionAdapter adapter;
    private final SparseArray<View> stickyViews = new SparseArray<View>();

    public HeaderWrapperAdapter(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION || !adapter.isSectionFooter(position)) {
            return;
        }
        int layoutId = adapter.getSpanSize(position, parent);
        View sticky = stickyViews.get(layoutId);
        if (sticky == null) {
            sticky = adapter.onCreateStickyView(position, layoutId, parent);
            if (sticky == null) {
                return;
            }
            stickyViews.put(layoutId, sticky);
        }
        adapter.onBindStickyView(position, layoutId, parent, sticky);
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        sticky.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        sticky.layout(0, 0, sticky.getMeasuredWidth(), sticky.getMeasuredHeight());

        // The next section's header row pushes the sticky one up as it reaches it.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && adapter.isSectionHeader(childPosition)) {
                if (child.getTop() < sticky.getMeasuredHeight()) {
                    offset = child.getTop() - sticky.getMeasuredHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), offset);
        sticky.draw(canvas);
        canvas.restore();
    }
}
