/*
 * Holds the configuration-service and data-collection addresses; Gson maps the JSON keys
 * config-service and data-collect onto the ServerAddress fields. When addr is absent, getAddr
 * returns an empty ServerAddress, so both getters return null instead of throwing.
 */
package com.ixrarel.track.model;

public class UrlConfig {

    static class ServerAddress {

        @com.google.gson.annotations.SerializedName("config-service")
        private String configService = null;

        @com.google.gson.annotations.SerializedName("data-collect")
        private String dataCollect = null;

        public String getConfigService() {
            return configService;
        }

        public String getDataCollect() {
            return dataCollect;
        }
    }

    private ServerAddress addr;

    public ServerAddress getAddr() {
        // The fallback is not stored, so each call made without addr builds a new one.
        return this.addr == null ? new ServerAddress() : this.addr;
    }

    public String getConfigService() {
        return getAddr().getConfigService();
    }

    public String getDataCollect() {
        return getAddr().getDataCollect();
    }

}
