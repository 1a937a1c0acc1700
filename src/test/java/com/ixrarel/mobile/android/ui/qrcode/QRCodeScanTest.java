package com.ixrarel.mobile.android.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixrarel.mobile.android.start.TypedLogin.openClickGuard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;

import com.ixrarel.android.uiframwork.zxing.ScanActivity;
import com.ixrarel.android.uiframwork.zxing.camera.CameraManager;
import com.ixrarel.android.uiframwork.zxing.image.QRDecoder;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFListActivity;
import com.ixrarel.mobile.android.ui.mainframe.MainFrameTest;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.qrcode.activity.QRCodeActivity;
import com.ixrarel.mobile.android.ui.qrcode.activity.QRCodeResultActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.VcardInfoCompanyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A QR code scanned from the typed login: the friend list's add page, its scan entry, the scanner decodes the code the
 * camera shows and hands its text to the QR service that the main frame started, which shows it as text.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        TypedLogin.logout(opened);
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        return TypedLogin.open(opened, screen, intent);
    }

    @Test
    public void aScannedTextIsShownAsText() throws Exception {
        opened.add(TypedLogin.as("otto", "otto1357"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the contacts tab's friends entry: the friend list, its "+": the add page
        com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.contactsEntry((com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame) opened.get(0).get(), 2);
        PFListActivity friends = open(PFListActivity.class, TypedLogin.next(PFListActivity.class, 5));
        openClickGuard();
        friends.findViewById(R.id.title_button_oper).performClick();
        PFAddFriendActivity add = open(PFAddFriendActivity.class, TypedLogin.next(PFAddFriendActivity.class, 5));
        openClickGuard();
        add.findViewById(R.id.layout_scan_code).performClick();
        // the device: the camera shows a code of a text, the beep plays (a 200 ms sound)
        File frame = new File(RuntimeEnvironment.getApplication().getFilesDir(), CameraManager.FRAME_FILE);
        frame.getParentFile().mkdirs();
        assertNotNull(QRDecoder.encode("Room 4, at three", 300, 300, null, frame.getPath()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ScanActivity scan = open(ScanActivity.class, TypedLogin.next(ScanActivity.class, 5));
        // the preview surface comes up (the device's part)
        scan.surfaceCreated(((android.view.SurfaceView) scan.findViewById(com.ixrarel.android.uiframwork.R.id.preview_view)).getHolder());
        QRCodeResultActivity result = open(QRCodeResultActivity.class, TypedLogin.next(QRCodeResultActivity.class, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Room 4, at three",
                ((EditText) result.findViewById(R.id.qrcodecontent_text_msg)).getText().toString());
    }

    @Test
    public void myCodeAndMyCompanysCodeAreShown() throws Exception {
        opened.add(TypedLogin.as("otto", "otto1357"));
        MainFrame frame = (MainFrame) opened.get(0).get();
        // the friend list's add page, its "my QR code": the code of otto's card
        MainFrameTest.contactsEntry(frame, 2);
        PFListActivity friends = open(PFListActivity.class, TypedLogin.next(PFListActivity.class, 5));
        openClickGuard();
        friends.findViewById(R.id.title_button_oper).performClick();
        PFAddFriendActivity add = open(PFAddFriendActivity.class, TypedLogin.next(PFAddFriendActivity.class, 5));
        openClickGuard();
        add.findViewById(R.id.rl_mycode).performClick();
        String mine = code(open(QRCodeActivity.class, TypedLogin.next(QRCodeActivity.class, 5)));
        assertTrue(mine, mine.endsWith("user_vcard/1006@2001"));
        // the me tab's company, its code row: the code of the company's card
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frame.findViewById(R.id.personal_mycompany).performClick();
        open(VcardInfoCompanyActivity.class, TypedLogin.next(VcardInfoCompanyActivity.class, 5))
                .findViewById(R.id.code_relativelayout).performClick();
        String company = code(open(QRCodeActivity.class, TypedLogin.next(QRCodeActivity.class, 5)));
        assertTrue(company, company.endsWith("corp_vcard/2001"));
    }

    /** The text of the code that the screen draws, once it is drawn. */
    private static String code(QRCodeActivity screen) throws InterruptedException {
        ImageView image = screen.findViewById(R.id.qrcode_imageview);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull("no code shown: " + ShadowToast.getTextOfLatestToast(), image.getDrawable());
        return QRDecoder.decodeBitmap(((BitmapDrawable) image.getDrawable()).getBitmap()).getText();
    }
}
