/*
 * Screen where the user confirms a QR-code login, and which doubles as an error screen. Launched
 * with a non-zero LOGIN_CODE extra, it skips the layout and shows only a titled message dialog
 * whose OK button closes the activity. Otherwise it shows the confirm layout bound by ButterKnife,
 * and the login button sends LOGIN_KEY to the service singleton. A failed login relaunches this
 * activity with LOGIN_CODE 1 to show that dialog. onResume is routed through TrackManager's
 * around-advice, which reaches super.onResume through QRCodeLoginResumeInvoker,
 * invokeSuperOnResume and callSuperOnResume.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.listener.ProgressListener;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.apiframework.model.account.BaseResponse2;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class QRCodeLoginActivity extends BaseActivity {

    /**
     * Built once by the static initializer, before any instance can reach onResume; each onResume
     * turns it into a per-call JoinPoint.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint = null;

    private ConfirmDialog loadingDialog = null;

    @BindView(R.id.Login_Button_login) Button btn_login;
    @BindView(R.id.title_button_return) Button btn_return;
    @BindView(R.id.Login_Button_cancel) Button btn_cancel;
    @BindView(R.id.login_textView_from) TextView textView_from;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("QRCodeLoginActivity.java", QRCodeLoginActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.login.activity.QRCodeLoginActivity", "", "", "",
                "void"), 125);
    }

    public QRCodeLoginActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, meaning a normal launch; the failure path in qrCodeLogin
        // sets it to 1.
        if (getIntent().getIntExtra("LOGIN_CODE", 0) != 0) {
            // On this path no content view is set and ButterKnife is not bound, so the @BindView
            // fields stay null.
            getPhotoListFragment();
            UiConfig.dialogFactory.showDialog(loadingDialog);
        } else {
            setContentView(R.layout.qrcode_login);
            ButterKnife.bind(this);
            final String from = getIntent().getStringExtra("LOGIN_FROM");

            // Any LOGIN_FROM other than "web", including a missing extra, replaces the source text
            // with IDS_LOGIN_00033.
            if (!"web".equals(from)) textView_from.setText(R.string.IDS_LOGIN_00033);
        }
    }

    private void getPhotoListFragment() {
        // Creates the dialog only on first use, then configures it each call: no cancel button,
        // 15dp side padding on the message, a visible title and an OK listener.
        if (loadingDialog == null) {
            loadingDialog = UiConfig.dialogFactory.createTitledMessageDialog(this, getResources().getString(R.string.IDS_LOGIN_00035),
                    getResources().getString(R.string.IDS_LOGIN_00037));
        }

        loadingDialog.setCancelVisible(false);
        loadingDialog.setMessagePadding(DisplayUtil.dpToPx(this, 15.0f), 0, DisplayUtil.dpToPx(this, 15.0f), 0);
        View.OnClickListener listener = new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The OK id comes from the dialog library's R class, not this app's; clicks with
                // any other id are ignored.
                switch (v.getId()) {
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        UiConfig.dialogFactory.dismissDialog(loadingDialog);
                        finish();
                        break;
                }
            }
        };
        loadingDialog.setTitleVisible(true);

        loadingDialog.setOkListener(listener);
    }

    @OnClick(R.id.Login_Button_login)
    void qrCodeLogin() {
        // Both outcomes finish this screen; only failure reopens it in dialog mode.
        ProgressListener<String> loginDetailListener = new ProgressListener<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFailure(BaseResponse2 errorResponse) {
                Logger.error("loginQRCodeForClient error code: %d error params: %s", errorResponse.code,
                        errorResponse.error.params);
                // The relaunch uses the application context, which is not an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required to start it.
                finish();
                Intent intent = new Intent(getApplicationContext(),QRCodeLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("LOGIN_CODE", 1);
                getApplicationContext().startActivity(intent);
            }

            @Override
            public void onSuccess(String res) {
                finish();
            }

        };

        // A missing LOGIN_KEY extra is passed on as null.
        IxrarelService.getInstance().loginQRCodeForClient(getIntent().getStringExtra("LOGIN_KEY"), loginDetailListener);

    }

    /**
     * Return and cancel both just close the screen without contacting the service.
     */
    @OnClick({R.id.title_button_return, R.id.Login_Button_cancel})
    void returnView() {
        finish();
    }

    /**
     * Original onResume body, run through the tracking advice.
     */
    static final void invokeSuperOnResume(QRCodeLoginActivity activity, JoinPoint joinPoint) {
        activity.callSuperOnResume();
    }

    @Override
    protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            // The order must match what QRCodeLoginResumeInvoker reads: the activity at index 0,
            // the join point at index 1.
            Object[] state = {this, joinPoint};
            trackManager.aroundOnResume(new QRCodeLoginResumeInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked or not, is rethrown unchanged, since onResume
            // cannot declare checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // On a normal launch loadingDialog was never created, so it is still null here.
        UiConfig.dialogFactory.releaseDialog(loadingDialog);
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static invokeSuperOnResume reach BaseActivity's onResume, which a static method
     * cannot call through super.
     */
    private void callSuperOnResume() {
        super.onResume();
    }
}
