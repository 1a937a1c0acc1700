/*
 * Shows a group opened from a notification (show type 2). handleIntent unpacks the ImRemoteContact
 * and uses its name as the group jid. It looks up a cached ContactGroup, or builds a minimal one,
 * and shows it; loadGroup then sets the layout from ChatDataManager.isBlocked. That flag, kept in
 * joined, answers isJoinAllowed and isUserInGroup, while isJoinPending also checks the member
 * list.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupChatView;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;

import java.io.Serializable;

public class NotifyGroupIPresenter extends JGGroupInfoIPresenter {
    ContactGroup group;
    ImRemoteContact remoteContact;
    /**
     * Set only by loadGroup, so it stays false when no contact was unpacked.
     */
    boolean joined = false;

    public NotifyGroupIPresenter(JGGroupChatView view) {
        super(view);
    }

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void handleIntent(Intent intent) {

        Bundle data = intent.getBundleExtra("notifycation_jggroupdata");
        if (data != null) {
            Serializable serializable = data.getSerializable("notifycation_jggroupdata");
            if (serializable != null) {
                // The cast throws ClassCastException if the bundle holds a different Serializable
                // type.
                remoteContact = (ImRemoteContact) serializable;
                if (remoteContact != null) {
                    group = ChatDataManager.getInstance().getNotifyItem(remoteContact.name);
                    // With no cached group, a placeholder is built that carries only the jid (from
                    // the contact's name) and dept (from its photo), so showGroup always receives
                    // a non-null group here.
                    if (group == null) {
                        group = new ContactGroup();
                        group.jid = remoteContact.name;
                        group.dept = remoteContact.photo;
                    }
                    view.showGroup(group);
                }
            }
        }


        // loadGroup runs only when a contact was found, so a missing bundle leaves joined false
        // and nothing loaded.
        if (remoteContact != null) {
            loadGroup(remoteContact.name);
        }

    }


    private boolean loadGroup(final String groupId) {
        joined = ChatDataManager.getInstance().isBlocked(groupId);

        if (joined) {
            view.hideEmptyView();
            view.hideRevokeProgress();
            {
                // Unlike GroupIdInfoIPresenter, both background calls here pass false.
                AsyncTaskRunner.execute(new SafeRunnable() {
                    @Override
                    public void runInTryCatch() {
                        IxrarelService.getInstance().refreshItem(groupId, false);
                        IxrarelService.getInstance().fetchItem(groupId, false);
                    }
                });
                // This runs before the background refresh can finish, so it uses whatever member
                // list the group already holds.
                refreshMemberCount();
            }
        } else {
            if (remoteContact != null) {
                // Contact types 11, 1, 9 and 6 take the showRetry, refreshMessageList, hideRetry
                // path; any other type gets the join button.
                if (remoteContact.type == 11 || remoteContact.type == 1 || remoteContact.type == 9 || remoteContact.type == 6) {
                    view.showRetry();
                    view.refreshMessageList();
                    view.hideRetry();
                } else {
                    view.showJoinButton();
                    view.getContainer();

                }
            } else {
                view.getContainer();
            }
            // hideRetry runs on every not-joined path, after whichever branch ran above.
            view.hideRetry();
        }


        return joined;
    }

    @Override
    protected ContactGroup getGroup() {
        return group;
    }

    @Override
    protected void bindGroup(ContactGroup stat) {
        // Unlike GroupIdInfoIPresenter, there is no jid check. Any stat, even null, replaces
        // group, but only a non-null one is shown.
        group = stat;
        if (stat != null) {
            view.showGroup(stat);
            refreshMemberCount();
        }
    }


    private void refreshMemberCount() {
        if (joined && group.members != null && group.members.getMember(UserSession.getInstance().getUserId()) != null) {
            int i = ((ImMember) group.members.getMember(UserSession.getInstance().getUserId())).role;
            // Roles 1 and 2 go to showStatusRes; any other role calls hideRetry instead.
            if (i != 1 && i != 2) {
                view.hideRetry();
            } else {
                view.showStatusRes(i);
            }
        }
    }

    @Override
    public boolean isJoinAllowed() {
        return joined;
    }

    /**
     * Returns true only when joined is true and the session user is found in group.members; every
     * not-joined case yields false.
     */
    @Override
    public boolean isJoinPending() {
        // Parsed as ((!joined && group != null) ? false : ...); the else branch yields false when
        // group or members is null.
        return !joined && group != null ? false : group != null && group.members != null && group.members.getMember(UserSession.getInstance().getUserId()) != null;
    }

    @Override
    public boolean isUserInGroup() {
        return joined;
    }

}
