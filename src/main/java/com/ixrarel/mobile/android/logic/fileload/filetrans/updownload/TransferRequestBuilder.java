package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.data.model.FileRecord;
import com.ixrarel.mobile.android.data.model.ProfileRecord;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model2.ForwardInfo;
import com.ixrarel.mobile.android.model2.GroupInfo2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import java.util.ArrayList;

public class TransferRequestBuilder {
    public TransferRequestBuilder() {
        // never runs; only references the hot-patch Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static GroupInfo2 createUploadRequest(ImContactDetail imcontact, byte chatType, Session2 session, ArrayList<Attachment> content) {
        GroupInfo2 info = new GroupInfo2();
        // Any chat type other than 2 is sent as conversation type 1.
        info.conversationType = (chatType == 2) ? (byte) 2 : (byte) 1;
        info.conversationId = session.conversation.conversationId;
        // Writes back into the caller's session, so the conversation's msgType changes as a side
        // effect of building the request.
        session.conversation.msgType = info.conversationType;
        // Subtype comes from the MIME string: containing "image" gives 2, "audio" gives 3,
        // anything else 0.
        String content_type = StringUtils.getMimeType(imcontact.fileName);
        int ftmsgtype = 0;
        if (content_type.indexOf("image") >= 0) {
            ftmsgtype = 2;
        } else if (content_type.indexOf("audio") >= 0) {
            ftmsgtype = 3;
        }
        // The null check comes after session.conversation has already been dereferenced above, so
        // a null conversation throws before reaching it. secType 0 forces subtype 0 whatever the
        // MIME type.
        info.msgSubType = (byte) ((session.conversation != null && session.conversation.secType == 0) ? 0 : ftmsgtype);
        info.body.attachments = content;
        info.fileInfo = new ForwardInfo();
        info.fileInfo.localPath = imcontact.localPath;
        info.fileInfo.serverPath = imcontact.serverPath;
        info.fileInfo.fileName = imcontact.fileName;
        info.fileInfo.fileSize = imcontact.fileSize;
        info.fileInfo.fileId = imcontact.fileId;
        // Subtype is only ever 0, 2 or 3 here, so in practice the owner is copied for images and
        // audio only.
        if (info.msgSubType == 2 || info.msgSubType == 1 || info.msgSubType == 3) {
            info.ownerId = session.conversation.ownerId;
        }
        return info;
    }

    /**
     * Same subtype rules as the upload request, but the target is the peer and the session's
     * msgType is forced to 3.
     */
    public static ProfileRecord createDownloadRequest(ImContactDetail imcontact, Session2 session) {
        ProfileRecord info = new ProfileRecord();
        info.peerId = session.conversation.peerId;
        session.conversation.msgType = 3;
        String content_type = StringUtils.getMimeType(imcontact.fileName);
        int ftmsgtype = 0;
        if (content_type.indexOf("image") >= 0) {
            ftmsgtype = 2;
        } else if (content_type.indexOf("audio") >= 0) {
            ftmsgtype = 3;
        }
        info.msgSubType = (byte) ((session.conversation != null && session.conversation.secType == 0) ? 0 : ftmsgtype);
        info.fileInfo = new FileRecord();
        info.fileInfo.localPath = imcontact.localPath;
        info.fileInfo.serverPath = imcontact.serverPath;
        info.fileInfo.fileName = imcontact.fileName;
        info.fileInfo.fileSize = imcontact.fileSize;
        info.fileInfo.fileId = imcontact.fileId;
        // Only the download record carries a preformatted size text alongside the raw byte count.
        info.fileInfo.sizeText = FileSizeFormatter.format(imcontact.fileSize);
        if (info.msgSubType == 2 || info.msgSubType == 1 || info.msgSubType == 3) {
            info.ownerId = session.conversation.ownerId;
        }
        return info;
    }
}
