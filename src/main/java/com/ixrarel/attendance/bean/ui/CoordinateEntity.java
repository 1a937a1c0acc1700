/*
 * Serializable longitude and latitude pair, shared by the appointed-location, sign and
 * location-report entities.
 */
package com.ixrarel.attendance.bean.ui;

import java.io.Serializable;

@SuppressWarnings("all")
public class CoordinateEntity implements Serializable
{
    public double longitude;
    
    public double latitude;
}
