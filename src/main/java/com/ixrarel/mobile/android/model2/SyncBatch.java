/*
 * Holds a list of SyncList.SyncItem batches and a separate, untyped items list of Object.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class SyncBatch extends DeepCopyable {

	public SyncBatch() {
	}

	public ArrayList<SyncList.SyncItem> batches = null;

    public ArrayList<Object> items;
}
