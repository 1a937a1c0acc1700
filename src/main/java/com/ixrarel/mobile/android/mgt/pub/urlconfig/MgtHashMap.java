package com.ixrarel.mobile.android.mgt.pub.urlconfig;

import cn.dalderel.nuwa.Hack;

import java.util.HashMap;

/**
 * URL的HashMap类。.
 *
 */

public class MgtHashMap extends HashMap<String, String> {

    /**
     * All lookups below read this field, not the entries inherited from HashMap, so put() on this
     * object does not affect get(name, protocol).
     */
    public HashMap<String, String> urlMap          = null;

    /**
     * Instantiates a new mgt hash map.
     */
    public MgtHashMap() {
        urlMap = new HashMap<String, String>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Instantiates a new mgt hash map.
     *
     * @param map the map
     */
    public MgtHashMap(final HashMap<String, String> map) {
        // Shares the caller's map; later changes to it show up in lookups here.
        urlMap = map;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Gets the url of a service.
     * if protocol is null, return the https url of the service, else the "mgtdefault" url.
     * if protocol is not null, return the url stored for the service and protocol.
     *
     * @param service_name
     *            the service_name
     * @param protocol
     *            the protocol
     * @return String the url
     */
    public String get(final String service_name, final String protocol) {
        // Returns null when the map or the service name is null.
        String result = null;
        if (urlMap == null || service_name == null) {
            return result;
        }

        if (protocol == null) {
            // Keys are service name plus protocol joined directly, e.g. "mail" + "https" gives
            // "mailhttps".
            String https_key = service_name + "https";
            if (urlMap.containsKey(https_key)) {
                result = https_key;
            } else if (urlMap.containsKey("mgtdefault")) {
                result = "mgtdefault";
            }
            // Falls back to the "mgtdefault" entry only when the service has no https entry.
            result = urlMap.get(result);
        } else {
            // With an explicit protocol there is no fallback; a missing key gives null.
            String str_key = service_name + protocol;
            if (urlMap.containsKey(str_key)) {
                result = urlMap.get(str_key);
            }
        }

        return result;
    }

    /**
     * get h5 url
     * if protocol is null, return the https url of the service, else the "mobile_gatewayandroid-spdy" url.
     * if protocol is not null, return the url stored for the service and protocol.
     * @param service_name the service_name
     * @param protocol the protocol
     * @return String the url
     */
    public String getH5Url(final String service_name, final String protocol) {
        // Same lookup as get(), but the fallback entry is "mobile_gatewayandroid-spdy".
        String result = null;
        if (urlMap == null || service_name == null) {
            return result;
        }

        if (protocol == null) {
            String http_key = service_name + "https";
            if (urlMap.containsKey(http_key)) {
                result = http_key;
            } else if (urlMap.containsKey("mobile_gatewayandroid-spdy")) {
                result = "mobile_gatewayandroid-spdy";
            }
            // A service's https entry takes priority over the fallback entry.
            result = urlMap.get(result);
        } else {
            // No fallback when a protocol is given; a missing key returns null.
            String str_key = service_name + protocol;
            if (urlMap.containsKey(str_key)) {
                result = urlMap.get(str_key);
            }
        }

        return result;
    }
}
