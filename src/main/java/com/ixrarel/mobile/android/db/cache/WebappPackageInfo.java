/*
 * Describes one package entry of a module on a DBFlow BaseModel, using six string fields. These
 * are a module id, a version, an md5, a separate webapp version and a download URL.
 * WebappPackageInfoAdapter uses module id together with version as the composite primary key.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

public class WebappPackageInfo extends com.raizlabs.android.dbflow.structure.BaseModel {

    private String moduleId;

    /**
     * Stored in column ver and forms part of the primary key. It is separate from webappVersion,
     * which is stored as the ordinary column webapp_ver.
     */
    private String version;

    private String md5;

    private String webappVersion;

    private String downloadUrl;

    public WebappPackageInfo() {
        // Never runs; only references the hotfix class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getWebappVersion() {
        return webappVersion;
    }

    public void setWebappVersion(String webappVersion) {
        this.webappVersion = webappVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
