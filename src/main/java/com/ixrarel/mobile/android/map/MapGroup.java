/*
 * Holds the requests and the event listener registered under one key. release clears the key and
 * listener and drops the list, so key lookups no longer match the group.
 */
package com.ixrarel.mobile.android.map;

import com.ixrarel.mobile.android.location.LocationRequest;

import java.util.ArrayList;

public class MapGroup {
    private String key = null;
    private ArrayList<LocationRequest> requests = null;
    public MapEventListener listener = null;
    public MapGroup(String key){
        this.key = key;
        requests = new ArrayList<LocationRequest>();
    }

    public String getKey(){
        return key;
    }

    public void addRequest(LocationRequest request){
        requests.add(request);
    }

    public void setListener(MapEventListener listener){
        this.listener = listener;
    }

    public MapEventListener getListener(){
        return this.listener;
    }

    /**
     * Call once: afterwards requests is null, so addRequest or a second release would throw.
     */
    public void release(){
        key = null;
        listener = null;
        requests.clear();
        requests = null;
    }
}
