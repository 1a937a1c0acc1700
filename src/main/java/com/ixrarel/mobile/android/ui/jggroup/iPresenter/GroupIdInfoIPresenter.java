/*
 * Shows a group opened by its ID; JGGroupLauncher.createPresenter picks it for show type 3 and for
 * every value other than 1 and 2. handleIntent reads the ID and binds any cached ContactGroup from
 * ChatDataManager. loadGroup then sets the view layout from isBlocked and stores the result in
 * joined, which answers all three join queries. refreshMemberCount shows the current user's role
 * once the group's member list contains them.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupChatView;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;

public class GroupIdInfoIPresenter extends JGGroupInfoIPresenter {
    /**
     * bindGroup replaces this only with a group whose jid matches. It stays null when no cached
     * item exists.
     */
    ContactGroup group;
    boolean joined = false;
    String groupId;
    int showType;

    public GroupIdInfoIPresenter(JGGroupChatView view) {
        super(view);
    }

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void handleIntent(Intent intent) {
        // An empty or missing ID skips the cache lookup, but loadGroup and fetchItem still run
        // with that ID.
        groupId = intent.getStringExtra("JGGROUP_ID");

        if (!TextUtils.isEmpty(groupId)) {
            group = ChatDataManager.getInstance().getNotifyItem(groupId);
            joined = ChatDataManager.getInstance().isBlocked(groupId);
            bindGroup(group);
        }

        // Defaults to 3 when absent. Only the value 3 keeps refreshMemberCount from calling
        // hideRevokeProgress.
        showType = intent.getIntExtra("JGGroupInfoShowType", 3);
        loadGroup(groupId);
        // fetchItem is sent with false here, while loadGroup's background refresh for a joined
        // group passes true.
        IxrarelService.getInstance().fetchItem(groupId, false);
    }

    private boolean loadGroup(final String groupId) {
        // joined is read again from isBlocked, so it reflects the store at this moment rather than
        // the value read earlier in handleIntent.
        joined = ChatDataManager.getInstance().isBlocked(groupId);

        if (joined) {
            view.hideEmptyView();
            {
                // The two service calls run on AsyncTaskRunner. refreshMemberCount runs at once
                // and sees only the member list the group already holds.
                AsyncTaskRunner.execute(new SafeRunnable() {
                    @Override
                    public void runInTryCatch() {
                        IxrarelService.getInstance().refreshItem(groupId, true);
                        IxrarelService.getInstance().fetchItem(groupId, true);
                    }
                });
                refreshMemberCount();
            }
        } else {
            view.showJoinButton();
            view.hideRetry();
        }
        view.getContainer();

        return joined;
    }

    @Override
    protected ContactGroup getGroup() {
        return ChatDataManager.getInstance().getNotifyItem(groupId);
    }

    @Override
    protected void bindGroup(ContactGroup stat) {
        // Updates for another group are ignored. The jid must equal the loaded groupId, so a null
        // or foreign stat leaves group unchanged.
        if (stat != null && TextUtils.equals(stat.jid, groupId)) {
            group = stat;
            view.showGroup(stat);
            refreshMemberCount();
        }
    }

    private void refreshMemberCount() {
        // Does nothing unless joined is true and the session user's ID is found in group.members.
        // That member's role is then passed to showStatusRes.
        if (joined && group.members != null && group.members.getMember(UserSession.getInstance().getUserId()) != null) {
            int i = ((ImMember) group.members.getMember(UserSession.getInstance().getUserId())).role;
            view.showStatusRes(i);
            if (showType != 3) {
                view.hideRevokeProgress();
            }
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
