/*
 * Plain data holder pairing a coordinate and a description with an integer range.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class AppointedEntity
{
    public CoordinateEntity coordinate;
    
    public String description;
    
    public int range;
}
