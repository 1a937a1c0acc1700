/*
 * Holds a version string and a detail object of public numeric fields: an enable flag stored as an
 * int, two upload intervals, and a data block size. Both classes print their fields through
 * toString, and the outer one embeds the detail's text.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

public class RepMsConfig {
    public RepMsConfigDetail config;
    public String ver;

    public RepMsConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class RepMsConfigDetail {
        public int configUploadInterval;
        /**
         * Declared long, unlike the int fields beside it, so it can hold values above
         * Integer.MAX_VALUE.
         */
        public long dataBlockSize;
        public int dataUploadInterval;
        public int enable;

        public RepMsConfigDetail() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            // The label printed is Config, not the class name.
            sb.append("Config{enable=").append(this.enable).append(", configUploadInterval=").append(this.configUploadInterval).append(", dataUploadInterval=").append(this.dataUploadInterval).append(", dataBlockSize=").append(this.dataBlockSize).append('}');
            return sb.toString();
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RepMsConfig{ver='").append(this.ver).append('\'').append(", config=").append(this.config).append('}');
        return sb.toString();
    }
}
