/*
 * A list view that draws a pinned group header over its rows and reacts to presses on that header.
 * setPinnedHeaderView supplies and styles the header, onMeasure sizes it and onLayout pins it at
 * the top. updatePinnedHeader then asks a HeaderAdapter, set through setAdapters, whether to hide
 * the header, show it fixed or push it up by the first row. dispatchDraw paints it after the rows,
 * and while it is visible dispatchTouchEvent turns a one-second hold on it into a long press and a
 * short tap into a re-prepare. The name width is derived from screenWidth, so setScreen needs to
 * come before setPinnedHeaderView.
 */
package com.ralmetro.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

/**
 * 
 * ClassName:Attend_TreeView <br>
 * Function: auto show top view on listview. <br>
 */
public class Attend_TreeView extends JUIBaseCustomListView {

	/**
	 * Implemented by the list adapter. getHeaderState returns 0 to hide the header, 1 to show it
	 * at the top and 2 to push it up by the first row; any other value leaves visibility
	 * unchanged.
	 */
	public interface HeaderAdapter {
		/**
		 * get header state
		 */
		int getHeaderState(int position, View header);

		/**
		 * configure Header
		 */
		void configureHeader(View header, int position);

		/**
		 * prepare Header
		 */
		int prepareHeader(View header, int position);
	}

	/**
	 * Non-null only when the adapter given to setAdapters implements HeaderAdapter; without one,
	 * no header is shown.
	 */
	private HeaderAdapter treeAdapter = null;// headerAdapter
	private RelativeLayout.LayoutParams iconParams = null;// icon
	private RelativeLayout.LayoutParams nameParams = null;// name
	private ImageView orgIcon = null;
	private TextView orgName = null;
	private View headerView;// pinned header view
	private boolean headerVisible;// header visibility
	private int screenWidth = 0;
	/**
	 * Both are updated from onScroll, and firstPosition is used to refresh the header when
	 * scrolling stops.
	 */
	private int firstPosition = 0;
	private int lastPosition = 0;
	private boolean scrolling;
	/**
	 * The header's measured size from onMeasure. It also sets the bounds that decide whether a
	 * press belongs to the header.
	 */
	private int headerWidth;// width
	private int headerHeight2;// height

	ListAdapter listAdapter = null;
	/**
	 * Posted for one second after a press on the header. It is cleared on up, move or cancel, and
	 * onTouchDown recreates it when needed.
	 */
	private Runnable longPressRunnable;
	private LongPressListener longPressListener;
	/**
	 * Cleared when the long press fires, so the following up event does not also act as a tap.
	 */
	private boolean longPressPending = true;
	/**
	 * Counts posted long-press runnables not yet run or removed; the long click is performed only
	 * when this drops to zero.
	 */
	private int pressCount;
	private boolean moved;// 用于标志滑动列表，长按功能失效
	private boolean released; // 用于标识已滑出textview,长按功能失效
	/**
	 * The down position in whole pixels, used for the 50-pixel move check. downX and downY2 keep
	 * the same position as floats for the header bounds checks.
	 */
	private int pressX;
	private int pressY;
	private float downX;
	private float downY2;

	public Attend_TreeView(Context context) {
		super(context);
		triggerLoad();
		setCacheColorHint(Color.parseColor("#00000000"));
		setVerticalFadingEdgeEnabled(false);
		triggerRefresh();
		// Only this constructor creates the long-press runnable up front; with the other two it is
		// created on the first press on the header.
		onTouchDown();
	}

	public Attend_TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		triggerLoad();
		setCacheColorHint(Color.parseColor("#00000000"));
		setVerticalFadingEdgeEnabled(false);
		triggerRefresh();
	}

	public Attend_TreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		triggerLoad();
		setCacheColorHint(Color.parseColor("#00000000"));
		setVerticalFadingEdgeEnabled(false);
		triggerRefresh();
	}

	private void onTouchDown() {
		longPressRunnable = new Runnable() {
			@Override
			public void run() {
				longPressPending = false;
				if (longPressListener != null) {
					longPressListener.onLongPress(true);
				}
				// Decrements before checking, so with one pending press the count goes from 1 to
				// 0. performLongClick then runs unless the finger was released outside the header
				// or moved.
				pressCount--;
				if (pressCount <= 0 && !released && !moved) {
					performLongClick();
				}
			}
		};
	}

	/**
	 * 
	 * setlaytreeViewLongPressCallBack:(Setting long press for attendtree) <br>
	 *
	 * @param listener
	 */
	public void setlaytreeViewLongPressCallBack(LongPressListener listener) {
		this.longPressListener = listener;
	}

	/**
	 * 
	 * Description: 是否可以刷新.
	 * @param refreshable 
	 */
	public void setRefreshable(boolean refreshable) {
		setCanRefreshable(refreshable);
	}

	private void triggerRefresh() {
		setCanLoadable(false);
	}

	/**
	 * 
	 * Description: 设置listAdapter.
	 * @param adapter 
	 */
	public void setAdapters(ListAdapter adapter) {
		super.setAdapter(adapter);
		listAdapter = adapter;
		// Any other adapter disables the header until a HeaderAdapter is set again.
		if (adapter instanceof HeaderAdapter) {
			treeAdapter = (HeaderAdapter) adapter;
		} else {
			treeAdapter = null;
			headerVisible = false;
		}
	}

	private void triggerLoad() {
		// Registers the view as its own scroll listener, so the onScroll overrides below keep the
		// header in step.
		setOnScrollListener(this);
	}

	/**
	 * 
	 * Description: 设置显示UI的宽度.
	 * @param width 
	 */
	public void setScreen(int width) {

		screenWidth = width;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			// When scrolling stops, the header is recomputed from the last first-visible position.
			requestLayout();
			updatePinnedHeader(firstPosition);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		firstPosition = firstVisibleItem;
		lastPosition = firstVisibleItem + visibleItemCount;
		// Clamps to the last index: first 8 and visible 5 give 13, which with a total of 12 is
		// clamped to 11.
		if (lastPosition >= totalItemCount)
			lastPosition = totalItemCount - 1;
		// 当没有构建元素的时候不要执行重绘trick
		if (headerView != null) {
			requestLayout();
			updatePinnedHeader(firstPosition);
		}
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	@Override
	public void setPinnedHeaderView(View view) {
		if (view == null) {
			headerView = null;
			headerVisible = false;
		} else {
			headerView = view;
			// The header is fixed at full width and 44dp tall before its parts are looked up.
			headerView.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPx(context, 44.0f)));
			if (headerView != null) {
				setFadingEdgeLength(0);
				orgIcon = (ImageView) headerView.findViewById(R.id.member_org_icon);
				orgName = (TextView) headerView.findViewById(R.id.member_org_name);
				iconParams = (RelativeLayout.LayoutParams) orgIcon.getLayoutParams();
				nameParams = (RelativeLayout.LayoutParams) orgName.getLayoutParams();
				orgName.setMaxWidth(screenWidth);
				// The name gets exactly 70% of the screen width minus 16dp. For a 720 px screen at
				// density 2 that is (720 - 32) * 7 / 10 = 481 px.
				orgName.setMaxWidth((screenWidth - DisplayUtil.dpToPx(context, 16.0f)) * 7 / 10);
				orgName.setMinimumWidth((screenWidth - DisplayUtil.dpToPx(context, 16.0f)) * 7 / 10);
				iconParams.setMargins(DisplayUtil.dpToPx(context, 0.0f), DisplayUtil.dpToPx(context, 0.0f),
						0, DisplayUtil.dpToPx(context, 0.0f));
				nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.header_imageview_icon1);
				nameParams.leftMargin = DisplayUtil.dpToPx(context, 2.0f);
				nameParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				orgName.setLayoutParams(nameParams);
				orgIcon.setLayoutParams(iconParams);
				headerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendorg_item_selecter));
				headerView.setMinimumHeight(DisplayUtil.dpToPx(context, 43.0f));
			}
			requestLayout();
		}
	}

	/**
	 * @see com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView#updatePinnedHeader(int)
	 */
	@Override
	public void updatePinnedHeader(int firstVisibleItem)  {
		if (headerView == null || treeAdapter == null)
			return;// headerview为空或者adapter为空返回
		if (firstVisibleItem > 0)
			// 可消失头部布局出现的是firstVisibleItem-1
			firstVisibleItem -= 1;
		int state = treeAdapter.getHeaderState(firstVisibleItem, headerView);
		switch (state) {
		// header不显示
		case 0:
			headerVisible = false;
			break;
		case 1:
			treeAdapter.configureHeader(headerView, firstVisibleItem);
			if (headerView.getTop() != 0) {
				// Re-laid out only when it has moved, which avoids a layout on every scroll event.
				headerView.layout(0, 0, headerWidth, headerHeight2);
			}
			headerVisible = true;
			break;
		case 2:
			// Reads the first child's bottom, so this case relies on at least one visible row.
			int bottom = getChildAt(0).getBottom();
			
			int headerHeight = headerView.getHeight();
			
			int y;

			// When that row's bottom is above the header's height, the header slides up by the
			// difference: bottom 30 and height 44 give y = -14.
			if (bottom < headerHeight) {

				y = (bottom - headerHeight);

			} else {

				y = 0;

			}

			//configure header view

			treeAdapter.configureHeader(headerView, firstVisibleItem);

			if (headerView.getTop() != y) {

				headerView.layout(0, y, headerWidth, headerHeight2 + y);

			}

			headerVisible = true;
			break;
		default:
			break;
		}
	}

	private void updatePinnedLayout() {
		if (headerView != null) {
			// Reached only while headerVisible is true, and updatePinnedHeader sets that only
			// after checking that treeAdapter is non-null.
			treeAdapter.prepareHeader(headerView, getFirstVisiblePosition());
			layoutChildren();
			invalidate();
		}
	}

	/**
	 * Handles presses on the visible pinned header: a delayed long press,
	 * and a tap that re-lays out the header.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatch = true;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (headerVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				longPressPending = true;
				pressX = (int) ev.getX();
				pressY = (int) ev.getY();
				downX = ev.getX();
				downY2 = ev.getY();
				// A down outside the header's measured bounds goes to the list as usual.
				if (downX > headerWidth || downY2 > headerHeight2) {
					break;
				}
				if (headerView != null) {
					pressCount++;
					released = false;
					moved = false;
					if (longPressRunnable == null) {
						onTouchDown();
					}
					postDelayed(longPressRunnable, 1000L);
				}
				// Returning without calling super consumes the down, so the rows under the header
				// never see it.
				return dispatch;
			case MotionEvent.ACTION_UP:
				if (longPressRunnable != null) {
					removeCallbacks(longPressRunnable);
					longPressRunnable = null;
					// Keeps the count from going negative when the runnable already ran and
					// decremented it.
					if (pressCount > 0) pressCount--;
				}
				float upX = ev.getX();
				float upY = ev.getY();
				float subX = Math.abs(upX - downX);
				float subY = Math.abs(upY - downY2);
				// The press counts as leaving the header if either end lies outside it, or if the
				// finger travelled farther than its width or height. In that case the up goes to
				// the list.
				if (upX > headerWidth || upY > headerHeight2 || downX > headerWidth || downY2 > headerHeight2
						|| subX > headerWidth || subY > headerHeight2) {
					released = true;
					break;
				}
				// A tap re-prepares the header only if the long press has not fired.
				if (headerView != null && longPressPending) {
					updatePinnedLayout();
				}
				return dispatch;
			case MotionEvent.ACTION_MOVE:
				// Movement over 50 px on either axis cancels the long press, for example a down at
				// y 50 followed by a move to y 110. Moves are always passed on to the list.
				if (!moved
						&& (Math.abs(pressX - x) > 50 || Math.abs(pressY - y) > 50)) {
					moved = true;
					if (longPressRunnable != null) {
						removeCallbacks(longPressRunnable);
						longPressRunnable = null;
						if (pressCount > 0) pressCount--;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (longPressRunnable != null) {
					removeCallbacks(longPressRunnable);
					longPressRunnable = null;
					if (pressCount > 0) pressCount--;
				}
				// A cancelled gesture is treated like leaving the header.
				released = true;
				break;
			default:
				break;
			}

		}
		dispatch = super.dispatchTouchEvent(ev);
		return dispatch;
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// Measures the header with the list's own specs; the resulting size feeds layout,
			// drawing and the touch bounds.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);// 测量headerview的宽度和高度
			headerWidth = headerView.getMeasuredWidth();
			headerHeight2 = headerView.getMeasuredHeight();
			// layoutHeader uses orgName and the two layout params, which setPinnedHeaderView fills
			// whenever headerView is non-null.
			layoutHeader();
		}
	}

	/**
	 * 
	 * layoutHeader(listView UI). <br>
	 */
	private void layoutHeader() {
		orgName.setMaxWidth(screenWidth);
		orgName.setMaxWidth((screenWidth - DisplayUtil.dpToPx(context, 16.0f)) * 7 / 10);
		orgName.setMinimumWidth((screenWidth - DisplayUtil.dpToPx(context, 16.0f)) * 7 / 10);
		iconParams.setMargins(DisplayUtil.dpToPx(context, 0.0f), DisplayUtil.dpToPx(context, 0.0f), 0,
				DisplayUtil.dpToPx(context, 0.0f));
		nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.member_org_icon);
		nameParams.leftMargin = DisplayUtil.dpToPx(context, 2.0f);
		nameParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		orgName.setLayoutParams(nameParams);
		orgIcon.setLayoutParams(iconParams);
		headerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendorg_item_selecter));
		headerView.setMinimumHeight(DisplayUtil.dpToPx(context, 43.0f));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			// Each layout first pins the header at the top, then updatePinnedHeader may shift it
			// for the push-up case.
			headerView.layout(0, 0, headerWidth, headerHeight2);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible && headerView != null) {
			// The header is not a real child, so it is drawn by hand after the rows so that it
			// overlays them.
			drawChild(canvas, headerView, getDrawingTime());
			layoutHeader();// 对头上的标题进行布局
		}
		return;
	}

	@Override
	public void release() {
		// Clears all header and adapter references and recycles the icon's bitmap. Afterwards
		// headerView is null, so measure, layout and drawing skip the header work.
		headerView = null;
		headerVisible = false;
		treeAdapter = null;
		nameParams = null;
		BitmapHelper.recycleImageView(orgIcon);
		orgIcon = null;
		orgName = null;
		listAdapter = null;
	}

	/**
	 * Told when the header's long press fires; the runnable passes true.
	 */
	public interface LongPressListener {
		public void onLongPress(boolean b);
	}
}
