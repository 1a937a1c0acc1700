/*
 * Declares the storage contract that ServiceLocator.getConfigStore backs with a FriendRepository.
 * It covers string key/value reads with a caller-supplied default and plain writes, saves and
 * removals of OtherContact and MobileFriend lists, and FriendNotificationMsg lookups and state
 * updates keyed by user id, jid or record id.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.FriendNotificationMsg;
import com.ixrarel.mobile.android.db.message.MobileFriend;
import com.ixrarel.mobile.android.db.message.OtherContact;

import java.util.List;
import java.util.Map;

public interface ConfigStore {
    String getValue(String key, String defaultValue);

    List<OtherContact> listAllConfigs();

    boolean checkFlag(int type, int value);

    boolean saveTimed(long expiryMs, String key, boolean updateFriend);

    void putValue(String key, String value);

    List<MobileFriend> listGroups();


    Map<String, MobileFriend> getGroupMap();

    boolean updateState(FriendNotificationMsg notification, int newState);

    boolean saveGroups(List<MobileFriend> groups);

    boolean hasKey(String key);


    long getLastTime();

    boolean setRange(String key, int start, int end);

    FriendNotificationMsg getEntry(String userId);

    boolean saveEntries(List<OtherContact> configs);

    boolean isSynced();

    boolean removeAll(List<String> ids);

    boolean removeGroups(List<MobileFriend> groups);

    FriendNotificationMsg findEntry(String userId);

    FriendNotificationMsg getCurrentEntry();

    List<FriendNotificationMsg> listEntries();

    boolean updateStatus(String jid, int status);

    boolean saveDetails(OtherContact contact);

    boolean removeUser(String jid);

    boolean updateEntryState(int recordId, int direction);

    /** The friend's status by jid, under the name the friend manager calls. */
    default boolean setIntValue(String userId, int code) {
        // Arguments go through in order, so userId reaches updateStatus as its jid and code as its
        // status. The boolean comes back unchanged.
        return updateStatus(userId, code);
    }
}
