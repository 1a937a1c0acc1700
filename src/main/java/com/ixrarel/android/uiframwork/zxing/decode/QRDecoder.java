package com.ixrarel.android.uiframwork.zxing.decode;

/**
 * The picture QR decoder under the name that some screens import; it is
 * {@link com.ixrarel.android.uiframwork.zxing.image.QRDecoder}.
 */
public final class QRDecoder extends com.ixrarel.android.uiframwork.zxing.image.QRDecoder {
    private QRDecoder() {
    }
}
