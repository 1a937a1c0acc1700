/*
 * Bridges OkHttp's cookie jar to a java.net CookieHandler by turning each cookie into a JSON
 * string and back again. On save, the cookies from a response are encoded and handed to the
 * handler as a header-style map under the response URI. On load, the handler's map for the request
 * URI is decoded back into cookies. A JSON failure is printed and only the affected cookie is
 * dropped, and an IOException from the handler on load gives an empty list instead of an error.
 */
package com.ixrarel.mobile.net.okhttp;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieHandlerJar implements CookieJar {

    private CookieHandler cookieHandler;

    public CookieHandlerJar(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        try {
            Map<String, List<String>> headers = toMap(cookies);
            // When the map is empty, because there were no cookies or none could be encoded, the
            // handler is not called at all.
            if (!headers.isEmpty())
                cookieHandler.put(url.uri(), headers);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = null;
        try {
            // The empty request-header map asks the handler for what it holds for this URI; the
            // lists it returns are decoded by toCookies.
            cookies = toCookies(cookieHandler.get(url.uri(), new HashMap<String, List<String>>(0)));
        } catch (IOException e) {
            e.printStackTrace();
            cookies = new ArrayList<>();
        }
        return cookies;
    }

    /**
     * Only the first string of each list is decoded, so a key whose list holds two encoded cookies
     * yields just one cookie. Strings that fail to parse are skipped, and a null or empty map
     * gives an empty list.
     */
    private List<Cookie> toCookies(Map<String, List<String>> cookies) {
        List<Cookie> cookieList = new ArrayList<>();
        if (cookies != null && !cookies.isEmpty()) {
            Collection<List<String>> values = cookies.values();
            for (List<String> value : values) {
                if (value.size() > 0) {
                    Cookie cookie = decodeCookie(value.get(0));
                    if (cookie != null) cookieList.add(cookie);
                }
            }
        }
        return cookieList;
    }

    // Keyed by identity so that several cookies with the same name can be kept.
    private Map<String, List<String>> toMap(List<Cookie> cookies) {
        Map<String, List<String>> cookieMap = new IdentityHashMap<>();
        if (cookies != null && !cookies.isEmpty()) {
            for (Cookie cookie : cookies) {
                String encoded = encodeCookie(cookie);
                // A cookie whose JSON encoding failed is left out of the map.
                if (encoded != null)
                    cookieMap.put(cookie.name(), Collections.singletonList(encoded));
            }
        }
        return cookieMap;
    }

    /**
     * Expects every key that encodeCookie writes. A missing key or a value of the wrong type
     * throws JSONException, which is printed, and the method then returns null. The secure and
     * httpOnly flags are set on the builder only when they are stored as true.
     */
    private Cookie decodeCookie(String encoded) {
        Cookie cookie = null;
        try {
            JSONObject jsonObject = new JSONObject(encoded);
            Cookie.Builder builder = new Cookie.Builder();
            builder.name(jsonObject.getString("name"));
            builder.value(jsonObject.getString("value"));
            builder.domain(jsonObject.getString("domain"));
            builder.path(jsonObject.getString("path"));
            // The expiry is restored in the same millisecond form that Cookie.expiresAt gave when
            // the cookie was encoded.
            builder.expiresAt(jsonObject.getLong("expiresAt"));
            if (jsonObject.getBoolean("secure"))
                builder.secure();
            if (jsonObject.getBoolean("httpOnly"))
                builder.httpOnly();
            cookie = builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cookie;
    }

    /**
     * Writes the seven fields that decodeCookie reads, so the two methods must change together. A
     * JSONException leaves the result null, and toMap then skips the cookie.
     */
    private String encodeCookie(Cookie cookie) {
        String encoded = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", cookie.name());
            jsonObject.put("value", cookie.value());
            jsonObject.put("domain", cookie.domain());
            jsonObject.put("path", cookie.path());
            jsonObject.put("expiresAt", cookie.expiresAt());
            jsonObject.put("secure", cookie.secure());
            jsonObject.put("httpOnly", cookie.httpOnly());
            encoded = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encoded;
    }
}
