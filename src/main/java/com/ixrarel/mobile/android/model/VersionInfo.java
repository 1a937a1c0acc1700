/*
 * A version string with a type byte that starts at 0.
 */
package com.ixrarel.mobile.android.model;

public class VersionInfo {
    public String version;
    public byte type = 0;
}
