/*
 * Tracks one cached-image upload: taskID and fsid identify it, code holds its status from zero,
 * and inparam keeps an untyped input object.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import org.apache.cordova.CallbackContext;

/**
 *从桥条用首页上传离线缓存的图片
 */
public class UploadCacheImage {
    public String taskID = null;
    public String fsid = null;
    public int code = 0;
    /**
     * 调用chat.postMessage时，用来获取上传图片的返回结果
     */
    public CallbackContext callbackContext = null;
    public Object inparam = null;

    public UploadCacheImage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
