package com.ixrarel.mobile.android.ac.codec;

/** MD5 digests in hex, as the file transfer's handshake signs its requests. */
public class DigestUtil {

    /** MD5 of the bytes in upper-case hex. */
    public String hexDigest(byte[] data) {
        return StringUtils.toHex(StringUtils.md5(data)).toUpperCase(java.util.Locale.US);
    }
}
