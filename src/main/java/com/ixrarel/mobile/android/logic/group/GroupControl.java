package com.ixrarel.mobile.android.logic.group;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.logic.sync.SyncManager;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.OrderedMap;

/**
 * The user's own groups (the list that SyncManager keeps in ChatDataManager.getContacts() from the group version,
 * list and members requests, events 17/18/19): the login clears the cached groups, marks the listed ones for a new
 * sync and starts it; a saved profile may drop the list (logic/transfer/TransferManager).
 */
public class GroupControl {
    private final ChatDataManager dataManager;
    private final SyncManager syncManager;

    public GroupControl(ChatDataManager dataManager, SyncManager syncManager) {
        this.dataManager = dataManager;
        this.syncManager = syncManager;
    }

    /** The cached group nodes and infos are dropped. */
    public void clearCache() {
        dataManager.getGroupStore().clearCache();
    }

    /** Every listed group is marked as not synced, so its members are loaded again. */
    public void syncGroupFlags() {
        OrderedMap groups = dataManager.getContacts();
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            Object group = groups.getAt(i);
            if (group instanceof ImDeptInfo) {
                ((ImDeptInfo) group).loaded = false;
                ((ImDeptInfo) group).loadStatus = 0;
            }
        }
    }

    /** The group list's sync pass is started (a running pass is left alone). */
    public void restartSync() {
        syncManager.start((byte) 0);
    }

    /** The group list is emptied. */
    public void clearGroupList() {
        dataManager.getContacts().clear();
    }
}
