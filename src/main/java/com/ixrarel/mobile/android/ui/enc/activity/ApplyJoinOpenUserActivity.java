/*
 * Shows a company passed in the "crop_info" intent extra and lets the user apply to join it. The
 * apply button sends the company id through the CacheManager stored under "ENCSERVICE". The reply
 * comes back as an event-bus post tagged "enc_apply_join_openuser" and is handled on the main
 * thread. Registration with the bus happens in onCreate and is undone in onDestroy. The button
 * first reflects requestStatus; the returned EncStatus code then updates the button or shows a
 * confirm dialog whose OK posts the company under "enc_corp_invalid" and leaves the screen.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.cache.model.EncInfo;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.apiframework.model.enc.EncStatus;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.track.core.Tracker;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

/**
 * 申请联盟添加用户
 */
public class ApplyJoinOpenUserActivity extends BaseActivity {
    @BindView(R.id.txt_crop_name)
    TextView txtCropName;
    @BindView(R.id.txt_crop_area)
    TextView txtCropArea;
    @BindView(R.id.btn_apply_open_user)
    Button btnApplyOpenUser;
    @BindView(R.id.txt_explain)
    TextView txtExplain;
    @BindView(R.id.title_textview_name)
    JVIEWTextView titleName;
    @BindView(R.id.cerp_imageview)
    ImageView cerpImageview;
    /**
     * Fetched from IxrarelService by key in onCreate; the cast assumes that key holds a
     * CacheManager.
     */
    CacheManager encService;
    /**
     * Must be present in the intent, since onCreate reads its fields without a null check.
     */
    EncInfo cropInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join_open_user);
        // Must run before any bound field is used; the fields are filled by
        // ApplyJoinOpenUserActivity_ViewBinding.
        ButterKnife.bind(this);
        PatchApplication.getInstance().getEventBus().register(this);

        Intent mIntent = getIntent();
        encService = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");
        cropInfo = (EncInfo) mIntent.getSerializableExtra("crop_info");

        txtCropName.setText(cropInfo.companyName);
        txtCropArea.setText(cropInfo.regionName);
        txtExplain.setText(R.string.IDS_ENC_0076);
        titleName.setText(R.string.IDS_ENC_0024);
        cerpImageview.setVisibility(cropInfo.verified == 1 ? View.VISIBLE : View.GONE);
        // Statuses -1, 2 and 3 leave the button enabled with IDS_UNION_00034; 0 disables it with
        // IDS_UNION_00035; 1 and any other value hide it.
        switch (cropInfo.requestStatus) {
            case -1:
            case 2:
            case 3:
                btnApplyOpenUser.setText(R.string.IDS_UNION_00034);
                break;
            case 0:
                btnApplyOpenUser.setText(R.string.IDS_UNION_00035);
                btnApplyOpenUser.setEnabled(false);
                break;
            case 1:
                btnApplyOpenUser.setText(R.string.IDS_UNION_00036);
                btnApplyOpenUser.setVisibility(View.GONE);
                break;
            default:
                btnApplyOpenUser.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick(R.id.btn_apply_open_user)
    public void onClickApplyOpenUser() {
        showWaitDialog(false, R.string.IDS_ENC_0078);
        showConfirmDialog();
        if (AppState.loginState == 4) {
            showMessage(R.string.IDS_OTHER_00147);
        } else {
            encService.sendMessage(String.valueOf(cropInfo.companyId));
            Tracker.builder().setEventKey("clickApplypm")
                    .setEventClass(getClass()).track();
        }
    }


    @Subcriber(tag = "enc_apply_join_openuser", threadMode = ThreadMode.MainThread)
    public void onEventEncApplyJoinOpenUser(MgtBaseResult mgtBaseResult) {
        dismissConfirmDialog();
        if (mgtBaseResult.getCode() != 0) {
            showErrorDialog();
            switch (mgtBaseResult.getCode()) {
                case 600:
                    showErrorRes(R.string.IDS_OTHER_00144);
                    break;
                default:
                    showMessage(R.string.IDS_OTHER_00175);
                    break;
            }
        } else {
            Object result = mgtBaseResult.getBody();
            if (result != null && result instanceof EncStatus) {
                int code = ((EncStatus) result).getCode();
                // Codes 1 and 3 hide the button and confirm; 4 and 5 disable it and only toast; 2,
                // 8 and 9 confirm with different texts; anything else does nothing. For example,
                // code 8 shows IDS_ENC_0110, and OK posts cropInfo and goes back.
                switch (code) {
                    case 1:
                    case 3:
                        btnApplyOpenUser.setText(R.string.IDS_UNION_00036);
                        btnApplyOpenUser.setVisibility(View.GONE);
                        showConfirmDialog(R.string.IDS_ENC_0104, code);
                        break;
                    case 8:
                        showConfirmDialog(R.string.IDS_ENC_0110, code);
                        break;
                    case 2:
                        showConfirmDialog(R.string.IDS_ENC_0108, code);
                        break;
                    case 4:
                    case 5:
                        btnApplyOpenUser.setText(R.string.IDS_UNION_00035);
                        btnApplyOpenUser.setEnabled(false);
                        showToast(R.string.IDS_ENC_0103);
                        break;
                    case 9:
                        showConfirmDialog(R.string.IDS_ENC_0109, code);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reuses the activity's error dialog by replacing its OK listener; the status code is recorded
     * as the "Type" extra so tracking can tell the cases apart.
     */
    private void showConfirmDialog(int messageId, int type) {
        showErrorDialog();
        errorDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.cancel();
                // Subscribers to "enc_corp_invalid" receive the same EncInfo the user tried to
                // join, before this screen is left.
                PatchApplication.getInstance().getEventBus().post(cropInfo, "enc_corp_invalid");
                onBackPressed();
                Tracker.builder().setEventKey("clickConfirm").putExtra("Type", String.valueOf(type))
                        .setEventClass(ApplyJoinOpenUserActivity.this.getClass()).track();
            }
        });
        showErrorRes(messageId);
    }

    /**
     * Goes through runOnUiThread so it can be called from any thread, and uses the application
     * context so the toast is not tied to this activity.
     */
    public void showToast(final int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.title_button_return)
    public void onReturnClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PatchApplication.getInstance().getEventBus().unregister(this);
    }
}
