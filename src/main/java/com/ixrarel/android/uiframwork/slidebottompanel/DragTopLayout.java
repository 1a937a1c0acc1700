/*
 * A FrameLayout that stacks a top view above a drag content view and positions both from a single
 * offset, panelOffset, where the top view ends and the content begins. The two views are resolved
 * once inflation finishes. onLayout then sizes the content to fill the height below the collapsed
 * strip and places both views from the offset. The offset follows the panel state, which survives
 * saving and restoring instance state. A ViewDragHelper processes touch events until a move starts
 * a drag, after which events go to the content view, and computeScroll drives the helper's
 * settling animation.
 */
package com.ixrarel.android.uiframwork.slidebottompanel;

import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dalderel.nuwa.Hack;

public final class DragTopLayout extends FrameLayout {
    ViewDragHelper dragHelper;
    private boolean dragEnabled;
    View dragContentView;
    private DragStateListener dragListener;
    private int dragContentViewId = -1;
    private float dragOffset;
    private boolean dragging;
    /**
     * downRecorded marks that the current drag has already sent its synthetic down event. downY
     * holds that event's y and is reset to Float.MAX_VALUE between drags.
     */
    private boolean downRecorded;
    private float downY;
    private View topView;

    /**
     * The y where the top view's bottom meets the content view's top. It equals the top view
     * height when expanded and collapsedHeight when collapsed.
     */
    private int panelOffset;

    private PanelState panelState;

    /**
     * The last top view height seen, which onLayout compares against to detect a size change.
     */
    private int topViewHeight;

    private int topViewId = -1;

    /**
     * The height of the top view that stays visible when collapsed. It is also subtracted from the
     * layout height to size the content view.
     */
    private int collapsedHeight;

    private int layoutHeight;


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // At least two children are required, because without ids the first two children become
        // the top and content views.
        if (getChildCount() < 2) {
            throw new RuntimeException("Content view must contains two child views at least.");
        }

        // The two ids must be set together. When both are set, each must resolve to a child, or
        // inflation fails with a message naming the missing id.
        if (topViewId != -1 && dragContentViewId == -1) {
            throw new IllegalArgumentException("You have set \"dtlTopView\" but not \"dtlDragContentView\". Both are required!");
        }

        if (dragContentViewId != -1 && topViewId == -1) {
            throw new IllegalArgumentException("You have set \"dtlDragContentView\" but not \"dtlTopView\". Both are required!");
        }

        if (dragContentViewId != -1 && topViewId != -1) {
            topView = findViewById(topViewId);
            dragContentView = findViewById(dragContentViewId);
            if (topView == null) {
                throw new IllegalArgumentException("\"dtlTopView\" with id = \"@id/"
                        + getResources().getResourceEntryName(topViewId)
                        + "\" has NOT been found. Is a child with that id in this "
                        + getClass().getSimpleName() + "?");
            }
            if (dragContentView == null) {
                throw new IllegalArgumentException("\"dtlDragContentView\" with id = \"@id/"
                        + getResources().getResourceEntryName(dragContentViewId)
                        + "\" has NOT been found. Is a child with that id in this "
                        + getClass().getSimpleName() + "?");

            }
        } else {
            // Without ids, child 0 becomes the top view and child 1 the content view.
            topView = getChildAt(0);
            dragContentView = getChildAt(1);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutHeight = getHeight();
        // The offset is captured before it can change below, so in this pass the content view is
        // placed at the previous offset.
        int elevation = panelOffset;
        int h = topView.getHeight();
        // When the top view's height changes, an expanded panel moves its offset to the new height
        // and posts a HeightUpdater on the current thread's handler. A collapsed panel snaps to
        // collapsedHeight, and any other state keeps its offset.
        if (topViewHeight != h) {

            if (panelState == PanelState.EXPANDED) {
                panelOffset = h;
                new Handler().post(new HeightUpdater(this, h));
            } else if (panelState == PanelState.COLLAPSED) {
                panelOffset = collapsedHeight;
            }

            topViewHeight = h;
        }

        // Once the content view has a height, it is resized to the layout height minus the
        // collapsed strip, for example 1920 - 200 = 1720.
        if (dragContentView != null && dragContentView.getHeight() != 0) {
            ViewGroup.LayoutParams lp = dragContentView.getLayoutParams();
            lp.height = getHeight() - collapsedHeight;
            dragContentView.setLayoutParams(lp);
        }

        // The top view's bottom sits at the offset, and its top at the smaller of its top padding
        // and the offset minus its height. With a height of 500 and an offset of 200, it spans
        // -300 to 200, so only its lower 200 px are visible.
        topView.layout(l, Math.min(topView.getPaddingTop(), panelOffset - topViewHeight), r, panelOffset);
        dragContentView.layout(l, elevation, r, elevation + dragContentView.getHeight());
    }

    private void setPanelOffset(int offset) {
        this.panelOffset = offset;
        // Requesting a layout lets onLayout reposition both views at the new offset.
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // A state that was never set is saved as EXPANDED.
        savedState.panelState = panelState == null ? PanelState.EXPANDED.getValue() : panelState.getValue();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state of any other type is ignored, and an empty state is passed to the superclass
        // instead.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Unknown stored values are restored as EXPANDED.
        panelState = PanelState.fromValue(ss.panelState);

        if (panelState == PanelState.COLLAPSED) {
            // If the content view has no height yet, only the state is kept, and onLayout applies
            // the offset once the top view's height is known. Otherwise the offset is applied
            // directly, with the top padding added in the collapsed case.
            if (dragContentView.getHeight() == 0) {
                panelState = PanelState.COLLAPSED;
                if (null != dragListener) {
                }
            } else {
                setPanelOffset(getPaddingTop() + collapsedHeight);
            }
        } else {
            // SLIDING also lands here. Before layout it becomes EXPANDED; after layout it keeps
            // its state but takes the expanded offset.
            if (dragContentView.getHeight() == 0) {
                panelState = PanelState.EXPANDED;
                if (null != dragListener) {
                }
            } else {
                setPanelOffset(topViewHeight);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the helper's settle animation and requests another frame until the
        // helper reports it has finished.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Intercepts only when dragging is enabled and the helper claims the gesture. A
            // NullPointerException, such as one caused by a missing helper, is printed and treated
            // as no interception.
            return (dragEnabled) && dragHelper.shouldInterceptTouchEvent(event);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        // The helper sees events only until a drag starts.
        if (!dragging) {
            try {
                dragHelper.processTouchEvent(event);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A move while the drag offset is 0 starts a drag. The first such move is rewritten into a
        // down event at the same y, so the content view sees a new gesture, and later moves are
        // forwarded unchanged. The local action was read before the rewrite, so it stays a move.
        if (action == MotionEvent.ACTION_MOVE && dragOffset == 0) {
            dragging = true;
            if (!downRecorded) {
                downY = event.getY();
                event.setAction(MotionEvent.ACTION_DOWN);
                downRecorded = true;
            }
            dragContentView.dispatchTouchEvent(event);
        }

        // Moving below the recorded down y ends the drag and hands events back to the helper: with
        // a down y of 400, a move to 410 resets. On the first move both values are equal, so the
        // drag continues.
        if (dragging && downY < event.getY()) {
            resetDragState();
        }

        // Lifting or cancelling always ends the drag, and the event is forwarded so the content
        // view can close its gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetDragState();
            dragContentView.dispatchTouchEvent(event);
        }

        // Consumes every event, so the rest of the gesture keeps arriving at this view.
        return true;
    }

    private void resetDragState() {
        downRecorded = false;
        dragging = false;
        // Float.MAX_VALUE keeps the downward-move check false until a new down y is recorded.
        downY = Float.MAX_VALUE;
    }


    public interface DragStateListener {
    }

    /**
     * Panel positions, each with an integer value that is stored in the saved state.
     */
    public enum PanelState {
        COLLAPSED(0),
        EXPANDED(1),
        SLIDING(2);

        PanelState(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        static PanelState fromValue(int value) {
            switch (value) {
                case 0:
                    return COLLAPSED;
                case 2:
                    return SLIDING;
                default:
                    return EXPANDED;
            }
        }

        public final int getValue() {
            return value;
        }

        private int value;
    }

    protected DragTopLayout() {
        super(null);
    }

    /**
     * Carries the panel state's integer value along with the superclass's saved state.
     */
    private static class SavedState extends BaseSavedState {
        int panelState;

        SavedState(Parcelable superState) {
            super(superState);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
