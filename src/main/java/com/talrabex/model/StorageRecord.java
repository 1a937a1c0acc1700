package com.talrabex.model;

/**
 * The statistics settings that the server hands out, with their version.
 */
public class StorageRecord {
    public String version;
    public Detail detail;

    public static class Detail {
        public int enable;
        public int configUploadInterval;
        public int dataUploadInterval;
        public long dataBlockSize;

        public Detail() {
        }

        public Detail(int enable, int configUploadInterval, int dataUploadInterval, long dataBlockSize) {
            this.enable = enable;
            this.configUploadInterval = configUploadInterval;
            this.dataUploadInterval = dataUploadInterval;
            this.dataBlockSize = dataBlockSize;
        }
    }
}
