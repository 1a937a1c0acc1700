/*
 * An IOException that also carries a numeric code given at construction.
 */
package com.ixrarel.feature.flag;

import java.io.IOException;

class FeatureException extends IOException {
    private int code;

    FeatureException(int code, String message) {
        super(message);
        this.code = code;
    }
}
