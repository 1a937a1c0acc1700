/*
 * A key and value string pair with a version string, all null until set.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class SyncToken extends DeepCopyable {

	public SyncToken() {
	}

	public String key = null;

	public String value = null;

    public String version;
}
