package com.ixrarel.mobile.ads.util;

import java.io.File;

/**
 * 广告常量
 */
public class AdsConstants {

    /** Folder of the downloaded advert images. */
    public static String CACHE_PATH = System.getProperty("java.io.tmpdir") + File.separator + "ads";
}
