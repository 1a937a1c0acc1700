/*
 * Batch of track points with an id and a stamp.
 */
package com.ixrarel.attendance.model;

import java.util.ArrayList;
import java.util.List;

public class TrackData {
    public String id;
    public long stamp;
    public List<TrackPoint> data = null;
    public TrackData(){
    	// The field initializer has just set data to null, so a new, empty list is always created.
    	if(data==null){
    		data = new ArrayList<TrackPoint>();
    	}
    }
}
