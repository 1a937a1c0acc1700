package com.teldalin.campo.util;

/**
 * Global flag, true by default, overwritten from saved preferences by CampoPrefs.init.
 */
public class SpdyConfig {
    public static boolean spdyEnabled = true;
}
