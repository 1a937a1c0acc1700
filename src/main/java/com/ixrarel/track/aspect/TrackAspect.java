package com.ixrarel.track.aspect;

/**
 * The tracking aspect under the name that its join points and some woven screens give it; the
 * advice is TrackManager's, and this is its one instance.
 */
public class TrackAspect extends TrackManager {

    public static TrackAspect aspectOf() {
        return (TrackAspect) getInstance();
    }
}
