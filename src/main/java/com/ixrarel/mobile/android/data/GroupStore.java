/*
 * Declares the group storage contract that ServiceLocator.getGroupStore backs with a
 * GroupRepository. It covers GroupNotificationMsg, GroupActionMsg, GroupMsg, GroupMember and
 * JGGroup rows, plus key-based flags, names and versions. It also nests GroupSession, which
 * openSession returns. GroupSession follows one key across repeated bindKey calls and reports
 * whether each new key continues the same run. GroupSession holds the only code here; every other
 * member is abstract.
 */
package com.ixrarel.mobile.android.data;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.GeocodeState;
import com.ixrarel.mobile.android.db.message.GroupActionMsg;
import com.ixrarel.mobile.android.db.message.JGGroup;
import com.ixrarel.mobile.android.db.message.GroupMember;
import com.ixrarel.mobile.android.db.message.GroupMsg;
import com.ixrarel.mobile.android.db.message.GroupNotificationMsg;
import com.ixrarel.mobile.android.db.message.UserLocation;

import java.util.List;
import java.util.Map;

public interface GroupStore {
    boolean saveGroup(GroupNotificationMsg message);

    GroupNotificationMsg getGroup(String key);

    boolean saveEvent(GroupActionMsg message);

    /**
     * Has the same leading shape as AttachmentStore.buildAttachmentList and
     * ScheduleStore.buildSchedule: an id, a long, an int, a member id and a row list. This version
     * adds a final boolean.
     */
    GeocodeState buildMemberList(String groupId, long version, int statusCode, String memberId,
                                 List<GroupMsg> list, boolean flag);

    boolean saveItem(JGGroup bean);

    boolean removeItem(JGGroup bean);

    boolean isDirty();

    int count();

    boolean saveLink(GroupMember member);

    long getTimestamp(String groupId, int start, int end);

    Map<String, String> getSettingsMap(String key);

    boolean hasItem(JGGroup bean);

    boolean updateName(int type, String key, String value);

    boolean setState(String key, int type, boolean value);

    boolean removeByKey(String key);

    GroupNotificationMsg getCurrentGroup();

    int getVersion(String key);

    List<GroupMsg> listMembers(String key, long version, int flag, boolean b);

    String getDisplayName(String key);

    boolean hasKey(String key);

    boolean updateRelation(String key, String groupId, String groupName);

    void setStatus(String groupId, int status);

    boolean isLocked(String key);

    List<String> listIds(List<GroupMsg> groups);

    JGGroup getItem(String key);

    boolean removeMember(GroupMsg resp, int status);

    boolean saveLinks(List<GroupMember> userList);

    int findGroupIndex(String selectedValue, String key, int value);

    List<JGGroup> listAllGroups();

    List<GroupNotificationMsg> listRange(String desc, int start, int end);

    /**
     * The returned GroupSession starts with key null and index -1, so the first non-empty bindKey
     * on it is accepted.
     */
    GroupSession openSession(String key, String value);

    int compareKeys(String key, String chatId);

    GroupMsg findGroup(String key, int memberId, String firstChar);

    void updateRange(String key, long i, long version);

    boolean isEmpty();

    boolean hasName(int type, String key);

    int countGroups(int key, int groupId, String orderBy, boolean ascending);

    List<GroupMsg> listMembersOf(String groupId);

    boolean updateTimes(int type, String order, long key, long groupId);

    boolean removeGroup(GroupNotificationMsg value);

    boolean setFlag(int type, boolean value);

    List<GroupMember> listLinks(String userId);

    boolean checkFlag(int type, int value);

    boolean isOpen(int type);

    GroupMsg getMember(String userId);

    boolean checkIndex(int groupId, int index0);

    boolean deleteItem(JGGroup bean);

    boolean isMuted(String key);

    boolean isSameKey(String chatId, String chatId1);

    List<GroupNotificationMsg> listGroupsRange(int type, int type1);

    List<GroupNotificationMsg> listGroupsOf(String memberId);

    boolean updateMember(GroupMsg resp, int statusCode);

    boolean updateFields(String s, int type, String key, String value);

    boolean updateMemberInfo(GroupMsg member, UserLocation info);

    GroupNotificationMsg getGroupById(long groupId);

    GroupMsg getOwner(String key);

    GroupActionMsg getEvent(String groupid);

    List<GroupActionMsg> listEvents(String key, long fromTime, long toTime);

    boolean setEnabled(String key, boolean value);

    boolean isEnabled(String key);

    /**
     * Being nested in an interface makes this class implicitly public and static, so it can be
     * created without any GroupStore instance.
     */
    class GroupSession {
        /**
         * A null key means nothing is bound yet or the last bind broke the run. In either case
         * bindKey accepts the next non-empty key.
         */
        public String key = null;
        /**
         * Starts at -1; bindKey neither reads nor writes it.
         */
        public int index = -1;

        public GroupSession() {
            // Reference to the hotfix marker class; never executed.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // Keeps the key while all bound keys agree; an empty or different key clears it.
        public boolean bindKey(String key) {
            // TextUtils.isEmpty treats null and "" alike, so either one clears the bound key and
            // returns false.
            if (TextUtils.isEmpty(key)) {
                this.key = null;
            } else if (TextUtils.isEmpty(this.key)) {
                // The first non-empty key after a clear starts a new run. For example, from null,
                // bindKey("a") stores "a" and returns true.
                this.key = key;
                return true;
            } else if (!TextUtils.equals(key, this.key)) {
                // A different key clears the bound key instead of replacing it. With "a" bound,
                // bindKey("b") leaves key null and returns false; a second bindKey("b") then
                // starts over and returns true.
                this.key = null;
            } else {
                // The key matches the bound one, so nothing changes and the run continues.
                return true;
            }
            return false;
        }
    }
}
