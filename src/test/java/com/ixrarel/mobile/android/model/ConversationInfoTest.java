package com.ixrarel.mobile.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** A conversation item as a key of hash sets and maps. */
public class ConversationInfoTest {

    private static ConversationInfo item(String roomId, String key, long version) {
        ConversationInfo info = new ConversationInfo();
        info.roomId = roomId;
        info.key = key;
        info.version = version;
        return info;
    }

    @Test
    public void aLaterVersionOfTheSameRoomMessageIsOneEntryOfASet() {
        ConversationInfo first = item("room1", "k1", 1);
        ConversationInfo later = item("room1", "k1", 2);
        Set<ConversationInfo> set = new HashSet<ConversationInfo>();
        set.add(first);
        assertTrue(set.contains(later));
        set.add(later);
        assertEquals(1, set.size());
    }
}
