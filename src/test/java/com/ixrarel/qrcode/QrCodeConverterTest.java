package com.ixrarel.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixrarel.mobile.apiframework.model.group.ContactInfo;
import com.ixrarel.mobile.apiframework.model.group.QrCodeInfo;
import com.ixrarel.qrcode.model.QrCodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A scanned business code as the QR service answers it (read by Gson, as the API client reads it): a company card's
 * info object becomes the ContactInfo that QRCodeService opens the company card with; a type the app does not know
 * gives no result.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeConverterTest {

    @Test
    public void companyCardCodeCarriesItsCompanyAndAnUnknownTypeNone() {
        String answer = "{\"qrType\":\"corp_vcard\",\"qrMode\":\"native\",\"qrAuth\":1,"
                + "\"qrInfo\":{\"companyId\":\"10086\",\"code\":\"acme\",\"friendStatus\":2}}";
        QrCodeInfo info = new Gson().fromJson(answer, QrCodeInfo.class);

        QrCodeResult result = QrCodeConverter.toQrRequestResult("http://qr/x", "r1", "scan", info);

        assertEquals("corp_vcard", result.qrType);
        assertEquals("r1", result.reqID);
        assertEquals(1, result.qrAuth);
        assertTrue(result.qrInfo instanceof ContactInfo);
        ContactInfo company = (ContactInfo) result.qrInfo;
        assertEquals("10086", company.companyId);
        assertEquals(2, company.friendStatus);

        QrCodeInfo other = new Gson().fromJson("{\"qrType\":\"lottery\",\"qrInfo\":{}}", QrCodeInfo.class);
        assertNull(QrCodeConverter.toQrRequestResult("http://qr/y", "r2", "scan", other));
    }
}
