/*
 * Bare pair of host and path strings, both null until assigned.
 */
package com.ixrarel.mobile.android.data.model;

public class Endpoint {
    public String host;
    public String path;
}
