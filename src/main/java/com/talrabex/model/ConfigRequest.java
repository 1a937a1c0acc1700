package com.talrabex.model;

/**
 * The request for the statistics settings: the version the app holds ("" for none).
 */
public class ConfigRequest {
    public String version;
}
