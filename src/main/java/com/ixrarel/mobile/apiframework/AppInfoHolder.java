/*
 * Static holder for device and app descriptors: a caller assembles an AppInfo with AppInfoBuilder
 * and registers it with setAppInfo, and the static getters then read fields from that one object.
 * setAppInfo must run first, since every getter dereferences info and throws NullPointerException
 * while it is null. The holder keeps the reference it is given, so later setter calls on that
 * AppInfo show up in the getters. This nested AppInfo is a different type from the config AppInfo
 * that ApiClient fills.
 */
package com.ixrarel.mobile.apiframework;

public class AppInfoHolder{
    /**
     * Null until setAppInfo is called; each later call replaces the whole object rather than
     * merging fields.
     */
    private static AppInfo info = null;

    public static void setAppInfo(AppInfo appInfo){
        info = appInfo;
    }

    public static String getChannelId(){
        return info.getChannelId();
    }

    public static String getOsName(){
        return info.getOsName();
    }

    public static String getOsVersion(){
        return info.getOsVersion();
    }

    public static String getAppConfiguration(){
        return info.getAppConfiguration();
    }

    public static String getDeviceId(){
        return info.getDeviceId();
    }

    public static String getDeviceModel(){
        return info.getDeviceModel();
    }

    public static String getManufacturers(){
        return info.getManufacturers();
    }

    /**
     * Plain mutable record with package-private fields. appVersion has a setter and appears in
     * toString, but neither it nor appId has a getter, and the holder exposes neither. appId
     * starts as "exampleapp" and has no setter.
     */
    public static class AppInfo{
        String channelId;
        String osName;
        String osVersion;
        String appVersion;
        String appConfiguration;
        String deviceId;
        String deviceModel;
        String manufacturers;
        String appId = "exampleapp";

        /**
         * Renders every field in single quotes, appId first; unset fields print as 'null'.
         */
        @Override
        public String toString(){
            final StringBuilder sb = new StringBuilder("AppInfo{");
            sb.append("appId='").append(appId).append('\'');
            sb.append(", ");
            sb.append("channelId='").append(channelId).append('\'');
            sb.append(", osName='").append(osName).append('\'');
            sb.append(", osVersion='").append(osVersion).append('\'');
            sb.append(", appVersion='").append(appVersion).append('\'');
            sb.append(", appConfiguration='").append(appConfiguration).append('\'');
            sb.append(", deviceId='").append(deviceId).append('\'');
            sb.append(", deviceModel='").append(deviceModel).append('\'');
            sb.append(", manufacturers='").append(manufacturers).append('\'');
            sb.append('}');
            return sb.toString();
        }

        public String getChannelId(){
            return channelId;
        }

        public void setChannelId(String channelId){
            this.channelId = channelId;
        }

        public String getOsName(){
            return osName;
        }

        public void setOsName(String osName){
            this.osName = osName;
        }

        public String getOsVersion(){
            return osVersion;
        }

        public void setOsVersion(String osVersion){
            this.osVersion = osVersion;
        }

        public void setAppVersion(String appVersion){
            this.appVersion = appVersion;
        }

        public String getAppConfiguration(){
            return appConfiguration;
        }

        public void setAppConfiguration(String appConfiguration){
            this.appConfiguration = appConfiguration;
        }

        public String getDeviceId(){
            return deviceId;
        }

        public void setDeviceId(String deviceId){
            this.deviceId = deviceId;
        }

        public String getDeviceModel(){
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel){
            this.deviceModel = deviceModel;
        }

        public String getManufacturers(){
            return manufacturers;
        }

        public void setManufacturers(String manufacturers){
            this.manufacturers = manufacturers;
        }
    }

    /**
     * Fluent builder over the single AppInfo created in its constructor; each method sets one
     * field and returns the builder for chaining.
     */
    public static class AppInfoBuilder{
        AppInfo info = null;

        public AppInfoBuilder(){
            info = new AppInfo();
        }

        public AppInfoBuilder channelId(String channelId){
            info.setChannelId(channelId);
            return this;
        }

        public AppInfoBuilder osName(String osName){
            info.setOsName(osName);
            return this;
        }

        public AppInfoBuilder osVersion(String osVersion){
            info.setOsVersion(osVersion);
            return this;
        }

        public AppInfoBuilder appVersion(String appVersion){
            info.setAppVersion(appVersion);
            return this;
        }

        public AppInfoBuilder appConfiguration(String appConfiguration){
            info.setAppConfiguration(appConfiguration);
            return this;
        }

        public AppInfoBuilder deviceId(String deviceId){
            info.setDeviceId(deviceId);
            return this;
        }

        public AppInfoBuilder deviceModel(String deviceModel){
            info.setDeviceModel(deviceModel);
            return this;
        }

        public AppInfoBuilder manufacturers(String manufacturers){
            info.setManufacturers(manufacturers);
            return this;
        }

        /**
         * Returns that same instance, not a copy, so builder calls after build, or a second build,
         * change the AppInfo already handed out and possibly registered with setAppInfo.
         */
        public AppInfo build(){
            return this.info;
        }
    }
}
