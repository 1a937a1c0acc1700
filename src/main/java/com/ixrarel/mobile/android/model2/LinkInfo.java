/*
 * Holds a link's URL and title, both null until set.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class LinkInfo extends DeepCopyable {

	public LinkInfo() {
	}

	public String linkUrl = null;

	public String linkTitle = null;
}
