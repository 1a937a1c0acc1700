/*
 * Carries device details: the OS name and version, maker, model, a configuration string and a
 * channel id, plus a list of module key and version pairs. Every field has a setter and none has a
 * getter, so code outside the class only builds this object up and hands it on.
 */
package com.ixrarel.mobile.apiframework.model.data2.config;

import java.util.List;

public class DeviceInfo2 {

    private String osName;//	Android	操作系统名称
    private String osVersion;//	4.2.2	操作系统版本
    private String manufacturers;//	OPPO	制造商
    private String deviceModel;//	R7s	设备型号

    /**
     * configuration is one String holding JSON text, not a nested object, as the escaped sample
     * shows. Callers must pass text that is already encoded to setConfiguration.
     */
    private String configuration;// 设备信息 : {\"brand\":\"google\",\"clientid\":\"android-qihu\",\"language\":\"zh\",\"region\":\"CN\"}
    private String channelId;//渠道id
    private List<ModuleVersion> modules;//返回需要的module


    public void setOsName (String osName) {
        this.osName = osName;
    }

    public void setOsVersion (String osVersion) {
        this.osVersion = osVersion;
    }

    public void setManufacturers (String manufacturers) {
        this.manufacturers = manufacturers;
    }

    public void setDeviceModel (String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setConfiguration (String configuration) {
        this.configuration = configuration;
    }

    public void setChannelId (String channelId) {
        this.channelId = channelId;
    }

    public void setModules (List<ModuleVersion> modules) {
        this.modules = modules;
    }

    public static class ModuleVersion {
        private String key;
        /**
         * ver is a primitive int, so a ModuleVersion whose setVer is never called keeps 0.
         */
        private int ver;

        public void setKey (String key) {
            this.key = key;
        }

        public void setVer (int ver) {
            this.ver = ver;
        }
    }

}
