/*
 * Turns finished QR API requests into result objects and posts them on QrCodeManager's event bus.
 * onSuccess and onError both switch on the request's type code. On success, the server result is
 * posted when code is 0 and the result is non-null; otherwise an empty result of the same class
 * carrying the code is posted. onError derives the code from the exception instead. Type 4100
 * posts nothing: it replaces QrCodeManager's filter URL list and rewrites the filter JSON file,
 * which needs setContext to have been called first.
 */
package com.ixrarel.qrcode;

import android.content.Context;

import bean.SendDataBean;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.model.group.CheckUrlInfo;
import com.ixrarel.mobile.apiframework.model.group.GroupIdRequest;
import com.ixrarel.mobile.apiframework.model.group.GroupQrResult;
import com.ixrarel.mobile.net.error.NetCoreException;
import com.ixrarel.qrcode.model.QrCodeResult;
import com.ixrarel.qrcode.model.QrCodeStrResult;
import com.ixrarel.qrcode.model.QrUrlResult;
import com.ixrarel.qrcode.model.UrlListResult;


import java.io.ByteArrayInputStream;

/**
 * @Package: com.ixrarel.qrcode
 *
 * ✘⁎ ヾ☞ @info: 处理二维码api请求数据
 */
public class QrResponseHandler {
    private Context appContext;

    public void setContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * @info: 响应服务器返回的结果
     * @param code
     * @param data
     * @param resultObj
     */
    public void onSuccess(int code, SendDataBean data, Object resultObj) {
        // data must be non-null, because its type is read here before any check.
        switch (data.type) {
            //1 扫描二维码图片taskId,获取服务器返回的识别结果
            case 4097:
                QrCodeStrResult result = null;
                if (code == 0 && resultObj != null) {
                    // The cast relies on the requester delivering a QrCodeStrResult for this type
                    // code.
                    result = (QrCodeStrResult)resultObj;
                } else {
                    result = new QrCodeStrResult();
                }

                // errorCode holds the response code even on success, so subscribers tell 0 apart
                // from failures using one class.
                result.errorCode = code;
                QrCodeManager.postEvent(result);
                break;

            //2 保存二维码url过滤配置
            case 4100:
                if (code == 0 && resultObj != null) {
                    UrlListResult config = (UrlListResult) resultObj;
                    // This needs a live manager, since peekInstance returns null after release.
                    // The in-memory list is updated first, then the config is serialized and saved
                    // under the manager's filterFileName, where the next loadFilterUrls reads it.
                    QrCodeManager.peekInstance().setFilterUrls(config.urls);

                    String json = JsonHelper.getMapper().toJson(config);
                    String filePath = appContext.getFilesDir().getAbsolutePath();
                    FileSizeFormatter.saveToFile(new ByteArrayInputStream(json.getBytes()), filePath, QrCodeManager.peekInstance().filterFileName);
                }
                break;

            //3 识别二维码图片url
            case 4099:
                QrUrlResult qrUrl = null;
                if (code == 0 && resultObj != null) {
                    qrUrl = (QrUrlResult)resultObj;
                } else {
                    qrUrl = new QrUrlResult();
                    // When data.data is a CheckUrlInfo, its URL is copied over, so a failed check
                    // still reports which URL it was for.
                    if (data.data instanceof CheckUrlInfo) {
                        qrUrl.sourceUrl = ((CheckUrlInfo)data.data).getCheckUrl();
                    }
                }

                qrUrl.errorCode = code;
                QrCodeManager.postEvent(qrUrl);
                break;

            //4 二维码识别,识别微会议,群vcard,名片vcard,登陆自行
            case 4098:
                QrCodeResult qrvcard;
                if (code == 0 && resultObj != null) {
                    qrvcard = (QrCodeResult)resultObj;
                } else {
                    qrvcard = new QrCodeResult();
                    // For type 4098, data.data has to be the source URL String; any other object
                    // throws ClassCastException at this cast.
                    qrvcard.sourceUrl = (String) data.data;
                }

                qrvcard.errorCode = code;
                QrCodeManager.postEvent(qrvcard);
                break;

            //5 识别群vcard
            case 4101:
                GroupQrResult groupQrResult = null;
                if (code == 0 && resultObj != null) {
                    groupQrResult = (GroupQrResult) resultObj;
                } else {
                    groupQrResult = new GroupQrResult();
                }

                String groupId = null;
                // The group id is taken from the request body, so every outcome, including a
                // failure, says which group it concerns.
                if (data != null && data.data != null && data.data instanceof GroupIdRequest) {
                    groupId = ((GroupIdRequest) data.data).getGroupId();
                }

                groupQrResult.setGroupId(groupId);
                groupQrResult.setErrorCode(code);
                QrCodeManager.postEvent(groupQrResult);
                break;

            default:
                break;
        }
    }

    //错误处理
    public void onError(SendDataBean data, Throwable ex) {
        ex.printStackTrace(System.err);
        // The code stays -1 unless the exception is a Retrofit HttpException, which supplies the
        // HTTP status (for example 404), or a NetCoreException, which supplies its own code.
        int errorCode = -1;
        if (ex instanceof retrofit2.adapter.rxjava.HttpException) {
            errorCode = ((retrofit2.adapter.rxjava.HttpException) ex).code();
        } else if (ex instanceof NetCoreException) {
            errorCode = ((NetCoreException)ex).getCode();
        }

        // There is no 4100 case here, so a failed filter-config fetch falls to default and posts
        // nothing; it leaves only the printed stack trace.
        switch (data.type) {
            case 4097:
                Logger.error("httpResponseParser:网络出现非200的情况:" + errorCode + "  " + data.url);
                QrCodeStrResult result = new QrCodeStrResult();
                result.errorCode = errorCode;
                QrCodeManager.postEvent(result);
                break;

            case 4099:
                Logger.error("httpResponseParser:网络出现非200的情况:" + errorCode + "  " + data.url);
                QrUrlResult qrUrl = new QrUrlResult();
                qrUrl.errorCode = errorCode;
                // On this error path data.data is read as a CheckUrlInfo, as on the success path
                // for the same type.
                if (data.data instanceof CheckUrlInfo) {
                    qrUrl.sourceUrl = ((CheckUrlInfo)data.data).getCheckUrl();
                }
                QrCodeManager.postEvent(qrUrl);
                break;

            case 4098:
                Logger.error("httpResponseParser:网络出现非200的情况:" + errorCode + "  " + data.url);
                QrCodeResult qrvcard = new QrCodeResult();
                qrvcard.errorCode = errorCode;
                // The same String cast as on the success path, so data.data must again be the
                // source URL.
                qrvcard.sourceUrl = (String) data.data;
                QrCodeManager.postEvent(qrvcard);
                break;

            case 4101:
                Logger.error("httpResponseParser:网络出现非200的情况:" + errorCode + "  " + data.url);
                GroupQrResult groupQrResult = new GroupQrResult();
                String groupId = null;
                if (data != null && data.data != null && data.data instanceof GroupIdRequest) {
                    groupId = ((GroupIdRequest) data.data).getGroupId();
                }

                groupQrResult.setGroupId(groupId);
                groupQrResult.setErrorCode(errorCode);
                QrCodeManager.postEvent(groupQrResult);
                break;
            default:
                break;
        }
    }
}
