/*
 * Static helpers that build the JSON reply for a front-end request and pass it to that request's
 * Cordova CallbackContext. Most replies are an object with "inparam" holding the original input
 * and "rel" holding the result, while respondWithMultiData sends only "rel". Results that arrive
 * as JSON text are parsed with new JSONObject, and ImageArr results are first serialized with
 * JsonHelper's mapper. On a JSONException the stack trace is printed and no callback is sent.
 * postCallbackJson instead posts the parsed object on CampoManager's event bus under the
 * "callback_webviev" tag.
 */
package com.teldalin.campo.view.handler;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.jsobject.ImageArr;
import com.teldalin.campo.jsobject.ImageInfo;
import com.teldalin.campo.jsobject.MultiData;
import com.teldalin.campo.jsobject.UploadCacheImage;
import com.ixrarel.mobile.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装和JS对象的交互，赋值
 *
 */
public class JsResponses {

    /**
     * Private, so the class is used only through its static methods.
     */
    private JsResponses() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 发送图片信息到前端
     *
     * @param imgInfo
     * @param path
     */
    public static void respondWithImageInfo(ImageInfo imgInfo, String path) {
        JSONObject result = new JSONObject();
        try {
            result.put("inparam", imgInfo.obj);
            // path must be JSON object text; any other text throws JSONException, and the callback
            // is never called.
            result.put("rel", new JSONObject(path));
            // Types 0, 1 and 2 all reply the same way; any other type builds the result but calls
            // no callback.
            if (imgInfo.type == 0) {
                imgInfo.callbackContext.success(result);
            } else if (imgInfo.type == 1) {
                imgInfo.callbackContext.success(result);
            } else if (imgInfo.type == 2) {
                imgInfo.callbackContext.success(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 前端回调
     *
     * @param result
     */
    public static void postCallbackJson(String result) {

        try {
            // Invalid JSON text is only printed, and nothing is posted to the bus.
            JSONObject data = new JSONObject(result);
            CampoManager.peekInstance().getEventBus().post(data, "callback_webviev");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 缓存图片到前端
     *
     * @param cacheInfo
     * @param result
     */
    public static void respondWithCacheImage(CacheImgInfo cacheInfo, ImageArr result) {

        // Sets reqid on the caller's ImageArr before serialization, so it appears inside "rel";
        // the passed object is changed.
        result.reqid = cacheInfo.reqid;
        String json = JsonHelper.getMapper().toJson(result);
        JSONObject postData = new JSONObject();
        try {
            postData.put("inparam", cacheInfo.in);
            postData.put("rel", new JSONObject(json));
            cacheInfo.callbackContext.success(postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        discardImageArr(result);
    }

    /**
     * 公司缩略图数据发送到前端
     *
     * @param companyThumbnail
     * @param data
     */
    public static void respondWithCompanyThumbnail(CompanyThumbnailData companyThumbnail, ImageArr data) {
        // Writes companyId into the caller's ImageArr before serialization, so it is carried
        // inside "rel".
        data.companyId = companyThumbnail.companyId;
        String json = JsonHelper.getMapper().toJson(data);
        JSONObject postData = new JSONObject();
        try {
            postData.put("inparam", companyThumbnail.inparam);
            postData.put("rel", new JSONObject(json));
            companyThumbnail.callbackContext.success(postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        discardImageArr(data);
    }

    /**
     * 丢弃
     *
     * @param data
     */
    private static void discardImageArr(ImageArr data) {

    }

    /**
     * 异步返回多个文件数据
     */
    public static void respondWithMultiData(MultiData multiDatas, String json) {

        JSONObject postData = new JSONObject();
        try {
            // json must be object text. Unlike the other replies, no "inparam" is included.
            postData.put("rel", new JSONObject(json));
            multiDatas.callbackContext.success(postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 公司图标json发送到 前端
     *
     * @param companyIcon
     * @param base64Data
     */
    public static void respondWithCompanyIcon(CompanyIconData companyIcon, String base64Data) {
        JSONObject rel = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // "rel" is built by hand as companyId plus the base64 string, rather than by
            // serializing an object.
            rel.put("companyId", companyIcon.companyId);
            rel.put("base64", base64Data);
            postData.put("inparam", companyIcon.in);
            postData.put("rel", rel);
            companyIcon.callbackContext.success(postData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 返回上传成功后的id
     *
     * @param uploadCacheImg
     */
    public static void respondWithUpload(UploadCacheImage uploadCacheImg) {
        JSONObject rel = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // "rel" carries fsid, taskID and code copied from the upload record.
            rel.put("fsid", uploadCacheImg.fsid);
            rel.put("taskID", uploadCacheImg.taskID);
            rel.put("code", uploadCacheImg.code);
            postData.put("inparam", uploadCacheImg.inparam);
            postData.put("rel", rel);
            uploadCacheImg.callbackContext.success(postData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
