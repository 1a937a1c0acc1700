/*
 * Wraps a list of TrackCoordinateEntryTest points.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class TrackCoordinateEntryListTest
{
    public List<TrackCoordinateEntryTest> track_coordinate_list_test;
    
    public TrackCoordinateEntryListTest()
    {
        super();
        // The field starts null, so the constructor always sets it to an empty list.
        if (track_coordinate_list_test == null)
        {
            track_coordinate_list_test = new ArrayList<TrackCoordinateEntryTest>();
        }
    }
}
