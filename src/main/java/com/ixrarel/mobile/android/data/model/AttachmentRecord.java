/*
 * Mutable record for one attachment, whose public fields are read and written directly, with a
 * nested FileRecord and a ConfigSection payload.
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.model.ConfigSection;

public class AttachmentRecord extends DeepCopyable {
    public String id = null;
    public String name = null;
    public byte type = 0;
    public String url = null;
    public String mimeType = null;
    public byte status = 0;
    public String md5 = null;
    public String localPath = null;
    public long size = 0;
    public FileRecord file = null;
    public ConfigSection payload = null;

    /**
     * The constructor gives a fresh record a non-null payload; the fields declared after it have
     * no initializers and take Java defaults, null for references and zero for numbers.
     */
    public AttachmentRecord() {
        super();
        payload = new ConfigSection();
    }

    public String groupId;
    public String senderJid;
    public String senderName;
    public long stamp;
}
