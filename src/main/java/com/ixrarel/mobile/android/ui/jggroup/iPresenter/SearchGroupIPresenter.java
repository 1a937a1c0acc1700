/*
 * Shows a group opened from a search result (show type 1). handleIntent copies the
 * GroupSearchResult fields into a new ContactGroup, converting lastTime to milliseconds. It shows
 * the group and then calls loadGroup with its jid. loadGroup sets joined from
 * ChatDataManager.isBlocked, and that one flag answers all three join queries. When joined is set,
 * loadGroup also refreshes the group in the background and shows the user's role.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupChatView;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;

import java.io.Serializable;
import java.text.ParseException;

public class SearchGroupIPresenter extends JGGroupInfoIPresenter {
    /**
     * Built fresh from the search result rather than read from ChatDataManager; bindGroup may
     * replace it later.
     */
    ContactGroup group;
    boolean joined = false;

    public SearchGroupIPresenter(JGGroupChatView view) {
        super(view);
    }

    @Override
    protected void processMessage(Message msg) {
    }

    @Override
    public void handleIntent(Intent intent) {
        Bundle data = intent.getBundleExtra("search_jggroupdata");


        GroupSearchResult searchResult = null;

        if (data != null) {
            Serializable serializable = data.getSerializable("search_jggroupdata");
            if (serializable != null) {
                // Throws ClassCastException if the bundle holds a different Serializable type.
                searchResult = (GroupSearchResult) serializable;
            }
        }


        if (searchResult != null) {
            group = new ContactGroup();
            group.dept = searchResult.dept;
            group.unread = searchResult.unread;
            group.groupName = searchResult.groupName;
            group.groupId = searchResult.groupId;
            group.name = searchResult.name;
            group.jid = searchResult.jid;
            group.total = searchResult.total;
            group.email = searchResult.email;
            group.title = searchResult.title;
            // First tried as a UTC date string. If the fallback Long.parseLong also fails, or a
            // ParseException occurs, the error is logged, lastTime is left unset and the group is
            // still shown; a value such as "12345" is taken by the fallback.
            try {
                group.lastTime = DateUtils2.parseUtcMillis(searchResult.lastTime);
            } catch (ArrayIndexOutOfBoundsException e) {
                // not a date string, fall back to a plain number
                try {
                    group.lastTime = Long.parseLong(searchResult.lastTime);
                } catch (NumberFormatException e1) {
                    Logger.error(e1);
                }
            } catch (ParseException e) {
                Logger.error(e);
            }
            view.showGroup(group);
        }
        // group is non-null only when a search result was read, so loadGroup is skipped otherwise
        // and joined stays false.
        if (group != null) {
            loadGroup(group.jid);
        }
    }

    private boolean loadGroup(final String groupId) {
        joined = ChatDataManager.getInstance().isBlocked(groupId);

        if (joined) {
            view.hideEmptyView();
            view.hideRevokeProgress();
            {
                // Both service calls run in the background with false. refreshMemberCount runs at
                // once, on a group whose members were not copied from the search result.
                AsyncTaskRunner.execute(new SafeRunnable() {
                    @Override
                    public void runInTryCatch() {
                                IxrarelService.getInstance().refreshItem(groupId, false);
                                IxrarelService.getInstance().fetchItem(groupId, false);
                    }
                });
                refreshMemberCount();
            }
        } else {
            // A group the user is not in gets showRetry, refreshMessageList and hideRetry, in that
            // order.
            view.showRetry();
            view.refreshMessageList();
            view.hideRetry();
        }


        return joined;
    }

    /**
     * Overridden as empty, so nothing is reloaded when the screen resumes.
     */
    @Override
    public void onResume() {
    }

    @Override
    protected ContactGroup getGroup() {
        return group;
    }

    @Override
    protected void bindGroup(ContactGroup stat) {
        // Any stat replaces group and is shown without a jid check, unlike GroupIdInfoIPresenter.
        group = stat;
        view.showGroup(stat);
        refreshMemberCount();
    }

    private void refreshMemberCount() {
        // The role is shown whatever its value, not only for roles 1 and 2 as in
        // NotifyGroupIPresenter.
        if (joined && group.members != null && group.members.getMember(UserSession.getInstance().getUserId()) != null) {
            int i = ((ImMember) group.members.getMember(UserSession.getInstance().getUserId())).role;
            view.showStatusRes(i);
        }
    }

    @Override
    public boolean isJoinAllowed() {
        return joined;
    }

    @Override
    public boolean isJoinPending() {
        return joined;
    }

    @Override
    public boolean isUserInGroup() {
        return joined;
    }

}
