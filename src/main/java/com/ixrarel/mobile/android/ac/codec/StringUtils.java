package com.ixrarel.mobile.android.ac.codec;

import android.content.Context;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Text, id, date, path and digest helpers shared by the whole app: XML escaping, the app's format
 * templates (%S, %@, %s, %d), jid splitting ("uid@cid/resource"), request ids, MD5 file hashes and
 * the date texts that the servers exchange.
 */
public class StringUtils {

    /** The separator of a jid or an account: "uid@cid". */
    private static final String JID_SEPARATOR = "@";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String STAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The account that the file managers use; set by the session when a user logs in. */
    public static String account = "";
    /** The user id and owner id of the logged-in user; set with the account. */
    public static String userId = "";
    public static String ownerId = "";
    /** Where downloads are saved. */
    public static String downloadPath = "";
    /** The distribution channel that the build reports. */
    public static String channelCode = "";
    /** The app's version text that the start logs. */
    public static String buildInfo = "";

    // ---------------------------------------------------------------- XML text

    /** Escapes the five XML special characters; null gives "". */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Reverses {@link #escape}, numeric character references included. */
    public static String unescape(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            if (end > i) {
                String entity = text.substring(i + 1, end);
                String value = null;
                if (entity.equals("amp")) value = "&";
                else if (entity.equals("lt")) value = "<";
                else if (entity.equals("gt")) value = ">";
                else if (entity.equals("quot")) value = "\"";
                else if (entity.equals("apos")) value = "'";
                else if (entity.startsWith("#")) {
                    try {
                        int code = entity.startsWith("#x") || entity.startsWith("#X")
                                ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
                        value = new String(Character.toChars(code));
                    } catch (IllegalArgumentException e) {
                        value = null;
                    }
                }
                if (value != null) {
                    sb.append(value);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * Fills a template: %S, %s and %@ take the next argument as text, %d as a whole number, %% is a
     * percent sign. Missing arguments leave the marker as it is.
     */
    public static String format(String template, Object... args) {
        if (template == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(template.length() + 64);
        int arg = 0;
        int n = template.length();
        for (int i = 0; i < n; i++) {
            char c = template.charAt(i);
            if (c != '%' || i + 1 >= n) {
                sb.append(c);
                continue;
            }
            char spec = template.charAt(i + 1);
            if (spec == '%') {
                sb.append('%');
                i++;
            } else if (spec == 'S' || spec == 's' || spec == '@' || spec == 'd') {
                if (args == null || arg >= args.length) {
                    sb.append(c).append(spec);
                } else {
                    Object value = args[arg++];
                    if (spec == 'd' && value instanceof Number) {
                        sb.append(((Number) value).longValue());
                    } else {
                        sb.append(value);
                    }
                }
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- jids and keys

    /** Splits "uid@cid" (a "/resource" is dropped) into {uid, cid}; without a separator, {text}. */
    public static String[] splitJid(String jid) {
        if (jid == null) {
            return new String[0];
        }
        int slash = jid.indexOf('/');
        String bare = slash >= 0 ? jid.substring(0, slash) : jid;
        return bare.split(JID_SEPARATOR);
    }

    public static String[] split(String account) {
        return splitJid(account);
    }

    public static String[] splitAccount(String account) {
        return splitJid(account);
    }

    public static String[] splitPair(String jid) {
        return splitJid(jid);
    }

    public static String[] splitUserId(String jid) {
        return splitJid(jid);
    }

    public static String[] splitParts(String jid) {
        return splitJid(jid);
    }

    public static String[] splitUidCid(String userKey) {
        return splitJid(userKey);
    }

    public static String[] splitLoginId(String loginId) {
        return splitJid(loginId);
    }

    public static String[] splitKey(String key) {
        return splitJid(key);
    }

    public static String[] splitName(String name) {
        return splitJid(name);
    }

    public static String[] splitId(String id) {
        return splitJid(id);
    }

    public static String[] splitAddress(String address) {
        return splitJid(address);
    }

    /** Splits "uid@cid" into {cid, uid}: the company first. */
    public static String[] splitUserInfo(String userInfo) {
        String[] parts = splitJid(userInfo);
        if (parts.length < 2) {
            return parts;
        }
        return new String[]{parts[1], parts[0]};
    }

    /** The server list of a user: {uid, cid} of the jid. */
    public static String[] parseServerList(String jid) {
        return splitJid(jid);
    }

    public static String[] getServerList(String jid) {
        return splitJid(jid);
    }

    public static String[] toServerList(String jid) {
        return splitJid(jid);
    }

    public static String[] convertJid(String jid) {
        return splitJid(jid);
    }

    public static String[] getUserKey(String jid) {
        return splitJid(jid);
    }

    public static String[] splitServerList(String key) {
        return splitJid(key);
    }

    /** Splits a comma (or semicolon) separated list, trimming each entry and dropping empty ones. */
    public static String[] splitList(String list) {
        if (list == null || list.trim().length() == 0) {
            return new String[0];
        }
        String[] raw = list.split("[,;]");
        int count = 0;
        for (String s : raw) {
            if (s.trim().length() > 0) count++;
        }
        String[] out = new String[count];
        int j = 0;
        for (String s : raw) {
            if (s.trim().length() > 0) out[j++] = s.trim();
        }
        return out;
    }

    // ---------------------------------------------------------------- ids and tags

    /** A new unique id: 32 hex digits. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String createUuid() {
        return UUID.randomUUID().toString();
    }

    public static String newId() {
        return generateId();
    }

    public static String generate() {
        return generateId();
    }

    public static String generateKey() {
        return generateId();
    }

    public static String generateTaskId() {
        return generateId();
    }

    /** Request ids are increasing decimal numbers, unique in this process. */
    public static String newRequestId() {
        return String.valueOf(SEQUENCE.incrementAndGet());
    }

    public static String createRequestId() {
        return newRequestId();
    }

    public static String nextId() {
        return newRequestId();
    }

    public static String createErrorInfo() {
        return newRequestId();
    }

    /** A random token of 16 hex digits. */
    public static String randomToken() {
        byte[] b = new byte[8];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    /** A file name from the current time and a random part, e.g. "1700000000000_3fa2". */
    public static String randomName() {
        return System.currentTimeMillis() + "_" + randomToken().substring(0, 4);
    }

    public static String generateFileName() {
        return randomName();
    }

    /** The name suffix of a taken photo: the local time, "yyyyMMdd_HHmmss". */
    public static String nameSuffix() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** The page tag of a screen for the tracking agent: the calling class's simple name. */
    public static String getTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String cls = trace.length > 1 ? trace[1].getClassName() : StringUtils.class.getName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }

    public static String getDefaultPageTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String cls = trace.length > 1 ? trace[1].getClassName() : StringUtils.class.getName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }

    public static String getCurrentTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String cls = trace.length > 1 ? trace[1].getClassName() : StringUtils.class.getName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }

    public static String generateTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String cls = trace.length > 1 ? trace[1].getClassName() : StringUtils.class.getName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }

    public static String currentAccount() {
        return account;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getOwnerId() {
        return ownerId;
    }

    public static String getDownloadPath() {
        return downloadPath;
    }

    /** A new id for a message the user makes (the chats' send, forward and share set it as the message's local id). */
    public static String getChannelCode() {
        return generateId();
    }

    public static String getBuildInfo() {
        return buildInfo;
    }

    /** The device's Android id; a new random one when the device has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.length() == 0 ? getFallbackId() : id;
    }

    /** A device id for a device that gives none: a new random UUID. */
    public static String getFallbackId() {
        return UUID.randomUUID().toString();
    }

    // ---------------------------------------------------------------- tests on text

    /** True for a non-empty text of ASCII digits only. */
    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isDigits(String text) {
        return isNumeric(text);
    }

    /** True for a decimal number, with an optional sign and fraction. */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** A markup id that names a known face: a number. */
    public static boolean isKnownTag(String tag) {
        return isNumeric(tag);
    }

    /** Characters that the servers refuse in names: < > / \ | : * ? & % and control characters. */
    public static boolean hasIllegalChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || "<>/\\|:*?&%".indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** A group name is invalid when, trimmed, it is empty or holds an illegal character or a quote. */
    public static boolean isInvalidGroupName(String name) {
        if (name == null || name.trim().length() == 0) {
            return true;
        }
        String n = name.trim();
        return hasIllegalChars(n) || n.indexOf('\'') >= 0 || n.indexOf('"') >= 0;
    }

    /** Bit number {@code index} (0 is the lowest) of value, as 0 or 1. */
    public static int getBit(int value, int index) {
        return (value >> index) & 1;
    }

    /** The text cut to {@code max} characters with "..." appended when it was longer. */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /** A person's name for display: trimmed, null as "". */
    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    // ---------------------------------------------------------------- numbers

    /** Bit number {@code index} of a flag word that the server sends as a number, as 0 or 1. */
    public static int parseInt(int flags, int index) {
        return getBit(flags, index);
    }

    /** The number in text, or 0 when it is no number. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /*
     * The work-log server counts its dates (log dates, plan times, refresh times) in seconds; the
     * app keeps millis.
     */

    /** A work-log server time (seconds) as millis. */
    public static long toLong(long seconds) {
        return seconds * 1000L;
    }

    public static long toMillis(long seconds) {
        return toLong(seconds);
    }

    public static long parseLogDate(long seconds) {
        return toLong(seconds);
    }

    public static long toTime(long seconds) {
        return toLong(seconds);
    }

    /** Millis as the work-log server's seconds. */
    public static long valueOf(long millis) {
        return millis / 1000L;
    }

    /** The log date of a time: the start of its local day, in the server's seconds. */
    public static long normalizeDate(long millis) {
        return getDayStart(millis) / 1000L;
    }

    // ---------------------------------------------------------------- encoding

    /** URL-encodes text as UTF-8 (a space is "%20"); null gives "". */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses {@link #encode(String)}. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a number stored through {@link #encode(String)}; 0 when there is none. */
    public static long decodeLong(String text) {
        if (text == null || text.length() == 0) {
            return 0L;
        }
        return parseLong(decode(text));
    }

    /**
     * Encodes text for use in a name: mode 1 gives its MD5 in hex, mode 2 its UTF-8 bytes in
     * Base58, any other mode {@link #encode(String)}.
     */
    public static String encode(String text, byte mode) {
        if (text == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (mode == 1) {
            return toHex(md5(bytes));
        } else if (mode == 2) {
            return Base58.encode(bytes);
        }
        return encode(text);
    }

    public static String encodeString(String text, byte mode) {
        return encode(text, mode);
    }

    /** MD5 of the text's UTF-8 bytes in lower-case hex; the signature and password digest. */
    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toHex(md5(text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stream as is, or unzipped when it starts with the gzip magic number. */
    public static InputStream decodeStream(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        BufferedInputStream buffered = new BufferedInputStream(in);
        buffered.mark(2);
        int b1 = buffered.read();
        int b2 = buffered.read();
        buffered.reset();
        if (b1 == 0x1f && b2 == 0x8b) {
            return new GZIPInputStream(buffered);
        }
        return buffered;
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- file hashes

    /** MD5 of a file's content in lower-case hex; null when it can't be read. */
    public static String getFileMd5(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String fileMd5(String path) {
        return getFileMd5(path);
    }

    public static String computeMd5(String path) {
        return getFileMd5(path);
    }

    public static String computeHash(String path) {
        return getFileMd5(path);
    }

    public static String computeFileHash(String path) {
        return getFileMd5(path);
    }

    public static String fileHash(String path) {
        return getFileMd5(path);
    }

    public static String checksum(String path) {
        return getFileMd5(path);
    }

    public static String getChecksum(String path) {
        return getFileMd5(path);
    }

    public static String getFileChecksum(String path) {
        return getFileMd5(path);
    }

    /** True when the file's MD5 equals the expected one, case ignored. */
    public static boolean checkFileMd5(String md5, String path) {
        String actual = getFileMd5(path);
        return md5 != null && actual != null && md5.equalsIgnoreCase(actual);
    }

    /** True when both files exist and have the same content. */
    public static boolean isSameFile(String path1, String path2) {
        if (path1 == null || path2 == null) {
            return false;
        }
        File f1 = new File(path1);
        File f2 = new File(path2);
        if (!f1.isFile() || !f2.isFile() || f1.length() != f2.length()) {
            return false;
        }
        String h1 = getFileMd5(path1);
        return h1 != null && h1.equals(getFileMd5(path2));
    }

    // ---------------------------------------------------------------- files and folders

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDir(String path) {
        return makeDirs(path);
    }

    public static boolean ensureDirectory(String path) {
        return makeDirs(path);
    }

    public static boolean createDirectory(String path) {
        return makeDirs(path);
    }

    public static boolean createDir(String path) {
        return makeDirs(path);
    }

    /**
     * Makes the folder of a file about to be written; the writer makes the file (a download that
     * finds one there already lands beside it, DownLoadTask.getUniqueFile). True when it can be.
     */
    public static boolean createFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return parent == null || parent.isDirectory();
    }

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteTree(new File(path));
    }

    public static boolean removeFile(String path) {
        return deleteFile(path);
    }

    /** Deletes what a folder holds and keeps the folder. */
    public static void clearDirectory(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
    }

    private static boolean deleteTree(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    /** Copies a file, making the target's folder; true on success. */
    public static boolean copyFile(String from, String to) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies a file; when the target exists already, it is first kept under the name with ".1"
     * appended (the one kept before is replaced).
     */
    public static boolean copyFileOrRotate(String from, String to) {
        if (to != null) {
            File target = new File(to);
            if (target.exists()) {
                File old = new File(to + ".1");
                old.delete();
                target.renameTo(old);
            }
        }
        return copyFile(from, to);
    }

    /** Renames a file, replacing the target; falls back to copy and delete. */
    public static boolean renameFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        File dst = new File(to);
        if (!src.exists()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (dst.exists()) {
            dst.delete();
        }
        if (src.renameTo(dst)) {
            return true;
        }
        return copyFile(from, to) && src.delete();
    }

    /** Moves the file at {@code to} into the folder {@code dir} under the same name. */
    public static boolean moveFile(String path, String dir) {
        if (path == null || dir == null) {
            return false;
        }
        File src = new File(path);
        makeDirs(dir);
        return renameFile(path, new File(dir, src.getName()).getPath());
    }

    /**
     * A free path for a new file: the path itself when nothing stands there, else the name with
     * "(n)" before the extension, counting from {@code start}.
     */
    public static String resolvePath(String path, int start) {
        if (path == null || !new File(path).exists()) {
            return path;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String base = dot > slash ? path.substring(0, dot) : path;
        String ext = dot > slash ? path.substring(dot) : "";
        int n = start;
        String candidate;
        do {
            candidate = base + "(" + n + ")" + ext;
            n++;
        } while (new File(candidate).exists());
        return candidate;
    }

    /**
     * The final name of a finished download: mode 1 drops a ".tmp" or ".temp" suffix that the
     * partial file carries; any other mode leaves the name.
     */
    public static String buildFinalName(String path, byte mode) {
        if (path == null || mode != 1) {
            return path;
        }
        if (path.endsWith(".tmp")) {
            return path.substring(0, path.length() - 4);
        }
        if (path.endsWith(".temp")) {
            return path.substring(0, path.length() - 5);
        }
        return path;
    }

    /**
     * Unzips an archive into a folder. Each file written is added to {@code files} when it is a
     * list (as a File; as its path under its entry name when a map). Entries that would leave the folder are refused. True on success.
     */
    @SuppressWarnings("unchecked")
    public static boolean unzipTo(String zipPath, String dir, Object files) {
        ZipInputStream zin = null;
        try {
            File root = new File(dir).getCanonicalFile();
            root.mkdirs();
            zin = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
                if (files instanceof Collection) {
                    ((Collection<Object>) files).add(out);
                } else if (files instanceof Map) {
                    ((Map<Object, Object>) files).put(entry.getName(), out.getPath());
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(zin);
        }
    }

    /** The MIME type from the name's extension; "application/octet-stream" when unknown. */
    public static String getMimeType(String name) {
        String ext = extension(name);
        String type = null;
        if (ext.length() > 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type == null) {
                type = COMMON_TYPES.get(ext);
            }
        }
        return type == null ? "application/octet-stream" : type;
    }

    public static String getFileType(String name) {
        return getMimeType(name);
    }

    public static String normalize(String name) {
        return getMimeType(name);
    }

    private static final Map<String, String> COMMON_TYPES = new TreeMap<String, String>();

    static {
        String[][] types = {
                {"txt", "text/plain"}, {"htm", "text/html"}, {"html", "text/html"}, {"xml", "text/xml"},
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"pdf", "application/pdf"}, {"zip", "application/zip"},
                {"doc", "application/msword"}, {"xls", "application/vnd.ms-excel"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"amr", "audio/amr"}, {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"mp4", "video/mp4"},
                {"3gp", "video/3gpp"}, {"apk", "application/vnd.android.package-archive"}};
        for (String[] t : types) {
            COMMON_TYPES.put(t[0], t[1]);
        }
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        if (dot < 0 || dot < slash || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- dates

    /** Local date "yyyy-MM-dd" of the millis. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(millis));
    }

    /** Local time "yyyy-MM-dd HH:mm:ss" of millis given as decimal text; the text as is when it is no number. */
    public static String formatTimestamp(String millis) {
        if (!isNumeric(millis)) {
            return millis;
        }
        return new SimpleDateFormat(STAMP_PATTERN, Locale.US).format(new Date(Long.parseLong(millis)));
    }

    public static String formatStamp(String millis) {
        return formatTimestamp(millis);
    }

    /** Millis of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") local time, or of decimal millis; 0 when neither. */
    public static long parseStamp(String stamp) {
        if (stamp == null || stamp.length() == 0) {
            return 0L;
        }
        if (isNumeric(stamp)) {
            return Long.parseLong(stamp);
        }
        String pattern = stamp.length() > DATE_PATTERN.length() ? STAMP_PATTERN : DATE_PATTERN;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(stamp).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** The current local time "yyyy-MM-dd HH:mm:ss.SSS", for logs. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** The millis of local midnight starting the day of {@code millis}. */
    public static long getDayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A server time in seconds or millis, as millis. */
    public static long normalizeTime(long time) {
        return time > 0 && time < 100000000000L ? time * 1000L : time;
    }

    /** A sync time: the start of the (local) day of the millis, as the work log keeps its days. */
    public static long toSyncTime(long millis) {
        return getDayStart(millis);
    }

    public static long formatTime(long millis) {
        return toSyncTime(millis);
    }

    /**
     * The window of {@code fromDaysAgo} to {@code toDaysAgo} days back, by local days: {start, end},
     * start being the midnight that begins day {@code fromDaysAgo - 1} back and end the midnight
     * that ends day {@code toDaysAgo} back (0 is today, so (1, 0) is today, (8, 1) the week before).
     */
    public static long[] getTimeRange(int fromDaysAgo, int toDaysAgo) {
        long today = getDayStart(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        c.add(Calendar.DAY_OF_MONTH, -(fromDaysAgo - 1));
        long start = c.getTimeInMillis();
        c.setTimeInMillis(today);
        c.add(Calendar.DAY_OF_MONTH, -toDaysAgo + 1);
        long end = c.getTimeInMillis() - 1;
        return new long[]{start, end};
    }
}
