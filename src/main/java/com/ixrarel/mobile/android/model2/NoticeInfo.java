/*
 * Carries a single notice content string, which is null until set.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class NoticeInfo extends DeepCopyable {

	public NoticeInfo() {
	}

	public String content = null;
}
