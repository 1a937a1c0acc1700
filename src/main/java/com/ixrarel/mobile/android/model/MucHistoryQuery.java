package com.ixrarel.mobile.android.model;

/** The request data of a group-chat history poll: which room, and how many records. */
public class MucHistoryQuery {

    private String roomId = null;
    private int count = 0;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
