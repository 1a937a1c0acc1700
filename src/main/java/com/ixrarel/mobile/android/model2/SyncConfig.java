/*
 * Connection and sync settings: mode and kind, key, title, host, port as a string, secure flag,
 * account and password, start and end times, region, language, level, enabled flag, version, token
 * and salt.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class SyncConfig extends DeepCopyable {

    public SyncConfig() {
    }

    public int mode = 0;

    public byte kind = 0;

    public String key = null;

    /**
     * visible defaults to true and level to 2. The other fields start at zero, false or null.
     */
    public boolean visible = true;

    public String title = null;

    public String host = null;

    public String port = null;

    public boolean secure = false;

    public String account = null;

    public String password = null;

    public long startTime = 0;

    public long endTime = 0;

    public String region = null;

    public String language = null;

    public byte level = 2;

    public boolean enabled = false;

    public int version;

    public String token = null;

    public String salt = null;
}
