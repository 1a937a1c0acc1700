/*
 * Tracking configuration made of a version, an id and a ConfigDetail. The detail holds an enable
 * flag, a data block size and two upload intervals. createDefault builds the fallback
 * configuration, version "0" and enabled, with every detail value set by hand.
 */
package com.ixrarel.track.model;

public class EventConfig {

    /**
     * Null on a new instance until setConfig is called; createDefault fills it.
     */
    private ConfigDetail config;

    private String ver;
    private int id;

    public static EventConfig createDefault() {

        EventConfig defaultConfig = new EventConfig();
        defaultConfig.setVer("0");
        ConfigDetail detail = new ConfigDetail();
        detail.setEnable(ENABLE);
        detail.setDataBlockSize(1024);
        // Computes to 3,600,000.
        detail.setConfigUploadInterval(1000 * 60 * 60);

        // Computes to 300.
        detail.setDataUploadInterval(5 * 60);
        defaultConfig.setConfig(detail);

        return defaultConfig;
    }

    /**
     * The enabled value shared by createDefault and isEnable.
     */
    private static final int ENABLE = 1;

    public static class ConfigDetail {

        public boolean isEnable() {
            // Only the value 1 counts as enabled; 0 or any other number reads as disabled.
            return ENABLE == enable;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getDataBlockSize() {
            return dataBlockSize;
        }

        public void setDataBlockSize(int dataBlockSize) {
            this.dataBlockSize = dataBlockSize;
        }

        public int getConfigUploadInterval() {
            return configUploadInterval;
        }

        public void setConfigUploadInterval(int configUploadInterval) {
            this.configUploadInterval = configUploadInterval;
        }

        public int getDataUploadInterval() {
            return dataUploadInterval;
        }

        public void setDataUploadInterval(int dataUploadInterval) {
            this.dataUploadInterval = dataUploadInterval;
        }

        private int enable;
        private int dataBlockSize;
        private int configUploadInterval;
        private int dataUploadInterval;
    }

    public ConfigDetail getConfig() {
        return config;
    }

    public void setConfig(ConfigDetail config) {
        this.config = config;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
