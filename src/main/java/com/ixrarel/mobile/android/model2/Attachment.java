/*
 * A deep-copyable attachment record that pairs a file name with its URL; both start null.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public class Attachment extends DeepCopyable {

	public Attachment() {
	}

	public String fileName = null;
	
	public String fileUrl = null;
}
