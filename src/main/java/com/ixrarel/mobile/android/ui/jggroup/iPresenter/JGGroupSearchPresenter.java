/*
 * Presenter for group search. searchGroups sends one query at a time through
 * IxrarelService.setItemState, guarded by the searching flag. Results come back on the
 * event_jgroup_search_result tag, and handleSearchResult appends each newer page to infos and
 * hands the whole list to the view. Registration and state are tied to onStart and onStop, and
 * onStart also asks for settings data when the address is missing. Join attempts go out through
 * requestJoin, and their results on event_group_join_tryin are handled only while
 * JGGroupSearchActivity is on top.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.model2.TaskListRecord;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupSearchActivity;
import com.ixrarel.mobile.android.ui.jggroup.join.JGGroupJoinInfoManager;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupStatusStrings;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupFileView;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

public class JGGroupSearchPresenter extends BasePresenter<JGGroupFileView> {
    /**
     * Set when a request is sent and cleared by a result, an error or resetSearch. While it is
     * true, searchGroups drops new queries; while it is false, handleSearchResult ignores results.
     */
    private boolean searching = false;
    private ArrayList<GroupSearchResult> infos = new ArrayList<GroupSearchResult>();
    /**
     * Highest pageSize value accepted so far; -1 means none, so the first non-empty page with
     * pageSize 0 or more is taken.
     */
    private int lastPageIndex = -1;

    public JGGroupSearchPresenter(JGGroupFileView v) {
        super(v);
    }

    @Override
    public void onStart() {
        PatchApplication.getInstance().getEventBus().register(this);
        // Recreates the list that onStop drops.
        if (infos == null) {
            infos = new ArrayList<GroupSearchResult>();
        }
        loadGroupInfo();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
        PatchApplication.getInstance().getEventBus().unregister(this);
        if (infos != null) {
            infos.clear();
            // infos becomes null here and is recreated in onStart, so resetSearch or a search
            // result after onStop, before onStart runs again, would fail.
            infos = null;
        }
        lastPageIndex = -1;
        searching = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEvent2(WeakActivityListener arg0, Object arg1) {

    }

    private void loadGroupInfo() {
        ImSettings settings = UserSession.getInstance().getSettings();
        // Requests data only when there are no settings or their address is empty, by calling
        // forwardEvent with type 3 on AsyncTaskRunner.
        if (settings == null || (settings != null && TextUtils.isEmpty(settings.address))) {// 加载信息
            AsyncTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    IxrarelService.getInstance().forwardEvent((byte) 3, "", true);
                }
            });
        }
    }

    /**
     * 重置搜索
     */
    public void resetSearch() {
        // Clears the list and page marker so the next result starts a new list, and clears
        // searching so a new query can go out even while one is pending.
        infos.clear();
        lastPageIndex = -1;
        searching = false;
    }

    @Subcriber(tag = "event_jgroup_search_result", threadMode = ThreadMode.MainThread)
    public void eventSearchResult(Envelope<Boolean, Object> envelope) {
        Logger.info("event bus: eventSearchResult");
        // Called for every result, before the envelope is checked.
        view.getPhotoListFragment();
        if (envelope != null) {
            // Only a Boolean TRUE body counts as success; a null or false body clears searching
            // and shows status 0.
            if (envelope.getBody() != null && envelope.getBody()) {
                view.showStatusRes(8);
                // This local hides the infos field; it holds the raw extra, which
                // handleSearchResult casts.
                Object infos = envelope.getExtra();
                if (infos != null) {
                    handleSearchResult(infos);
                } else {
                    searching = false;
                }
            } else {// error
                searching = false;
                view.showStatusRes(0);
            }
        }
    }

    @Subcriber(tag = "event_group_join_tryin", threadMode = ThreadMode.MainThread)
    public void eventJoinGroupResult(Envelope<ContactGroup, Object> envelope) {
        Activity activity = ActivityController.getInstance(AppHelper.getContext()).getTopActivity();
        if (activity instanceof JGGroupSearchActivity) {
            view.setEditable(false);

            // Same acceptance rule as JGGroupInfoIPresenter: index 56, or index and id both 0,
            // leads to validation.
            if (envelope.getIndex() == 56 || (envelope.getIndex() == 0 && envelope.getId() == 0)) {
                Intent intent = JGGroupJoinInfoManager.getInstance().createJoinValidationIntent(envelope.getBody(),
                        envelope.getId(), envelope.getIndex());
                if (intent != null) {
                    view.handleIntent(intent);
                }
            } else {
                int errorCode = envelope.getIndex();
                String errorMsg = GroupStatusStrings.getGroupInviteText(AppHelper.getContext(),
                        errorCode);
                view.setItemText(
                        R.drawable.ic_prompt_alert, errorMsg);
            }
        }
    }

    public void requestJoin(GroupSearchResult info) {
        // In effect, join info is saved only for a non-null result with a non-empty jid; editing
        // state is switched on first.
        if (info != null && (info == null || !TextUtils.isEmpty(info.jid))) {
            view.setEditable(true);
            JGGroupJoinInfoManager.getInstance().saveGroupJoinInfo(info);
        }
    }

    public void searchGroups(String query, int totalPages, int currentPage) {
        if (!searching) {
            searching = true;
            IxrarelService.getInstance().setItemState(false, query, totalPages, currentPage);
        }
    }

    private void handleSearchResult(Object msg) {
        if (searching) {
            searching = false;
            // The envelope extra must be a TaskListRecord, or this cast throws.
            TaskListRecord info = (TaskListRecord) msg;
            if (info != null) {
                ArrayList<GroupSearchResult> tmp = info.tasks;
                if (tmp != null) {
                    int currentPages = info.pageSize;
                    int total = info.total;
                    int size = tmp.size();
                    // Example: with lastPageIndex 1, a result with pageSize 2 and 10 entries is
                    // accepted, lastPageIndex becomes 2 and the list grows by 10. A repeat of
                    // pageSize 2 with entries is ignored without a view update, and an empty page
                    // shows status 0 whatever its pageSize.
                    if (currentPages > lastPageIndex && size > 0) {
                        lastPageIndex = currentPages;
                        infos.addAll(tmp);
                        // Passes the whole list built up so far, not only the new page.
                        view.showFileList(total, lastPageIndex, infos);
                    } else if (size == 0) {
                        view.showStatusRes(0);
                    }
                }
            } else {
                view.showStatusRes(0);
            }

        }
    }
}
