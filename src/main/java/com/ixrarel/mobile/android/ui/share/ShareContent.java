/*
 * Mutable holder for a chat item being shared. ShareActivity keeps one in a static field, passes
 * it to ShareDialogDispatcher for web shares, and matches its messageId against revoked messages.
 */
package com.ixrarel.mobile.android.ui.share;

import com.ixrarel.mobile.android.model.FileInfo;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.LocationInfo;

public class ShareContent {
    public String sender;
    public short type;
    public String content;
    public String messageId;
    public Object extra;
    public ImContactDetail fileInfo;
    public LocationInfo imageInfo;
    public ImEntity userInfo;
    public FileInfo linkInfo;
    public byte state = 0;
    public byte mode = 0;
    public int count = 0;
}
