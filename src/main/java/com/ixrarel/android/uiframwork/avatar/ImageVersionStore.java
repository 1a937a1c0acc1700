/*
 * Persists one version string per image key in private preferences named IMAGEVER, storing each
 * key in its StringUtils.encode form.
 */
package com.ixrarel.android.uiframwork.avatar;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;

public final class ImageVersionStore {

    UserPreferences versionStore;

    public ImageVersionStore(Context context){
        Context appContext = context.getApplicationContext();
        versionStore = new UserPreferences(appContext, Context.MODE_PRIVATE, "IMAGEVER");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void putVersion(String key, String version){
        // Empty keys are silently not stored.
        if(!TextUtils.isEmpty(key)) {
            versionStore.putString(encodeKey(key), version);
        }
    }

    public String getVersion(String key){
        // An empty key gives null, and a key never stored gives "", which ImageSignatureProvider
        // treats as having no version.
        return (TextUtils.isEmpty(key)) ? null : versionStore.getString(encodeKey(key), "");
    }

    private String encodeKey(String key){
        return StringUtils.encode(key);
    }

}
