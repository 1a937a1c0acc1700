package com.ixrarel.mobile.android.push.jingoalpush;

/**
 * The record of a push message received while the app was offline, as IxrarelPushMessageManager uploads it to the
 * log agent in JSON: a topic, and the message with the user, company, product/action tags and the device's target tag.
 */
public class IxrarelPushMessageUploadBean {
    private String topic;
    private MsgBean msg;

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean {
        private String time;
        private String cid;
        private String uid;
        private String productTag;
        private String actionTag;
        private String puse;
        private String ip;
        private TargetTagBean targetTag;

        public void setTime(String time) {
            this.time = time;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setProductTag(String productTag) {
            this.productTag = productTag;
        }

        public void setActionTag(String actionTag) {
            this.actionTag = actionTag;
        }

        public void setPuse(String puse) {
            this.puse = puse;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setTargetTag(TargetTagBean targetTag) {
            this.targetTag = targetTag;
        }

        /** The device the message reached: its id, model, system and the app's version, client and app id. */
        public static class TargetTagBean {
            private String deviceID;
            private String mobileType;
            private String osName;
            private String osVersion;
            private String appVersion;
            private String clientID;
            private String appID;

            public void setDeviceID(String deviceID) {
                this.deviceID = deviceID;
            }

            public void setMobileType(String mobileType) {
                this.mobileType = mobileType;
            }

            public void setOsName(String osName) {
                this.osName = osName;
            }

            public void setOsVersion(String osVersion) {
                this.osVersion = osVersion;
            }

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }

            public void setClientID(String clientID) {
                this.clientID = clientID;
            }

            public void setAppID(String appID) {
                this.appID = appID;
            }
        }
    }
}
