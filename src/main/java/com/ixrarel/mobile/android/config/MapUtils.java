/*
 * Helpers around the AMap 2D map and geocoder SDK: distance and range checks, a styled circle
 * overlay, and turning a reverse-geocode result into a LocationState. buildLocation copies
 * coordinates, first-POI details and administrative areas into a LocationInfo. It then calls
 * formatAddress for a one-line description, which picks a building, street or road phrasing by
 * distance. A null address is accepted and yields empty area fields.
 */
package com.ixrarel.mobile.android.config;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.geocoder.StreetNumber;
import com.ixrarel.mobile.android.i18n.LocalizedStrings;
import com.ixrarel.mobile.android.location.LocationState;
import com.ixrarel.mobile.android.model.LocationInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapUtils {

    public static boolean isMapReady(Context context, AMap map) {
        // The result depends only on the map being non-null; the context is not consulted.
        return map != null;
    }

    public static float calculateDistance(LatLng position1, LatLng position2) {
        // Straight-line distance between the two points, as computed by AMapUtils.
        return AMapUtils.calculateLineDistance(position1, position2);
    }

    public static boolean isWithinRange(float v, double range) {
        // True when v is at most range, boundary included: 150 against 150 gives true. A NaN v
        // also gives true, because NaN > range is false.
        return !(v > range);
    }

    public static CircleOptions createCircle(LatLng latlng, double radius) {
        CircleOptions circle = new CircleOptions();
        circle.center(latlng);
        circle.radius(radius);
        // Fill and stroke share one RGB colour; the stroke alpha of 70 out of 255 makes the
        // outline slightly more opaque than the fill at 50.
        circle.fillColor(Color.argb(50, 0xf6, 0xa6, 0x00));
        circle.strokeColor(Color.argb(70, 0xf6, 0xa6, 0x00));
        circle.strokeWidth(2);

        return circle;
    }

    public static LocationState buildLocation(RegeocodeAddress address, LatLng latlnt, int locationType) {
        LocationState loc = new LocationState();
        LocationInfo locInfo = new LocationInfo();

        // -1 means keep LocationInfo's default type rather than overwrite it.
        if (locationType != -1) {
            locInfo.type = locationType;
        }

        locInfo.longitude = latlnt.longitude;
        locInfo.latitude = latlnt.latitude;

        loc.setLatLng(latlnt);

        if (address != null && address.getStreetNumber() != null) {
            locInfo.distance = address.getStreetNumber().getDistance();
        }

        locInfo.time = System.currentTimeMillis();
        locInfo.flag = "0";
        locInfo.remark = "";
        // Only the first POI is used, and the translated country name is set only when at least
        // one POI exists.
        if (address != null && address.getPois() != null && address.getPois().size() > 0) {
            PoiItem mCurrentItem = address.getPois().get(0);
            locInfo.cityCode = mCurrentItem.getCityCode();
            locInfo.tel = mCurrentItem.getTel();
            locInfo.country = LocalizedStrings.getInstance().translate("IDS_LOCATION_COUNTRY_CHINA");
            locInfo.postCode = mCurrentItem.getPostcode();
        }

        locInfo.province = address == null ? "" : address.getProvince();
        locInfo.city = address == null ? "" : address.getCity();
        locInfo.district = address == null ? "" : address.getDistrict();
        locInfo.township = address == null ? "" : address.getTownship();

        if (address != null && address.getStreetNumber() != null && address.getStreetNumber().getStreet() != null) {
            // Appends the street name directly to the township with no separator, treating a null
            // township as empty.
            locInfo.township = (locInfo.township == null ? "" : locInfo.township) + address.getStreetNumber().getStreet();
        }

        locInfo.formatAddress = MapUtils.formatAddress(address);

        loc.setState(locInfo);

        return loc;
    }

    /**
     * Builds province+city+district+township, then adds one detail chosen in this order. First the
     * building (with neighborhood); then the street if its distance is in (0, 150]; then the
     * nearer of street and road when the street is over 150; then the road when there is no street
     * distance; otherwise the geocoder's own formatted address. Returns an empty string for a null
     * address.
     */
    public static String formatAddress(RegeocodeAddress addr) {
        String address = "";

        if (addr == null) {
            return address;
        }

        String province = addr.getProvince() == null ? "" : addr.getProvince();
        String city = addr.getCity() == null ? "" : addr.getCity();
        String district = addr.getDistrict() == null ? "" : addr.getDistrict();
        String township = addr.getTownship() == null ? "" : addr.getTownship();
        String building = addr.getBuilding() == null ? "" : addr.getBuilding();
        String neighborhood = addr.getNeighborhood() == null ? "" : addr.getNeighborhood();

        int streetDistance = 0;
        String street = null;
        String number = null;
        String streetDirect = null;
        StreetNumber mCurrentStreetNumber = addr.getStreetNumber();

        if (mCurrentStreetNumber != null) {
            // Truncates to a whole number, so 150.7 becomes 150 and still qualifies for the street
            // format.
            streetDistance = (int) mCurrentStreetNumber.getDistance();
            street = mCurrentStreetNumber.getStreet();
            number = mCurrentStreetNumber.getNumber();
            streetDirect = mCurrentStreetNumber.getDirection();
        }

        RegeocodeRoad road = null;
        int roadDistance = 0;
        String roadName = null;
        String roadDirect = null;
        List<RegeocodeRoad> roads = addr.getRoads();
        // Sorting ascending by distance puts the nearest road at index 0; this sorts the list
        // returned by getRoads in place.
        if (roads.size() > 1) {
            Collections.sort(roads, new RoadDistanceComparator());
            road = roads.get(0);
        } else if (roads.size() == 1) {
            road = roads.get(0);
        }

        if (road != null) {
            roadDistance = (int) road.getDistance();
            roadName = road.getName();
            roadDirect = road.getDirection();
        }

        StringBuilder sb = new StringBuilder();

        sb.append(province).append(city).append(district).append(township);

        if (!building.equals("")) {
            /* building format. */
            sb.append(" ").append(neighborhood).append(building);
            address = sb.toString();
        } else if (mCurrentStreetNumber != null && streetDistance != 0 && streetDistance <= 150) {
            /* street format: dist<=150m. */
            sb.append(" ").append(street).append(number).append(streetDirect).append(streetDistance)
                    .append(LocalizedStrings.getInstance().translate("IDS_LOCATION_INFO"));
            address = sb.toString();
        } else if (mCurrentStreetNumber != null && streetDistance != 0 && road != null &&
                streetDistance > 150) {
            /* dist>150: use the nearer of street and road */
            if (streetDistance - roadDistance >= 0) {
                // A tie picks the road: street 200 with road 180 gives the road text, and street
                // 200 with road 200 also gives the road. Only street < road keeps the street.
                sb.append(" ").append(roadName).append(roadDirect).append(roadDistance)
                        .append(LocalizedStrings.getInstance().translate("IDS_LOCATION_INFO"));
                address = sb.toString();
            } else {
                sb.append(" ").append(street).append(number).append(streetDirect).append(streetDistance)
                        .append(LocalizedStrings.getInstance().translate("IDS_LOCATION_INFO"));
                address = sb.toString();
            }
        } else if ((mCurrentStreetNumber == null || streetDistance == 0) && road != null) {
            /* no street distance: road format */
            sb.append(" ").append(roadName).append(roadDirect).append(roadDistance)
                    .append(LocalizedStrings.getInstance().translate("IDS_LOCATION_INFO"));
            address = sb.toString();
        } else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district) ||
                TextUtils.isEmpty(township) || TextUtils.isEmpty(building)) {
            // Uses the geocoder's formatted address string and discards the prefix built in sb.
            address = addr.getFormatAddress();
        } else {
            address = sb.toString();
        }

        return address;
    }

    /**
     * Orders RegeocodeRoad elements ascending by distance, returning -1, 0 or 1 so equal distances
     * compare as equal.
     */
    static class RoadDistanceComparator implements Comparator<Object> {

        @Override
        public int compare(Object object1, Object object2) {
            return compareDistance((RegeocodeRoad) object1, (RegeocodeRoad) object2);
        }

        public int compareDistance(RegeocodeRoad distance1, RegeocodeRoad distance2) {
            return distance1.getDistance() > distance2.getDistance() ? 1 : distance1.getDistance() < distance2
                    .getDistance() ? -1 : 0;
        }
    }

    public static boolean checkAMapAvailable(Context ctxt, double lat, double lng) {
        CoordinateConverter converter = new CoordinateConverter(ctxt);
        // Asks the AMap coordinate converter whether AMap data covers the given latitude and
        // longitude.
        return converter.isAMapDataAvailable(lat, lng);
    }
}
