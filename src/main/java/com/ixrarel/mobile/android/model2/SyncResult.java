/*
 * The result of a sync: the user's ImSettings plus finished and success flags, both of which are
 * false by default.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.model.ImSettings;

public class SyncResult extends DeepCopyable {

    public SyncResult() {
    }

    public ImSettings user;

    public boolean finished;

    public boolean success;
}
