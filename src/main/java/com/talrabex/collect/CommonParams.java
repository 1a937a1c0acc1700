/*
 * Fills a map with the identity fields sent alongside collected data: the device id from
 * AppUtils.token, OS and app versions from ContactHelper, and fixed os_name and app_id values.
 */
package com.talrabex.collect;

import android.content.Context;

import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.config.AppUtils;

import java.util.Map;

public class CommonParams {
    static void fillCommonParams(Context context, Map<String, Object> fillMap) {
        String deviceId = AppUtils.token;
        String osVersion = ContactHelper.getInstance(context).getOsVersion();
        String appVersion = ContactHelper.getInstance(context).getAppVersion();

        // All five keys are put even when a value is null, so a map filled here is never empty
        // afterwards.
        fillMap.put("device_id", deviceId);
        fillMap.put("os_name", "mga");
        fillMap.put("os_version", osVersion);
        fillMap.put("app_version", appVersion);
        fillMap.put("app_id", "Ixrarel");
    }

}
