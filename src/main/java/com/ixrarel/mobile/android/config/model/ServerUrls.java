/*
 * Holds the service addresses kept in AppConfig2's addr field. @SerializedName maps the hyphenated
 * JSON keys onto fields, while unannotated fields such as control, invitation and register match
 * by their own names. Nearly every field starts null, so most getters can return null; only h5Host
 * has a default. Many fields are reachable under more than one getter or setter name, and each
 * name reads or writes the same field, so a value set through one name is seen through all of
 * them.
 */
package com.ixrarel.mobile.android.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServerUrls {
    /**
     * Host used to build h5Host's default address.
     */
    public final static String LOCALHOST = "localhost";
    /**
     * List of control addresses; null until parsed or until getControlUrls creates it.
     */
    private ArrayList<String> control = null;
    @SerializedName(value = "config-service")
    private String configService = null;
    /**
     * Read through getMsgCloud, getMessageCloudUrl and getCloudMsgBaseUrl; setMessageCloudUrl also
     * writes it.
     */
    @SerializedName(value = "msg-cloud")
    private String msgCloud = null;
    /**
     * Matched by field name; getMgtInviteUrl and setMgtInviteUrl are its other names.
     */
    private String invitation = null;
    /**
     * Matched by field name; getMgtRegisterUrl and setMgtRegisterUrl are its other names.
     */
    private String register = null;
    /**
     * getRetrievePasswordUrl and setRetrievePasswordUrl read and write this same field.
     */
    @SerializedName(value = "pswd-retrieval")
    private String pswdRetrieval = null;
    /**
     * Also read as getStatUrl.
     */
    @SerializedName(value = "data-collect")
    private String dataCollect = null;
    @SerializedName(value = "version-check")
    private String versionCheck = null;
    /**
     * Parsed as a nested object whose ver, path and refresh values land in HelpDoc.
     */
    @SerializedName(value = "help-doc")
    private HelpDoc helpDoc = null;
    /**
     * UrlConfigManager sets its https flag from this address at load time, and
     * AppConfig2.resolveUrl falls back to it for "mgt".
     */
    @SerializedName(value = "mgt-service")
    private String mgtService = null;
    @SerializedName(value = "invite-user")
    private String inviteUser = null;
    @SerializedName(value = "ecircle-ws")
    private String ecircleWs = null;
    @SerializedName(value = "serve-treaty")
    private String serveTreaty = null;
    @SerializedName(value = "secrecy-treaty")
    private String secrecyTreaty = null;
    @SerializedName(value = "qr-gw")
    private String qrGw = null;
    @SerializedName(value = "contact-import")
    private String contactImport = null;
    @SerializedName(value = "advert-dsp")
    private String advertDsp = null;
    /**
     * Also read as getGatewayUrl and getMapiUrl, and written by setMapiUrl.
     */
    @SerializedName(value = "mobilegw")
    private String mobilegw = null;
    /**
     * The field name differs from its JSON key janus-gateway.
     */
    @SerializedName(value = "janus-gateway")
    private String janusUrl = null;
    /**
     * Read by getMgwUrl and written by setMgwUrl.
     */
    @SerializedName(value = "mgw-http")
    private String mgwHttp = null;
    /**
     * Read as the "mobile_gateway" fallback in AppConfig2.resolveUrl; setMgwHost writes it.
     */
    @SerializedName(value = "mgw-https")
    private String mgwHttps = null;
    @SerializedName(value = "mgw-spdy")
    private String mgwSpdy = null;
    @SerializedName(value = "pswd-modify")
    private String pswdModify = null;
    @SerializedName(value = "industry-case")
    private String industryCase = null;
    @SerializedName(value = "management-guide")
    private String managementGuide = null;
    @SerializedName(value = "personnel-guide")
    private String personnelGuide = null;
    @SerializedName(value = "admin-guide")
    private String adminGuide = null;
    @SerializedName(value = "video-learn")
    private String videoLearn = null;
    /**
     * Spelled as shown; getUniconfigRemoteUrl is its only accessor.
     */
    @SerializedName(value = "uniconfig-remote-url")
    private String uniconfigRemotelUrl = null;
    @SerializedName(value = "mgt-site")
    private String mgtsiteUrl = null;

    @SerializedName(value = "vexillary-url")
    private String vexillaryUrl;

    /**
     * Read by both getTokenUrl and getUrlConfigUrl; setUrlService and setUrlConfigUrl both write
     * it.
     */
    @SerializedName(value = "url-service")
    private String urlService;

    public String getUniconfigRemoteUrl() {
        return uniconfigRemotelUrl;
    }

    public String getMgtsiteUrl() {
        return mgtsiteUrl;
    }

    public void setMgtsiteUrl(String mgtsiteUrl) {
        this.mgtsiteUrl = mgtsiteUrl;
    }

    public String getAdminGuide() {
        return adminGuide;
    }

    public void setAdminGuide(String adminGuide) {
        this.adminGuide = adminGuide;
    }

    public String getAdvertDsp() {
        return advertDsp;
    }

    public void setAdvertDsp(String advertDsp) {
        this.advertDsp = advertDsp;
    }

    public String getConfigService() {
        return configService;
    }

    public void setConfigService(String configService) {
        this.configService = configService;
    }

    public String getContactImport() {
        return contactImport;
    }

    public void setContactImport(String contactImport) {
        this.contactImport = contactImport;
    }

    /**
     * Returns null while control was never set; getControlUrls creates the list instead.
     */
    public ArrayList<String> getControl() {
        return control;
    }

    public String getDataCollect() {
        return dataCollect;
    }


    public void setDataCollect(String dataCollect) {
        this.dataCollect = dataCollect;
    }

    public String getEcircleWs() {
        return ecircleWs;
    }

    public void setEcircleWs(String ecircleWs) {
        this.ecircleWs = ecircleWs;
    }

    /**
     * Can return null, unlike AppConfig2's getters, which create missing objects.
     */
    public HelpDoc getHelpDoc() {
        return helpDoc;
    }

    public void setHelpDoc(HelpDoc helpDoc) {
        this.helpDoc = helpDoc;
    }

    public String getIndustryCase() {
        return industryCase;
    }

    public void setIndustryCase(String industryCase) {
        this.industryCase = industryCase;
    }

    public String getInvitation() {
        return invitation;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public String getInviteUser() {
        return inviteUser;
    }

    public void setInviteUser(String inviteUser) {
        this.inviteUser = inviteUser;
    }

    public String getManagementGuide() {
        return managementGuide;
    }

    public void setManagementGuide(String managementGuide) {
        this.managementGuide = managementGuide;
    }

    public String getMgtService() {
        return mgtService;
    }

    public void setMgtService(String mgtService) {
        this.mgtService = mgtService;
    }

    public String getMgwSpdy() {
        return mgwSpdy;
    }

    public void setMgwSpdy(String mgwSpdy) {
        this.mgwSpdy = mgwSpdy;
    }

    public String getMgwHttps() {
        return mgwHttps;
    }

    public void setMgwHttps(String mgwHttps) {
        this.mgwHttps = mgwHttps;
    }

    public String getMobilegw() {
        return mobilegw;
    }

    public void setMobilegw(String mobilegw) {
        this.mobilegw = mobilegw;
    }

    public String getMsgCloud() {
        return msgCloud;
    }

    public void setMsgCloud(String msgCloud) {
        this.msgCloud = msgCloud;
    }

    public String getPersonnelGuide() {
        return personnelGuide;
    }

    public void setPersonnelGuide(String personnelGuide) {
        this.personnelGuide = personnelGuide;
    }

    public String getPswdModify() {
        return pswdModify;
    }

    public void setPswdModify(String pswdModify) {
        this.pswdModify = pswdModify;
    }

    public String getPswdRetrieval() {
        return pswdRetrieval;
    }

    public void setPswdRetrieval(String pswdRetrieval) {
        this.pswdRetrieval = pswdRetrieval;
    }

    public String getQrGw() {
        return qrGw;
    }

    public void setQrGw(String qrGw) {
        this.qrGw = qrGw;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getSecrecyTreaty() {
        return secrecyTreaty;
    }

    public void setSecrecyTreaty(String secrecyTreaty) {
        this.secrecyTreaty = secrecyTreaty;
    }

    public String getServeTreaty() {
        return serveTreaty;
    }

    public void setServeTreaty(String serveTreaty) {
        this.serveTreaty = serveTreaty;
    }

    public void setVersionCheck(String versionCheck) {
        this.versionCheck = versionCheck;
    }

    public String getVideoLearn() {
        return videoLearn;
    }

    public void setVideoLearn(String videoLearn) {
        this.videoLearn = videoLearn;
    }

    public String getVexillaryUrl() {
        return vexillaryUrl;
    }

    /** The url service (url-service): the main screen opens it with the user's token. */
    public String getTokenUrl() {
        return urlService;
    }

    public void setUrlService(String urlService) {
        this.urlService = urlService;
    }

    public String getJanusUrl() {
        return janusUrl;
    }

    public void setJanusUrl(String janusUrl) {
        this.janusUrl = janusUrl;
    }

    /**
     * Returns the localhost default from the field initializer unless a parsed h5-host value or
     * setH5Host replaced it.
     */
    public String getH5Host() {
        return h5Host;
    }

    /**
     * Also read by getWsUrl and written by setWsUrl.
     */
    @SerializedName(value = "msgsystem-ws")
    private String msgSystemWs;

    public String getMsgSystemWs() {
        return msgSystemWs;
    }

    public void setMsgSystemWs(String msgSystemWs) {
        this.msgSystemWs = msgSystemWs;
    }

    /**
     * Kept as text; isEnableGeTui turns it into a boolean.
     */
    @SerializedName(value = "enable-getui")
    private String enableGeTui;

    /**
     * Boolean.valueOf gives true only for the text "true" in any letter case; null or any other
     * text gives false.
     */
    public boolean isEnableGeTui() {
        return Boolean.valueOf(enableGeTui);
    }

    public void setEnableGeTui(String enableGeTui) {
        this.enableGeTui = enableGeTui;
    }

    @SerializedName(value = "privatization")
    private String privatization;

    /**
     * Converted the same way as isEnableGeTui: only "true", in any case, yields true.
     */
    public boolean isPrivatization() {
        return Boolean.valueOf(privatization);
    }
    public void setH5Host(String h5Host) {
        this.h5Host = h5Host;
    }

    @SerializedName(value = "h5-host")
    private String h5Host = String.format("http://%s:80", LOCALHOST);
    @SerializedName(value = "workbench-help")
    private String workbenchHelpUrl;

    // The callers name these addresses under these names as well.

    /** The control servers, a list that the callers change in place. */
    public ArrayList<String> getControlUrls() {
        // Creates and stores an empty list on the first call, so a caller's in-place changes stay
        // in this object; before that call getControl still returns null.
        if (control == null) {
            control = new ArrayList<String>();
        }
        return control;
    }

    public String getMgtUrl() {
        return mgtService;
    }

    public String getStatUrl() {
        return dataCollect;
    }

    public String getGatewayUrl() {
        return mobilegw;
    }

    /**
     * Reads the plain mgw-http address, not mgw-https.
     */
    public String getMgwUrl() {
        return mgwHttp;
    }

    public String getMessageCloudUrl() {
        return msgCloud;
    }

    public String getCloudMsgBaseUrl() {
        return msgCloud;
    }

    public String getMgtRegisterUrl() {
        return register;
    }

    // The launch screen's address overrides (non-release builds) set them under these names.

    public void setMgtUrl(String url) {
        // Changing the address here does not recompute UrlConfigManager.isHttps, which was set
        // when the config loaded.
        this.mgtService = url;
    }

    public String getMgtInviteUrl() {
        return invitation;
    }

    /**
     * Writes invitation, not the separate inviteUser field.
     */
    public void setMgtInviteUrl(String url) {
        this.invitation = url;
    }

    public void setMgtRegisterUrl(String url) {
        this.register = url;
    }

    public void setMessageCloudUrl(String url) {
        this.msgCloud = url;
    }

    // The address settings screen (EditUrlActivity) reads and sets them under these names.

    public String getUrlConfigUrl() {
        return urlService;
    }

    public void setUrlConfigUrl(String url) {
        this.urlService = url;
    }

    public String getWsUrl() {
        return msgSystemWs;
    }

    public void setWsUrl(String url) {
        this.msgSystemWs = url;
    }

    public String getMapiUrl() {
        return mobilegw;
    }

    public void setMapiUrl(String url) {
        this.mobilegw = url;
    }

    public void setMgwUrl(String url) {
        this.mgwHttp = url;
    }

    /**
     * Writes mgwHttps, the address that resolveUrl's "mobile_gateway" fallback reads.
     */
    public void setMgwHost(String url) {
        this.mgwHttps = url;
    }

    public void setRetrievePasswordUrl(String url) {
        this.pswdRetrieval = url;
    }

    public String getRetrievePasswordUrl() {
        return pswdRetrieval;
    }

    public String getWebHost() {
        return h5Host;
    }

    /** The attendance server (AttendanceManager, when AttendanceUrls.baseUrl is not set). */
    @SerializedName(value = "attendance")
    private String attendance = null;

    public String getAttendanceUrl() {
        return attendance;
    }

    /** The deployment's name that the config server keys its files by (the web views' UniConfig). */
    @SerializedName(value = "channel")
    private String channel = null;

    public String getChannel() {
        return channel;
    }

    /** The web platform's server (the web views' sign-in, the e-circle feed, the container's platform service). */
    @SerializedName(value = "platform")
    private String platform = null;

    public String getPlatformUrl() {
        return platform;
    }
}
