/*
 * Builds a JMPMWebMyLocation message from a reverse-geocoded AMap address plus the raw fix held in
 * a LocationRequest. The request supplies the ids and the position fields of a
 * JMPPubLocation_Info. The RegeocodeAddress supplies the street-number distance and the
 * JMPPubLocation_Address fields, apart from the fixed country values. Both parts are attached to
 * the message before it is returned, and the single static method keeps no state between calls.
 */
package com.ixrarel.mobile.android.pub.common;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.ralmetro.R;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebMyLocation;
import com.ixrarel.protocol.mobile.pub.JMPPubLocation_Address;
import com.ixrarel.protocol.mobile.pub.JMPPubLocation_Info;

public class AmapLocationConverter {

    public static JMPMWebMyLocation convertToLocation(RegeocodeAddress amapAddress, final LocationRequest locationRequest) {
        JMPMWebMyLocation jmpmWebLocation = new JMPMWebMyLocation();

        // Both ids go through Integer.parseInt, so a null or non-numeric errorInfo or locationType
        // throws NumberFormatException and no message is built.
        jmpmWebLocation.reqid = Integer.parseInt(locationRequest.errorInfo);
        jmpmWebLocation.moduleid = Integer.parseInt(locationRequest.locationType);
        jmpmWebLocation.request_location_type = locationRequest.status;

        // location info
        JMPPubLocation_Info jmppubLocation = new JMPPubLocation_Info();
        jmppubLocation.longitude = locationRequest.longitude;
        jmppubLocation.latitude = locationRequest.latitude;
        jmppubLocation.altitude = locationRequest.altitude;
        jmppubLocation.horizontal_accuracy = locationRequest.accuracy;
        // Vertical accuracy is not read from the request; it is always written as -1.0.
        jmppubLocation.vertical_accuracy = -1.0;
        jmppubLocation.speed = locationRequest.speed;

        // direction is filled from the street number's distance; a missing street number or a
        // distance of exactly 0.0 gives -1.0 instead.
        if (amapAddress.getStreetNumber() == null || amapAddress.getStreetNumber().getDistance() == 0.0f) {
            jmppubLocation.direction = -1.0;
        } else {
            jmppubLocation.direction = amapAddress.getStreetNumber().getDistance();
        }
        // A request timestamp of 0 is replaced with the current time in milliseconds, so the
        // message never carries 0 here.
        jmppubLocation.timestamp = locationRequest.timestamp == 0 ? DateUtils2.nowMillis() : locationRequest.timestamp;
        jmppubLocation.location_provider = locationRequest.count;

        // location address
        JMPPubLocation_Address jmppubAddress = new JMPPubLocation_Address();
        jmppubAddress.country_code = "CN";
        jmppubAddress.country = AppHelper.getContext().getString(R.string.campo_chinastr);

        // Only the first POI feeds the code fields. With a null or empty POI list, city_code,
        // tel_area_code and postal_code keep whatever a new JMPPubLocation_Address holds, and
        // province_code and district_code are set to null only inside this branch.
        if (amapAddress.getPois() != null && amapAddress.getPois().size() > 0) {
            PoiItem poiItem = amapAddress.getPois().get(0);

            jmppubAddress.province_code = null;

            // Each optional text field follows the same rule: an empty string is stored as null,
            // so readers need only a null check.
            if (poiItem.getCityCode() != null && !"".equals(poiItem.getCityCode())) {
                jmppubAddress.city_code = poiItem.getCityCode();
            } else {
                jmppubAddress.city_code = null;
            }

            jmppubAddress.district_code = null;

            if (poiItem.getTel() != null && !"".equals(poiItem.getTel())) {
                jmppubAddress.tel_area_code = poiItem.getTel();
            } else {
                jmppubAddress.tel_area_code = null;
            }

            if (poiItem.getPostcode() != null && !"".equals(poiItem.getPostcode())) {
                jmppubAddress.postal_code = poiItem.getPostcode();
            } else {
                jmppubAddress.postal_code = null;
            }
        }

        if (amapAddress.getProvince() != null && !"".equals(amapAddress.getProvince())) {
            jmppubAddress.province = amapAddress.getProvince();
        } else {
            jmppubAddress.province = null;
        }

        if (amapAddress.getCity() != null && !"".equals(amapAddress.getCity())) {
            jmppubAddress.city = amapAddress.getCity();
        } else {
            jmppubAddress.city = null;
        }

        if (amapAddress.getDistrict() != null && !"".equals(amapAddress.getDistrict())) {
            jmppubAddress.district = amapAddress.getDistrict();
        } else {
            jmppubAddress.district = null;
        }

        if (amapAddress.getTownship() != null && !"".equals(amapAddress.getTownship())) {
            jmppubAddress.street = amapAddress.getTownship();
        } else {
            jmppubAddress.street = null;
        }

        // The street name is appended right after the township with no separator, so township "A"
        // and street "B" give "AB". With no township the street name alone is used, and with no
        // street name the township stays as is.
        if (amapAddress.getStreetNumber() != null && amapAddress.getStreetNumber().getStreet() != null) {
            jmppubAddress.street = (jmppubAddress.street == null ? "" : jmppubAddress.street) + amapAddress.getStreetNumber().getStreet();
        }

        jmppubAddress.text = amapAddress.getFormatAddress();

        jmpmWebLocation.info = jmppubLocation;
        jmpmWebLocation.address = jmppubAddress;

        return jmpmWebLocation;
    }

}
