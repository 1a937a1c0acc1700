/*
 * Builds Glide cache signatures of the form key@version, where the version is a millisecond
 * timestamp stored per key in ImageVersionStore. A key keeps its stored stamp, and so its cached
 * image, until a caller passes isNewVersion. That stores a new stamp and changes the signature.
 */
package com.ixrarel.android.uiframwork.avatar;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.load.Key;
import com.ixrarel.mobile.android.util.log.Logger;

import java.security.MessageDigest;

public class ImageSignatureProvider {

    private ImageVersionStore versionStore;

    public ImageSignatureProvider(Context context){
        Context appContext = context.getApplicationContext();
        versionStore = new ImageVersionStore(appContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ImageSignature getSignature(String key, boolean isNewVersion){
        // An empty key gets a fresh timestamp on every call, so its signature never matches an
        // earlier one.
        if(TextUtils.isEmpty(key)) return new ImageSignature(String.valueOf(System.currentTimeMillis()));
        String version = versionStore.getVersion(key);
        if(TextUtils.isEmpty(version) || isNewVersion){
            version = String.valueOf(System.currentTimeMillis());
            versionStore.putVersion(key, version);
        }
        // For key "u1" with stored version "123", the signature value is "u1@123".
        return new ImageSignature(new StringBuilder(4).append(key).append("@").append(version).toString());

    }

    /**
     * Glide compares keys through equals and hashCode and hashes them through updateDiskCacheKey,
     * so all three must use the same value string.
     */
    public static class ImageSignature implements Key {

        private String value;

        public ImageSignature(String value) {
            this.value = value;
            Logger.debug(ImageSignatureProvider.class.getName(), "signature = " + this.toString());
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == this){
                return true;
            }

            if (o == null || !(o instanceof ImageSignature)){
                return false;
            }
            return value.equals(((ImageSignature)o).value);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(value.getBytes());
        }
    }
}
