/*
 * A sliding panel that moves the inflated content horizontally by scrolling this layout itself. A
 * scroll of 0 shows the panel open and a scroll of contentWidth hides it, leaving only the control
 * strip visible. Touches on the control strip drag the scroll position, and on release a Scroller
 * animation snaps it open or closed; a short tap toggles it. setOpen records the state, notifies
 * the listener and shows an outside view that closes the panel when clicked. Once the layout is
 * inflated, children added later are redirected into the content panel.
 */
package com.ui.widget.flagdatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ui.worklog.R;

public class PullMenuView extends RelativeLayout implements View.OnTouchListener {

	private static final String TAG = "WorklogPullMenu";

	private RelativeLayout contentRl;
	/** 是否正在移动 */
	private boolean isMove = false;
	/** 是否已打开 */
	private boolean isOpen = false;
	/** 控制view */
	private View mContrlView;
	/** 手指按下位置 */
	private int downX = 0;
	/** 手指滑动位置 */
	private int moveX = 0;
	/** 手指滑动 x轴方向距离 */
	private int scrollX = 0;
	/** 手指弹起位置 */
	private int upX = 0;
	/** 移动动画时长 */
	private int timeDuration = 200;
	/** 内容宽度(RopeView宽度) */
	int contentWidth;
	/**
	 * Set to false after the first measure, so the width is computed and the closed position
	 * applied only once.
	 */
	boolean isFirst = true;
	/**
	 * Shown only while open; a click on it calls close().
	 */
	View outsideView;
	/** 手势检测 */
	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	IPullMenuOpenListener iPullMenuOpenListener;

	public PullMenuView(Context context) {
		this(context, null);
	}

	public PullMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		mScroller = new Scroller(context);
		initView(context);
	}

	/**
	 * Rebuilds the Scroller on demand, because onDestroy sets it to null.
	 */
	private Scroller getScroller() {
		if (mScroller == null) {
			mScroller = new Scroller(getContext());
		}
		return mScroller;
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.pull_menu_view, null);
		// contentRl is still null here, so this goes to super.addView; children added later,
		// including XML children, go into contentRl.
		addView(view);
		contentRl = (RelativeLayout) view.findViewById(R.id.pull_content_rl);
		mContrlView = view.findViewById(R.id.pull_control_view);
		mContrlView.setOnTouchListener(this);

		outsideView =  view.findViewById(R.id.pull_outside_view);
		outsideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		outsideView.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The panel starts closed. For example, a width of 360 with a 60 px control gives
		// contentWidth 300, and the layout is scrolled to 300. If contentRl is missing,
		// contentWidth stays 0.
		if (isFirst) {
			int width = getMeasuredWidth();
			int controlWidth = mContrlView != null ? mContrlView.getMeasuredWidth() : 0;
			if (contentRl != null) {
				contentWidth = width - controlWidth ;
			}

			if (getScrollX() != contentWidth) {
				scrollTo(contentWidth, 0);
			}
			isFirst = false;
		}
	}

	/**
	 *
	 * 方法描述：开启滚动动画 <br/>
	 *
	 * @param x       内容开始位置
	 * @param offsetX 滚动位移
	 */
	public void startMoveAnim(int x, int offsetX) {
		isMove = true;
		// The duration uses integer division. A full-width move from 0 by 300 with contentWidth
		// 300 gives 300/300*200 = 200 ms.
		getScroller().startScroll(x, 0, offsetX, 0, (Math.abs(offsetX - x) / contentWidth) * timeDuration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Applies one animation step per frame. postInvalidate requests the next step, and isMove
		// drops to false only when the Scroller finishes, which re-enables onTouch.
		if (getScroller() != null && getScroller().computeScrollOffset()) {
			scrollTo(getScroller().getCurrX(), getScroller().getCurrY());
			postInvalidate();
			isMove = true;
		} else {
			isMove = false;
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored while an animation runs, so a drag cannot fight the Scroller.
		if (!isMove) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getRawX();
					int offY = downX - (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:// 移动时，同步RopeView滚动
					moveX = (int) event.getRawX();
					scrollX = moveX - downX;

					// A leftward drag while open pushes the scroll toward closed, capped at
					// contentRl's right edge. A rightward drag while closed pulls it toward 0. For
					// example, a 120 px drag with contentWidth 300 scrolls to 180.
					if (scrollX < 0) {
						if (isOpen()) {
							if (Math.abs(scrollX) <= contentRl.getRight())
								scrollTo(-scrollX, 0);
							else
								scrollTo(contentRl.getRight(), 0);
						}
					} else {
						if (!isOpen()) {
							if (scrollX <= contentWidth) {
								scrollTo(contentWidth - scrollX, 0);
							} else {
								scrollTo(0, 0);
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// 滚动到中间时，打开RopeV
					upX = (int) event.getRawX();
					// Any movement under 10 px counts as a tap and toggles the panel.
					if (Math.abs(upX - downX) < 10) {
						onRopeClick();
						break;
					}

					if (downX > upX) {
						if (isOpen()) {
							// A swipe past half the width changes the state; a shorter one snaps
							// back. For example, dragging right 180 with contentWidth 300 exceeds
							// 150, so the panel animates from 120 by -120 to 0 and opens.
							if (Math.abs(scrollX) > contentWidth/2) {
								startMoveAnim(getScrollX(), contentWidth-getScrollX());
								setOpen(false);
							} else {
								startMoveAnim(getScrollX(), -getScrollX());
								setOpen(true);
							}
						}
					} else if (!isOpen()) {
						if (scrollX > contentWidth/2) {
							startMoveAnim(getScrollX(), -getScrollX());
							setOpen(true);
						} else {
							startMoveAnim(getScrollX(), contentWidth-getScrollX());
							setOpen(false);
						}
					}
					break;
			}
		}

		// The return value is the layout's own onTouchEvent result.
		return super.onTouchEvent(event);
	}

	/**
	 *
	 * 方法描述：RopeV点击事件 <br/>
	 *
	 */
	public void onRopeClick() {
		if (isOpen()) {// 关闭
			startMoveAnim(0, contentWidth);
		} else {// 打开
			startMoveAnim(contentWidth, -contentWidth);
		}
		// Inverts the state only after the animation has started, since the direction is chosen
		// from the old state.
		setOpen(isOpen() ? false : true);
	}

	/**
	 * 打开RopeView
	 */
	public void open() {
		if (!isOpen()) {
			startMoveAnim(contentWidth, -contentWidth);
		}
		// setOpen runs even when the panel is already open, so the listener is notified again.
		setOpen(true);
	}

	public void close() {
		if (isOpen()) {
			startMoveAnim(0, contentWidth);
		}
		setOpen(false);
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
		// The listener is called before the outside view's visibility changes.
		if (iPullMenuOpenListener != null) {
			iPullMenuOpenListener.pullMenuOpenListener(isOpen);
		}
		if (isOpen) {
			outsideView.setVisibility(View.VISIBLE);
		} else {
			outsideView.setVisibility(View.GONE);
		}
	}

	@Override
	public void addView(View child) {
		// Before inflation finishes, contentRl is null and children attach directly to this
		// layout.
		if (contentRl != null) {
			contentRl.addView(child);
		} else {
			super.addView(child);
		}
	}

	@Override
	public void addView(View child, int index) {
		if (contentRl != null) {
			contentRl.addView(child, index);
		} else {
			super.addView(child, index);
		}
	}

	@Override
	public void addView(View child, int width, int height) {
		if (contentRl != null) {
			contentRl.addView(child, width, height);
		} else {
			super.addView(child, width, height);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (contentRl != null) {
			contentRl.addView(child, params);
		} else {
			super.addView(child, params);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (contentRl != null) {
			contentRl.addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	class PullGestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			Log.i(TAG, "distanceX -- " + distanceX);
			double dx = (distanceY - 0.5) / 2;
			int ix = (int) dx;


			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return false;
		}
	}

	public interface IPullMenuOpenListener {
		void pullMenuOpenListener(boolean isOpen);
	}

	public void setiPullMenuOpenListener(IPullMenuOpenListener iPullMenuOpenListener) {
		this.iPullMenuOpenListener = iPullMenuOpenListener;
	}

	/**
	 * Drops references. Later addView calls fall back to this layout, and getScroller creates a
	 * new Scroller.
	 */
	public void onDestroy() {
		if (contentRl != null) contentRl.removeAllViews();
		contentRl = null;
		mContrlView = null;
		mScroller = null;
		mGestureDetector = null;
		iPullMenuOpenListener = null;
	}

}
