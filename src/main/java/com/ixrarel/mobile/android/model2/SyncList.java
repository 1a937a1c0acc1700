/*
 * A list of SyncItem entries, each made of id, name and value strings with a long timestamp that
 * defaults to 0; the list starts null.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class SyncList extends DeepCopyable {

	public ArrayList<SyncItem> items = null;

	public static final class SyncItem extends DeepCopyable {

		public SyncItem() {
		}

		public String id = null;

		public String name = null;

		public String value = null;

		public long timestamp = 0;
	}
}
