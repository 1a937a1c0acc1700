/*
 * Copies the nine position fields between the protocol's JMPPubLocation_Info and the app's
 * LocationConfig, with one static method for each direction. Each method returns null for null
 * input and otherwise fills a new object field by field. No value is checked or defaulted, so
 * zeros and sentinel values such as -1.0 pass through unchanged.
 */
package com.ixrarel.mobile.android.pub.common;

import com.ixrarel.mobile.android.location.LocationConfig;
import com.ixrarel.protocol.mobile.pub.JMPPubLocation_Info;

public class LocationInfoConverter {

    public static JMPPubLocation_Info toProtocolInfo(LocationConfig locationConfig) {
        if (locationConfig == null)
            return null;

        JMPPubLocation_Info jmppubLocation = new JMPPubLocation_Info();
        jmppubLocation.longitude = locationConfig.longitude;
        jmppubLocation.latitude = locationConfig.latitude;
        jmppubLocation.altitude = locationConfig.altitude;
        // Field names differ between the two types (horizontalAccuracy here, horizontal_accuracy
        // there). toLocalInfo mirrors this mapping, so a new field has to be added to both
        // methods.
        jmppubLocation.horizontal_accuracy = locationConfig.horizontalAccuracy;
        jmppubLocation.vertical_accuracy = locationConfig.verticalAccuracy;
        jmppubLocation.speed = locationConfig.speed;
        jmppubLocation.direction = locationConfig.direction;
        jmppubLocation.timestamp = locationConfig.timestamp;
        jmppubLocation.location_provider = locationConfig.locationProvider;

        return jmppubLocation;
    }

    public static LocationConfig toLocalInfo(JMPPubLocation_Info jmppubLocationInfo) {
        if (jmppubLocationInfo == null)
            return null;

        LocationConfig locationConfig = new LocationConfig();
        locationConfig.longitude = jmppubLocationInfo.longitude;
        locationConfig.latitude = jmppubLocationInfo.latitude;
        locationConfig.altitude = jmppubLocationInfo.altitude;
        locationConfig.horizontalAccuracy = jmppubLocationInfo.horizontal_accuracy;
        locationConfig.verticalAccuracy = jmppubLocationInfo.vertical_accuracy;
        locationConfig.speed = jmppubLocationInfo.speed;
        locationConfig.direction = jmppubLocationInfo.direction;
        locationConfig.timestamp = jmppubLocationInfo.timestamp;
        locationConfig.locationProvider = jmppubLocationInfo.location_provider;

        return locationConfig;
    }

}
