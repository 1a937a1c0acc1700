/*
 * Holds a set of plain values (module id and name, redirect URL, title, callback id, transflag and
 * several boolean and int flags) with getters, setters and a toString that prints all of them. A
 * bundle can be filled field by field through the setters, or assembled with the nested Builder,
 * whose build() copies its own fields into a new bundle.
 */
package com.teldalin.campo.page;

import cn.dalderel.nuwa.Hack;

public class RedirectBundle {

    /**
     * Strings default to null, booleans to false and ints to 0 until a setter or the Builder
     * assigns them.
     */
    private String moduleId;
    private String moduleName;
    private String redirectUrl;
    private boolean hideTitle;

    /**
     * H5与Native交互用的callback
     */
    private String callbackId;

    /**
     * 页面的标题
     */
    private String title;

    /**
     * 页面启动时的flag
     */
    private String transflag;

    /**
     * 是否H5跳转
     */
    private boolean h5Redirect;

    /**
     * 分享图标flag
     */
    private int shareFlag;

    /**
     * 横屏flag
     */
    private int landscapeFlag;

    /**
     * 是否显示关闭图标
     */
    private boolean showCloseIcon;

    /**
     * 客户端标记
     */
    private String clientTag;

    /**
     * 是否首页
     */
    private boolean firstPage;

    /**
     * The guarded branch never runs; its class literal only keeps a reference to Hack.
     */
    public RedirectBundle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Getters return the stored value as is, including null for any string that was never set.
     */
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTransflag() {
        return transflag;
    }

    public void setTransflag(String transflag) {
        this.transflag = transflag;
    }

    public boolean isH5Redirect() {
        return h5Redirect;
    }

    public void setH5Redirect(boolean h5Redirect) {
        this.h5Redirect = h5Redirect;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    /**
     * Any int is stored unchanged; no range is checked here.
     */
    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public int getLandscapeFlag() {
        return landscapeFlag;
    }

    public void setLandscapeFlag(int landscapeFlag) {
        this.landscapeFlag = landscapeFlag;
    }

    public boolean isShowCloseIcon() {
        return showCloseIcon;
    }

    public void setShowCloseIcon(boolean showCloseIcon) {
        this.showCloseIcon = showCloseIcon;
    }

    /**
     * There is no matching getter, so this value, like firstPage, can be read only through
     * toString.
     */
    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    /**
     * Labels do not all match field names, e.g. redirectUrl prints as mRedirectUrl and firstPage
     * as isFirstPage; string fields are quoted, so an unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "RedirectBundle{" +
                "moduleID='" + moduleId + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", mRedirectUrl='" + redirectUrl + '\'' +
                ", mIsHideTitle=" + hideTitle +
                ", mCallbackId='" + callbackId + '\'' +
                ", mTitle='" + title + '\'' +
                ", mTransflag='" + transflag + '\'' +
                ", mIsH5Redirect=" + h5Redirect +
                ", mShareFlag=" + shareFlag +
                ", mLandscapeFlag=" + landscapeFlag +
                ", mIsShowCloseIcon=" + showCloseIcon +
                ", mClientTag='" + clientTag + '\'' +
                ", isFirstPage=" + firstPage +
                '}';
    }

    /**
     * Collects values fluently, each with-method returning the same Builder, and build() copies
     * them into a fresh RedirectBundle.
     */
    public static class Builder {
        /**
         * moduleName, hideTitle, clientTag and firstPage have no with-method, so build() always
         * passes null or false for them.
         */
        private String moduleId;
        private String moduleName;
        private String redirectUrl;
        private boolean hideTitle;

        private String callbackId;
        private String title;
        private String transflag;
        private boolean h5Redirect;
        private int shareFlag;
        private int landscapeFlag;
        private boolean showCloseIcon;
        private String clientTag;
        private boolean firstPage;

        /**
         * The moduleId given here can later be replaced by withModuleId.
         */
        public Builder(String moduleId) {
            this.moduleId = moduleId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Builder withModuleId(String moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        public Builder withRedirectUrl(String url) {
            redirectUrl = url;
            return this;
        }

        public Builder withCallbackId(String callbackId) {
            this.callbackId = callbackId;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withTransflag(String transflag) {
            this.transflag = transflag;
            return this;
        }

        public Builder withH5Redirect(boolean isH5Redirect) {
            this.h5Redirect = isH5Redirect;
            return this;
        }

        public Builder withShareFlag(int shareFlag) {
            this.shareFlag = shareFlag;
            return this;
        }

        public Builder withLandscapeFlag(int landscapeFlag) {
            this.landscapeFlag = landscapeFlag;
            return this;
        }

        public Builder withShowCloseIcon(boolean isShowCloseIcon) {
            this.showCloseIcon = isShowCloseIcon;
            return this;
        }

        /**
         * Each call makes a new bundle, so one Builder can produce several; changing the Builder
         * afterwards does not alter bundles already built.
         */
        public RedirectBundle build() {
            RedirectBundle redirectBundle = new RedirectBundle();
            redirectBundle.setModuleId(moduleId);
            redirectBundle.setModuleName(moduleName);
            redirectBundle.setCallbackId(callbackId);
            redirectBundle.setH5Redirect(h5Redirect);
            redirectBundle.setHideTitle(hideTitle);
            redirectBundle.setShareFlag(shareFlag);
            redirectBundle.setLandscapeFlag(landscapeFlag);
            redirectBundle.setShowCloseIcon(showCloseIcon);
            redirectBundle.setTransflag(transflag);
            redirectBundle.setRedirectUrl(redirectUrl);
            redirectBundle.setTitle(title);
            redirectBundle.setClientTag(clientTag);
            redirectBundle.setFirstPage(firstPage);
            return redirectBundle;
        }
    }
}
