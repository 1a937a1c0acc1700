package com.teldalin.ecircle.netservice;

import android.content.Context;

import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.campo.jsobject.NativeBody;
import com.teldalin.campo.jsobject.NativeHandleData;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.ecircle.config.AppConfig2;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.model.data.AreaResponse;
import com.ixrarel.mobile.apiframework.model.data.DataResCache;
import com.ixrarel.mobile.apiframework.model.data.DynamicInfo;
import com.ixrarel.mobile.apiframework.model.data.EauthStatus;
import com.ixrarel.mobile.apiframework.model.data.ImageBase64Info;
import com.ixrarel.mobile.apiframework.model.data.IndustryResponse;
import com.ixrarel.mobile.apiframework.model.data.SysAdminInfo;
import com.ixrarel.mobile.apiframework.model.data.UnreadCounts;

/**
 * What the e-circle feed does with its server's answers: the user's rights, the unread count, the
 * area and industry tables, and the page's notices of sent, praised and deleted posts (module 3000).
 * A null answer is a failed call.
 */
public class DynamicResponseHandler {

    private static final String MODULE = String.valueOf(3000);

    private static DynamicResponseHandler instance = null;

    /** Whether the user may use the e-circle (checkEcircleAuth). */
    private boolean ecircleAllowed = false;

    private DynamicResponseHandler() {
    }

    public static synchronized DynamicResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DynamicResponseHandler();
        }
        return instance;
    }

    /** Forgets the user's state; the next getInstance starts afresh. */
    public synchronized void reset() {
        ecircleAllowed = false;
        instance = null;
    }

    public boolean isEcircleAllowed() {
        return ecircleAllowed;
    }

    void onAuth(SysAdminInfo info) {
        if (info != null) {
            AppConfig2.loggedIn = info.getSysAdmin();
        }
    }

    void onEcircleAuth(EauthStatus status) {
        ecircleAllowed = status != null && status.getEauth() == 1;
    }

    /** The unread comments and mentions; the page reads them through query_comment_count. */
    void onCommentMention(UnreadCounts counts) {
        if (counts != null) {
            AppUtils.errorCode = counts.getCount();
        }
    }

    void onInitDynamic(boolean done) {
    }

    void onAreaData(AreaResponse area) {
        if (area != null && area.getProvinceList() != null) {
            DataResCache.mergeAreaData(area);
        }
    }

    void onIndustryData(IndustryResponse industry) {
        if (industry != null && industry.getIndustryList() != null) {
            DataResCache.mergeIndustryData(industry);
        }
    }

    void onDynamicSent(String sendDynamicId, DynamicInfo info) {
        NativeHandleData data = notice(info != null ? "sendDynamicSuccess" : "sendDynamicError", info != null ? 0 : -1);
        data.body.sendDynamicId = sendDynamicId;
        if (info != null) {
            data.body.dynamicId = info.getDynamicId();
            data.body.publishTime = info.getPublishTime();
        }
        post(data);
    }

    void onPraised(String dynamicId, boolean praise, boolean done) {
        NativeHandleData data = notice(praise ? "praiseDynamic" : "cancelPraiseDynamic", done ? 0 : -1);
        data.body.dynamicId = dynamicId;
        post(data);
    }

    /** The server deleted the post: now the feed's own copy goes (and the page is told). */
    void onDeleted(String dynamicId, boolean done) {
        if (done && AppConfig2.netService != null) {
            AppConfig2.netService.deleteDynamic(dynamicId, true);
        } else if (!done) {
            NativeHandleData data = notice("deleteDynamic", -1);
            data.body.dynamicId = dynamicId;
            post(data);
        }
    }

    void onCompanyIcon(String companyId, CompanyIconData info, ImageBase64Info icon) {
        if (icon != null && info != null) {
            info.base64 = icon.getImgBase64Str();
            JsResponses.respondWithCompanyIcon(info, info.base64);
        } else if (info != null) {
            info.callbackContext.error(companyId);
        }
    }

    private static NativeHandleData notice(String type, int code) {
        NativeHandleData data = new NativeHandleData();
        data.body = new NativeBody();
        data.code = code;
        data.moduleId = MODULE;
        data.notifyType = type;
        return data;
    }

    private static void post(NativeHandleData data) {
        JsResponses.postCallbackJson(JsonHelper.getMapper().toJson(data));
    }
}
