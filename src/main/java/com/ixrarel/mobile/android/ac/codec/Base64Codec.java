package com.ixrarel.mobile.android.ac.codec;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64 of bytes, files and bitmaps (android.util.Base64 does the coding; the flags are its own:
 * 0 is DEFAULT). Images travel in the server's XML and the web plug-ins as Base64 text.
 */
public class Base64Codec {

    public static String encode(byte[] data, int flags) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, flags);
    }

    /** Base64 without line breaks. */
    public static String encode(byte[] data) {
        return encode(data, Base64.NO_WRAP);
    }

    /** The bitmap as a JPEG of quality 100, in Base64. */
    public static String encode(Bitmap bitmap) {
        return encodeBitmap(bitmap);
    }

    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return encode(out.toByteArray());
    }

    /** A file's content in Base64; null when it can't be read. */
    public static String encodeFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return encode(out.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static byte[] decode(byte[] data, int flags) {
        if (data == null) {
            return null;
        }
        return Base64.decode(data, flags);
    }

    /** Decodes Base64 text (line breaks allowed); null for null. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** Decodes Base64 text into a file (its folder is made); true on success. */
    public static boolean saveToFile(String base64, String path) {
        byte[] data;
        try {
            data = decode(base64);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return saveBytes(data, path);
    }

    public static boolean decodeToFile(String base64, String path) {
        return saveToFile(base64, path);
    }

    public static boolean saveBytes(String base64, String path) {
        return saveToFile(base64, path);
    }

    public static boolean saveBytes(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
