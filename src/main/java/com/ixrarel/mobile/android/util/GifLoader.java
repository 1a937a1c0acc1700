package com.ixrarel.mobile.android.util;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Decodes GIF files into drawables; null when the file is no readable GIF.
 */
public final class GifLoader {

    private GifLoader() {
    }

    public static GifDrawable loadFromPath(String path) {
        try {
            return new GifDrawable(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static GifDrawable loadFromFile(File file) {
        try {
            return new GifDrawable(file);
        } catch (IOException e) {
            return null;
        }
    }
}
