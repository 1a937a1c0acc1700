/*
 * Turns a notice id and its Summary, with the Redirect inside it, into an AvatarInfo record.
 * Callers fill the public id and summary fields, then call buildMessage. It copies the summary's
 * text, parses its numeric strings and fills the remaining fields with fixed values.
 */
package com.ixrarel.mobile.android.notification;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.model.AvatarInfo;

public class NoticeBuilder {

    public String id = "";
    public Summary summary;

    public NoticeBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null, with nothing partly built, unless id is non-empty, summary is set and
     * summary.redirect is set.
     */
    public AvatarInfo buildMessage() {
        AvatarInfo attach = null;
        if (!TextUtils.isEmpty(id) && summary != null
                && summary.redirect != null) {

            attach = new AvatarInfo();

            attach.fileUrl = id;
            if (StringUtils.isNotEmpty(summary.notify)) {
                // A notify of "3" gives pageIndex 3, while "3a" throws NumberFormatException. An
                // empty notify leaves pageIndex at AvatarInfo's own default.
                attach.pageIndex = Integer.parseInt(summary.notify);
            }
            attach.mimeType = summary.title;
            attach.thumbUrl = summary.content;
            if (StringUtils.isNotEmpty(summary.stamp)) {
                // Same rule as notify: stamp must be a plain long or this throws, and an empty
                // stamp is skipped.
                attach.createTime = Long.parseLong(summary.stamp);
            }


            attach.ownerName = "ixrarel";
            attach.fileType = 0;
            attach.filePath = "108";
            attach.pageCount = 1;
            attach.storageKey = summary.redirect.url;
            attach.encryptKey = summary.redirect.attr;
        }
        return attach;
    }

}
