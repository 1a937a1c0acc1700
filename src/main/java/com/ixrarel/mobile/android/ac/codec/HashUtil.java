package com.ixrarel.mobile.android.ac.codec;

/**
 * Hashes the flags and tags that the push channel registers: MD5 of the text's UTF-8 bytes in
 * lower-case hex.
 */
public class HashUtil {

    public String hash(String text) {
        return StringUtils.digest(text);
    }
}
