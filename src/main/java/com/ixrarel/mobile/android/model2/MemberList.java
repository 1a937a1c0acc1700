/*
 * One page of members: an int total, a cursor string and a MemberInfo list; the list starts null.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class MemberList extends DeepCopyable {
	public MemberList(){
	}

	public int total = 0;

    public String cursor = null;

    public ArrayList<MemberInfo> members ;
}
