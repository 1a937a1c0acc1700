/*
 * Keeps app settings as plain properties: version starts at 0.1, campo version at 1.0 and platform
 * at mag. Flag-to-path mappings live in a HashMap that starts empty, so every getRelativeUrl
 * lookup returns null until the map is filled through setUrlMappings or through the map
 * getUrlMappings returns. dependence starts null, unlike urlMappings.
 */
package com.teldalin.campo.jsobject;

import java.util.HashMap;

/**
 * 维护app的相关信息，包括app的版本号、campo的版本号、平台、
 * flag与具体的服务器路径之间的映射等等.
 */
public class Config4Campo {

    public final static String defaultKey = "default";
    private String version = "0.1";
    private String campoVersion = "1.0";
    private String platform = "mag";
    private HashMap<String, String> urlMappings = new HashMap<String, String>();
    private HashMap<String, String> dependence = null;

    public HashMap<String, String> getUrlMappings() {
        return urlMappings;
    }

    /**
     * Replaces the map reference; if null is passed, a later getRelativeUrl call throws
     * NullPointerException.
     */
    public void setUrlMappings(HashMap<String, String> urlMappings) {
        this.urlMappings = urlMappings;
    }

    /**
     * An unknown flag gives null; a null flag is allowed by HashMap and returns whatever is stored
     * under the null key.
     */
    public String getRelativeUrl(String flag) {
        return urlMappings.get(flag);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCampoVersion() {
        return campoVersion;
    }

    public void setCampoVersion(String campoVersion) {
        this.campoVersion = campoVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public HashMap<String, String> getDependence() {
        return dependence;
    }

    public void setDependence(HashMap<String, String> dependence) {
        this.dependence = dependence;
    }
}
