/*
 * Runs the notification settings screen. Three checkboxes start from static AppUtils flags.
 * Toggling one stores the new value, forwards it through IxrarelService and records a statistics
 * event. The push checkbox also sends a command that carries a hash of the device id and account,
 * sets mediaType to 2 and disables itself. The MessageHandler created in onCreate turns it back on
 * when message 183 arrives with value 2. A text row opens AppMessageNoticeOnOff, and that row is
 * hidden when the launching intent carries a non-empty personAccountTag.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ac.codec.HashUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.message.activity.AppMessageNoticeOnOff;
import com.ixrarel.push.channel.PushChannelManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

/**
 * Settings screen for sound, vibration and push. Each switch writes its value into a static
 * AppUtils field and forwards it to IxrarelService. The push switch then waits for a reply before
 * it can be used again.
 */
public class NoticeSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * 声音开关
     */
    @BindView(R.id.switch_sound)
    CheckBox mSoundSwitch;
    /**
     * 震动开关
     */
    @BindView(R.id.switch_verbe)
    CheckBox mVerbeSwitch;
    /**
     * 推送开关
     */
    @BindView(R.id.switch_notice)
    CheckBox mNoticeSwitch;
    /**
     * 通知关闭提示
     */
    @BindView(R.id.tv_close_info)
    TextView  mTvCloseInfo;
    @BindView(R.id.txt_notice_onoff_setting)
    TextView  tv_setting_notice_onoff;

    /**
     * The empty default means initTitle keeps the on/off row visible when there is no intent.
     * getStringExtra may replace it with null, which TextUtils.isEmpty also treats as empty.
     */
    private String personAccountTag = "";

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_setting);
        // Binding must happen before initTitle and initSwitches, because both use the bound views.
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        if (intent != null) {
            // Read before initTitle runs, because initTitle decides from this value whether to
            // hide the on/off settings row.
            personAccountTag = intent.getStringExtra("personAccountTag");
        }

        initTitle();
        initSwitches();

        // The handler is stored in the inherited activityListener field and passed to
        // onItemClick2. Its onEvent2 is the only place that re-enables the push checkbox after
        // onCheckedChanged disables it.
        activityListener = new MessageHandler(this);
        onItemClick2(activityListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A checkbox is checked only when its flag equals 1, so any other value shows as unchecked,
     * including the 2 written after a push toggle. Listeners are attached after setChecked so that
     * the initial state does not run onCheckedChanged and resend config or record events.
     */
    private void initSwitches() {
        mSoundSwitch.setChecked(AppUtils.colorMode == 1);
        mVerbeSwitch.setChecked(AppUtils.zeroFlag == 1);

        mNoticeSwitch.setChecked(AppUtils.mediaType == 1);
        mNoticeSwitch.setOnCheckedChangeListener(this);

        mSoundSwitch.setOnCheckedChangeListener(this);
        mVerbeSwitch.setOnCheckedChangeListener(this);
    }

    private void initTitle() {
        ((JVIEWTextView) findViewById(R.id.title_textview_name)).setText(getResources().getString(R.string.IDS_OTHER_00026));
        (findViewById(R.id.title_button_oper)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.title_button_return)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAnimated();
            }
        });
        // The close-info text formats notice_tip with the application name as its argument.
        mTvCloseInfo.setText(getString(R.string.notice_tip, getString(com.prilaria.R.string.JS_APP_NAME)));
        if (!TextUtils.isEmpty(personAccountTag)) {
            // With a personAccountTag present, the row that opens AppMessageNoticeOnOff is removed
            // from layout entirely, not just made invisible.
            tv_setting_notice_onoff.setVisibility(View.GONE);
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sound and vibration each store 1 or 0 as a byte in AppUtils and pass it to setConfig,
        // with 4 as the first argument for sound and 5 for vibration. Push takes a separate path
        // that sends a command and waits for a reply.
        switch (buttonView.getId()) {
            case R.id.switch_sound:
                AppUtils.colorMode = (byte) (isChecked ? 1 : 0);
                IxrarelService.getInstance().setConfig(4, AppUtils.colorMode);
                StatAgent.record((byte) 8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "msg_notify")
                        .put("event_id", isChecked ? "sound_on" : "sound_off")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            case R.id.switch_verbe:
                StatAgent.record((byte) 8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "msg_notify")
                        .put("event_id", isChecked ? "vibration_on" : "vibration_off")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                AppUtils.zeroFlag = (byte) (isChecked ? 1 : 0);
                IxrarelService.getInstance().setConfig(5, AppUtils.zeroFlag);
                break;
                case R.id.switch_notice:
                    // In login state 4 the toggle is refused with a message. The checkbox is set
                    // back to its previous state, nothing is sent and mediaType is not changed.
                    if (AppState.loginState == 4) {
                        showMessage(R.string.IDS_LOGIN_00021);
                        // The listener is detached around the revert. Otherwise
                        // setChecked(!isChecked) would call this method again while loginState is
                        // still 4, which would show the message again and revert once more.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    }
                    StatAgent.record((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "msg_notify")
                            .put("event_id", isChecked ? "push_on" : "push_off")
                            .put("event_entrance", "me_label")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    // The hash input is the device id followed by the first element of the split
                    // account string. For example, device "d1" and first part "u9" give "d1u9".
                    String[] account = StringUtils.split(UserSession.getInstance().getAccountInfo().account);
                    String did = PatchApplication.getInstance().getAppDeviceId();
                    HashUtil hu = new HashUtil();
                    final String hashmd5 = hu.hash(String.format("%s%s", did, account[0]));
                    // The command type is 1 for turning push on and 0 for turning it off. It is
                    // passed with a fixed 2 and the channel type from PushChannelManager narrowed
                    // to a byte.
                    final byte type = isChecked ? (byte) 1 : (byte) 0;

                    IxrarelService.getInstance().sendCommand(type, (byte) 2, (byte) PushChannelManager.getChannelType(getApplicationContext()), hashmd5);
                    // initSwitches treats 2 as neither 1 nor on, so reopening the screen before
                    // the flag is reset shows the push box unchecked.
                    AppUtils.mediaType = 2;
                    //等设置结果返回后再恢复可用
                    buttonView.setEnabled(false);
                    break;
        }
    }

    @OnClick(R.id.txt_notice_onoff_setting)
    public void onNoticeOnOffSettingClick() {
        startActivityAnimated(new Intent(this, AppMessageNoticeOnOff.class));
        StatAgent.record((byte) 8, new EventParams()
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "msg_notify")
                .put("event_id", "dnd_list")
                .put("event_entrance", "me_label")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAnimated();
        }
        // super.onKeyDown still receives the back key after finishAnimated has been called.
        return super.onKeyDown(keyCode, event);
    }

    private class MessageHandler extends WeakActivityListener {

        public MessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener activity, Object object) {
            Message msg = (Message) object;
            switch (msg.what) {
                case 183:
                    if (msg.obj != null) {
                        int sendRet = Byte.parseByte(msg.obj.toString());
                        if ((byte) sendRet == (byte) 2) {
                            mNoticeSwitch.setEnabled(true);
                        }
                    }
                    break;
            }
        }

        @Override
        public void dispatchEvent(WeakActivityListener activity, Object object) {
            super.dispatchEvent(activity, object);
        }
    }

}
