/*
 * Draws #f5f5f5 dividers under RecyclerView items and reserves room for them. getItemOffsets gives
 * each item a bottom gap, which is sectionDividerHeight before an item of view type 200 and
 * dividerHeight otherwise. onDraw then fills the band between each child's measured bottom and its
 * decorated bottom. Both methods read the adapter's view types, so an adapter must be set.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrarel.mobile.android.util.DisplayUtil;

public class MessageDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reused for every child on every draw, so onDraw allocates no Rect per item.
     */
    private final Rect bounds = new Rect();
    private Drawable divider;

    private int dividerHeight;

    /**
     * Bottom gap reserved before an item of view type 200; dividerHeight is used for every other
     * gap, including after the last item.
     */
    private int sectionDividerHeight;

    public MessageDividerDecoration(Context context) {
        divider = new ColorDrawable(Color.parseColor("#f5f5f5"));
        dividerHeight = DisplayUtil.dpToPx(context, 0.6f);
        sectionDividerHeight = DisplayUtil.dpToPx(context, 7f);
    }

    @Override
    @SuppressLint("NewApi")
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }

        // The save/restore pair scopes the padding clip to this draw call, so later drawing on the
        // canvas is not clipped.
        canvas.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int positionType = adapter.getItemViewType(position);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Translation is added to both edges so the divider moves with its child during item
            // animations; top starts below the child's measured height, inside the gap from
            // getItemOffsets.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bounds.top + child.getMeasuredHeight() + Math.round(child.getTranslationY());
            // -1 stands for no next item, so the last item never matches its neighbour and never
            // gets the 72 dp inset.
            int nextPositionType = -1;
            if (position < adapter.getItemCount() - 1) {
                nextPositionType = adapter.getItemViewType(position + 1);
            }
            int startPadding = 0;

            // inset the divider between items of the same type; type 200 gets a smaller inset
            if (positionType == nextPositionType) {
                startPadding = DisplayUtil.dpToPx(parent.getContext(), 72);
            } else {
                if (positionType == 200) {
                    startPadding = DisplayUtil.dpToPx(parent.getContext(), 16);
                }

            }
            // Example: two adjacent type-200 items give the first a 72 dp inset; a type-200 item
            // followed by another type gets 16 dp; any other change of type draws from x = 0.
            divider.setBounds(startPadding, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        RecyclerView.Adapter adapter = parent.getAdapter();
        // NO_POSITION, which a child has while it is being removed, takes the else branch and
        // keeps the zero offsets set by super.
        if (position != RecyclerView.NO_POSITION && position != adapter.getItemCount() - 1) {
            int ptype = adapter.getItemViewType(position + 1);
            // a wider gap before an item of type 200
            if (ptype == 200) {
                outRect.set(0, 0, 0, sectionDividerHeight);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        } else {
            if (position == adapter.getItemCount() - 1) {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }
    }

}
