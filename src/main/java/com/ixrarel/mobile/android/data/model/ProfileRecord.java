/*
 * Mutable profile record. The constructor creates an empty ConfigSection payload, while photo and
 * fileInfo are separate FileRecord fields that both start null.
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.model.ConfigSection;

public class ProfileRecord extends DeepCopyable {
    public String id = null;
    public byte gender = 0;
    public String nickname = null;
    public String avatar = null;
    public int age = 0;
    public String signature = null;
    public FileRecord photo = null;
    public ConfigSection payload = null;

    public ProfileRecord() {
        super();
        payload = new ConfigSection();
    }

    /**
     * The fields from here on have no initializers and take Java defaults.
     */
    public FileRecord fileInfo;
    public int msgSubType;
    public String ownerId;
    public String peerId;
}
