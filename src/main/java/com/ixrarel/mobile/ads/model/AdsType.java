/*
 * Byte codes 1 to 5 for ad types. The member-less annotation has source retention, so it is absent
 * from compiled classes.
 */
package com.ixrarel.mobile.ads.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告类型
 *
 */
public final class AdsType {

    public static final byte BANNER = 1;
    public static final byte INTERSTITIAL = 2;
    public static final byte SPLASH = 3;

    public static final byte CACHED_SPLASH = 4;
    public static final byte STREAM = 5;

    public AdsType() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdTypeDef {

    }
}
