/*
 * Shows the general settings: the current language, a Wi-Fi auto-download checkbox and a download
 * info line. onCreate inflates the layout, looks up and fills the views in getPhotoListFragment,
 * then attaches click listeners in getContainerId2; that order is required, because the listeners
 * are set on the views just found. Toggling the checkbox updates AppUtils.quality, sends it to
 * IxrarelService and logs a stat event. A language change makes onItemClick2 inflate the layout
 * again and repeat the same two steps.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.lanage.LanguageManager.LanguageListener;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

/**
 * @see 全局设置
 */

public class SettingsCommonActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, LanguageListener {
    /**
     * These views are replaced whenever the layout is inflated again after a language change, so
     * they must be looked up again each time.
     */
    private Button returnButton;
    private TextView langView;
    private TextView langStatusView;
    private TextView downloadInfoView;
    private CheckBox wifiAutoDownloadBox;

    public SettingsCommonActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_common_activity);
        LanguageManager.addListener(this);

        // Must run before getContainerId2, which would hit null views otherwise.
        getPhotoListFragment();

        getContainerId2();
    }


    /**
     * @see 定位view
     */
    private void getPhotoListFragment() {

        ((JVIEWTextView) findViewById(R.id.title_textview_name)).setText(getResources().getString(R.string.IDS_SettingsActivity_00001));
        returnButton = (Button) findViewById(R.id.title_button_return);
        wifiAutoDownloadBox = (CheckBox) findViewById(R.id.checkbox_wifi_auto_download);
        // The box is checked only when quality is 1. The state is set before the listener is
        // attached, so filling in the initial value sends no event and shows no toast.
        wifiAutoDownloadBox.setChecked(AppUtils.quality == 1);
        wifiAutoDownloadBox.setOnCheckedChangeListener(this);
        langView = (TextView) findViewById(R.id.setting_lang);
        langStatusView = (TextView) findViewById(R.id.lang_status);
        downloadInfoView = (TextView) findViewById(R.id.tv_download_info);
        downloadInfoView.setText(getString(R.string.IDS_SettingsActivity_00002, getString(com.prilaria.R.string.JS_APP_NAME)));

        LanguageItem language = LanguageManager.getCurrent();
        // Traditional Chinese maps to 00087, simplified Chinese to 00086, and English to 00087_1;
        // any other language falls back to 00086, the same text as simplified Chinese.
        int strId = LanguageManager.PresetLanguages.TRADITIONAL_CHINESE == language ? R.string.IDS_OTHER_00087 :
                        LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE == language ? R.string.IDS_OTHER_00086 :
                        LanguageManager.PresetLanguages.ENGLISH == language ? R.string.IDS_OTHER_00087_1 :
                        R.string.IDS_OTHER_00086;
        langStatusView.setText(getString(strId));


    }

    private void getContainerId2() {
        // Both views route to onClick below, which tells them apart by view id.
        langView.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onItemClick2(LanguageItem item) {
        // setContentView replaces every view, so the lookups and listeners are set up again in the
        // same order as in onCreate.
        initLanguage();
        setContentView(R.layout.settings_common_activity);
        getPhotoListFragment();
        getContainerId2();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.checkbox_wifi_auto_download:
                // Stores 1 when the box is checked and 0 when it is not; the same byte is then
                // passed to IxrarelService as config 15.
                AppUtils.quality= (byte) (isChecked?1:0);
                StatAgent.sendEvent((byte) 0x8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "general")
                        .put("event_id", isChecked ? "wifi_apk_on" : "wifi_apk_off")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                IxrarelService.getInstance().setConfig(15, AppUtils.quality);
                // The toast is shown only when the option is turned on; turning it off gives no
                // feedback.
                if(isChecked)
                    ToastUtil.showToast(getApplicationContext(), R.string.IDS_SettingsActivity_00003);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_button_return:
                // Uses plain finish, unlike the language row, which starts its screen with
                // startActivityAnimated.
                finish();
                break;
            case R.id.setting_lang:
                intent = new Intent(SettingsCommonActivity.this, SelectLauguageActivity.class);
                StatAgent.sendEvent((byte) 0x8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "general")
                        .put("event_id", "language")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
        }
        if (intent != null) {
            startActivityAnimated(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so the manager stops calling back into a
        // destroyed activity.
        LanguageManager.removeListener(this);
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }
}
