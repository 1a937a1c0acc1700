/*
 * Holds a photo's long id (0 by default), its URL and its caption.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class PhotoInfo extends DeepCopyable {

	public PhotoInfo() {
	}

	public long photoId = 0;

	public String url = null;

	public String caption = null;
}
