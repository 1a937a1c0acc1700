package com.ixrarel.android.uiframwork.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.Result;
import com.ixrarel.android.uiframwork.zxing.image.QRDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The QR code job's picture side: a text encoded into a picture file is scanned back from it. */
@RunWith(RobolectricTestRunner.class)
public class QRDecoderTest {

    private static final String TEXT = "https://127.0.0.1/group/42?name=组";

    private File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    @Test
    public void encodedPictureFileScansBackToTheText() {
        File out = file("qr/group.png");
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);

        Bitmap shown = QRDecoder.encode(TEXT, 300, 300, logo, out.getPath());

        assertNotNull(shown);
        assertEquals(300, shown.getWidth());
        Result scanned = QRDecoder.decode(out.getPath());
        assertNotNull(scanned);
        assertEquals(TEXT, scanned.getText());
    }

    @Test
    public void pictureWithoutCodeOrMissingFileScansToNothing() throws Exception {
        File blank = file("blank.png");
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(blank)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertNull(QRDecoder.decode(blank.getPath()));
        assertNull(QRDecoder.decode(file("none.png").getPath()));
        assertNull(QRDecoder.encode("", 300, 300, null, null));
    }
}
