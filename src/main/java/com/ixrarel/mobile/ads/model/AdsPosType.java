/*
 * Byte codes 0 to 5 for where an ad is placed, with 0 meaning unknown. The empty annotation uses
 * source retention and is not kept after compiling.
 */
package com.ixrarel.mobile.ads.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告位置类型
 *
 */
public final class AdsPosType {
	public static final byte POS_UNKNOWN     = 0;
    public static final byte POS_TOP         = 1;
    public static final byte POS_BOTTOM      = 2;
    public static final byte POS_FLOW        = 3;
    public static final byte POS_MIDDLE      = 4;
	public static final byte POS_FULLSCREEN  = 5;

    public AdsPosType() {
    }

	@Retention(RetentionPolicy.SOURCE)
	public @interface PostTypeDef {

	}

}
