/*
 * Shows local files on four swipeable pages (recent downloads, today, pictures, earlier) under a
 * custom title bar and tab strip, and switches the screen between browsing and multi-select.
 * onCreate builds the child fragments and inflates and wires the root view once; onCreateView
 * hands that same view back each time. Selecting a page slides an underline between tab slots and
 * refreshes the page now shown. Entering or leaving multi-select sets static flags, changes the
 * title buttons, pushes the selectable flag into each child adapter and notifies the static
 * selectionListener. The picks sit in the shared FileBrowserState.selectedItems map until
 * saveAndClearSelection stores them and clears the map.
 */
package com.prilaria;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.adapter.FileItemAdapter;
import com.prilaria.adapter.FileListAdapter;
import com.prilaria.adapter.FileListAdapter3;
import com.prilaria.adapter.FragmentListAdapter;
import com.prilaria.adapter.PictureGridAdapter;
import com.prilaria.adapter.TreeFileAdapter;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.callback.CompletionCallback;
import com.prilaria.filebrowser.EBFileShowActivity;
import com.prilaria.transfer.FileTransferUtil.OperationType;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.android.uiframwork.JUIBaseViewPagerControlScroll;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideTreeListView;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import java.util.ArrayList;

public class LocalFileFragment extends DocumentBaseFragment implements View.OnClickListener, CompletionCallback,
    SelectionListener
{

    protected EBRecentDownloadFragment recentDownloadFragment; // 最近文件
    protected EBTodayFragment todayFragment; // 今天
    protected EBWeekFragment weekFragment; // 最近7天
    protected EBPictureFragment pictureFragment; // 图片
    protected EBBeforeFragment beforeFragment; // 最早文件

    protected View rootView;

    protected TextView titleText;


    protected TextView rightTitleText;
    protected TextView leftTitleText;
    private LinearLayout leftShutdownLayout;
    protected ImageView sdImage;
    protected LinearLayout centerTitleLayout;
    protected RelativeLayout sdTitleLayout;
    private ImageView bottomLine;
    private TextView recentDownloadTab;
    private TextView todayTab;
    private TextView weekTab;
    private TextView beforeTab;
    /**
     * Index of the page the underline currently sits under. onPageSelected reads it to pick the
     * animation's start position and only overwrites it afterwards.
     */
    private int currentTab = 0;
    /**
     * Width declared for the underline in the layout, read before initTabLine replaces its layout
     * params.
     */
    private int lineWidth;
    /**
     * One quarter of the screen width in pixels, the width of each tab slot.
     */
    private int tabWidth;
    /**
     * Left inset that would center a line of lineWidth inside the first slot.
     */
    private int tabOffsetStart = 0;
    private int tabOffsetTwo;
    private int tabOffsetThree;
    private int tabOffsetFour;
    private JUIBaseViewPagerControlScroll viewPager;
    private ArrayList<Fragment> pages;

    private Resources resources;

    /**
     * Static, so it is shared by every instance. setSelectionListener assigns it and onDestroy
     * sets it back to null.
     */
    public static SelectionListener selectionListener;
    /** 多选模式 */
    public static boolean multiSelect = false;
    /**
     * Set when multi-select is entered from the title button or a long press, and cleared by
     * exitMultiSelect and showChoiceLocalFileMode.
     */
    public static boolean selectMode = false;
    /**
     * True only after showChoiceLocalFileMode. onClick then lets the left title button close the
     * activity instead of leaving multi-select.
     */
    public static boolean choosingLocalFile = false;
    public static DiskItem sFileItem = null;
    private Bundle arguments;
    /**
     * Set at the end of initViews. Until then onSelectionChanged cannot touch the title views, so
     * it stores the request in the pending fields instead.
     */
    boolean titleInitialized;

    /**
     * -1 until set. enterMultiSelect sets 0. applyDocuFragmentLayout and the popup selection set
     * 1, which makes exitMultiSelect also notify type_local_file and click the host's pan layout.
     */
    private int titleMode = -1;
    /**
     * When true, pendingFlag and pendingType hold a selection change that arrived before the title
     * was built; initViews replays it.
     */
    boolean pendingSelect;
    boolean pendingFlag;
    OperationType pendingType;
    /**
     * Stored by setModuleInfo and sent as an extra by openFileShow.
     */
    int sdCardBottomType = 0;
    String moduleName;
    /**
     * Sent to the file show screen as the isOnlyDeleteWhat extra.
     */
    protected boolean onlyDelete = false;
    private ConfirmDialog fileHolder = null;

    @Override
    public void onComplete()
    {
        if (arguments != null)
        {
            boolean isShowFromChatFiles = arguments.getBoolean("CHAT", false);
            if (isShowFromChatFiles)
            {
                showChatMode();
            } else
            {
                boolean isShowChoiceLocalFile = arguments.getBoolean("choicelocalfile", false);
                if (isShowChoiceLocalFile)
                {
                    showChoiceLocalFileMode();
                }
            }
        }
    }

    private void showChoiceLocalFileMode()
    {
        String choiceLocalFile = getResources().getString(R.string.IDS_WAP_CHOICELOCALFILE_00001);
        setTitle(choiceLocalFile);
        leftTitleText.setText(R.string.IDS_COMPAN_PAN_00007);
        leftTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setVisibility(View.INVISIBLE);
        rightTitleText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00005));
        leftShutdownLayout.setVisibility(View.GONE);
        adjustTitleMargins();
        choosingLocalFile = true;
        selectMode = false;
        if (recentDownloadFragment != null)
        {
            recentDownloadFragment.refreshIfResumed();
        }
    }

    private void showChatMode()
    {
        adjustTitleMargins();
        enterMultiSelect();
    }

    private void adjustTitleMargins()
    {
        RelativeLayout sdTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_eb_title_sd);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) sdTitleLayout.getLayoutParams();
        rl.rightMargin = DisplayUtil.dpToPx(getActivity(), 7.0f);
        sdTitleLayout.setLayoutParams(rl);

        centerTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout_title_center);
        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) centerTitleLayout.getLayoutParams();
        rl2.rightMargin = DisplayUtil.dpToPx(getActivity(), 38.0f);
        centerTitleLayout.setLayoutParams(rl2);
    }

    private void bindClickListeners()
    {
        sdImage.setOnClickListener(this);
        leftShutdownLayout.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        leftTitleText.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        recentDownloadFragment = new EBRecentDownloadFragment();
        recentDownloadFragment.setCallback(this);

        todayFragment = new EBTodayFragment();
        todayFragment.setCallback(this);

        pictureFragment = new EBPictureFragment();
        pictureFragment.setCallback(this);

        beforeFragment = new EBBeforeFragment();
        beforeFragment.setCallback(this);

        pages = new ArrayList<Fragment>();
        pages.add(recentDownloadFragment);
        pages.add(todayFragment);
        pages.add(pictureFragment);
        pages.add(beforeFragment);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_localfile, null);
        resources = getResources();
        initTabLine();
        initViews();
        initViewPager();
        bindClickListeners();
        applyDocuFragmentLayout();
        arguments = getArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView != null && rootView.getParent() != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void applyDocuFragmentLayout()
    {
        if (EBDocuFragment.fromLocalFile)
        {
            titleMode = 1;
            rightTitleText.setVisibility(View.GONE);
            leftTitleText.setVisibility(View.VISIBLE);
            leftTitleText.setText(getActivity().getResources().getString(R.string.IDS_COMPAN_PAN_00007));
            leftShutdownLayout.setVisibility(View.GONE);

            if (sdTitleLayout != null)
            {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) sdTitleLayout.getLayoutParams();
                rl.rightMargin = DisplayUtil.dpToPx(getActivity(), 0.0f);
                sdTitleLayout.setLayoutParams(rl);
            }
            if (titleCenterLayout != null)
            {
                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) titleCenterLayout.getLayoutParams();
                rl2.rightMargin = DisplayUtil.dpToPx(getActivity(), 45.0f);
                titleCenterLayout.setLayoutParams(rl2);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    private void initTabLine()
    {
        bottomLine = (ImageView) rootView.findViewById(R.id.iv_bottom_line);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
        lineWidth = lp.width;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        bottomLine.setLayoutParams(new FrameLayout.LayoutParams((int) (screenW / 4.0), DisplayUtil.dpToPx(getActivity(),
            2.0f)));
        tabOffsetStart = (int) ((screenW / 4.0 - lineWidth) / 2);
        Logger.debug("EBLocalFileFragment", "offset=" + tabOffsetStart);
        tabOffsetTwo = tabWidth = (int) (screenW / 4.0);
        tabOffsetTwo = tabWidth * 2;
        tabOffsetThree = tabWidth * 3;
        tabOffsetFour = tabWidth * 4;
    }

    private LinearLayout titleCenterLayout;

    @SuppressLint("NewApi")
    protected void initViews()
    {
        leftShutdownLayout = (LinearLayout) rootView.findViewById(R.id.eb_title_left_ll_shutdown);
        LinearLayout llTabTitle = (LinearLayout) rootView.findViewById(R.id.ll_eb_localfile_tabtitle);
        llTabTitle.setAlpha(0.9f);

        titleCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout_title_center);
        sdImage = (ImageView) rootView.findViewById(R.id.iv_title_sd);
        sdImage.setVisibility(View.VISIBLE);
        rightTitleText = (TextView) rootView.findViewById(R.id.eb_title_right_tv);
        rightTitleText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00005));
        leftTitleText = (TextView) rootView.findViewById(R.id.eb_title_left_tv);
        leftTitleText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00007));
        sdTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_eb_title_sd);

        applyTitleMargin();

        titleText = (TextView) rootView.findViewById(R.id.eb_title_title_tv);
        setTitle(getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00004));

        recentDownloadTab = (TextView) rootView.findViewById(R.id.eb_tv_recentdownload);
        todayTab = (TextView) rootView.findViewById(R.id.eb_tv_today);
        todayTab.setAlpha(1);
        weekTab = (TextView) rootView.findViewById(R.id.eb_tv_week);
        beforeTab = (TextView) rootView.findViewById(R.id.eb_tv_before);

        recentDownloadTab.setOnClickListener(new TabClickListener(0));
        todayTab.setOnClickListener(new TabClickListener(1));
        weekTab.setOnClickListener(new TabClickListener(2));
        beforeTab.setOnClickListener(new TabClickListener(3));

        titleInitialized = true;
        if (pendingSelect)
        {
            onSelectionChanged(pendingFlag, pendingType);
        }
    }

    private void applyTitleMargin()
    {
        int marginRight = getResources().getDimensionPixelSize(R.dimen.layout_eb_title_sd_margin);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) sdTitleLayout.getLayoutParams();
        rl.rightMargin = marginRight;
        sdTitleLayout.setLayoutParams(rl);
    }

    private void initViewPager()
    {
        viewPager = (JUIBaseViewPagerControlScroll) rootView.findViewById(R.id.vPager);

        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), pages));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setOverScrollMode(viewPager.OVER_SCROLL_NEVER);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int arg0)
        {
            Animation animation = null;
            switch (arg0)
            {
                case 0:
                    if (currentTab == 1)
                    {
                        animation = new TranslateAnimation(tabWidth, 0, 0, 0);
                        todayTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));

                    } else if (currentTab == 2)
                    {
                        animation = new TranslateAnimation(tabOffsetTwo, 0, 0, 0);
                        weekTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));

                    } else if (currentTab == 3)
                    {
                        animation = new TranslateAnimation(tabOffsetThree, 0, 0, 0);
                        beforeTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                    }
                    recentDownloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue));

                    recentDownloadFragment.refreshIfResumed();
                    break;
                case 1:
                    if (currentTab == 0)
                    {
                        animation = new TranslateAnimation(0, tabWidth, 0, 0);
                        recentDownloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));

                    } else if (currentTab == 2)
                    {
                        animation = new TranslateAnimation(tabOffsetTwo, tabWidth, 0, 0);
                        weekTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));

                    } else if (currentTab == 3)
                    {
                        animation = new TranslateAnimation(tabOffsetThree, tabWidth, 0, 0);
                        beforeTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                    }
                    todayTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue));
                    todayFragment.refresh();
                    break;
                case 2:
                    if (currentTab == 0)
                    {
                        animation = new TranslateAnimation(0, tabOffsetTwo, 0, 0);
                        recentDownloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));

                    } else if (currentTab == 1)
                    {
                        animation = new TranslateAnimation(tabWidth, tabOffsetTwo, 0, 0);
                        todayTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));

                    } else if (currentTab == 3)
                    {
                        animation = new TranslateAnimation(tabOffsetThree, tabOffsetTwo, 0, 0);
                        beforeTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                    }

                    weekTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue));
                    pictureFragment.refreshItems();
                    break;
                case 3:
                    if (currentTab == 0)
                    {
                        animation = new TranslateAnimation(0, tabOffsetThree, 0, 0);
                        recentDownloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));

                    } else if (currentTab == 1)
                    {
                        animation = new TranslateAnimation(tabWidth, tabOffsetThree, 0, 0);
                        todayTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));

                    } else if (currentTab == 2)
                    {
                        animation = new TranslateAnimation(tabOffsetTwo, tabOffsetThree, 0, 0);
                        weekTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                    }
                    beforeTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue));
                    beforeFragment.refresh();
                    break;
            }
            // Updated only after the switch, so that the branches above compare against the
            // previous page.
            currentTab = arg0;
            // A TranslateAnimation moves only the drawing, not the view's layout position. Without
            // fillAfter the underline would snap back to slot 0 once the 300ms animation ends.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            bottomLine.startAnimation(animation);

        }
    }

    public class TabClickListener implements View.OnClickListener
    {
        private int position = 0;

        public TabClickListener(int i)
        {
            position = i;
        }

        @Override
        public void onClick(View v)
        {
            if (!viewPager.getNoScroll())
            {
                viewPager.setCurrentItem(position);
            }
        }
    }

    void openFileShow()
    {
        Intent intent = new Intent(getActivity(), EBFileShowActivity.class);
        intent.putExtra("sdCardBottomTypeWhat", sdCardBottomType);
        intent.putExtra("isOnlyDeleteWhat", onlyDelete);
        intent.putExtra("WAPAPP_MOUDLE_NAME", moduleName);
        launchIntent(intent);
        String eventId = "sdcard";
        String productTag = "my_file";
        String entrance = "me_label";
        String action_tag = "click";
        EventParams param =
            new EventParams().put("cid", EBDocuMentActivity.cid).put("uid", EBDocuMentActivity.uid)
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", productTag).put("event_id", eventId)
                .put("event_entrance", entrance).put("action_tag", action_tag).put("event_param1", sessionKey)
                .put("event_param2", null).put("event_param3", null).put("event_param_other", null);

        StatAgent.record((byte) 8, param);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelper.onStoragePermissionResult(this, requestCode,
            grantResults);
    }

    private void enterMultiSelect()
    {
        if (arguments != null && arguments.getBoolean("CHAT", false))
        {
            viewPager.setNoScroll(false);
            sdImage.setVisibility(View.VISIBLE);
        } else
        {
            viewPager.setNoScroll(true);
            resetChildListViews();
            sdImage.setVisibility(View.GONE);
        }

        switch (viewPager.getCurrentItem())
        {
            case 0:
                todayTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                weekTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                beforeTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                break;
            case 1:
                recentDownloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                weekTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                beforeTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                break;
            case 2:
                todayTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                recentDownloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                beforeTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                break;
            case 3:
                todayTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                weekTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                recentDownloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
                break;
        }
        if (selectionListener != null)
        {
            selectionListener.onSelectionChanged(true, OperationType.type_local_file_multiselect);
        }

        selectMode = true;
        choosingLocalFile = false;
        titleMode = 0;
        rightTitleText.setVisibility(View.GONE);
        leftShutdownLayout.setVisibility(View.GONE);
        leftTitleText.setVisibility(View.VISIBLE);

        setAdaptersMultiSelect(true);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.eb_title_right_tv)
        {
            if (getResources().getString(R.string.IDS_COMPAN_PAN_00005).equals(rightTitleText.getText().toString()))
            {
                enterMultiSelect();
            } else if (getResources().getString(R.string.IDS_COMPAN_PAN_00007).equals(
                rightTitleText.getText().toString()))
            {

            }
        } else if (v.getId() == R.id.eb_title_left_tv)
        {
            if (choosingLocalFile && arguments != null && getResources().getString(R.string.IDS_COMPAN_PAN_00007).equals(
                leftTitleText.getText().toString()))
            {
                EBDocuMentActivity.closeActivity(getActivity());
            } else if (arguments != null && arguments.getBoolean("CHAT", false))
            {
                EBDocuMentActivity.closeActivity(getActivity());
            } else
            {
                exitMultiSelect();
            }
        } else if (v.getId() == R.id.eb_title_left_ll_shutdown)
        {
            EBDocuMentActivity.closeActivity(getActivity());
        } else if (v.getId() == R.id.iv_title_sd)
        {
            StoragePermissionHelper.requestStoragePermission(this);
        }
    }

    /**
     * 设置启动文件显示的模式
     */
    public void setModuleInfo(int sdCardBottomType, String moduleName)
    {
        // Only stores the values; openFileShow reads them when it builds its intent.
        this.sdCardBottomType = sdCardBottomType;
        this.moduleName = moduleName;
    }

    /** 退出多选模式 */
    protected boolean exitMultiSelect()
    {
        if (getResources().getString(R.string.IDS_COMPAN_PAN_00007).equals(leftTitleText.getText().toString())
            && leftShutdownLayout.getVisibility() == View.GONE)
        {
            if (sdTitleLayout != null)
            {
                applyTitleMargin();
            }

            RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) titleCenterLayout.getLayoutParams();
            rl2.rightMargin = DisplayUtil.dpToPx(getActivity(), 0.0f);
            titleCenterLayout.setLayoutParams(rl2);

            sdImage.setVisibility(View.VISIBLE);
            viewPager.setNoScroll(false);

            switch (viewPager.getCurrentItem())
            {
                case 0:
                    todayTab.setTextColor(0xFF666666);
                    weekTab.setTextColor(0xFF666666);
                    beforeTab.setTextColor(0xFF666666);
                    break;
                case 1:
                    recentDownloadTab.setTextColor(0xFF666666);
                    weekTab.setTextColor(0xFF666666);
                    beforeTab.setTextColor(0xFF666666);
                    break;
                case 2:
                    todayTab.setTextColor(0xFF666666);
                    recentDownloadTab.setTextColor(0xFF666666);
                    beforeTab.setTextColor(0xFF666666);
                    break;
                case 3:
                    todayTab.setTextColor(0xFF666666);
                    weekTab.setTextColor(0xFF666666);
                    recentDownloadTab.setTextColor(0xFF666666);
                    break;
            }
            setTitle(getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00004));
            EBDocuFragment.fromLocalFile = false;
            selectMode = false;

            // Only the docu or popup path (titleMode 1) also ends the plain local-file state and
            // clicks the host's ll_comp_pan layout. getActivity is checked because the fragment
            // may be detached, and the cast assumes the host is EBDocuMentActivity.
            if (titleMode == 1)
            {
                if (selectionListener != null)
                {
                    selectionListener.onSelectionChanged(false, OperationType.type_local_file);
                }
                EBDocuMentActivity activity = (EBDocuMentActivity) getActivity();
                if (activity != null)
                {
                    LinearLayout llPan = (LinearLayout) activity.findViewById(R.id.ll_comp_pan);
                    if (llPan != null)
                    {
                        llPan.performClick();
                    }
                }
            }

            // Every call that gets this far tells the listener that multi-select has ended.
            if (selectionListener != null)
            {
                selectionListener.onSelectionChanged(false, OperationType.type_local_file_multiselect);
            }

            // The adapters are turned back to normal before the title buttons return to their
            // browsing state.
            setAdaptersMultiSelect(false);
            leftTitleText.setVisibility(View.GONE);
            rightTitleText.setVisibility(View.VISIBLE);
            leftShutdownLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * 重置所有子页面的listview展开状态
     */
    private void resetChildListViews()
    {
        if (recentDownloadFragment != null)
        {
            ActionSlideTreeListView listview = recentDownloadFragment.getListView();
            if (listview != null)
            {
                recentDownloadFragment.collapseItem(null, 0, listview);
            }
        }
        if (todayFragment != null)
        {
            ActionSlideExpandableListView listview = todayFragment.getListView();
            if (listview != null)
            {
                todayFragment.collapseItem(null, 0, listview);
            }
        }
        if (weekFragment != null)
        {
            ActionSlideExpandableListView listview = weekFragment.getListView();
            if (listview != null)
            {
                weekFragment.collapseItem(null, 0, listview);
            }
        }
        if (beforeFragment != null)
        {
            ActionSlideExpandableListView listview = beforeFragment.getListView();
            if (listview != null)
            {
                beforeFragment.collapseItem(null, 0, listview);
            }
        }
    }

    private void setAdaptersMultiSelect(boolean multiSelect)
    {
        this.multiSelect = multiSelect;
        if (recentDownloadFragment != null)
        {
            TreeFileAdapter adapter = recentDownloadFragment.getAdapter();
            if (adapter != null)
            {
                adapter.setHelperSelectable(multiSelect);
                adapter.notifyDataSetChanged();
            }
        }
        if (todayFragment != null)
        {
            FileListAdapter3 adapter = todayFragment.getAdapter();
            if (adapter != null)
            {
                adapter.setHelperSelectable(multiSelect);
                adapter.notifyDataSetChanged();
            }
        }
        if (weekFragment != null)
        {
            FileItemAdapter adapter = weekFragment.getAdapter();
            if (adapter != null)
            {
                adapter.setHelperSelectable(multiSelect);
                adapter.notifyDataSetChanged();
            }
        }
        if (pictureFragment != null)
        {
            PictureGridAdapter adapter = pictureFragment.getAdapter();
            if (adapter != null)
            {
                adapter.setSelectMode(multiSelect);
                adapter.notifyDataSetChanged();
            }
        }
        if (beforeFragment != null)
        {
            FileListAdapter adapter = beforeFragment.getAdapter();
            if (adapter != null)
            {
                adapter.setInnerSelectMode(multiSelect);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setSelectionListener(SelectionListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onSelectionChanged(boolean flag, OperationType type) // 回调方法
    {
        pendingSelect = false;
        if (type == OperationType.type_localfile_popw_up)
        {
            if (flag)
            {
                titleMode = 1;
                if (titleInitialized)
                {
                    leftTitleText.setVisibility(View.VISIBLE);
                    leftTitleText.setText(getActivity().getResources().getString(R.string.IDS_COMPAN_PAN_00007));
                    rightTitleText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) sdTitleLayout.getLayoutParams();
                    rl.rightMargin = DisplayUtil.dpToPx(getActivity(), 0.0f);
                    sdTitleLayout.setLayoutParams(rl);

                    RelativeLayout.LayoutParams rl2 =
                            (RelativeLayout.LayoutParams) titleCenterLayout.getLayoutParams();
                    rl2.rightMargin = DisplayUtil.dpToPx(getActivity(), 45.0f);
                    titleCenterLayout.setLayoutParams(rl2);

                    titleText.setVisibility(View.VISIBLE);
                    setTitle(getActivity().getResources().getString(R.string.IDS_COMPAN_PAN_00043));
                    leftShutdownLayout.setVisibility(View.GONE);
                } else
                {
                    pendingSelect = true;
                    this.pendingFlag = flag;
                    this.pendingType = type;
                }
                setAdaptersMultiSelect(true);
            }
        } else if (type == OperationType.type_layout_longclick) // 长按后进入多选的功能与右上角多选按钮功能保持一致
        {
            if (flag)
            {
                selectMode = true;
                resetChildListViews();
                rightTitleText.setVisibility(View.GONE);
                leftTitleText.setVisibility(View.VISIBLE);
                leftShutdownLayout.setVisibility(View.GONE);
                if (selectionListener != null)
                {
                    selectionListener.onSelectionChanged(true, OperationType.type_local_file_multiselect);
                }
                setAdaptersMultiSelect(true);
            }
        }
    }

    public void updateSelectedCount()
    {
        if ((EBDocuMentActivity) getActivity() == null)
        {
            return;
        }
        if (titleText == null)
        {
            return;
        }
        if (rightTitleText.getVisibility() == View.GONE)
        {
            setTitle(buildCountText(FileBrowserState.selectedItems.size()));
        }
    }

    private String buildCountText(int count)
    {
        return new StringBuffer().append(getResources().getString(R.string.IDS_COMPAN_PAN_00008)).append(count)
            .append(" ").append(getResources().getString(R.string.IDS_COMPAN_PAN_00009)).toString();
    }

    public void showHint()
    {
        showToast(getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00011));
    }

    public void refreshAll()
    {
        saveAndClearSelection();
    }

    /**
     * 保存选择，关闭批量后，清空选择
     */
    protected void saveAndClearSelection()
    {
        NetDiskManager fileTransferManager =
                EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        ArrayList<Object> selections = new ArrayList<Object>();
        selections.addAll(FileBrowserState.selectedItems.values());
        for (Object key : selections)
        {
            if (key instanceof DiskItem)
            {
                DiskItem diskItem = (DiskItem) key;
                fileTransferManager.saveLocalFile(diskItem);
            }
        }

        // Only pages whose adapter already exists are reloaded. A page that has never been shown
        // has no adapter and gets nothing to reload.
        if (recentDownloadFragment != null && recentDownloadFragment.getAdapter() != null)
        {
            recentDownloadFragment.getRecentFiles();
            ArrayList<Object> checked = new ArrayList<Object>();
            checked.addAll(FileBrowserState.selectedItems.values());
            recentDownloadFragment.reloadIfReady();
        }

        if (todayFragment != null && todayFragment.getAdapter() != null)
        {
            todayFragment.reloadItems();
        }

        if (pictureFragment != null && pictureFragment.getAdapter() != null)
        {
            pictureFragment.reloadItems();
        }

        if (beforeFragment != null && beforeFragment.getAdapter() != null)
        {
            beforeFragment.reloadFiles();
        }
        // The map is cleared before updateSelectedCount runs, so a title still in select state
        // shows a count of 0. exitMultiSelect then restores the browsing title.
        FileBrowserState.selectedItems.clear();
        updateSelectedCount();
        exitMultiSelect();
    }

    public void notifyAdaptersChanged()
    {
        if (recentDownloadFragment != null)
        {
            TreeFileAdapter adapter = recentDownloadFragment.getAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        if (todayFragment != null)
        {
            FileListAdapter3 adapter = todayFragment.getAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        if (pictureFragment != null)
        {
            PictureGridAdapter adapter = pictureFragment.getAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        if (beforeFragment != null)
        {
            FileListAdapter adapter = beforeFragment.getAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void setTitle(String text)
    {
        titleText.setText(text);
    }

    @Override
    public void onDestroy()
    {
        if (selectionListener != null)
        {
            selectionListener = null;
        }
        super.onDestroy();
    }
}
