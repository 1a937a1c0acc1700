package com.ixrarel.mobile.android.ui.qrcode.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.zxing.image.QRDecoder;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.qrcode.QrCodeManager;
import com.ixrarel.qrcode.model.QrCodeStrResult;

import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;

/**
 * The user's card or the company's card as a QR code ("qr_code_type": "user_vcard" or "corp_vcard"): the QR
 * service generates the code's text for the type, the screen draws it.
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrImageView;
    private String qrCodeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jggroup_qr_code_layout);
        qrCodeType = getIntent().getStringExtra("qr_code_type");
        if (TextUtils.isEmpty(qrCodeType)) {
            qrCodeType = "user_vcard";
        }
        qrImageView = (ImageView) findViewById(R.id.qrcode_imageview);
        ((TextView) findViewById(R.id.title_textview_name)).setText("corp_vcard".equals(qrCodeType)
                ? R.string.qrcode_title_corp_vcard : R.string.qrcode_title_user_vcard);
        findViewById(R.id.save_photo_button).setVisibility(View.GONE);
        findViewById(R.id.share_qr_code_button).setVisibility(View.GONE);
        findViewById(R.id.title_button_return).setOnClickListener(this);
        QrCodeManager.registerEvent(this);
        QRCodeService.getInstance(this).getQrManager().requestFilter(qrCodeType);
    }

    /** The QR service's answer: the text of the code (or its error code). */
    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventQrGenerate(QrCodeStrResult result) {
        Bitmap bitmap = null;
        if (result != null && result.errorCode == 0 && !TextUtils.isEmpty(result.qrCodeStr)) {
            int size = DensityUtil.dpToPx(270.0F);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.notify_icon);
            bitmap = QRDecoder.encode(result.qrCodeStr, size, size, logo, null);
        }
        if (bitmap != null) {
            qrImageView.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, R.string.IDS_QRCODE_000020, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_button_return) {
            finishAnimated();
        }
    }

    @Override
    protected void onDestroy() {
        QrCodeManager.unregisterEvent(this);
        super.onDestroy();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }
}
