/*
 * Serializable latitude and longitude pair, used as AttendanceRecord.coordinate.
 */
package com.ixrarel.attendance.model;

import java.io.Serializable;

public class GeoCoordinate implements Serializable {

    public double latitude;

    public double longitude;
}
