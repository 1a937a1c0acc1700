/*
 * Declares the MucRoom, MucMsg, MucActionMsg and MucMember storage contract that
 * ServiceLocator.getScheduleStore backs with a MucRepository. It covers saves, updates, removals
 * and lists by key or time range, settings and slots, key checks, and building a GeocodeState from
 * a MucMsg list. MessageStore's room-search defaults reach it through ServiceLocator.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.config.GeocodeState;
import com.ixrarel.mobile.android.db.message.MucActionMsg;
import com.ixrarel.mobile.android.db.message.MucMember;
import com.ixrarel.mobile.android.db.message.MucMsg;
import com.ixrarel.mobile.android.db.message.MucRoom;
import com.ixrarel.mobile.android.db.message.UserLocation;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;

import java.util.List;

public interface ScheduleStore {
    MucRoom getSetting(String key);

    boolean matchKey(String s, String key);

    List<MucMsg> listEventsFor(String key);

    boolean updateEvent(MucMsg event, int status);

    int compareKeys(String key, String scheduleNo);

    boolean hasTag(int port, String hostname);

    MucMsg getEventFor(String accountId, String tag);

    boolean saveSetting(MucRoom settings);

    boolean saveEventAt(String key, long idx, int pos, String hostname);

    String getEventTitle(String key);

    boolean setTime(String key, long time);

    boolean updateEventMeta(MucMsg info, UserSummaryMsg userSummary);

    boolean removeEvent(MucMsg event, int status);

    boolean isBusy(String conference);

    boolean removeAt(String key, long idx);

    MucMsg getEvent(String key);

    boolean setRange(String key, long fromTime, long toTime);

    /**
     * MessageStore.loadMucMessagesAfter passes a room id, a start time, a row count and its
     * includeNext flag in these four positions. It then maps each MucMsg with
     * DataMapper.toChatBase.
     */
    List<MucMsg> listEvents(String accountId, long instanceTime, int start, boolean asyncFirst);

    List<MucActionMsg> listSlots(String key, long fromRef, long toRef);

    boolean isSamePair(String source, String key);

    boolean updateEventText(MucMsg event, String tag, String tagVal);

    int getPriority(String s);

    boolean updateEventWithTask(MucMsg event, UserLocation info);

    boolean saveEvent(MucMsg event);

    /**
     * MessageStore.findMucMessageTime calls this with a room id, a server record id and -1, and
     * uses the long it gets back as a message time.
     */
    long nextSlot(String key, int indexFrom, int indexTo);

    boolean hasEntry(long id, String packetName);

    boolean isEmptySchedule();

    boolean hasPair(String conference, String accountId);

    MucMsg getCurrentEvent(String key);

    boolean isValid(int id);

    List<String> listKeys();

    String formatKey(String s);

    boolean saveForKey(String key, MucMember user);

    GeocodeState buildSchedule(String accountId, long version, int statusCode, String memberId, List<MucMsg> list);

    MucMsg getNextEvent(String key);

    boolean saveSlot(MucActionMsg message);

    List<String> listIds(List<MucMsg> data);

    MucActionMsg getSlot(String key);

    boolean checkRange(int fromId, int toId);
}
