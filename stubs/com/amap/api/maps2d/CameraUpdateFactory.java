package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

/** Stand-in for the map maker's 2D map SDK (not rebuilt): the camera changes that AMap applies. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    private static CameraUpdate zoomBy(final float delta) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, c.zoom + delta, c.tilt, c.bearing);
            }
        };
    }

    /** Moves the view by pixels: right and down for positive values. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                double metresPerPixel = AMap.metresPerPixel(c.target.latitude, c.zoom);
                double dLat = -yPixel * metresPerPixel / 111320.0;
                double dLng = xPixel * metresPerPixel / (111320.0 * Math.cos(Math.toRadians(c.target.latitude)));
                return new CameraPosition(new LatLng(c.target.latitude + dLat, c.target.longitude + dLng),
                        c.zoom, c.tilt, c.bearing);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the view less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                double spanM = Math.max(
                        AMapUtils.calculateLineDistance(bounds.southwest,
                                new LatLng(bounds.southwest.latitude, bounds.northeast.longitude)),
                        AMapUtils.calculateLineDistance(bounds.southwest,
                                new LatLng(bounds.northeast.latitude, bounds.southwest.longitude)));
                int px = Math.max(1, Math.min(w > 0 ? w : 256, h > 0 ? h : 256) - 2 * padding);
                float zoom = AMap.MAX_ZOOM;
                while (zoom > AMap.MIN_ZOOM && AMap.metresPerPixel(center.latitude, zoom) * px < spanM) {
                    zoom--;
                }
                return new CameraPosition(center, zoom, c.tilt, c.bearing);
            }
        };
    }
}
