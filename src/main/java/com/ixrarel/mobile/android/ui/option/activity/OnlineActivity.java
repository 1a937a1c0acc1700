/*
 * Shows the other client that is online under the same user and lets the user act on it from a
 * confirm dialog, plus a checkbox for a notification setting held in IxrarelService. onCreate
 * binds the views, registers the activity on the event bus and with a MessageHandler, then fills
 * the title bar, checkbox and device line from IxrarelService and the static
 * ClientState.presenceMap. showDevices stores selectedDevice, which the dialog's OK button later
 * hands to saveServer. Bus events for the notify setting and handler messages 257 and 258 update
 * the same views while the screen is open.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.mobile.android.envelope.Pair;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.model2.VoteInfo;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.model.ClientConfig;
import com.ixrarel.mobile.android.model.PlatformNameMapper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.track.core.Tracker;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Set;

public class OnlineActivity
        extends BaseActivity {
    @BindView(R.id.titlepb_textview_name)
    JVIEWTextView mTvCenterName;
    @BindView(R.id.titlepb_button_return)
    Button mBtnReturn;

    @BindView(R.id.titlepb_pb_loading)
    ProgressBar progressBar;

    @BindView(R.id.multi_online_switch_notice)
    CheckBox cbMultiOnlineSwitchNotice;
    @BindView(R.id.imv_multi_online_status)
    ImageView imvMultiOnlineStatus;
    @BindView(R.id.txt_multi_online_status)
    TextView txtMultiOnlineStatus;
    @BindView(R.id.txt_switch_description)
    TextView txtSwitchDescription;
    @BindView(R.id.btn_logout_multi_online_device)
    Button btnLogoutMultiOnlineDevice;

    private ArrayList<ClientConfig> devices = new ArrayList<>();
    /**
     * Set by showDevices to the last listed client whose id differs from the logged-in client id;
     * stays null if no such client was ever shown, and the OK button then skips saveServer.
     */
    ClientConfig selectedDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_online_activity_layout);
        // Binding has to come before getPhotoListFragment, which writes to the bound views
        // straight away.
        ButterKnife.bind(this);
        // Registering is what lets the @Subcriber methods below receive events; onDestroy undoes
        // it.
        PatchApplication.getInstance().getEventBus().register(this);
        // The handler is kept in activityListener and registered so onEvent2 receives the 257 and
        // 258 messages.
        activityListener = new MessageHandler(this);
        registerListener(activityListener);
        getPhotoListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets up the title bar, the checkbox state and its description, then the device line from
     * cached presence data, and finally decides whether the loading bar stays visible.
     */
    private void getPhotoListFragment() {
        mBtnReturn.setBackgroundResource(R.drawable.transparent);
        mBtnReturn.setText(com.prilaria.R.string.IDS_NOTITY_000021);
        mBtnReturn.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
        mTvCenterName.setText(R.string.IDS_MULTI_00005);
        findViewById(R.id.titlepb_button_oper).setVisibility(View.GONE);

        // When the switch is disabled the checkbox still shows the stored value below but cannot
        // be toggled.
        if (IxrarelService.getInstance().isMultiOnlineSwitchEnabled()) {
            cbMultiOnlineSwitchNotice.setEnabled(true);
            txtSwitchDescription.setText(getString(R.string.IDS_MULTI_ONLINE_SWITCH_DESCRIPTION));
        } else {
            cbMultiOnlineSwitchNotice.setEnabled(false);
            txtSwitchDescription.setText(getString(R.string.IDS_MULTI_ONLINE_SWITCH_DISABLE_DESCRIPTION));
        }
        // Only 0 counts as off; any other stored value shows the checkbox checked with the
        // ic_equipment icon.
        if (IxrarelService.getInstance().getMultiOnlineNotify() == 0) {
            cbMultiOnlineSwitchNotice.setChecked(false);
            imvMultiOnlineStatus.setImageResource(R.drawable.ic_equipment_closurenotices);
        } else {
            cbMultiOnlineSwitchNotice.setChecked(true);
            imvMultiOnlineStatus.setImageResource(R.drawable.ic_equipment);
        }

        getContainerId2();
        // In any of these three states the progress bar stays visible and a message is shown;
        // otherwise it is hidden.
        if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 ||
                AppState.loginState == 4) {
            showMessage(R.string.IDS_OTHER_00147);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the VoteInfo fields one by one into a new ClientConfig so the cached presence entries
     * can go through the same showDevices path as lists that arrive in message 257.
     */
    private ClientConfig toDeviceInfo(VoteInfo info) {
        ClientConfig config = new ClientConfig();
        config.setClientId(info.optionA);
        config.setClientName(info.question);
        config.setLocale(info.creator);
        config.setAppVersion(info.deadline);
        config.setMaxCount(info.status);
        config.setDeviceToken(info.optionB);
        config.setTimeout(info.limit);
        // The cast keeps only the low 8 bits, so for example a voteId of 258 becomes 2.
        config.setAuthType((byte) info.voteId);
        return config;
    }

    /**
     * Does nothing while presenceMap is null, which leaves the screen open until a list arrives
     * through the handler.
     */
    private void getContainerId2() {
        if (ClientState.presenceMap != null) {
            Set<VoteInfo> set = ClientState.presenceMap.get(UserSession.getInstance().getUserId());
            ArrayList<ClientConfig> list = new ArrayList<>();
            // No entry for this user gives an empty list, and showDevices then closes the screen.
            if (set != null) {
                for (VoteInfo info : set) {
                    ClientConfig clientConfig = toDeviceInfo(info);
                    list.add(clientConfig);
                }
            }
            showDevices(list);
        }
    }

    /**
     * Builds the status line and button label from the one other client in the list; if there is
     * none, the activity closes.
     */
    private void showDevices(ArrayList<ClientConfig> list) {
        String currentPlatform = "";
        for (ClientConfig clientConfig : list) {
            // Example: with entries for the own client id and one other id, only the other id is
            // used; with several other ids the last one in iteration order wins.
            if (!UserSession.getInstance().getLoginInfo().clientId.equals(clientConfig.getClientId())) {
                currentPlatform = PlatformNameMapper.toPlatformLabel(clientConfig.getClientId());
                selectedDevice = clientConfig;
            }
        }
        // This is also true when the list is empty or when the platform label is an empty string.
        if (TextUtils.isEmpty(currentPlatform)) {
            onBackPressed();
        } else {
            // The label gets a leading space so the format strings can put it right after the
            // preceding word.
            String platformName = new StringBuffer().append(" ").append(currentPlatform).toString();
            String multiOnlineStatusText;
            com.ixrarel.mobile.android.lanage.LanguageItem language = LanguageManager.getCurrent();
            // English uses a format with only the platform; every other language also inserts the
            // app name.
            if (language == LanguageManager.PresetLanguages.ENGLISH) {
                multiOnlineStatusText = getString(R.string.IDS_MULTI_ONLINE_COL, platformName);
            } else {
                multiOnlineStatusText = getString(R.string.IDS_MULTI_ONLINE_BAR, getString(com.prilaria.R.string.JS_APP_NAME), platformName);
            }
            final String operateButtonText = getString(R.string.IDS_MULTI_ONLINE_LOGOUT_BTN_TEXT,
                    getString(com.prilaria.R.string.JS_APP_NAME), platformName);
            txtMultiOnlineStatus.setText(multiOnlineStatusText);
            btnLogoutMultiOnlineDevice.setText(operateButtonText);
        }
    }

    /**
     * Builds and shows the confirmation for the logout button, reusing that button's current text
     * as the question.
     */
    private void getContainer() {
        final ConfirmDialog dialog = new ConfirmDialog(this, 0, false);
        StringBuffer sb = new StringBuffer();
        if (CommonUtils.isChineseLocale()) {
            sb.append(getString(R.string.IDS_MULTI_ONLINE_WETHER_PREFIX));
        }
        // Example: outside a Chinese locale the message is a single space followed by the button
        // text; in a Chinese locale the prefix string comes first.
        dialog.setMessage(String.format("%s%s", sb.append(" ").toString(), btnLogoutMultiOnlineDevice.getText()));

        dialog.setOkText(R.string.IDS_LOGIN_00006);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The dialog is dismissed first, so in this state the user only sees the message
                // and nothing is sent.
                if (ConnectionState.pendingOp == 2) {
                    showMessage(R.string.IDS_MULTI_000023);
                } else {
                    Tracker.builder()
                            .setEventKey("yesOffline")
                            .setEventClass(getClass()).send();
                    // Compared without regard to case, so an id that matches the logged-in client
                    // in any letter case is never sent.
                    if (selectedDevice != null && !selectedDevice.getClientId().equalsIgnoreCase(UserSession.getInstance().getLoginInfo().clientId)) {
                        IxrarelService.getInstance().saveServer(selectedDevice);
                    }
                }
            }
        });
        // Cancel only records the choice and closes the dialog; no state changes.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.builder()
                        .setEventKey("noOffline")
                        .setEventClass(getClass()).send();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.btn_logout_multi_online_device)
    public void onLogoutBtnClick() {
        Tracker.builder().setEventKey("clientOffline").setEventClass(getClass()).send();
        getContainer();
    }

    @OnClick(R.id.titlepb_button_return)
    public void onBackBtnClick() {
        onBackPressed();
    }

    /**
     * CheckBox has already toggled its checked state when this click handler runs, so isChecked is
     * the new value the user asked for.
     */
    @OnClick(R.id.multi_online_switch_notice)
    public void onSwitchClick() {
        if (AppState.loginState == 4) {
            // In login state 4 the toggle is undone and only a message is shown; nothing is
            // tracked or saved.
            cbMultiOnlineSwitchNotice.setChecked(!cbMultiOnlineSwitchNotice.isChecked());
            showMessage(R.string.IDS_MULTI_000023);
        } else {
            boolean isChecked = cbMultiOnlineSwitchNotice.isChecked();
            Tracker.builder().setEventKey("mobNotification")
                    .setEventClass(getClass())
                    .putExtra("switchStatus", Boolean.valueOf(isChecked))
                    .send();
            // The icon changes right away; a failed save is reported later through
            // onEventMultiClientNotifyUpdate.
            IxrarelService.getInstance().setMultiOnlineNotify(isChecked);
            imvMultiOnlineStatus.setImageResource(isChecked ? R.drawable.ic_equipment : R.drawable.ic_equipment_closurenotices);
        }
    }

    /**
     * Runs on the main thread; only an Integer first value is used, where 1 means checked and
     * every other number unchecked.
     */
    @Subcriber(tag = "multiclient_online_push_notify_get", threadMode = ThreadMode.MainThread)
    public void onEventMultiClientNotifyGet(Pair p) {
        if (p.getFirst() instanceof Integer) {
            int isOpen = (int) p.getFirst();
            boolean isChecked = 1 == isOpen ? true : false;
            cbMultiOnlineSwitchNotice.setChecked(isChecked);
            imvMultiOnlineStatus.setImageResource(isChecked ? R.drawable.ic_equipment : R.drawable.ic_equipment_closurenotices);
        }
    }

    @Subcriber(tag = "multiclient_online_push_notify_set", threadMode = ThreadMode.MainThread)
    public void onEventMultiClientNotifyUpdate(Pair p) {
        // Precondition: the first value must be a Boolean, and on failure the second must be an
        // Integer, or the casts throw.
        if (!(boolean) p.getFirst()) {
            showMessage(R.string.IDS_MULTI_ONLINE_UPDATE_FAIL);
            // A value of 1 leaves the checkbox unchecked and 0 leaves it checked; any other value
            // leaves it as it is, and the icon is not changed here.
            int beforeValue = (int) p.getSecond();
            if (beforeValue == 1) {
                cbMultiOnlineSwitchNotice.setChecked(false);
            } else if (beforeValue == 0) {
                cbMultiOnlineSwitchNotice.setChecked(true);
            }
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching an activity that is
        // being destroyed.
        PatchApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish comes first and slideDown then applies the exit transition; the title back button
        // also ends up here.
        finish();
        ActivityTransitions.slideDown(this);
    }

    /**
     * Gets messages through a WeakActivityListener base, which takes the activity in its
     * constructor.
     */
    public class MessageHandler
            extends WeakActivityListener {

        public MessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object msg) {
            // Assumes every event passed in is an android.os.Message.
            Message m = (Message) msg;
            switch (m.what) {
                // online device list arrived
                case 257:
                    if (m.obj != null) {
                        // The list in obj is assumed to hold ClientConfig items.
                        ArrayList<ClientConfig> l = (ArrayList<ClientConfig>) m.obj;
                        showDevices(l);
                    }
                    break;
                // result of the device update request
                case 258:
                    // Either argument being non-zero counts as failure and only shows a toast.
                    if (m.arg1 != 0 || m.arg2 != 0) {
                        ToastUtil.show(OnlineActivity.this, R.string.IDS_ENC_0067);
                    } else {
                        // On success the cached presence set for this user is dropped and the
                        // saved list is replaced by one that holds only the current client.
                        if (ClientState.presenceMap != null) {
                            ClientState.presenceMap.remove(UserSession.getInstance().getUserId());
                        }
                        ArrayList<ClientConfig> confs = new ArrayList<>();
                        confs.add(UserSession.getInstance().getCurrentClient());
                        IxrarelService.getInstance().saveList(confs);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
