package pl.droidsonroids.gif;

import java.io.IOException;

/**
 * Obfuscated name of android-gif-drawable's GifDrawable: the real drawable.
 */
public class b_2 extends GifDrawable {

    public b_2(String filePath) throws IOException {
        super(filePath);
    }
}
