/*
 * Byte codes 0 to 7 for an ad's interaction kind, with 0 meaning unknown. The empty
 * source-retained annotation is discarded by the compiler and performs no checks.
 */
package com.ixrarel.mobile.ads.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告交互类型
 *
 */
public final class AdsInteractionType {

    public static final byte INTERACTION_UNKNOWN = 0;
    public static final byte INTERACTION_NO_INTERACTION = 1;
    public static final byte INTERACTION_SURFING = 2;
    public static final byte INTERACTION_IN_APP = 3;
    public static final byte INTERACTION_DOWLOAD = 4;
    public static final byte INTERACTION_DIALING = 5;
    public static final byte INTERACTION_MESSAGE = 6;
    public static final byte INTERACTION_EMAIL = 7;

    public AdsInteractionType() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface InteractionTypeDef {

    }
}
