package com.ixrarel.cache.model;

import java.io.Serializable;

/**
 * Base of the cached records (errors, key/value, text and time records): kept and handed on
 * whole, so Serializable.
 */
public abstract class BaseEntity implements Serializable {
}
