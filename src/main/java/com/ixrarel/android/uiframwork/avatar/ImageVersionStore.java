package com.ixrarel.android.uiframwork.avatar;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.prefs.KeyValueStore;

public final class ImageVersionStore {

    KeyValueStore versionStore;

    public ImageVersionStore(Context context){
        Context appContext = context.getApplicationContext();
        versionStore = new KeyValueStore(appContext, Context.MODE_PRIVATE, "IMAGEVER");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void putVersion(String key, String version){
        if(!TextUtils.isEmpty(key)) {
            versionStore.put(encodeKey(key), version);
        }
    }

    public String getVersion(String key){
        return (TextUtils.isEmpty(key)) ? null : versionStore.get(encodeKey(key), "");
    }

    private String encodeKey(String key){
        return StringUtils.encode(key);
    }

}
