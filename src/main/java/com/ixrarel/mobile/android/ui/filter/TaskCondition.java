/*
 * Reports completion and decides whether to accept a given ad resource.
 */
package com.ixrarel.mobile.android.ui.filter;

import com.ixrarel.mobile.android.db.account.AdResource;

/**
 * 接收
 *
 */
public interface TaskCondition {
    boolean isDone();
    boolean accept(AdResource item);
}
