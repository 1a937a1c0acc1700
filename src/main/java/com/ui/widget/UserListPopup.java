/*
 * Shows a full-screen popup listing users page by page, requested through WorklogUtils.account and
 * filled in as the matching events arrive on SyncEventBus. Each show builds the view anew in
 * initView and registers the event handler; the dismiss listener resets paging and edit state and
 * unregisters it. Tapping a user switches the activity's work log or, in edit mode, submits a
 * review change, while the right title button toggles edit mode and reloads from page 1.
 * selectedItem lets a user chosen elsewhere be opened once its page loads.
 */
package com.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.SyncEventBus;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.management.model.SettingGroup;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.adapter.UserListAdapter;
import com.ui.worklog.MainActivity;
import com.ui.worklog.R;
import com.ui.worklog.ToastUtil;
import com.ui.worklog.presenter.EventMessage;
import com.ui.worklog.presenter.WorklogUtils;

import app.data.GlobalConfig;

/**
 * 用户列表窗口
 */
public class UserListPopup {

    MainActivity activity = null;
    View popupView = null;
    PopupWindow popupWindow = null;
    ImageButton rightButton = null;
    Button backButton = null;
    JUIBaseCustomListView userListView = null;
    UserListAdapter userListAdapter = null;
    View waitingView = null;
    View emptyView = null;

    /**
     * 0 in normal mode and 1 in edit mode; passed as the first argument of every loadSyncList and
     * clearSync call.
     */
    private int listMode = 0;
    /**
     * 1-based page of pageSize users most recently requested; page 1 replaces the list, later
     * pages append to it.
     */
    private int pageIndex = 1;
    private int pageSize = 100;
    private boolean editing = false;

    /**
     * -1 until a page result sets it from the group's count; while it is -1, scrolling to the end
     * keeps requesting pages.
     */
    private int totalCount = -1;

    /**
     * True while closing the popup without picking a user must clear the open log's records and
     * reset the activity to home; cleared once a user is picked.
     */
    private boolean selectionPending = false;
    /**
     * selectedItem is a user to open once it shows up in a loaded page; selectionApplied stops
     * that from happening more than once.
     */
    private SettingItem selectedItem = null;
    private boolean selectionApplied = false;

    UserListEventHandler eventListener;

    /**
     * 事件监听
     */
    class UserListEventHandler extends WeakActivityListener {

        public UserListEventHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object obj) {

            EventMessage message = (EventMessage) obj;
            switch (message.getEventType()) {
                case 18:
                    // Event 18 with both args 0 is a successful page: data, when present, holds
                    // the page number as text, and extra holds the SettingGroup with its count and
                    // items.
                    if (message.getArg1() == 0 && message.getArg2() == 0) {
                        if (message.getData() != null) {
                            int nextPageIndex = Integer.parseInt(message.getData().toString());
                            // A page number different from pageIndex ends the pending load and is
                            // adopted, so the replace-or-append choice below follows the page the
                            // result names.
                            if (nextPageIndex != pageIndex) {
                                userListView.onLoadComplete();
                                pageIndex = nextPageIndex;
                            }
                        }

                        SettingGroup users = (SettingGroup) message.getExtra();
                        totalCount = users.count;
                        // Example with pageSize 100: page 1 replaces every user, page 3 appends
                        // items 201 to 300.
                        switch (pageIndex) {
                            case 1:
                                userListAdapter.setUsers(users.items);
                                userListView.setSelection(1);
                                break;
                            default:
                                userListAdapter.appendUsers(users.items);
                                break;
                        }

                        // Runs after every loaded page, so a selected user found only on a later
                        // page is still picked up.
                        scrollToSelectedItem();

                    } else if (userListView != null) {
                        emptyView.findViewById(R.id.empty_icon).setBackgroundResource(R.drawable.userlist_empty);
                        TextView displayHint = ((TextView) emptyView.findViewById(R.id.empty_display));
                        displayHint.setText(R.string.userlist_fail);
                        TextView opHint = ((TextView) emptyView.findViewById(R.id.empty_oper));
                        opHint.setText(R.string.app_list_header_refresh_down);
                        updateEmptyView((byte) 2);
                    }
                    // Reached on success and failure alike: page 1 ends the pull-to-refresh state,
                    // any later page ends the load-more state.
                    switch (pageIndex) {
                        case 1:
                            userListView.onRefreshComplete();
                            break;
                        default:
                            userListView.onLoadComplete();
                            break;
                    }

                    userListAdapter.notifyDataSetChanged();
                    break;

                // Event 25 ends both refresh and load states, toasts the error from arg1 and arg2,
                // and shows the failure hints in the empty view.
                case 25:
                    userListView.onRefreshComplete();
                    userListView.onLoadComplete();
                    ErrorMessageHelper.showErrorToast(activity, message.getArg1(), message.getArg2());
                    emptyView.findViewById(R.id.empty_icon).setBackgroundResource(R.drawable.userlist_empty);
                    TextView displayHint = ((TextView) emptyView.findViewById(R.id.empty_display));
                    displayHint.setText(R.string.userlist_fail);
                    TextView opHint = ((TextView) emptyView.findViewById(R.id.empty_oper));
                    opHint.setText(R.string.app_list_header_refresh_down);
                    updateEmptyView((byte) 2);
                    break;

                case 19:
                    if ((message.getArg1() != 0 || message.getArg2() != 0) && (message.getArg1() == 200 || message.getArg1() == 10001)) {
                        ToastUtil.showToast(activity, R.string.review_auth_has_modify);
                    }
                    userListAdapter.notifyDataSetChanged();
                    break;

                case 26:

                    userListAdapter.notifyDataSetChanged();

                    break;

                case 49:
                    userListAdapter.notifyDataSetChanged();
                    break;

                case 4099:
                    userListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            SettingItem item = (SettingItem) adapterView.getAdapter().getItem(position);
            // Picking a user other than the one whose work log is open clears that log's daily
            // records first.
            if (!item.key.equals(WorkLogState.currentWorkLog.jid)) {
                WorkLogState.currentWorkLog.dailyRecords.clear();
            }

            String myJid = GlobalConfig.account.owner.userId;
            if (myJid.equals(item.key)) {
                activity.resetToHome();
                dismiss();
            } else {
                if (!item.key.equals(myJid)) {
                    // In edit mode only levels 0 and 1 act, and the review is submitted with the
                    // level flipped, 0 to 1 and 1 to 0; when WorkLogState.pendingCount is then 1
                    // the item shows level 2 at once. Other levels do nothing in edit mode.
                    if (editing && item.level >= 0 && item.level <= 1) {
                        WorklogUtils.account.submitReview(item, item.level == 0 ? 1 : 0);
                        if (WorkLogState.pendingCount == 1) {
                            item.level = 2;
                            userListAdapter.notifyDataSetChanged();
                        }
                    } else if (!editing) {
                        // A pick clears selectionPending so the dismiss listener does not reset
                        // the activity to home.
                        selectionPending = false;
                        activity.switchWorklog(item);
                        dismiss();
                    }
                } else {
                    selectionPending = false;
                    activity.switchWorklog(item);
                    dismiss();
                }
            }

        }
    }

    class ButtonClickListener implements View.OnClickListener {

        ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.title_btn_right) {
                // Toggling edit mode empties the list and restarts at page 1 with listMode and
                // display mode matching the new state: 1 and 2 in edit mode, 0 and 1 otherwise.
                editing = !editing;
                rightButton.setBackgroundResource(editing ? R.drawable.ic_public_top_add : R.drawable.ic_public_top_edit);

                userListAdapter.clearUsers();
                pageIndex = 1;
                listMode = editing ? 1 : 0;
                if (userListAdapter != null) {
                    userListAdapter.setDisplayMode(editing ? 2 : 1);
                }

                if (editing) {
                    userListView.setSelection(0);
                    WorklogUtils.account.loadSyncList(listMode, pageIndex, pageSize);
                    // When WorkLogState.paused is set in edit mode, or uploading in normal mode,
                    // reloadFirstPage also calls clearSync for page 1.
                    if (WorkLogState.paused) {
                        reloadFirstPage();
                    }
                } else {
                    userListView.setSelection(0);
                    WorklogUtils.account.loadSyncList(listMode, pageIndex, pageSize);
                    if (WorkLogState.uploading) {
                        reloadFirstPage();
                    }
                }
            }

            if (view.getId() == R.id.title_btn_back) {
                // The flag is cleared here so that the dismiss listener, which checks it again,
                // does not reset to home a second time.
                if (selectionPending) {
                    WorkLogState.currentWorkLog.dailyRecords.clear();
                    activity.resetToHome();
                    selectionPending = !selectionPending;
                }
                dismiss();
            }

        }
    }

    public UserListPopup(Context context) {

        // The context must be the MainActivity; any other context throws ClassCastException here.
        activity = (MainActivity) context;
        eventListener = new UserListEventHandler(activity);
    }

    public void initView() {

        // Called from show on every showing, so each show builds a new view, adapter and listeners
        // and registers eventListener again; the dismiss listener unregisters it.
        this.popupView = LayoutInflater.from(activity).inflate(R.layout.userlist_layout_view, null);

        emptyView = popupView.findViewById(R.id.userlist_emptysss);
        waitingView = popupView.findViewById(R.id.userlist_waitings);

        popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        waitingView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));

        userListView = (JUIBaseCustomListView) popupView.findViewById(R.id.user_list);
        userListAdapter = new UserListAdapter(activity);
        userListView.setAdapter(userListAdapter);
        userListView.setOnItemClickListener(new ItemClickListener());
        userListView.setOnLoadListener(new JUIBaseCustomListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Pages are requested while the count is unknown (-1) or the adapter holds fewer
                // users than totalCount. Example: totalCount 250, pageSize 100; after pages 1 and
                // 2 the adapter has 200, so page 3 is requested; at 250 the load just completes.
                if (totalCount == -1 || userListAdapter.getCount() < totalCount) {
                    pageIndex++;
                    WorklogUtils.account.loadSyncList(listMode, pageIndex, pageSize);
                } else {
                    userListView.onLoadComplete();
                }
            }
        });
        userListView.setOnRefreshListener(new JUIBaseCustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        Button title = (Button) popupView.findViewById(R.id.title_text);
        title.setText(R.string.userlisttitle);
        title.setBackgroundResource(R.color.transparent);
        ((RelativeLayout) popupView.findViewById(R.id.title_text_rl)).setClickable(false);
        popupView.findViewById(R.id.title_corner).setVisibility(View.GONE);
        popupView.findViewById(R.id.send_list).setVisibility(View.GONE);

        ButtonClickListener buttonListener = new ButtonClickListener();
        rightButton = (ImageButton) popupView.findViewById(R.id.title_btn_right);
        rightButton.setOnClickListener(buttonListener);
        rightButton.setImageDrawable(null);
        rightButton.setBackgroundResource(R.drawable.ic_public_top_edit);
        backButton = (Button) popupView.findViewById(R.id.title_btn_back);
        backButton.setOnClickListener(buttonListener);
        backButton.setBackgroundResource(R.drawable.title_back_selecter);

        userListView.requestFocus();
        userListView.setFocusable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.userlist_anim_style);
        popupWindow.update();

        bindDismissListener();

        SyncEventBus.getInstance().register(eventListener);
    }

    public void bindDismissListener() {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing while a pick is still pending clears the open log's records and returns
                // to home, then clears the flag.
                if (selectionPending) {
                    WorkLogState.currentWorkLog.dailyRecords.clear();
                    activity.resetToHome();
                    selectionPending = !selectionPending;
                }

                // Edit state and paging go back to normal mode and page 1, so the next show loads
                // from the start.
                editing = false;
                listMode = 0;
                pageIndex = 1;

                if (userListView != null) {
                    userListView.removeHeader();
                    userListView.removeFooter();
                    userListView.setEmptyView(null);
                    popupView = null;
                }

                if (userListAdapter != null) {
                    userListAdapter.release();
                }


                rightButton.setPressed(false);
                // Pairs with the register at the end of initView, so the handler is on the bus
                // only while the popup is open.
                SyncEventBus.getInstance().unregister(eventListener);
            }
        });
    }

    /**
     * pending says whether closing without picking a user should reset the activity to home.
     * initView runs first because every view used below is created there.
     */
    public void show(boolean pending) {

        initView();

        editing = false;
        selectionPending = pending;
        if (userListAdapter != null) {
            userListAdapter.setDisplayMode(1);
            userListAdapter.notifyDataSetChanged();
        }
        WorklogUtils.account.loadSyncList(listMode, pageIndex, pageSize);
        if (WorkLogState.uploading) {
            WorklogUtils.account.clearSync(listMode, pageIndex, pageSize);
        }
        // The waiting view stands in for the list until the first page event arrives.
        updateEmptyView((byte) 1);

        rightButton.setBackgroundResource(R.drawable.ic_public_top_edit);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * prompt 1 selects the waiting view and any other value the empty view. Both are hidden first;
     * the list then shows the chosen one only while its adapter is empty.
     */
    public void updateEmptyView(byte prompt) {
        emptyView.setVisibility(View.GONE);
        waitingView.setVisibility(View.GONE);
        userListView.setEmptyView(prompt == 1 ? waitingView : emptyView);
        popupWindow.update();
    }

    /**
     * Used by pull-to-refresh and the edit toggle: goes back to page 1 behind the waiting view and
     * asks for the list through clearSync rather than loadSyncList.
     */
    private void reloadFirstPage() {
        updateEmptyView((byte) 1);
        pageIndex = 1;
        WorklogUtils.account.clearSync(listMode, pageIndex, pageSize);
        popupWindow.update();
    }

    /** A new user is to be picked (a link names one): the last pick no longer counts. */
    public void reset() {
        selectedItem = null;
        selectionApplied = false;
    }

    public void setSelectedItem(SettingItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    private void scrollToSelectedItem() {
        // Runs after each loaded page until the user is found; while indexOfUser gives a negative
        // index nothing changes and the next page tries again. Once found, the row is selected,
        // the work log switched and selectionApplied set, so later pages skip this.
        if (selectedItem != null && !selectionApplied && userListAdapter != null && userListView != null) {
            int pos = userListAdapter.indexOfUser(selectedItem);
            if (pos >= 0) {
                userListView.setSelection(pos);
                activity.switchWorklog((SettingItem) userListAdapter.getItem(pos));
                selectionApplied = true;
            }
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Drops the views and frees the title buttons' bitmaps, the list and the adapter; a later show
     * rebuilds all of them through initView.
     */
    public void release() {
        popupView = null;
        popupWindow = null;
        waitingView = null;
        emptyView = null;
        BitmapHelper.recycleImageButton(rightButton);
        BitmapHelper.recycleButton(backButton);
        if (userListView != null) {
            userListView.release();
            userListView = null;
        }
        if (userListAdapter != null) {
            userListAdapter.release();
            userListAdapter = null;
        }
    }
}
