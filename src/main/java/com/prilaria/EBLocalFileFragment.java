/*
 * Runs the local-file screen: a four-page ViewPager of child fragments under a row of tabs, a
 * cursor that slides under the selected tab, and a title bar that switches between browsing and
 * multi-select. onCreate inflates the layout once, builds the pages and wires the listeners;
 * onCreateView only returns that view. Selection starts from the select button, from
 * onLocalFileAction (long-press or popup), or from EBDocuFragment.startInSelectMode. It ends
 * through exitSelectMode, which cancelSelectedTasks also calls. Static flags and the static
 * listener share the mode with other classes, and setAdaptersEditMode pushes it to each page
 * adapter that exists.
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

import com.prilaria.adapter.BeforeAdapter;
import com.prilaria.adapter.EBFragmentPagerAdapter;
import com.prilaria.adapter.EditableAdapter;
import com.prilaria.adapter.PictureAdapter;
import com.prilaria.adapter.TodayAdapter;
import com.prilaria.adapter.WeekAdapter;
import com.prilaria.comm.EBBaseFragment;
import com.prilaria.constant.FileConstants.FileTypeConstants;
import com.prilaria.filebrowser.EBFileShowActivity;
import com.ixrarel.android.uiframwork.JUIBaseViewPagerControlScroll;
import com.ixrarel.android.uiframwork.adapter.JUIBaseAdapterListener;
import com.ixrarel.android.uiframwork.filebrowser.FileSelection;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideTreeListView;
import com.ixrarel.android.uiframwork.util.DensityUtil;
import com.ixrarel.download.DownloadManager;
import com.ixrarel.download.entity.task.DownloadTask;
import com.ms.agent.AnalyticsAgent;
import com.ms.event.EventParams;

import java.util.ArrayList;

/**
 * Implements FileActionListener, so callers can drive its title bar through onLocalFileAction,
 * while its own mode changes are reported to the separate static listener.
 */
public class EBLocalFileFragment extends EBBaseFragment implements View.OnClickListener, FileActionListener {
    /**
     * Mirrors the last value passed to setAdaptersEditMode; being static, it is shared by every
     * instance and can be read without a reference to this fragment.
     */
    public static boolean multiSelectMode = false;

    /**
     * Outside receiver of mode changes, set through setCallback and cleared in onDestroy; every
     * call site here checks it for null first.
     */
    public static FileActionListener listener;
    String moduleName;
    protected RelativeLayout topRightLayout;
    protected LinearLayout choiceLayout;
    /**
     * True while multi-select is active; set by the select button and long-press paths, cleared by
     * exitSelectMode and when choice mode starts.
     */
    public static boolean selectionMode = false;
    /**
     * Set from the CHOICELOCALFILE argument; reset to false at the start of each onCreate, because
     * a static value would otherwise carry over from an earlier instance.
     */
    public static boolean choiceMode = false;
    protected ImageView searchButton;
    protected TextView selectButton;
    private TextView actionText;
    protected TextView titleText;

    protected View rootView;

    private JUIBaseViewPagerControlScroll viewPager;

    private ImageView cursorView;

    private TextView recentTab;
    private TextView todayTab;
    private TextView weekTab;
    private TextView beforeTab;

    private ArrayList<Fragment> fragments;

    /**
     * Index of the page shown before the latest onPageSelected; starts at 0 to match
     * setCurrentItem(0) in onCreate.
     */
    private int currentPage = 0;

    private int cursorWidth;

    private int initialCursorOffset = 0;

    protected EBRecentDownloadFragment recentFragment;
    protected EBTodayFragment todayFragment;
    protected EBPictureFragment pictureFragment;
    protected EBWeekFragment weekFragment;
    protected EBBeforeFragment beforeFragment;

    /**
     * Width of one tab in pixels, a quarter of the screen; the multiples below are the cursor's x
     * positions for the later pages.
     */
    private int tabWidth;
    private int doubleTabWidth;
    private int tripleTabWidth;
    private int quadrupleTabWidth;

    private Resources resources;

    /**
     * -1 until a selection mode is entered; 0 when the select button started it, 1 when it started
     * from startInSelectMode or the popup action. Only for 1 does exitSelectMode make its extra
     * listener call and layout click.
     */
    private int selectState = -1;
    /**
     * Set at the end of initViews; onLocalFileAction reads it to decide whether the title-bar
     * views exist yet.
     */
    boolean viewCreated;
    /**
     * Together with pendingChecked and pendingType, holds one deferred onLocalFileAction call; a
     * later call replaces it.
     */
    boolean pendingUpdate;
    boolean pendingChecked;
    int pendingType;

    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    /**
     * Sent to EBFileShowActivity as sdCardBottomTypeWhat; set together with moduleName by
     * setModuleName.
     */
    int sdCardType = 0;
    /**
     * Sent to EBFileShowActivity as isOnlyDeleteWhat; starts false and is not changed in this
     * class.
     */
    protected boolean onlyDelete = false;
    private Bundle arguments;
    private JUIBaseAdapterListener adapterListener = null;

    public static DownloadTask downloadTask = null;
    public EBLocalFileFragment() {
        super();
    }

    /**
     * All view setup happens here rather than in onCreateView: the layout is inflated with no
     * parent, the cursor is sized, the pager is built and any start mode is applied. The order of
     * the fragments list fixes the page indices 0 to 3 used by the tabs and by onPageSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recentFragment = new EBRecentDownloadFragment();
        todayFragment = new EBTodayFragment();
        pictureFragment = new EBPictureFragment();
        beforeFragment = new EBBeforeFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(recentFragment);
        fragments.add(todayFragment);
        fragments.add(pictureFragment);
        fragments.add(beforeFragment);
        // Inflated with a null parent, so the view is not attached to anything yet; onCreateView
        // returns this same object.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_local_file, null);
        resources = getResources();
        cursorView = (ImageView) rootView.findViewById(R.id.cursor);
        // Reads the cursor width from the layout before it is replaced below, so
        // initialCursorOffset uses the layout value, not the quarter-screen width.
        cursorWidth = ((FrameLayout.LayoutParams) cursorView.getLayoutParams()).width;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // One tab slot is a quarter of the screen width, truncated to an int; a 1080 px screen
        // gives 270.
        int cursorTabW = (int) (((double) screenW / 4));

        // Makes the cursor exactly one tab wide and 2 dp tall, so a translation by tabWidth moves
        // it under the next tab.
        FrameLayout.LayoutParams cursorParams = new FrameLayout.LayoutParams(cursorTabW, DensityUtil.dip2px(getActivity(), 2.0f));
        cursorView.setLayoutParams(cursorParams);

        // The offset is half the gap between one tab's width and the cursor's layout width. For
        // example, with a 1080 px screen and a 90 px cursor it is (270 - 90) / 2 = 90.
        initialCursorOffset = (int) (((double) screenW / 4 - cursorWidth) / 2);
        new StringBuilder("offset=").append(initialCursorOffset);

        // Cursor x positions per page: with 270 px tabs, 0, 270, 540 and 810; onPageSelected
        // animates between these values.
        tabWidth = cursorTabW;
        doubleTabWidth = tabWidth * 2;
        tripleTabWidth = tabWidth * 3;
        quadrupleTabWidth = tabWidth * 4;
        // initViews must run before the listeners below are set, because it looks up searchButton,
        // leftLayout, selectButton and actionText.
        initViews();

        viewPager = (JUIBaseViewPagerControlScroll) rootView.findViewById(R.id.view_pager);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        EBFragmentPagerAdapter adapter = new EBFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        searchButton.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        actionText.setOnClickListener(this);

        // Starting in select mode shows cancel in place of select and hides the back area. The
        // margins (top-right 0 dp, right 45 dp) match the popup case in onLocalFileAction, and
        // exitSelectMode puts back 45 dp and 0 dp. selectState 1 makes exitSelectMode also report
        // type_local_file and click the activity's local_file_layout.
        if (EBDocuFragment.startInSelectMode) {
            selectState = 1;
            selectButton.setVisibility(View.GONE);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(getActivity().getResources().getString(R.string.cancel));
            leftLayout.setVisibility(View.GONE);
            if (topRightLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topRightLayout
                        .getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(getActivity(), 0.0f);
                topRightLayout.setLayoutParams(params);
            }

            if (rightLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(getActivity(), 45.0f);
                rightLayout.setLayoutParams(params);
            }
        }

        // Choice mode is decided afresh from the arguments; with no arguments, or with
        // CHOICELOCALFILE false, it stays off.
        choiceMode = false;
        arguments = getArguments();
        if (arguments != null) {
            boolean isChoice = arguments.getBoolean("CHOICELOCALFILE", false);
            if (isChoice) {
                // 选择本地文件的标题显示
                setTitle(getResources().getString(R.string.choose_local_file));
                actionText.setText(R.string.cancel);
                actionText.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE used elsewhere, keeps the select button's space in the
                // layout.
                selectButton.setVisibility(View.INVISIBLE);
                selectButton.setText(getResources().getString(R.string.select));
                leftLayout.setVisibility(View.GONE);

                // This local looks up the same view id that initViews stored in the topRightLayout
                // field.
                RelativeLayout topRightLayout = (RelativeLayout) rootView.findViewById(R.id.top_right_layout);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topRightLayout.getLayoutParams();
                lp.rightMargin = DensityUtil.dip2px(getActivity(), 7.0f);
                topRightLayout.setLayoutParams(lp);

                choiceLayout = (LinearLayout) rootView.findViewById(R.id.right_layout);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) choiceLayout.getLayoutParams();
                layoutParams.rightMargin = DensityUtil.dip2px(getActivity(), 38.0f);
                choiceLayout.setLayoutParams(layoutParams);
                // Marks choice mode, so that while the action text reads cancel, tapping it leaves
                // the screen instead of calling exitSelectMode.
                choiceMode = true;
                selectionMode = false;
            }

        }
    }

    /**
     * Returns the same rootView on every call. If it is still attached to an earlier container it
     * is detached first, because Android rejects adding a view that already has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Looks up the title bar and tab views, sets their starting text, and binds each tab to its
     * page index. Called from onCreate once rootView exists; it marks viewCreated and then replays
     * any onLocalFileAction call that arrived before this point.
     */
    @SuppressLint("NewApi")
    protected void initViews() {
        leftLayout = (LinearLayout) rootView.findViewById(R.id.left_layout);
        LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
        titleLayout.setAlpha(0.9f);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.right_layout);
        searchButton = (ImageView) rootView.findViewById(R.id.sdcard_button);
        searchButton.setVisibility(View.VISIBLE);
        selectButton = (TextView) rootView.findViewById(R.id.select_button);
        selectButton.setText(getResources().getString(R.string.select));
        actionText = (TextView) rootView.findViewById(R.id.action_text);
        actionText.setText(getResources().getString(R.string.cancel));
        topRightLayout = (RelativeLayout) rootView.findViewById(R.id.top_right_layout);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        setTitle(getResources().getString(R.string.local_file));

        recentTab = (TextView) rootView.findViewById(R.id.recent_tab);
        todayTab = (TextView) rootView.findViewById(R.id.today_tab);
        todayTab.setAlpha(10.0f);
        weekTab = (TextView) rootView.findViewById(R.id.week_tab);
        beforeTab = (TextView) rootView.findViewById(R.id.before_tab);
        // These indices must match the order of the fragments list built in onCreate.
        recentTab.setOnClickListener(new TabClickListener(0));
        todayTab.setOnClickListener(new TabClickListener(1));
        weekTab.setOnClickListener(new TabClickListener(2));
        beforeTab.setOnClickListener(new TabClickListener(3));
        viewCreated = true;
        // apply an action that arrived before the views were ready
        if (pendingUpdate) {
            onLocalFileAction(pendingChecked, pendingType);
        }
    }

    /**
     * Dispatches on the clicked view id: select enters multi-select, the action text cancels or
     * leaves the screen in choice mode, the left area goes back, and the SD card button opens the
     * file browser.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.select_button) {
            // The button's current text decides the action; only the select text enters
            // multi-select, and the cancel-text branch does nothing.
            if (getResources().getString(R.string.select).equals(selectButton.getText().toString())) {
                // Locks paging while selecting; TabClickListener checks this same lock before
                // changing pages.
                viewPager.setScrollLocked(true);
                // Fades the three tabs other than the current one by using the same gray with
                // alpha 0x7f; exitSelectMode restores alpha 0xff.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        todayTab.setTextColor(0x7f666666);
                        weekTab.setTextColor(0x7f666666);
                        beforeTab.setTextColor(0x7f666666);
                        break;
                    case 1:
                        recentTab.setTextColor(0x7f666666);
                        weekTab.setTextColor(0x7f666666);
                        beforeTab.setTextColor(0x7f666666);
                        break;
                    case 2:
                        todayTab.setTextColor(0x7f666666);
                        recentTab.setTextColor(0x7f666666);
                        beforeTab.setTextColor(0x7f666666);
                        break;
                    case 3:
                        todayTab.setTextColor(0x7f666666);
                        weekTab.setTextColor(0x7f666666);
                        recentTab.setTextColor(0x7f666666);
                        break;
                    default:
                        break;
                }
                searchButton.setVisibility(View.GONE);
                selectionMode = true;
                // Slid-open list rows are closed before the adapters switch into multi-select.
                closeSlideItems();
                selectState = 0;
                selectButton.setVisibility(View.GONE);
                leftLayout.setVisibility(View.GONE);
                actionText.setVisibility(View.VISIBLE);
                // Tells the outside listener that multi-select has begun, then turns select mode
                // on in every page adapter.
                if (listener != null) {
                    listener.onLocalFileAction(true, FileTypeConstants.type_local_file_multiselect);
                }
                setAdaptersEditMode(true);
            } else if (getResources().getString(R.string.cancel).equals(
                    selectButton.getText().toString())) {
            }
        } else if (view.getId() == R.id.action_text) {
            // In choice mode, cancel leaves through EBDocuMentActivity.goBack. Otherwise it ends
            // multi-select, which does nothing unless the checks in exitSelectMode pass.
            if (choiceMode && arguments != null
                    && getResources().getString(R.string.cancel).equals(actionText.getText().toString())) {
                EBDocuMentActivity.goBack(getActivity());
            } else {
                exitSelectMode();
            }
        } else if (view.getId() == R.id.left_layout) {
            EBDocuMentActivity.goBack(getActivity());
        } else if (view.getId() == R.id.sdcard_button) {
            // Opens the file browser with the values from setModuleName and onlyDelete; if
            // setModuleName was never called, sdCardType is 0 and moduleName is null.
            Intent intent = new Intent(getActivity(), EBFileShowActivity.class);
            intent.putExtra("sdCardBottomTypeWhat", sdCardType);
            intent.putExtra("isOnlyDeleteWhat", onlyDelete);
            intent.putExtra("WAPAPP_MOUDLE_NAME", moduleName);
            startActivityWithAnim(intent);

            // Records the click as an analytics event after starting the activity, tagged with the
            // activity's cid and uid and this fragment's agentId.
            AnalyticsAgent.onEvent(
                    (byte) 8,
                    new EventParams()
                            .put("cid", EBDocuMentActivity.cid)
                            .put("uid", EBDocuMentActivity.uid)
                            .put("event_stamp", AnalyticsAgent.timestamp())
                            .put("product_tag", "my_file")
                            .put("event_id", "sdcard")
                            .put("event_entrance", "me_label")
                            .put("action_tag", "click")
                            .put("event_param1", agentId)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
        }
    }

    /**
     * Stores the values later sent to EBFileShowActivity; the first argument becomes the
     * sdCardBottomTypeWhat extra.
     */
    public final void setModuleName(int sdCardType, String moduleName) {
        this.sdCardType = sdCardType;
        this.moduleName = moduleName;
    }

    /**
     * Leaves any selection mode and restores the browsing title bar. It acts only while the action
     * text reads cancel and the left area is hidden, which every entry path sets up. Otherwise it
     * changes nothing and returns false, so callers can tell whether a mode actually ended.
     */
    protected final boolean exitSelectMode() {
        if (getResources().getString(R.string.cancel).equals(actionText.getText().toString())
                && leftLayout.getVisibility() == View.GONE) {
            if (topRightLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topRightLayout.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(getActivity(), 45.0f);
                topRightLayout.setLayoutParams(params);
            }
            // Reverses the entry margins: the top-right layout goes back to 45 dp and the right
            // layout back to 0 dp.
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
            rightParams.rightMargin = DensityUtil.dip2px(getActivity(), 0.0f);
            rightLayout.setLayoutParams(rightParams);
            searchButton.setVisibility(View.VISIBLE);
            viewPager.setScrollLocked(false);
            // Restores the alpha 0xff gray on the three tabs that the select button faded for the
            // same page index.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    todayTab.setTextColor(0xff666666);
                    weekTab.setTextColor(0xff666666);
                    beforeTab.setTextColor(0xff666666);
                    break;
                case 1:
                    recentTab.setTextColor(0xff666666);
                    weekTab.setTextColor(0xff666666);
                    beforeTab.setTextColor(0xff666666);
                    break;
                case 2:
                    todayTab.setTextColor(0xff666666);
                    recentTab.setTextColor(0xff666666);
                    beforeTab.setTextColor(0xff666666);
                    break;
                case 3:
                    todayTab.setTextColor(0xff666666);
                    weekTab.setTextColor(0xff666666);
                    recentTab.setTextColor(0xff666666);
                    break;
                default:
                    break;
            }
            setTitle(getResources().getString(R.string.local_file));
            // Clears the shared start flag so a later onCreate does not reopen in select mode.
            EBDocuFragment.startInSelectMode = false;
            selectionMode = false;
            // Only for selectState 1 does the listener get type_local_file and the activity's
            // local_file_layout get a click; performClick runs that view's click listener.
            if (selectState == 1) {
                if (listener != null) {
                    listener.onLocalFileAction(false, FileTypeConstants.type_local_file);
                }
                EBDocuMentActivity activity = (EBDocuMentActivity) getActivity();
                if (activity != null) {
                    LinearLayout localFileLayout = (LinearLayout) activity.findViewById(R.id.local_file_layout);
                    if (localFileLayout != null) {
                        localFileLayout.performClick();
                    }
                }
            }
            // Every successful exit ends with the multi-select-off notice and turns select mode
            // off in the adapters before the buttons are swapped back.
            if (listener != null) {
                listener.onLocalFileAction(false, FileTypeConstants.type_local_file_multiselect);
            }
            setAdaptersEditMode(false);
            actionText.setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Asks each existing page's list to close rows that were slid open, through that fragment
     * class's static closeSlideItems; a null fragment or list is skipped.
     */
    private void closeSlideItems() {
        if (recentFragment != null) {
            ActionSlideTreeListView listView = recentFragment.getListView();
            if (listView != null) {
                EBRecentDownloadFragment.closeSlideItems(listView);
            }
        }

        if (todayFragment != null) {
            ActionSlideExpandableListView listView = todayFragment.getListView();
            if (listView != null) {
                EBTodayFragment.closeSlideItems(listView);
            }
        }

        if (weekFragment != null) {
            ActionSlideExpandableListView listView = weekFragment.getListView();
            if (listView != null) {
                EBWeekFragment.closeSlideItems(listView);
            }
        }

        if (beforeFragment != null) {
            ActionSlideExpandableListView listView = beforeFragment.getListView();
            if (listView != null) {
                EBBeforeFragment.closeSlideItems(listView);
            }
        }
    }

    /**
     * Records the mode in the static multiSelectMode, then sets it on each page adapter that
     * exists and calls notifyDataSetChanged so the lists redraw in the new mode.
     */
    private void setAdaptersEditMode(boolean isMutilMode) {
        multiSelectMode = isMutilMode;
        if (recentFragment != null) {
            com.prilaria.adapter.RecentDownloadAdapter ra = recentFragment.getAdapter();
            if (ra != null) {
                ra.setMultiSelectMode(isMutilMode);
                ra.notifyDataSetChanged();
            }
        }

        if (todayFragment != null) {
            TodayAdapter ta = todayFragment.getAdapter();
            if (ta != null) {
                ta.setMultiSelectMode(isMutilMode);
                ta.notifyDataSetChanged();
            }
        }

        if (weekFragment != null) {
            WeekAdapter wa = weekFragment.getAdapter();
            if (wa != null) {
                wa.setMultiSelectMode(isMutilMode);
                wa.notifyDataSetChanged();
            }
        }

        if (pictureFragment != null) {
            PictureAdapter pa = pictureFragment.getAdapter();
            if (pa != null) {
                pa.setMultiSelectMode(isMutilMode);
                pa.notifyDataSetChanged();
            }
        }

        if (beforeFragment != null) {
            BeforeAdapter ba = beforeFragment.getAdapter();
            if (ba != null) {
                ba.setMultiSelectMode(isMutilMode);
                ba.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the static listener. A single listener is shared across all instances, and
     * onDestroy of any instance clears it.
     */
    public static void setCallback(FileActionListener listener) {
        EBLocalFileFragment.listener = listener;
    }


    /**
     * Handles actions from outside. type_localfile_popw_up with checked enters select mode with
     * selectState 1 and the select-file title, deferring the view changes to initViews if the
     * views do not exist yet. type_layout_longclick with checked enters multi-select like the
     * select button, but without locking the pager or fading tabs. Unchecked calls and other types
     * only clear pendingUpdate.
     */
    @Override
    public final void onLocalFileAction(boolean checked, int type) {
        // Any new call cancels an earlier deferred one; it is set again below only when this call
        // is itself deferred.
        pendingUpdate = false;

        if (type == FileTypeConstants.type_localfile_popw_up) {
            if (checked) {
                selectState = 1;
                if (viewCreated) {
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText(getActivity().getResources().getString(R.string.cancel));
                    selectButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topRightLayout
                            .getLayoutParams();
                    params.rightMargin = DensityUtil.dip2px(getActivity(), 0.0f);
                    topRightLayout.setLayoutParams(params);
                    RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
                    rightParams.rightMargin = DensityUtil.dip2px(getActivity(), 45.0f);
                    rightLayout.setLayoutParams(rightParams);
                    titleText.setVisibility(View.VISIBLE);
                    setTitle(getActivity().getResources().getString(R.string.select_file));
                    leftLayout.setVisibility(View.GONE);
                } else {
                    // views not ready yet; initViews replays this call
                    pendingUpdate = true;
                    pendingChecked = checked;
                    pendingType = type;
                }
                // Adapters are switched even when the view changes are deferred, so the page lists
                // enter select mode at once; the replay from initViews switches them again.
                setAdaptersEditMode(true);
            }
        } else if (type == FileTypeConstants.type_layout_longclick) {
            if (checked) {
                // Unlike the popup path, this sets selectionMode and notifies the listener, but
                // leaves selectState and the pager lock unchanged.
                selectionMode = true;
                closeSlideItems();
                selectButton.setVisibility(View.GONE);
                actionText.setVisibility(View.VISIBLE);
                leftLayout.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onLocalFileAction(true, FileTypeConstants.type_local_file_multiselect);
                }
                setAdaptersEditMode(true);
            }
        }
    }

    /**
     * Shows the selection count in the title as prefix + size of FileSelection.selectedFiles +
     * suffix; for example, 3 files give the prefix, "3", then the suffix. It acts only while the
     * select button is GONE, as in every selection mode, and while getActivity returns non-null.
     */
    public final void updateTitleCount() {
        EBDocuMentActivity docu = (EBDocuMentActivity) getActivity();
        if (docu != null && titleText != null && selectButton.getVisibility() == View.GONE) {
            setTitle(docu.getResources().getString(R.string.selected_count_prefix)
                    + FileSelection.selectedFiles.size()
                    + docu.getResources()
                    .getString(R.string.selected_count_suffix));
        }
    }

    /**
     * Shows the local_file_notice text as a toast; the title is not changed.
     */
    public final void showDefaultTitle() {
        showToast(getResources().getString(R.string.local_file_notice));
    }

    /**
     * Public entry point that runs cancelSelectedTasks.
     */
    public final void cancelSelection() {
        cancelSelectedTasks();
    }

    /**
     * Removes each selected DownloadTask from the download manager, lets each page fragment that
     * has an adapter drop the cancelled items, then clears the shared selection and leaves select
     * mode. Needs an attached activity, since it reads getActivity().getApplication().
     */
    protected void cancelSelectedTasks() {
        DownloadManager downloadmanager = EBDocuMentActivity.getDownloadManager(getActivity().getApplication());
        // Copies the selection's values into a list and iterates over that list; entries that are
        // not a DownloadTask are skipped.
        ArrayList<Object> tasks = new ArrayList<Object>();
        tasks.addAll(FileSelection.selectedFiles.values());
        for (Object task : tasks) {
            if (task instanceof DownloadTask) {
                DownloadTask fileTask = (DownloadTask) task;
                downloadmanager.removeTask(fileTask.task_id, fileTask.io_filename);
            }
        }
        // Only the recent-download page reloads its data after cancelling; the other pages only
        // get onSelectedTasksCancelled.
        if (recentFragment != null) {
            com.prilaria.adapter.RecentDownloadAdapter adapter = recentFragment.getAdapter();
            if (adapter != null) {
                recentFragment.onSelectedTasksCancelled();
                new ArrayList<Object>().addAll(FileSelection.selectedFiles.values());
                recentFragment.reloadData();
            }
        }
        if (todayFragment != null) {
            TodayAdapter adapter = todayFragment.getAdapter();
            if (adapter != null) {
                todayFragment.onSelectedTasksCancelled();
            }
        }

        if (pictureFragment != null) {
            PictureAdapter pictureAdapter = pictureFragment.getAdapter();
            if (pictureAdapter != null) {
                pictureFragment.onSelectedTasksCancelled();
            }
        }

        if (beforeFragment != null) {
            BeforeAdapter adapter = beforeFragment.getAdapter();
            if (adapter != null) {
                beforeFragment.onSelectedTasksCancelled();
            }
        }
        // Clearing comes before updateTitleCount, so the title shows a count of 0 while still in
        // select mode; exitSelectMode then sets the normal title if its checks pass.
        FileSelection.selectedFiles.clear();
        updateTitleCount();
        exitSelectMode();
    }

    /**
     * Redraws each existing page adapter without changing its mode; pages with no fragment or
     * adapter are skipped.
     */
    public final void notifyAdaptersChanged() {
        if (recentFragment != null) {
            com.prilaria.adapter.RecentDownloadAdapter adapter = recentFragment.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (todayFragment != null) {
            TodayAdapter adapter = todayFragment.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (pictureFragment != null) {
            PictureAdapter pictureAdapter = pictureFragment.getAdapter();
            if (pictureAdapter != null) {
                pictureAdapter.notifyDataSetChanged();
            }
        }

        if (beforeFragment != null) {
            BeforeAdapter adapter = beforeFragment.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * All title changes go through here; titleText must already have been found by initViews.
     */
    protected void setTitle(final String title) {
        titleText.setText(title);
    }

    /**
     * Moves the cursor under the newly selected tab and updates the tab text colors; the
     * scroll-progress callbacks do nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The cursor slides from the previous page's x position to the new page's position.
            // Each case reads currentPage before it is updated below. Coming from page 0, the
            // start point is 0, where the re-laid cursor rests.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currentPage == 1) {
                        animation = new TranslateAnimation(tabWidth, 0, 0, 0);
                        todayTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(doubleTabWidth, 0, 0, 0);
                        weekTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    } else if (currentPage == 3) {
                        animation = new TranslateAnimation(tripleTabWidth, 0, 0, 0);
                        beforeTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    }
                    recentTab.setTextColor(resources.getColor(R.color.tab_text_selected));

                    // The recent page is told it became visible and, if it implements
                    // EditableAdapter, refreshes its edit state to match the current mode.
                    if (recentFragment != null) {
                        recentFragment.onPageShown();
                    }
                    if (recentFragment != null
                            && recentFragment instanceof EditableAdapter) {
                        recentFragment.refreshEditState();
                    }
                    break;

                case 1:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(0, tabWidth, 0, 0);
                        recentTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(doubleTabWidth, tabWidth, 0, 0);
                        weekTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    } else if (currentPage == 3) {
                        animation = new TranslateAnimation(tripleTabWidth, tabWidth, 0, 0);
                        beforeTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    }

                    todayTab.setTextColor(resources.getColor(R.color.tab_text_selected));
                    if (todayFragment != null) {
                        todayFragment.onPageShown();
                    }
                    if (todayFragment != null
                            && todayFragment instanceof EditableAdapter) {
                        todayFragment.refreshEditState();
                    }
                    break;
                case 2:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(0, doubleTabWidth, 0, 0);
                        recentTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    } else if (currentPage == 1) {
                        animation = new TranslateAnimation(tabWidth, doubleTabWidth, 0, 0);
                        todayTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    } else if (currentPage == 3) {
                        animation = new TranslateAnimation(tripleTabWidth, doubleTabWidth, 0, 0);
                        beforeTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    }
                    weekTab.setTextColor(resources.getColor(R.color.tab_text_selected));
                    // Page 2 holds pictureFragment, so its edit state is refreshed here while
                    // weekTab takes the selected color; this case does not call onPageShown.
                    if (pictureFragment != null
                            && pictureFragment instanceof EditableAdapter) {
                        pictureFragment.refreshEditState();
                    }
                    break;
                // For example, going from page 1 to page 3 with 270 px tabs animates x from 270 to
                // 810, gives todayTab the normal color and gives beforeTab the selected one.
                case 3:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(0, tripleTabWidth, 0, 0);
                        recentTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    } else if (currentPage == 1) {
                        animation = new TranslateAnimation(tabWidth, tripleTabWidth, 0, 0);
                        todayTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(doubleTabWidth, tripleTabWidth, 0, 0);
                        weekTab.setTextColor(resources.getColor(R.color.tab_text_normal));
                    }
                    beforeTab.setTextColor(resources.getColor(R.color.tab_text_selected));
                    if (beforeFragment != null
                            && beforeFragment instanceof EditableAdapter) {
                        beforeFragment.refreshEditState();
                    }
                    break;
                default:
                    break;
            }

            // Stored only after the switch, so the cases above compare against the page being
            // left.
            currentPage = position;

            // A TranslateAnimation moves only the drawing, so setFillAfter keeps the cursor at the
            // end x after the 300 ms slide; each later animation names that x as its start.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorView.startAnimation(animation);
        }

    }

    /**
     * Maps a tab tap to its page index, ignoring taps while the pager's scroll lock is on, as it
     * is after the select button enters multi-select.
     */
    public final class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public final void onClick(View v) {
            if (!viewPager.isScrollLocked()) {
                viewPager.setCurrentItem(tabIndex);
            }
        }
    }

    /**
     * Drops the static listener when this fragment is destroyed; because the field is shared, this
     * clears it for every instance.
     */
    @Override
    public void onDestroy() {
        if (listener != null) {
            listener = null;
        }

        super.onDestroy();
    }
}
