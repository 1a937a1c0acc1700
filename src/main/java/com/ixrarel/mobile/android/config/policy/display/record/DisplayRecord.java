/*
 * Public-field display record; interval fields start at -1, the others at zero.
 */
package com.ixrarel.mobile.android.config.policy.display.record;

public class DisplayRecord {
    public int disp_interval_active = -1;
    public int disp_interval_start = -1;
    public long LastShowTime;
    public float location_latitude;
    public float location_longitude;
}
