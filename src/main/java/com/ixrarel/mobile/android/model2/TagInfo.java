/*
 * Holds one tag name string, which is null until assigned.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class TagInfo extends DeepCopyable {

    public TagInfo() {
    }

    public String tagName = null;
}
