/*
 * Server config reply whose ver is checked against the stored copy. The Config fields give the
 * byte block size, the upload and config intervals in ms, and enable, where 1 switches uploading
 * on.
 */
package com.ms.model;

import cn.dalderel.nuwa.Hack;

public class RepMsConfig extends BaseRep {
    public String ver;
    public Config config;

    public RepMsConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class Config {
        public long dataBlockSize;
        public int dataUploadInterval;
        public int configUploadInterval;
        public int enable;

        public Config() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
