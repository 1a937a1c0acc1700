/*
 * Pairs a read id with its read time, both kept as strings.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class ReadStatus extends DeepCopyable {

	public ReadStatus() {
	}

	public String readId = null;

	public String readTime = null;
}
