/*
 * Holds an ads response: the app version and screen size, which Gson reads from the app_ver and
 * screen_type keys, plus a list of resource id and ver pairs. The class has setters but no
 * getters, so its fields are filled by Gson reflection or by hand through the setters. Nothing in
 * the class reads them back except AdsResource.toString.
 */
package com.ixrarel.mobile.apiframework.model.data2.config;

import java.util.List;

public class AdsResponse {


    /**
     * 	"app_ver":"xxx.x.x",
     "screen_type":"1080x1920",
     "resources":[
     {
     "id":"1",
     "ver":"hash"
     },
     {
     "id":"2",
     "ver":"hash"
     },
     {
     "id":"3",
     "ver":"hash"
     }
     ]
     */
    @com.google.gson.annotations.SerializedName("app_ver")
    private String appVer;
    @com.google.gson.annotations.SerializedName("screen_type")
    private String screenType;
    private List<AdsResource> resources;

    public void setAppVer (String appVer) {
        this.appVer = appVer;
    }

    public void setScreenType (String screenType) {
        this.screenType = screenType;
    }

    public void setResources (List<AdsResource> resources) {
        this.resources = resources;
    }

    /**
     * One resource entry. Its toString prints both fields in quotes, and a null id or ver shows as
     * the text null, for example AdsResource{id='1', ver='null'}.
     */
    public static class AdsResource {
        private String id;
        private String ver;

        public void setId (String id) {
            this.id = id;
        }

        public void setVer (String ver) {
            this.ver = ver;
        }

        @Override
        public String toString () {
            return "AdsResource{" +
                    "id='" + id + '\'' +
                    ", ver='" + ver + '\'' +
                    '}';
        }
    }
}
