/*
 * Draws a pinned group header over a RecyclerView; the header view is measured, laid out and drawn
 * by this view itself. onMeasure records its size, while onLayout and the scroll listener ask the
 * adapter, through PinnedHeaderAdapter, how the header should look for the first visible position.
 * dispatchDraw then paints it on top of the rows when it is visible. Pinning works only when the
 * adapter is set through setAdapters, and setPinnedHeaderView has to run first because it fills
 * the icon, name and count fields used on every measure and draw. Scroll steps and scroll start
 * and stop are also passed to an optional OnScrollStateListener.
 */
package com.ixrarel.android.uiframwork.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class HeaderRecyclerView extends RecyclerView {

	private Context context;

	public interface OnScrollStateListener {
		void onScrolled();
		void onScrollingChanged(boolean isScrolling);
	}

	private final String tag = "HeaderRecyclerView";

	private View pinnedHeaderView = null;

	private int pinnedWidth;
	private int pinnedHeight;

	/**
	 * Set by updatePinnedHeader and read by dispatchDraw; while false the header isn't drawn.
	 */
	private boolean headerVisible;

	private PinnedHeaderAdapter pinnedAdapter = null;

	private RelativeLayout.LayoutParams iconParams = null;
	private RelativeLayout.LayoutParams nameParams = null;
	private RelativeLayout.LayoutParams countParams = null;
	private ImageView iconView = null;
	private TextView nameView = null;
	private TextView countView = null;

	private int screenWidth = 0;

	private OnScrollStateListener scrollListener;

	/**
	 * Only an adapter that also implements PinnedHeaderAdapter enables pinning; any other adapter
	 * leaves the previous pinnedAdapter in place.
	 */
	public void setAdapters(BaseRecyclerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof PinnedHeaderAdapter) {
			pinnedAdapter = (PinnedHeaderAdapter) adapter;
		}
	}

	public HeaderRecyclerView(Context context) {
		super(context);
		init(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public HeaderRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void init(Context context){
		this.context = context;
		// Takes the first element of ContactHelper's screen metrics as the width used to size the
		// name view; setScreen can replace it later.
		screenWidth = (int) ContactHelper.getInstance(context).getScreenMetrics()[0];
		// registers the scroll listener on the RecyclerView
		addOnScrollListener(new HeaderScrollListener());
	}

	public void setScreen(int width){
		screenWidth = width;
	}

	public void setPinnedHeaderView(View view) {
		if (view == null) {
			pinnedHeaderView = null;
		} else {
			pinnedHeaderView = view;
			// The view must contain header_imageview_icon1, header_textview_name and
			// header_textview_count with RelativeLayout.LayoutParams, or the casts and
			// getLayoutParams calls below fail.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 27));
			pinnedHeaderView.setLayoutParams(lp);
			if (pinnedHeaderView != null) {
				setFadingEdgeLength(0);
				iconView = (ImageView) pinnedHeaderView.findViewById(R.id.header_imageview_icon1);
				nameView = (TextView)pinnedHeaderView.findViewById(R.id.header_textview_name);
				countView = (TextView)pinnedHeaderView.findViewById(R.id.header_textview_count);
				iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
				nameParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
				countParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();
				nameView.setMaxWidth(screenWidth);
				// Example: if screenWidth is 1080 and DisplayUtil.dpToPx(context, 16) gives 48,
				// the minimum width is (1080 - 48) * 7 / 10 = 722, integer division dropping the
				// .4.
				nameView.setMinimumWidth((screenWidth - DisplayUtil.dpToPx(context, 16)) * 7 / 10);
				iconParams.setMargins(DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 0), 0, DisplayUtil.dpToPx(context, 0));
				nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				nameParams.topMargin = DisplayUtil.dpToPx(context, 6);
				countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				nameParams.leftMargin = DisplayUtil.dpToPx(context, 2);
				countParams.rightMargin = DisplayUtil.dpToPx(context, 12);
				nameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				countParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				nameView.setLayoutParams(nameParams);
				countView.setLayoutParams(countParams);
				iconView.setLayoutParams(iconParams);
				pinnedHeaderView.setMinimumHeight(DisplayUtil.dpToPx(context, 27));
			}
		}
	}

	/**
	 * 更新组标题
	 */
	public void updatePinnedHeader(int headerPosition) {
		if (pinnedHeaderView == null) {
			return;
		}
		if (pinnedAdapter == null) {
			return;
		}
		// State 0 hides the header, 1 pins it at the top, and 2 pushes it up with the first
		// visible row; any other value leaves headerVisible as it was.
		switch (pinnedAdapter.getPinnedState(headerPosition, pinnedHeaderView)) {
			case 0:
				headerVisible = false;
				break;
			case 1:
				pinnedAdapter.configurePinnedHeader(pinnedHeaderView, headerPosition);
				// The header is laid out again only when it has moved, so repeated calls in state
				// 1 don't redo the layout.
				if (pinnedHeaderView.getTop() != 0) {
					pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
				}
				headerVisible = true;
				break;
			case 2:
				View firstView = getChildAt(0);
				int bottom = firstView.getBottom();
				int headerHeight = pinnedHeaderView.getHeight();
				int y;
				// The header slides up as the first row's bottom edge passes under it. Example:
				// header height 81 and row bottom 30 give y = -51, lining the header's bottom up
				// with the row's bottom; once bottom is 81 or more, y is 0.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
				} else {
					y = 0;
				}
				pinnedAdapter.configurePinnedHeader(pinnedHeaderView, headerPosition);
				if (pinnedHeaderView.getTop() != y) {
					pinnedHeaderView.layout(0, y, pinnedWidth, pinnedHeight + y);
				}
				headerVisible = true;
				break;
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		if (pinnedHeaderView != null) {
			// The header is measured with this view's own specs, and its size is kept for the
			// manual layout calls in onLayout and updatePinnedHeader.
			measureChild(pinnedHeaderView, widthSpec, heightSpec);
			pinnedWidth = pinnedHeaderView.getMeasuredWidth();
			pinnedHeight = pinnedHeaderView.getMeasuredHeight();
			updateHeaderLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeaderView != null) {
			// super.onLayout places the rows first; the header is then reset to the top and
			// repositioned for the current first visible row.
			pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
			updatePinnedHeader(getFirstPosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawing after super.dispatchDraw puts the header above the rows.
		if (headerVisible && pinnedHeaderView != null) {
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
			// Uses the fields filled by setPinnedHeaderView, which is why both callers check
			// pinnedHeaderView first.
			updateHeaderLayout();
		}
	}

	private int getFirstPosition(){
		if (getLayoutManager() instanceof LinearLayoutManager){
			// GridLayoutManager extends LinearLayoutManager, so grids are covered too;
			// findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is
			// visible, and that value goes on to getPinnedState. Other layout managers always
			// report 0.
			return ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
		}else{
			return 0;
		}
	}

	private void updateHeaderLayout(){
		nameView.setMaxWidth(screenWidth);
		// The second setMaxWidth replaces the first, so the name's maximum and minimum widths both
		// end up at the value computed from screenWidth.
		nameView.setMaxWidth((screenWidth - DisplayUtil.dpToPx(context, 16)) * 7 / 10);
		nameView.setMinimumWidth((screenWidth - DisplayUtil.dpToPx(context, 16)) * 7 / 10);
		iconParams.setMargins(DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 0), 0, DisplayUtil.dpToPx(context, 0));
		// addRule adds to the rules set in setPinnedHeaderView, so ALIGN_PARENT_LEFT stays
		// alongside RIGHT_OF the icon.
		nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.header_imageview_icon1);
		countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nameParams.leftMargin = DisplayUtil.dpToPx(context, 2);
		countParams.rightMargin = DisplayUtil.dpToPx(context, 12);
		nameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		countParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		nameView.setLayoutParams(nameParams);
		countView.setLayoutParams(countParams);
		iconView.setLayoutParams(iconParams);
		// Runs on every measure and draw, so each call sets the minimum height to the 43 value, in
		// place of the 27 set in setPinnedHeaderView.
		pinnedHeaderView.setMinimumHeight(DisplayUtil.dpToPx(context, 43));
	}

	public interface PinnedHeaderAdapter {
		int getPinnedState(int headerPosition, View headerView);
		void configurePinnedHeader(View headerView, final int headerPosition);
	}

	class HeaderScrollListener extends RecyclerView.OnScrollListener {
		HeaderScrollListener() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Runs on every scroll step, so getPinnedState and configurePinnedHeader are called
			// that often.
			updatePinnedHeader(getFirstPosition());
			if(!isInEditMode() && scrollListener != null){
				// scrollListener is optional; the call is skipped when none has been set.
				scrollListener.onScrolled();
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Nothing here runs in the layout editor preview.
			if(!isInEditMode()){
				switch (newState){
					case RecyclerView.SCROLL_STATE_IDLE:
						if (scrollListener != null) {
							scrollListener.onScrollingChanged(false);
						}
						// A last update once scrolling stops brings the header in line with the
						// final first row.
						updatePinnedHeader(getFirstPosition());
						break;

					case RecyclerView.SCROLL_STATE_DRAGGING:
					case RecyclerView.SCROLL_STATE_SETTLING:
						if (scrollListener != null) {
							scrollListener.onScrollingChanged(true);
						}
						break;
				}
			}
		}
	}

	public void setOnScrollStateListener(OnScrollStateListener listener){
		scrollListener = listener;
	}

}
