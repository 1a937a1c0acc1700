package com.ixrarel.mobile.android.ac.codec;

/** File hashes and the few text helpers that the file and attendance tasks take from here. */
public class FileHashUtil {

    /** A new request id (the attendance config fetch and the alarm callbacks name theirs so). */
    public static String getHash() {
        return StringUtils.newRequestId();
    }

    public static String createId() {
        return StringUtils.newRequestId();
    }

    /** MD5 of a file's content in lower-case hex; null when it can't be read. */
    public static String getHash(String path) {
        return StringUtils.getFileMd5(path);
    }

    public static String getFileMd5(String path) {
        return StringUtils.getFileMd5(path);
    }

    public static String calcHash(String path) {
        return StringUtils.getFileMd5(path);
    }

    /** True when a checksum is given and equals the hash, case ignored. */
    public static boolean verifyChecksum(String checksum, String hash) {
        return checksum != null && hash != null && checksum.equalsIgnoreCase(hash);
    }

    public static boolean copyFile(String from, String to) {
        return StringUtils.copyFile(from, to);
    }

    public static String format(String template, Object... args) {
        return StringUtils.format(template, args);
    }

    public static boolean isNumeric(String text) {
        return StringUtils.isNumeric(text);
    }
}
