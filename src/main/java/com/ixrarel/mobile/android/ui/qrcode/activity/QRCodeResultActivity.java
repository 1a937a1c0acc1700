package com.ixrarel.mobile.android.ui.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * What a scanned code holds, as QRCodeService hands it on: QR_CONTENT, and QR_TYPE 0 for text, 1 for a web page
 * (4 for a page that the recognition service names native: also shown in the web view, which carries the app's
 * script bridge), or the recognition service's error code. The fragments call
 * showContent to turn to another form of the same content (a link in a text opened as a page, a download link
 * shown as a web address).
 */
public class QRCodeResultActivity extends BaseActivity {

    private static JoinPoint.StaticPart onResumeStaticPart = null;

    static {
        Factory factory = new Factory("QRCodeResultActivity.java", QRCodeResultActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.qrcode.activity.QRCodeResultActivity", "", "", "", "void"), 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_result);
        Intent intent = getIntent();
        showContent(intent.getIntExtra("QR_TYPE", 0), intent.getStringExtra("QR_CONTENT"));
    }

    /** Shows the content in the form of the type: 0 text, 1 and 4 web page, 3 web address, else an error. */
    public void showContent(int type, String content) {
        Fragment fragment;
        switch (type) {
            case 0:
            case 3: {
                QRCodeTextFragment text = new QRCodeTextFragment();
                text.contentType = type;
                text.content = content == null ? "" : content;
                fragment = text;
                break;
            }
            case 1:
            case 4: {
                QRCodeWebFragment web = new QRCodeWebFragment();
                web.url = content;
                fragment = web;
                break;
            }
            default: {
                QRCodeErrorFragment error = new QRCodeErrorFragment();
                error.errorCode = type;
                fragment = error;
                break;
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.qrcode_result_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            Object[] state = {this, joinPoint};
            TrackManager.aspectOf().aroundResume(new ResultActivityTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw QRCodeResultActivity.<RuntimeException>rethrow(thrown);
        }
    }

    /** The body of onResume, run by the tracking aspect through ResultActivityTask. */
    static final void aroundBody(QRCodeResultActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    private void superOnResume() {
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }
}
