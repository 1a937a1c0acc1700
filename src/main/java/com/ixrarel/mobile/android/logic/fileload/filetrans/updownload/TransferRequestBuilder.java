/*
 * Builds the protocol request objects for a file transfer from a contact-detail record and a
 * session: a FileTask to upload and a ProfileRecord to download. Both methods derive a media
 * subtype from the MIME type of the file name. Both also write a state back into the session's
 * packet, so calling either changes the caller's session. ImContactDetail fields are mapped by
 * position rather than by name: jid becomes the file type or name, createTime the size and
 * updateTime the date.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.data.model.FileRecord;
import com.ixrarel.mobile.android.data.model.ProfileRecord;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model2.ForwardInfo;
import com.ixrarel.mobile.android.iq.data.FileTask;
import com.ixrarel.mobile.android.iq.data.Recipients;
import com.ixrarel.mobile.android.iq.data.TaskFile;
import com.ixrarel.mobile.android.model.RecipientScope;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import java.util.ArrayList;

public class TransferRequestBuilder {
    public TransferRequestBuilder() {
        // never runs; only references the hot-patch Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static FileTask createUploadRequest(ImContactDetail imcontact, byte chatType, Session2 session, ArrayList<Attachment> content) {
        FileTask info = new FileTask();
        // Chat type 2 gives form type 2; any other chat type gives 1. The same value is then
        // copied into the packet's state.
        info.formType = (chatType == 2) ? (byte) 2 : (byte) 1;
        info.roomId = session.packet.description;
        // Writes back into the caller's session, so the packet's state changes as a side effect of
        // building the request.
        session.packet.state = (byte) info.formType;
        String content_type = StringUtils.getMimeType(imcontact.name);
        // Subtype from the MIME type: "image/png" gives 2, "audio/mpeg" gives 3, and anything else
        // gives 0. Image is tested first, so a type containing both words gives 2.
        int ftmsgtype = 0;
        if (content_type.indexOf("image") >= 0) {
            ftmsgtype = 2;
        } else if (content_type.indexOf("audio") >= 0) {
            ftmsgtype = 3;
        }
        // The null check comes after session.packet has already been dereferenced above, so a null
        // packet throws before reaching it. Category 0 (a plain file) forces subtype 0 whatever the
        // MIME type.
        info.imageType = (byte) ((session.packet != null && session.packet.category == 0) ? 0 : ftmsgtype);
        // File metadata comes from the contact detail. A null remark becomes an empty description,
        // so desc is never null.
        info.file = new TaskFile();
        info.file.name = imcontact.name;
        info.file.type = imcontact.jid;
        info.file.size = imcontact.createTime;
        info.file.hash = imcontact.md5;
        info.file.date = imcontact.updateTime;
        info.file.desc = imcontact.remark == null ? "" : imcontact.remark;
        info.imageId = session.packet.id;
        // The receiver: the peer (the task's avatar; none for a room).
        info.receivers = new Recipients();
        info.receivers.scopes = new ArrayList<RecipientScope>();
        RecipientScope peer = new RecipientScope();
        peer.type = 1;
        peer.users = session.packet.avatar;
        info.receivers.scopes.add(peer);
        return info;
    }

    /**
     * The packet's key becomes the request id, and the packet state is set to 3 before anything
     * else is read. A null session.packet therefore throws at the first line.
     */
    public static ProfileRecord createDownloadRequest(ImContactDetail imcontact, Session2 session) {
        ProfileRecord info = new ProfileRecord();
        info.id = session.packet.key;
        session.packet.state = 3;
        String content_type = StringUtils.getMimeType(imcontact.name);
        int ftmsgtype = 0;
        // Same subtype mapping as the upload path: image 2, audio 3, otherwise 0.
        if (content_type.indexOf("image") >= 0) {
            ftmsgtype = 2;
        } else if (content_type.indexOf("audio") >= 0) {
            ftmsgtype = 3;
        }
        info.gender = (byte) ((session.packet != null && session.packet.category == 0) ? 0 : ftmsgtype);
        info.photo = new FileRecord();
        info.photo.path = imcontact.name;
        info.photo.hash = imcontact.md5;
        info.photo.name = imcontact.jid;
        info.photo.size = imcontact.createTime;
        info.photo.id = imcontact.fileId;
        info.photo.date = imcontact.updateTime;
        // Only 0, 2 and 3 can reach this point, so in effect the packet id is attached for any
        // nonzero subtype. For example, a category-1 packet with "a.jpg" gets subtype 2 and the
        // id, while a category-0 packet gets 0 and no nickname.
        if (info.gender == 2 || info.gender == 1 || info.gender == 3) {
            info.nickname = session.packet.id;
        }
        return info;
    }
}
