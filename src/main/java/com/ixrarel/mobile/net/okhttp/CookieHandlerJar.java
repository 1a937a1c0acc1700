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

import n.l_2;
import n.m_2;
import n.t_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the library cookie callbacks to a java.net.CookieHandler, storing each cookie as a JSON
 * string.
 */
public class CookieHandlerJar implements m_2 {

    private CookieHandler cookieHandler;

    public CookieHandlerJar(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
    }

    @Override
    public void a(t_2 url, List<l_2> cookies) {
        try {
            Map<String, List<String>> headers = toMap(cookies);
            // Nothing is stored when no cookie could be encoded.
            if (!headers.isEmpty())
                cookieHandler.put(url.b(), headers);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<l_2> a(t_2 url) {
        List<l_2> cookies = null;
        try {
            // Asks with empty request headers; an IOException yields an empty list instead of
            // failing the request.
            cookies = toCookies(cookieHandler.get(url.b(), new HashMap<String, List<String>>(0)));
        } catch (IOException e) {
            e.printStackTrace();
            cookies = new ArrayList<>();
        }
        return cookies;
    }

    private List<l_2> toCookies(Map<String, List<String>> cookies) {
        List<l_2> cookieList = new ArrayList<>();
        if (cookies != null && !cookies.isEmpty()) {
            Collection<List<String>> values = cookies.values();
            for (List<String> value : values) {
                // Only the first string of each header list is decoded; the rest are ignored.
                if (value.size() > 0) {
                    l_2 cookie = decodeCookie(value.get(0));
                    // A string that is not valid cookie JSON is dropped.
                    if (cookie != null) cookieList.add(cookie);
                }
            }
        }
        return cookieList;
    }

    // Keyed by identity so that several cookies with the same name can be kept.
    private Map<String, List<String>> toMap(List<l_2> cookies) {
        // An IdentityHashMap compares keys by reference, so two cookies with equal names stay
        // separate entries.
        Map<String, List<String>> cookieMap = new IdentityHashMap<>();
        if (cookies != null && !cookies.isEmpty()) {
            for (l_2 cookie : cookies) {
                String encoded = encodeCookie(cookie);
                if (encoded != null)
                    cookieMap.put(cookie.a(), Collections.singletonList(encoded));
            }
        }
        return cookieMap;
    }

    private l_2 decodeCookie(String encoded) {
        l_2 cookie = null;
        try {
            JSONObject jsonObject = new JSONObject(encoded);
            l_2.a_2 builder = new l_2.a_2();
            builder.a(jsonObject.getString("name"));
            builder.b(jsonObject.getString("value"));
            builder.c(jsonObject.getString("domain"));
            builder.d(jsonObject.getString("path"));
            // All seven fields must be present; a missing one throws and the cookie is dropped.
            builder.a(jsonObject.getLong("expiresAt"));
            if (jsonObject.getBoolean("secure"))
                builder.a();
            if (jsonObject.getBoolean("httpOnly"))
                builder.b();
            cookie = builder.c();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cookie;
    }

    private String encodeCookie(l_2 cookie) {
        String encoded = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", cookie.a());
            jsonObject.put("value", cookie.b());
            jsonObject.put("domain", cookie.d());
            jsonObject.put("path", cookie.e());
            jsonObject.put("expiresAt", cookie.c());
            jsonObject.put("secure", cookie.g());
            jsonObject.put("httpOnly", cookie.f());
            encoded = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encoded;
    }
}
