package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.ui.message.c.MessageOrderComparator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The order of the group-room list: rooms of type 2 first, then by sequence, highest first. */
public class RoomOrderTest {

    private static OrgTreeNode room(int type, long sequence) {
        OrgTreeNode node = new OrgTreeNode();
        node.type = type;
        node.sequence = sequence;
        return node;
    }

    @Test
    public void typeTwoRoomsLeadThenHigherSequenceFirst() {
        OrgTreeNode plainLow = room(1, 3), plainHigh = room(1, 9), topLow = room(2, 1), topHigh = room(2, 5);
        List<OrgTreeNode> rooms = new ArrayList<>(Arrays.asList(plainLow, topLow, plainHigh, topHigh));
        Collections.sort(rooms, new MessageOrderComparator());
        assertEquals(Arrays.asList(topHigh, topLow, plainHigh, plainLow), rooms);
    }

    @Test
    public void nullRoomComparesEqualAndStaysInPlace() {
        MessageOrderComparator comparator = new MessageOrderComparator();
        assertEquals(0, comparator.compareByOrder(null, room(2, 1)));
        assertEquals(0, comparator.compareByOrder(room(1, 4), room(1, 4)));
        OrgTreeNode a = room(1, 1);
        List<OrgTreeNode> rooms = new ArrayList<>(Arrays.asList(null, a));
        Collections.sort(rooms, comparator);
        assertSame(a, rooms.get(1));
    }
}
