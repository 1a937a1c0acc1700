package com.ixrarel.mobile.android.util;

import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Opens a picture file as an animated GIF drawable when the file is a GIF (its "GIF8" signature); for any other
 * picture, or a file that can't be read, null.
 */
public final class GifDrawableLoader {

    private GifDrawableLoader() {
    }

    public static GifDrawable load(String path) {
        if (path == null) {
            return null;
        }
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            if (in.read(head) != head.length || head[0] != 'G' || head[1] != 'I' || head[2] != 'F' || head[3] != '8') {
                return null;
            }
            return new GifDrawable(path);
        } catch (IOException e) {
            return null;
        }
    }
}
