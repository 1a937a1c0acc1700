/*
 * Byte codes 1 to 6 for creative formats. The empty annotation uses source retention, so the
 * compiler drops it and it checks nothing.
 */
package com.ixrarel.mobile.ads.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 创意类型
 *
 */

public final class AdsCreativeType {

    public static final byte TEXT = 1;
    public static final byte IMAGE = 2;
    public static final byte GIF = 3;
    public static final byte HTML = 4;
    public static final byte VIDEO = 5;
    public static final byte TEXT_ICON = 6;

    public AdsCreativeType() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CreativeTypeDef {

    }
}
