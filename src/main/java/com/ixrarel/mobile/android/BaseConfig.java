package com.ixrarel.mobile.android;

import java.io.Serializable;

/**
 * Common base of the configuration beans that the management server sends (channels, services).
 */
public class BaseConfig implements Serializable {
}
