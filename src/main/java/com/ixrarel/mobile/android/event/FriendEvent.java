package com.ixrarel.mobile.android.event;

/** Event bus payload of a change in the friend list (tag "event_friend_remove"): which list and which friend. */
public class FriendEvent {

    private final int index;
    private final long id;

    public FriendEvent(int index, long id) {
        this.index = index;
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public long getId() {
        return id;
    }
}
