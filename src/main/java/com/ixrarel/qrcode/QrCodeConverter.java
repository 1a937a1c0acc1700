/*
 * Converts QR-code API models into the app's own result beans. Each method returns null when its
 * input is null and otherwise copies fields across one to one. toQrRequestResult uses the QR type
 * string to choose the generic payload type, then parses the qrInfo JSON into the matching class.
 * For any type outside the four it handles, it returns null.
 */
package com.ixrarel.qrcode;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.model.group.AppUrl;
import com.ixrarel.mobile.apiframework.model.group.ContactInfo;
import com.ixrarel.mobile.apiframework.model.group.GroupInfo;
import com.ixrarel.mobile.apiframework.model.group.GroupQrResult;
import com.ixrarel.mobile.apiframework.model.group.QrCodeInfo;
import com.ixrarel.mobile.apiframework.model.group.QrCodeStamp;
import com.ixrarel.mobile.apiframework.model.group.QrScanResult;
import com.ixrarel.mobile.apiframework.model.group.ShareUrl;
import com.ixrarel.mobile.apiframework.model.group.VersionUrls;
import com.ixrarel.qrcode.model.QrCodeResult;
import com.ixrarel.qrcode.model.QrCodeStrResult;
import com.ixrarel.qrcode.model.QrUrlResult;
import com.ixrarel.qrcode.model.UrlListResult;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * @Package: com.ixrarel.qrcode
 *
 * ✘⁎ ヾ☞ @info: 二维码结果转换类
 */
public class QrCodeConverter {

    //二维码字符串识别结果转换
    public static QrCodeStrResult toQrCodeResult(QrCodeStamp qrImgResult) {
        // The result stays null when the input is null, so callers must check the return value
        // before using it.
        QrCodeStrResult result = null;
        if (qrImgResult == null) {
            return result;
        }

        result = new QrCodeStrResult();
        result.qrCodeStr = qrImgResult.getQrCode();
        result.timeline = qrImgResult.getTimeline();
        return result;
    }

    //网盘群二维码识别结果转换
    public static GroupQrResult toNetdiskResult(QrCodeStamp qrImgResult) {
        GroupQrResult result = null;
        if (qrImgResult == null) {
            return result;
        }

        result = new GroupQrResult();
        result.setQrCodeStr(qrImgResult.getQrCode());
        result.setTimeline(qrImgResult.getTimeline());
        return result;
    }

    public static QrUrlResult toQrCodeInfo(QrScanResult qrCodeInfo) {
        QrUrlResult result = null;
        if (qrCodeInfo == null) {
            return result;
        }

        result = new QrUrlResult();
        // Fields are copied exactly as they arrive; nothing is validated or defaulted.
        result.handleUrl = qrCodeInfo.getHandleUrl();
        result.mode = qrCodeInfo.getMode();
        result.qrAuth = qrCodeInfo.getQrAuth();
        result.url = qrCodeInfo.getUrl();
        return result;
    }

    public static UrlListResult toFilterConfig(VersionUrls versionUrls) {
        UrlListResult result = null;
        if (versionUrls == null) {
            return result;
        }

        result = new UrlListResult();
        // The cast requires getUrls to return an actual ArrayList instance; any other List
        // implementation throws ClassCastException here.
        result.urls = (ArrayList<String>) versionUrls.getUrls();
        result.ver = versionUrls.getVer();
        return result;
    }

    /**
     * url, reqId and reqType are copied into the result unchanged. qrCodeInfo supplies the type,
     * auth, mode, QR URL and the JSON body that becomes qrInfo.
     */
    public static QrCodeResult toQrRequestResult(String url, String reqId, String reqType, QrCodeInfo qrCodeInfo) {
        QrCodeResult result = null;
        if (qrCodeInfo == null) {
            return result;
        }

        JsonObject infoStr = null;
        // Company and personal vCards both parse into ContactInfo; for example, qrType
        // "user_vcard" produces a QrCodeResult<ContactInfo>.
        if ("corp_vcard".equals(qrCodeInfo.getQrType())
                || "user_vcard".equals(qrCodeInfo.getQrType())) {
            result = new QrCodeResult<ContactInfo>();
            result.reqID = reqId;
            result.reqType = reqType;
            result.sourceUrl = url;
            infoStr = qrCodeInfo.getQrInfo();

            // An exception thrown by this parse is not caught and reaches the caller, whereas in
            // the calendar and redirect branches it is only logged.
            ContactInfo contact = JsonHelper.readObject(ContactInfo.class, infoStr);
            result.qrAuth = qrCodeInfo.getQrAuth();
            result.qrMode = qrCodeInfo.getQrMode();
            result.qrType = qrCodeInfo.getQrType();
            result.qrUrl = qrCodeInfo.getQrUrl();
            result.qrInfo = contact;
        }

        else if ("group_vcard".equals(qrCodeInfo.getQrType())) {
            result = new QrCodeResult<GroupInfo>();
            result.reqID = reqId;
            result.reqType = reqType;
            result.sourceUrl = url;
            infoStr = qrCodeInfo.getQrInfo();
            // Same as the vCard branch, but the body is parsed as GroupInfo, and a parse exception
            // again propagates.
            GroupInfo group = JsonHelper.readObject(GroupInfo.class, infoStr);
            result.qrAuth = qrCodeInfo.getQrAuth();
            result.qrMode = qrCodeInfo.getQrMode();
            result.qrType = qrCodeInfo.getQrType();
            result.qrUrl = qrCodeInfo.getQrUrl();
            result.qrInfo = group;
        }

        else if ("calendar_conference".equals(qrCodeInfo.getQrType())) {
            result = new QrCodeResult<AppUrl>();
            result.reqID = reqId;
            result.reqType = reqType;
            result.sourceUrl = url;
            result.qrAuth = qrCodeInfo.getQrAuth();
            result.qrMode = qrCodeInfo.getQrMode();
            result.qrType = qrCodeInfo.getQrType();
            result.qrUrl = qrCodeInfo.getQrUrl();
            // A failed parse is logged, and the result is still returned with its header fields
            // filled and qrInfo left unset.
            try {
                result.qrInfo = JsonHelper.readObject(AppUrl.class, qrCodeInfo.getQrInfo());
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        else if ("redirect_url".equals(qrCodeInfo.getQrType())) {
            result = new QrCodeResult<ShareUrl>();
            result.reqID = reqId;
            result.reqType = reqType;
            result.sourceUrl = url;
            result.qrAuth = qrCodeInfo.getQrAuth();
            result.qrMode = qrCodeInfo.getQrMode();
            result.qrType = qrCodeInfo.getQrType();
            result.qrUrl = qrCodeInfo.getQrUrl();
            try {
                // Same handling as the calendar branch: a parse failure leaves qrInfo unset, and
                // the rest of the result is still returned.
                result.qrInfo = JsonHelper.readObject(ShareUrl.class, qrCodeInfo.getQrInfo());
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        // This is null when qrType matches none of the four strings, including when it is null,
        // because "x".equals(null) is false.
        return result;
    }

}
