/*
 * Appends a Campo token to a WebView's current user agent, carrying the UA string, OS version and
 * short language code from helper libraries.
 */
package com.teldalin.campo.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.lanage.LanguageManager;

public class UserAgentHelper {

    public static void setUserAgent(WebSettings settings, Context context) {
        String defaultUa = settings.getUserAgentString();
        String uaStr = LanguageManager.getUaStr();
        ContactHelper contactHelper = ContactHelper.getInstance(context);
        String osVersion = contactHelper.getOsVersion();
        String languageCode = LanguageManager.getSystemLanguage().getShortStr();
        // Example: "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... Campo/1.0 (x; Android 10; en)".
        // Because the current string is reused, a second call appends the token again.
        String ua = String.format("%s Campo/%s (%s; Android %s; %s)", defaultUa, "1.0",
                uaStr, osVersion, languageCode);
        settings.setUserAgentString(ua);
    }
}
