package com.ixrarel.mobile.android.management.session;

import com.ixrarel.mobile.android.management.ServiceConfig;

/**
 * 会话基类.
 *
 */
public class SessionBase extends ServiceConfig {
}
