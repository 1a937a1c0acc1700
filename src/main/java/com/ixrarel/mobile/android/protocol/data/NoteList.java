package com.ixrarel.mobile.android.protocol.data;

import com.ixrarel.mobile.android.model2.ItemList;

import java.util.ArrayList;

/** The users' notes (signatures) of a company that logic/message/MessageSyncHandler applies to its members and stores. */
public class NoteList {
    public ArrayList<ItemList> notes;
}
