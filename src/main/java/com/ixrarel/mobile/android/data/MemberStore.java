/*
 * Declares the SummaryMsg and UserSummaryMsg storage contract that ServiceLocator.getMemberStore
 * backs with a SummaryMsgRepository. It covers single lookups by company, key or mid, paged and
 * ranged lists by id or message type, counts and times, a save, and a metadata update that takes a
 * company id and two strings.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.SummaryMsg;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;

import java.util.List;

public interface MemberStore {

    UserSummaryMsg getMemberMeta(String companyId, int dataType, String memberUserId);

    boolean isMemberActive(String companyId);

    List<SummaryMsg> listMembersPage(long companyId, int dataType, int offset);

    long getMemberTime(String memberId);


    SummaryMsg getMember(String countryKey);

    List<String> listMemberKeys();

    boolean updateMemberMeta(UserSummaryMsg userSummary, long companyId, String licence, String isDirty);

    boolean hasMember(long key, int state);

    SummaryMsg getMemberAt(int domainState, String key);

    boolean isMemberLocked(String companyId);

    long getMemberCount();

    boolean isOnline(int port);

    List<SummaryMsg> listMembersRange(long entityId, int direction, int lastVisit);


    boolean saveMember(SummaryMsg message);

    boolean hasMemberKey(long rev, String value);

    List<SummaryMsg> listMembersOf(String userId);

    SummaryMsg findMember(String companyId);

    List<SummaryMsg> listMembers();

    /**
     * This method and listMembersPageOfType share the same parameters: a type string, a page and
     * an offset. Only the implementation tells them apart.
     */
    List<SummaryMsg> listMembersRangeOfType(String msgType, int page, int offset);

    List<SummaryMsg> listMembersPageOfType(String msgType, int page, int offset);

    SummaryMsg getMemberByMid(String msgType, String mid);
}
