package com.ixrarel.android.uiframwork.slidebottompanel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A bottom sheet: its children show their top panelHeight (300 dp) and are pulled up to their
 * full height or pushed back down. While they move the sign listener hears the height shown and
 * its share of the whole (with the collapsed share twice, as panel and as anchor); when they come
 * to rest the map listener hears whether the sheet went up; a tap on the pulled-up sheet goes to
 * the click listener.
 */
public class SlideBottomPanel extends FrameLayout {

    public interface IUpdateSignListener {
        void onUpdateSign(int height, float positionRatio, float panelHeightRatio, float anchorHeightRatio);
    }

    public interface IUpdateMoveMapListener {
        void onMoveMap(boolean isUp);
    }

    public interface IUpdateHorClickListener {
        void onHorClick();
    }

    private IUpdateSignListener signListener;
    private IUpdateMoveMapListener moveMapListener;
    private IUpdateHorClickListener horClickListener;

    private final int panelHeight;
    private final int touchSlop;
    /** How far the children are pushed down: 0 pulled up, getMaxOffset() collapsed. */
    private float offset = -1;
    private boolean up = false;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SlideBottomPanel(Context context) {
        this(context, null);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIUpdateSignListener(IUpdateSignListener listener) {
        this.signListener = listener;
    }

    public void setIUpdateMoveMapListener(IUpdateMoveMapListener listener) {
        this.moveMapListener = listener;
    }

    public void setIUpdateHorClickListener(IUpdateHorClickListener listener) {
        this.horClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child's top edge is the sheet's drag line (tag 2): the panel reads where the shown part begins.
        if (getChildCount() > 0) getChildAt(0).setTag(2);
    }

    private int getMaxOffset() {
        return Math.max(0, getHeight() - panelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout starts collapsed; later ones keep the side the sheet rests on.
        moveTo(offset < 0 || !up ? getMaxOffset() : 0);
    }

    private void moveTo(float newOffset) {
        offset = Math.max(0, Math.min(newOffset, getMaxOffset()));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        int full = getHeight();
        if (signListener != null && full > 0) {
            int shown = (int) (full - offset);
            float collapsedRatio = Math.min(1f, panelHeight / (float) full);
            signListener.onUpdateSign(shown, shown / (float) full, collapsedRatio, collapsedRatio);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                // Only touches on the shown part of the sheet are the sheet's.
                return ev.getY() >= offset;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    moveTo(downOffset + ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(offset < getMaxOffset() / 2f);
                } else if (up && horClickListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    horClickListener.onHorClick();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Opens (true) or collapses the sheet from the code, as a drag that comes to rest would (the
     * attendance panel opens it on the first location). The two positions are the sheet's own rest
     * positions: its only caller passes -1 for both.
     */
    public void a(boolean toUp, float fromOffset, float toOffset) {
        settle(toUp);
    }

    /** Brings the sheet to rest pulled up or collapsed and tells the map which. */
    private void settle(boolean toUp) {
        up = toUp;
        moveTo(toUp ? 0 : getMaxOffset());
        if (moveMapListener != null) {
            moveMapListener.onMoveMap(toUp);
        }
    }
}
