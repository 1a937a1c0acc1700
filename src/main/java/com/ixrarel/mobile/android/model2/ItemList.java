/*
 * Holds a list of VoteInfo entries with a jid and a note string; the list starts null.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class ItemList extends DeepCopyable {

	public ItemList() {
	}

	public ArrayList<VoteInfo> list = null;

    public String jid;
    public String note;
}
