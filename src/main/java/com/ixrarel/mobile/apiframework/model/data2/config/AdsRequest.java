package com.ixrarel.mobile.apiframework.model.data2.config;

/**
 * The defaults stand unless the three-argument constructor or deserialization replaces them.
 */
public class AdsRequest {

/**
 * 	"app_ver":"xxx.x.x",主APK版本
 "version":"xxx.x.x",模块版本
 "screen_type":"1080x1920"
 "client":"mga"
 "logoType":"adlog" // 请求类型 logo 和 resource .logo广告页场景，默认为logo场景
 */

    private String version = "";
    /**
     * appVer and screenType are renamed on the wire. logoType goes out under its Java name.
     */
    @com.google.gson.annotations.SerializedName("app_ver")
    private String appVer;
    @com.google.gson.annotations.SerializedName("screen_type")
    private String screenType;
    private String client = "mga";
    /**
     * The default is "adlogo", while the block comment above shows "adlog".
     */
    private String logoType = "adlogo";

    public AdsRequest () {
    }

    public AdsRequest (String appVer, String version, String screenType) {
        this.appVer = appVer;
        this.version = version;
        this.screenType = screenType;
    }

}
