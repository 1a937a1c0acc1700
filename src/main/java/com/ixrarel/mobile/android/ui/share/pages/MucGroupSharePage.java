/*
 * Share page with two swipeable lists. Page 0 holds group entries built from the notify store's
 * contacts, and page 1 holds muc entries built from the group store; each list has its own
 * ShareAdapter. Two tab labels and a sliding underline sit above a ViewPager, and both tab clicks
 * and page swipes go through selectTab, which recolours the labels and moves the underline by half
 * the screen width. Item taps in either list go to the activity as share listener. The constructor
 * must load data before it builds views, because initPages attaches the adapters that initData
 * creates.
 */
package com.ixrarel.mobile.android.ui.share.pages;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseViewPagerControlScroll;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.ui.share.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.List;

public class MucGroupSharePage extends BaseSharePage implements
		View.OnClickListener {
	private JVIEW_ListView jggroupList = null;
	private ShareAdapter jggroupAdapter = null;
	View jggroupEmptyView;

	public ImageView bottomLine;// 底部横线
	public TextView mucTab;// 顶部两个切换按钮
	public TextView groupTab;

	/**
	 * Index of the selected page, 0 for the group list and 1 for the muc list. selectTab compares
	 * against it to decide whether to animate, and the tab colours are not set until the first
	 * selectTab call.
	 */
	private int currentTab = 0;
	/**
	 * Half the screen width in pixels, which is how far the underline travels between the two
	 * tabs.
	 */
	private int tabWidth; /* 动画的长度 */
	/**
	 * Number of muc entries taken from the group store; updateMucEmpty reads it, while the group
	 * list's count is read again from the notify store.
	 */
	private int mucCount = 0; // mucgroup list

	private JVIEWTextView titleText2 = null;
	private Button returnButton2 = null;

	private JUIBaseViewPagerControlScroll viewPager; /* TAB SCOLLER */
	private List<View> pageViews;
	private PageAdapter pagerAdapter;
	View mucView;
	View groupView = null;
	/* MUC 相关 */
	private JVIEW_ListView mucList;
	private ShareAdapter mucAdapter;
	View mucEmptyView;

	public MucGroupSharePage(ShareActivity ctx) {
		super(ctx);

		initData();
		initViews();
		// Both adapters receive the activity's listener, so this call must come after initData has
		// created them.
		setShareOnItemClick(activity);
	}

	private void initData() {
		mucCount = 0;

		jggroupAdapter = new ShareAdapter(this.activity);
		jggroupAdapter.setSelectedPosition(activity.screenWidth);
		ArrayList<Object> groups = new ArrayList<Object>();
		ArrayList<OrgTreeNode> jggrouplist = ChatDataManager.getInstance()
				.getGroupStore().getAllGroups();
		// Each group-store node becomes a "muc" entry looked up by the node's title, and the
		// resulting list size becomes mucCount.
		for (int groupno = 0; groupno < jggrouplist.size(); groupno++) {
			groups.add(ChatDataManager.getInstance().getMessageStore()
					.getOrCreate("muc", jggrouplist.get(groupno).title));
		}
		mucCount = groups.size();
		jggroupAdapter.setObjectList(groups);

		mucAdapter = new ShareAdapter(this.activity);
		mucAdapter.setSelectedPosition(activity.screenWidth);
		ArrayList<ContactGroup> list = ChatDataManager.getInstance()
				.getNotifyStore().getContacts();
		// With no contacts, mucAdapter is given no object list, and updateGroupEmpty shows the
		// empty view for that page.
		if (list.size() > 0) {
			ArrayList<Object> data_groups = new ArrayList<Object>();
			for (ContactGroup gp : list) {
				data_groups.add(ChatDataManager.getInstance().getMessageStore()
						.getOrCreate("group", gp.jid));
			}

			mucAdapter.setObjectList(data_groups);
		}
	}

	private void initViews() {
		mucTab = (TextView) findViewById(R.id.muc_textview);
		groupTab = (TextView) findViewById(R.id.group_textview);
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);

		findViewById(R.id.title_realtivelayout).setVisibility(View.GONE);
		DisplayMetrics dpMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		// Example: a display 1080 pixels wide gives a tabWidth of 540.
		tabWidth = (int) (((double) dpMetrics.widthPixels) / 2);

		titleText2 = (JVIEWTextView) findViewById(R.id.title_textview_name);
		titleText2.setText(R.string.IDS_VCARD_00073);

		returnButton2 = (Button) findViewById(R.id.title_button_return);
		returnButton2.setVisibility(View.VISIBLE);

		mucTab.setOnClickListener(this);
		groupTab.setOnClickListener(this);
		// initPager must come before initPages, because initPages calls viewPager.setAdapter and
		// viewPager is null until initPager runs.
		initPager();
		initPages();
	}

	private void initPages() {
		LayoutInflater inflater = this.activity.getLayoutInflater();
		mucView = inflater.inflate(R.layout.share_muc_list_layout, null);
		mucEmptyView = mucView.findViewById(R.id.muc_empty_ll);
		this.mucView.findViewById(R.id.create_muc_button).setVisibility(
				View.GONE);

		// The muc page lists jggroupAdapter's muc entries, and the group page lists mucAdapter's
		// group entries; the empty checks below follow the same pairing.
		mucList = (JVIEW_ListView) mucView.findViewById(R.id.list_view);
		mucList.setAdapter(jggroupAdapter);

		groupView = inflater.inflate(R.layout.share_group_list_layout, null);
		jggroupEmptyView = groupView.findViewById(R.id.group_empty_linearLayout);
		jggroupList = (JVIEW_ListView) groupView.findViewById(R.id.list_view);
		jggroupList.setAdapter(mucAdapter);

		if (pageViews != null)
			pageViews = null;

		// Page order fixes the tab indices: groupView at 0 matches groupTab and selectTab(0), and
		// mucView at 1 matches mucTab.
		pageViews = new ArrayList<View>();
		pageViews.add(groupView);
		pageViews.add(mucView);

		// getCount reads pageViews, so the list must be filled before the pager uses the adapter.
		viewPager.setAdapter(pagerAdapter);
		// 刷新界面
		updateGroupEmpty();
		updateMucEmpty();
	}

	/**
	 * Uses mucCount from initData, so it reflects the group store as it was read when the page was
	 * built.
	 */
	private void updateMucEmpty() {
		if (mucCount <= 0) {
			mucEmptyView.setVisibility(View.VISIBLE);
			mucList.setVisibility(View.GONE);
		} else {
			mucEmptyView.setVisibility(View.GONE);
			mucList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the contact count from the notify store again, rather than asking the adapter.
	 */
	private void updateGroupEmpty() {
		int group_count_loc = ChatDataManager.getInstance().getNotifyStore()
				.getContacts().size();
		if (group_count_loc <= 0) {
			jggroupEmptyView.setVisibility(View.VISIBLE);
			jggroupList.setVisibility(View.GONE);
		} else {
			jggroupEmptyView.setVisibility(View.GONE);
			jggroupList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选择页面
	 */
	public void selectTab(int id) {
		// The underline moves only when the tab actually changes. Switching from 1 to 0 slides it
		// from tabWidth back to 0, and switching from 0 to 1 slides it from 0 to tabWidth. The
		// chosen label always turns blue, and setFillAfter keeps the line at its end position,
		// because a view animation does not move the view itself.
		TranslateAnimation animation = null;
		switch (id) {
		case 0:
			if (currentTab == 1) {
				animation = new TranslateAnimation(tabWidth, 0f, 0f, 0f);
				mucTab.setTextColor(this.getResources().getColor(
						com.teldalin.ecircle.R.color.black));
			}
			groupTab.setTextColor(this.getResources().getColor(
					R.color.ixrarel_blue));
			break;

		case 1:
			if (currentTab == 0) {
				animation = new TranslateAnimation(0f, tabWidth, 0f, 0f);
				groupTab.setTextColor(this.getResources().getColor(
						com.teldalin.ecircle.R.color.black));
			}
			mucTab.setTextColor(this.getResources().getColor(
					R.color.ixrarel_blue));
			break;

		}
		if (animation != null) {
			animation.setFillAfter(true);
			animation.setDuration(300);
			bottomLine.startAnimation(animation);
		}
		// Stored even when no animation ran, so a repeated call with the same id only recolours
		// the labels.
		currentTab = id;
	}

	private void initPager() {
		pagerAdapter = new PageAdapter();
		viewPager = (JUIBaseViewPagerControlScroll) findViewById(R.id.vPager);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
	protected void setShareOnItemClick(ShareListener listener) {
		shareItemListener = listener;
		jggroupAdapter.setItemClickListener(listener);
		mucAdapter.setItemClickListener(listener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.muc_jggroup_list_layout;
	}

	@Override
	public void onDataChanged(WeakActivityListener updater, Object data) {

	}

	@Override
	public void onRelease() {

	}

	/* 页面内容相关 */
	public class PageAdapter extends PagerAdapter {
		/**
		 * The adapter reuses the two views built in initPages. instantiateItem adds a view and
		 * returns it as the page key, isViewFromObject compares by identity, and destroyItem
		 * detaches the same view.
		 */
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	/* 切换页面相关 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		private MucGroupSharePage owner;

		public PageChangeListener(MucGroupSharePage owner) {
			this.owner = owner;
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		/**
		 * Swipes reach selectTab through here, which keeps the labels and underline in step with
		 * the pager.
		 */
		@Override
		public void onPageSelected(int position) {
			owner.selectTab(position);
		}
	}

	@Override
	public void onClick(View v) {
		// Updates the tabs first and then moves the pager. If setCurrentItem also fires
		// onPageSelected, the second selectTab call finds currentTab equal to id and only
		// recolours the labels.
		switch (v.getId()) {
		case R.id.group_textview:
			selectTab(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.muc_textview:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
