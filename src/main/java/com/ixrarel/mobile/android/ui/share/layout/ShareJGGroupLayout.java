/*
 * Share-target picker with two swipeable pages, groups at index 0 and multi-user chats at index 1,
 * each backed by a ShareListAdapter bound to the activity's share data. A single instance is
 * cached in a static field until onDestroy clears it. Tab taps and page swipes both end in
 * selectTab, which recolors the tab labels, slides the bottom indicator by half the screen width
 * and keeps currentTab in step with the pager. An empty placeholder replaces each list whose
 * source had no entries when the layout was built.
 */
package com.ixrarel.mobile.android.ui.share.layout;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseViewPagerControlScroll;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.common.ShareHelper;
import com.ixrarel.android.uiframwork.common.ShareState;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupInfo;
import com.ixrarel.mobile.android.data.GroupStore;
import com.ixrarel.mobile.android.ui.message.adapter.MessageAdapter;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareView;
import com.ixrarel.mobile.android.ui.share.adapter.ShareListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ShareJGGroupLayout extends ShareLayout implements View.OnClickListener {

    /**
     * Cached layout handed out by getInstance; it stays set until onDestroy, so later callers get
     * the same views and adapters.
     */
    static ShareJGGroupLayout instance;
    private JVIEW_ListView groupListView = null;
    private GroupInfo currentGroup = null;
    private ShareState sharedState = null;
    private ShareHelper helper = null;
    private boolean initialized = true;
    private MessageAdapter messageAdapter = null;

    private ShareListAdapter groupAdapter;

    private ShareListAdapter mucAdapter = null;
    private int currentTab = 0; // 0 group, 1 muc

    /**
     * Muc list size read once in the constructor; only the empty-placeholder choice uses it, and
     * it is not refreshed.
     */
    private int mucCount = 0;

    private JVIEWTextView titleName = null;
    private Button returnButton = null;

    public TextView mucTab, groupTab;

    public ImageView bottomLine;
    /**
     * Pixel offset of the bottom indicator when the muc tab is selected, half of screenWidth.
     */
    private int halfWidth;
    private int screenWidth;

    View groupPage = null;

    private MyViewPagerAdapter pagerAdapter;
    private JUIBaseViewPagerControlScroll viewPager;
    View mucPage;
    View mucEmptyView;
    private JVIEW_ListView mucListView;
    View groupEmptyView;
    /**
     * Pager pages in tab order: index 0 is the group page and index 1 the muc page, matching the
     * indices used by currentTab and selectTab.
     */
    private List<View> pages;

    private ShareJGGroupLayout(final ShareActivity shareActivity) {
        super(shareActivity);
        mucAdapter = new ShareListAdapter(activity);
        mucAdapter.setShareData(activity.shareData);
        groupAdapter = new ShareListAdapter(activity);

        mucCount = 0;
        final ArrayList<GroupInfo> mucList = GroupStore.mucManager.getMucList();
        mucCount = mucList.size();
        mucAdapter.setData(mucList);
        groupAdapter.setShareData(activity.shareData);
        groupAdapter.setData(GroupStore.groups);

        // init
        mucTab = (TextView) this.findViewById(R.id.muc_textview);
        groupTab = (TextView) this.findViewById(R.id.group_textview);

        bottomLine = (ImageView) this.findViewById(R.id.iv_bottom_line);
        this.findViewById(R.id.title_realtivelayout).setVisibility(View.GONE);

        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Example: a 1080 px wide screen gives halfWidth 540, the x offset the indicator slides to
        // when the muc tab is chosen.
        halfWidth = (int) (screenWidth / 2d);

        titleName = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleName.setText(R.string.IDS_VCARD_00073);
        returnButton = (Button) findViewById(R.id.title_button_return);
        returnButton.setVisibility(View.VISIBLE);

        mucTab.setOnClickListener(this);
        groupTab.setOnClickListener(this);

        pagerAdapter = new MyViewPagerAdapter();
        viewPager = (JUIBaseViewPagerControlScroll) this.findViewById(R.id.vPager);

        // Swipes reach selectTab through this listener, so tab colors and the indicator follow the
        // page the user lands on.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));

        final LayoutInflater from = activity.getLayoutInflater();
        mucPage = from.inflate(R.layout.muc_list_layout, null);
        mucEmptyView = mucPage.findViewById(R.id.muc_empty_ll);
        mucPage.findViewById(R.id.create_muc_button).setVisibility(View.GONE);
        mucListView = (JVIEW_ListView) mucPage.findViewById(R.id.list_view);
        mucListView.setListAdapter(mucAdapter);

        groupPage = from.inflate(R.layout.group_list_layout, null);

        groupEmptyView = groupPage.findViewById(R.id.group_empty_linearLayout);

        groupListView = (JVIEW_ListView) groupPage.findViewById(R.id.list_view);
        groupListView.setListAdapter(groupAdapter);

        if (pages != null) {
            pages = null;
        }

        pages = new ArrayList<View>();
        pages.add(groupPage);
        pages.add(mucPage);

        // The adapter is attached only after pages is filled, because getCount and instantiateItem
        // read that list.
        viewPager.setAdapter(pagerAdapter);

        // The placeholder is chosen once from the current sizes; a size of zero shows the empty
        // view and hides the list.
        if (GroupStore.groups.size() <= 0) {
            groupEmptyView.setVisibility(View.VISIBLE);
            groupListView.setVisibility(View.GONE);
        } else {
            groupEmptyView.setVisibility(View.GONE);
            groupListView.setVisibility(View.VISIBLE);
        }

        if (mucCount <= 0) {
            mucEmptyView.setVisibility(View.VISIBLE);
            mucListView.setVisibility(View.GONE);
        } else {
            mucEmptyView.setVisibility(View.GONE);
            mucListView.setVisibility(View.VISIBLE);
        }

        // The activity is cast to ShareView, so the ShareActivity passed in must also be a
        // ShareView; it reaches this layout and both adapters.
        setShareView((ShareView) activity);
    }

    /**
     * Returns the cached layout whenever one exists and ignores the passed activity; only the
     * first call, or the first after onDestroy, builds a new layout from it.
     */
    public static ShareJGGroupLayout getInstance(final ShareActivity shareActivity) {
        if (instance == null) {
            instance = new ShareJGGroupLayout(shareActivity);
        }
        return instance;
    }

    /**
     * Highlights the chosen tab and animates only when the tab changes: 1 to 0 slides from
     * halfWidth back to 0, 0 to 1 slides from 0 to halfWidth. Reselecting the current tab just
     * reapplies the blue color. Any index other than 0 or 1 changes nothing visible but is still
     * stored in currentTab.
     */
    public final void selectTab(final int index) {
        Animation animation = null;
        switch (index) {
            case 0:// group
                if (currentTab == 1) {
                    animation = new TranslateAnimation(halfWidth, 0, 0, 0);
                    mucTab.setTextColor(getResources().getColor(R.color.black));
                }
                groupTab.setTextColor(getResources().getColor(R.color.ixrarel_blue));
                break;
            case 1:

                if (currentTab == 0) {
                    animation = new TranslateAnimation(0, halfWidth, 0, 0);
                    groupTab.setTextColor(getResources().getColor(R.color.black));
                }
                mucTab.setTextColor(getResources().getColor(R.color.ixrarel_blue));
                break;
        }

        if (animation != null) {
            // Fill-after keeps the indicator at its end position once the 300 ms slide is over,
            // instead of snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            bottomLine.startAnimation(animation);

        }

        currentTab = index;
    }

    @Override
    protected final void setShareView(final ShareView shareView) {
        this.shareView = shareView;
        mucAdapter.setShareView(shareView);
        groupAdapter.setShareView(shareView);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.muc_jggroup_list_layout;
    }

    @Override
    public final void onShow() {
    }

    /**
     * Clearing the static instance lets the next getInstance build fresh views for a new activity.
     */
    @Override
    public final void onDestroy() {
        instance = null;
    }

    /**
     * Serves the two prebuilt pages directly: each view is added to the container and returned as
     * its own key, so isViewFromObject is an identity check and removed pages are reused rather
     * than re-inflated.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private ShareJGGroupLayout layout;

        public MyOnPageChangeListener(final ShareJGGroupLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageScrollStateChanged(final int state) {

        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            layout.selectTab(position);
        }

    }

    /**
     * A tap calls selectTab first and then moves the pager; if the page changes, onPageSelected
     * calls selectTab again with the same index, finds currentTab already equal and starts no
     * second animation.
     */
    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.group_textview:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.muc_textview:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
        }

    }
}
