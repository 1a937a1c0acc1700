/*
 * Runs the date list inside a pull-down menu of the main activity. It wires a DateCustomListView
 * to a DateListAdapter and turns refresh, load-more and retry gestures into
 * WorklogUtils.account.fetchTasks calls. Opening the menu registers a DataLoadListener on
 * SyncEventBus and fills the list from WorkLogState's cached records or from a first fetch.
 * Results come back as events of type 3, whose data value selects prepend, append or first-load
 * handling. Paging moves by day: a refresh asks for the day after the first record and a load for
 * the day before the last one. Tapping an item opens its detail and closes the menu; release tears
 * down the views and the listener.
 */
package com.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.EventBus;
import com.ixrarel.android.uiframwork.observer.SyncEventBus;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.adapter.DateListAdapter;
import com.ui.worklog.presenter.EventMessage;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.flagdatepicker.PullMenuView;
import com.ui.worklog.MainActivity;
import com.ui.worklog.R;
import com.ui.worklog.ToastUtil;

import java.util.ArrayList;

public class DateListController {
    LayoutInflater inflater = null;
    DateCustomListView listView = null;
    DateListAdapter adapter = null;
    ProgressBar progressBar = null;
    TextView refreshButton = null;
    View unusedView = null;
    MainActivity activity = null;
    // 初始化列表起始页
    private int startPage = 1;
    // 每页刷新的size
    private int pageSize = 18;
    // 每页刷新的时间范围
    private int dayMillis = 24 * 60 * 60 * 1000;
    // 大于此值时可上拉加载
    private int emptyThreshold = 15;

    View.OnClickListener clickListener = new View.OnClickListener() {
        boolean canUse = false;

        {
            if (canUse) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // A retry shows the spinner as the empty view and fetches the current record's day
            // again with the first-page values.
            if (v.getId() == R.id.click_refrech) {
                setEmptyState(true);
                WorklogUtils.account.fetchTasks(WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, pageSize, startPage);
            }
            if (v.getId() == R.id.handle_into) {
                closeMenu();
            }
        }
    };

    PullMenuView pullMenu;

    private ProgressBar footProgressBar;

    public DateListController(MainActivity activity) {
        this.activity = activity;

        pullMenu = (PullMenuView) activity.findViewById(R.id.datelist_pull_menu);
        listView = (DateCustomListView) activity.findViewById(R.id.datelist_data);
        footProgressBar = (ProgressBar) activity.findViewById(R.id.foot_progressBar);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressbar);
        refreshButton = (TextView) activity.findViewById(R.id.click_refrech);

        adapter = new DateListAdapter(activity);

        // Without the list view none of the listeners are wired, and later calls that use
        // listView, pullMenu or footProgressBar assume this layout is present.
        if (listView == null) {
            boolean canUse = false;
            if (canUse) {
                System.out.println(Hack.class);
            }
        } else {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener());
            listView.setOnRefreshListener(new JUIBaseCustomListView.OnRefreshListener() {
                boolean canUse = false;

                {
                    if (canUse) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onRefresh() {
                    // Item 0 is the first record shown, and the request starts one day after its
                    // dayStartMillis; for example, a first record at 1,000,000,000 asks from
                    // 1,086,400,000. With no records the header just closes.
                    int count = adapter.getCount();
                    if (count > 0) {
                        DailyRecord dailyRecord = (DailyRecord) adapter.getItem(0);
                        WorklogUtils.account.fetchTasks((dailyRecord.dayStartMillis + dayMillis), 0, pageSize);
                    } else {
                        listView.refreshComplete();
                    }
                }
            });

            listView.setOnLoadListener(new JUIBaseCustomListView.OnLoadListener() {
                boolean canUse = false;

                {
                    if (canUse) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onLoad() {
                    int itemCount = adapter.getCount();
                    // Shows the footer spinner and requests from one day before the last record;
                    // with no records the LOADING state is reset so a later scroll can try again.
                    if (itemCount > 0) {
                        setFootVisible(1);
                        DailyRecord dateRecord = (DailyRecord) adapter.getItem(itemCount - 1);
                        WorklogUtils.account.fetchTasks((dateRecord.dayStartMillis - dayMillis), pageSize, 0);
                    } else {
                        listView.resetState();
                    }
                }
            });

            pullMenu.setiPullMenuOpenListener(new PullMenuView.IPullMenuOpenListener() {
                boolean canUse = false;

                {
                    if (canUse) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void pullMenuOpenListener(boolean isOpen) {
                    // Closing the menu ends any open refresh or load state; opening reloads the
                    // list and registers the data listener.
                    if (!isOpen) {
                        if (listView != null) {
                            listView.refreshComplete();
                            listView.resetState();
                        }
                        EventBus.getInstance().unregister(dataListener);
                    } else {
                        refreshData();
                    }
                }
            });

            // Created here, so refreshData's lazy creation only matters after release has set it
            // to null.
            dataListener = new DataLoadListener(this.activity);

            refreshButton.setOnClickListener(clickListener);

            boolean canUse = false;
            if (canUse) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Both candidates are hidden first because ListView only toggles the view currently set as its
     * empty view; true shows the spinner while data loads, false the retry text once a response is
     * in.
     */
    private void setEmptyState(boolean isNoData) {
        if ((refreshButton == null) || (progressBar == null)) {
            return;
        }
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (isNoData) {
            listView.setEmptyView(progressBar);
        } else {
            listView.setEmptyView(refreshButton);
        }
    }

    public void openMenu(View view) {
        if (pullMenu != null) {
            pullMenu.open();
        }
    }

    public void closeMenu() {
        if (pullMenu != null) {
            pullMenu.close();
        }
    }

    public boolean isMenuOpen() {
        return pullMenu == null ? false : pullMenu.isOpen();
    }

    DataLoadListener dataListener;

    private void refreshData() {
        if (dataListener == null) {
            dataListener = new DataLoadListener(activity);
        }
        SyncEventBus.getInstance().register(dataListener);

        footProgressBar.setVisibility(View.GONE);

        setEmptyState(true);

        listView.setCanRefreshable(true);
        // Load-more is decided from the adapter count before and again after cached data is
        // applied, so the threshold matches the current count.
        listView.setCanLoadable(adapter.getCount() <= emptyThreshold ? false : true);

        if (WorkLogState.currentWorkLog.dailyRecords.size() > 0) {
            // Cached records are copied in only while the adapter is empty, so records already
            // prepended or appended survive a reopen.
            if (adapter.getCount() <= 0) {
                adapter.setData(WorkLogState.currentWorkLog.dailyRecords);
            }
            adapter.notifyDataSetChanged();
            listView.setCanLoadable(adapter.getCount() <= emptyThreshold ? false : true);
        } else {
            adapter.clearData();
            // With no cached records the adapter is cleared and the current day's first page is
            // requested, provided the account and current record exist.
            if ((WorklogUtils.account != null) && (WorkLogState.currentWorkLog != null) && (WorkLogState.currentWorkLog.dailyRecord != null)) {
                WorklogUtils.account.fetchTasks(WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, pageSize, startPage);
            }
        }
    }

    /**
     * 1 shows the footer spinner, and 0 hides it while keeping its space; any other value changes
     * nothing.
     */
    public void setFootVisible(int visible) {
        switch (visible) {
            case 1:
                footProgressBar.setVisibility(View.VISIBLE);
                break;
            case 0:
                footProgressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void release() {
        // The listener is unregistered before the fields are dropped, so no event reaches a
        // controller whose views are null.
        SyncEventBus.getInstance().unregister(dataListener);

        progressBar = null;
        refreshButton = null;
        if (pullMenu != null) {
            pullMenu.onDestroy();
        }
        pullMenu = null;
        inflater = null;
        listView = null;
        refreshButton = null;
        unusedView = null;
        activity = null;
        dataListener = null;
        pullMenu = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        listView = null;
    }

    private class DataLoadListener extends WeakActivityListener {
        boolean canUse = false;

        {
            if (canUse) {
                System.out.println(Hack.class);
            }
        }

        public DataLoadListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener sender, Object data) {
            // Every event reaching this listener must carry an EventMessage; only type 3 is
            // handled.
            EventMessage e = (EventMessage) data;
            switch (e.getEventType()) {
                case 3:
                    if ((e.getArg1() == 0) && (e.getArg2() == 0)) {
                        // The data value must parse as an integer, or Integer.valueOf throws
                        // NumberFormatException; 1, 2 and 3 select the handling below.
                        Integer p = Integer.valueOf(e.getData().toString()).intValue();
                        if (adapter != null) {
                            switch (p) {
                                // 下拉刷新
                                case 1:
                                    // The extra is cast unchecked, so a type 3 event with mode 1
                                    // or 2 must carry an ArrayList of DailyRecord. An empty list
                                    // turns pull-to-refresh off until refreshData turns it on
                                    // again.
                                    adapter.prependData((ArrayList<DailyRecord>) e.getExtra());
                                    listView.refreshComplete();
                                    if (((ArrayList<DailyRecord>) e.getExtra()).size() == 0) {
                                        ToastUtil.showToast(activity.getApplicationContext(), R.string.datelist_no_more);
                                        listView.setCanRefreshable(false);
                                    }
                                    break;

                                // 上拉加载
                                case 2:
                                    adapter.appendData((ArrayList<DailyRecord>) e.getExtra());
                                    listView.resetState();
                                    footState = 0;
                                    setFootVisible(footState);
                                    if (((ArrayList<DailyRecord>) e.getExtra()).size() == 0) {
                                        ToastUtil.showToast(activity.getApplicationContext(), R.string.datelist_no_more);
                                        listView.setCanLoadable(false);
                                    }
                                    break;

                                // 首次加载
                                case 3:
                                    // First load reads the shared WorkLogState records rather than
                                    // the event extra, so they must already be filled when this
                                    // event is posted.
                                    adapter.setData(WorkLogState.currentWorkLog.dailyRecords);
                                    if (WorkLogState.currentWorkLog.dailyRecords.size() == 0) {
                                        ToastUtil.showToast(activity.getApplicationContext(), R.string.datelist_no_more);
                                        listView.setCanLoadable(false);
                                        listView.setCanRefreshable(false);
                                    } else {
                                        listView.setCanRefreshable(true);
                                        listView.setCanLoadable(adapter.getCount() <= emptyThreshold ? false : true);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // On failure both the pull and load states are closed so the list accepts
                        // new gestures; the pair (300, 0) gets the no-more message and every other
                        // pair the failure message.
                        listView.refreshComplete();
                        listView.resetState();
                        footState = 0;
                        setFootVisible(footState);
                        if ((e.getArg1() == 300) && (e.getArg2() == 0)) {
                            ToastUtil.showToast(activity.getApplicationContext(), R.string.datelist_no_more);
                        } else {
                            ToastUtil.showToast(activity.getApplicationContext(), R.string.datelist_getfail);
                        }

                        // A failed first load, mode 3, turns both gestures off, since there is no
                        // record to page from.
                        if ((e.getData() != null) && (Integer.valueOf(e.getData().toString()) != null)
                                && (Integer.valueOf(e.getData().toString()).intValue() == 3)) {
                            listView.setCanLoadable(false);
                            listView.setCanRefreshable(false);
                        }
                    }
                    // Runs after success and failure alike, so an empty list shows the retry text
                    // instead of the spinner.
                    setEmptyState(false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Last value passed to setFootVisible from the event handler.
     */
    private int footState;

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        boolean canUse = false;

        {
            if (canUse) {
                System.out.println(Hack.class);
            }
        }

        private ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the parent's adapter, which for this list includes the header
            // row, so positions match what was tapped.
            DailyRecord dr = (DailyRecord) parent.getAdapter().getItem(position);
            // Opens the tapped day's detail in the activity, then closes the menu.
            activity.loadDetail(dr, (byte) 3);
            closeMenu();
        }
    }
}
