/*
 * Asks for log background images for a screen type and version, and can also carry a list of image
 * ids, sent as screen_type, ver and image_ids.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 更新背景图片的body
 */
public class ReqLogBGImageBody {
    /**
     * Builds an empty body; ver and imageIds are public, so callers can assign them directly.
     */
    public ReqLogBGImageBody() {
    }

    /**
     * 从服务器更新背景图片的body
     */
    public ReqLogBGImageBody(String screenType, String ver) {
        // imageIds is left null here; with Gson's default settings a null list is left out of the
        // JSON.
        this.screenType = screenType;
        this.ver = ver;

    }

    /**
     * screen_type 屏幕类型
     */
    @SerializedName("screen_type") private String screenType = null;

    /**
     * ver 版本号
     */
    public String ver = null;

    /**
     * image_ids 图片id列表
     */
    @SerializedName("image_ids") public List<String> imageIds = null;

    @Override
    public String toString() {
        return "ReqLogBGImageBody{" +
                "screenType='" + screenType + '\'' +
                ", ver='" + ver + '\'' +
                ", imageIds=" + imageIds +
                '}';
    }
}
