/*
 * Builds and stores group join data through one shared instance: it packs a ContactGroup into a
 * positional string array for the join validation screen, copies a search result into a new
 * ContactGroup, and sets a group's publicity label before passing groups to IxrarelService.
 */
package com.ixrarel.mobile.android.ui.jggroup.join;

import android.content.Intent;

import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupJoinValidationActivity;

import java.text.ParseException;

public class JGGroupJoinInfoManager {

    private static JGGroupJoinInfoManager instance;
    private static final Object lock = new Object();

    private JGGroupJoinInfoManager() {
    }

    /**
     * Created lazily on first call; the lock ensures only one thread runs the constructor when
     * several see null at once.
     */
    public static JGGroupJoinInfoManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new JGGroupJoinInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when group is null. The join_info array is positional (0 jid, 1 name, 2 dept, 3
     * groupName, 4 groupId), so the receiving screen must read the same indexes.
     */
    public Intent createJoinValidationIntent(ContactGroup group, int flag, int error) {
        Intent intent = null;
        if (group != null) {
            intent = new Intent(AppHelper.getContext(), JGGroupJoinValidationActivity.class);
            String[] join_info = new String[5];
            join_info[0] = group.jid;
            join_info[1] = group.name;
            join_info[2] = group.dept;
            join_info[3] = group.groupName;
            join_info[4] = group.groupId;

            intent.putExtra("join_info", join_info);
            intent.putExtra("join_error", error);
        }
        return intent;
    }

    /**
     * A null result is ignored; otherwise fields are copied one by one into a new ContactGroup.
     */
    public void saveGroupJoinInfo(GroupSearchResult info) {
        if (info != null) {
            ContactGroup group = new ContactGroup();
            group.jid = info.jid;
            group.dept = info.dept;
            group.name = info.name;
            group.title = info.title;
            group.email = info.email;
            group.phone = info.phone;
            group.avatar = info.avatar;
            try {
                group.lastTime = DateUtils2.parseUtcMillis(info.lastTime);
            } catch (ParseException e) {
                Logger.error(e);
            }
            group.unread = info.unread;
            group.total = info.total;

            group.groupId = info.groupId;
            group.groupName = info.groupName;

            IxrarelService.getInstance().cancelItem(group);
        }
    }


    public void storeGroupJoinInfo(ContactGroup groupInfo) {
        IxrarelService.getInstance().cancelItem(groupInfo);
    }

    /**
     * Writes the same "publicity"/"privacy" labels that the status fragment compares against
     * groupName; a null group is ignored.
     */
    public void updatePublicity(ContactGroup group, boolean publicity) {
        if (group != null) {
            group.groupName = publicity ? "publicity" : "privacy";
            IxrarelService.getInstance().dequeueItem(group);
        }
    }
}
