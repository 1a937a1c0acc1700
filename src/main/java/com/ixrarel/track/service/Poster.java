/*
 * Common send contract that Tracker uses to choose between immediate and batched posting.
 */
package com.ixrarel.track.service;

import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.model.EventLog2;

public interface Poster {

    void send(AppContextProvider appInfo, EventLog2 eventLog);

}
