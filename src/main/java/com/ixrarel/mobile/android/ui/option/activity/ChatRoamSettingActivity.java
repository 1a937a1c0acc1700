/*
 * Settings screen that clears chat records after the user confirms. The confirm dialog is built
 * once and reused, and its OK and cancel buttons share one listener. On OK the dialog closes, a
 * loading dialog is created on first use and shown, messages are refreshed through IxrarelService
 * and ads are reloaded. Each button press also records a statistics event marking ok or cancel. A
 * RoamRefreshListener tied to this activity closes the loading dialog when it gets a Message whose
 * what is 167, and both the back key and the title return button end the screen with
 * finishAnimated.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;

public class ChatRoamSettingActivity extends BaseActivity implements View.OnClickListener {

    private RoamRefreshListener refreshListener;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_roam_setting);
        getPhotoListFragment();
        // Held in a field for the activity's lifetime and passed to onItemClick2 from the base
        // class.
        this.refreshListener = new RoamRefreshListener(this);
        onItemClick2(refreshListener);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * Sets up the title bar: a fixed title, a hidden operation button, and a return button that
     * finishes with animation.
     */
    private void getPhotoListFragment() {
        JVIEWTextView titleTextView = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleTextView.setText(getResources().getString(R.string.IDS_PHOTO_0004));
        findViewById(R.id.title_button_oper).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_button_return).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishAnimated();
            }
        });
    }

    @Override public JUIBaseActivity self() {
        return this;
    }

    @Override public String getPageTag() {
        return null;
    }

    @Override public void onBeforeLayout() {

    }

    /**
     * Both dialogs are created on first use and reused across clicks.
     */
    private ConfirmDialog clearMsgDialog = null;
    private MessageDialog progressDialog5 = null;

    // 清空所有聊天记录
    @Override public void onClick(View v) {
        // Only the hset_rl_04 view is handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.hset_rl_04:
                if (clearMsgDialog == null) {
                    clearMsgDialog =
                            ActionSheetController.createConfirmDialog(ChatRoamSettingActivity.this, R.string.IDS_OTHER_00109,
                                    R.string.IDS_OTHER_00088);
                    View.OnClickListener dialogListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stays 0 for cancel or any other view and becomes 1 only on OK; it
                            // selects the event id recorded below.
                            int clearmsg_flag = 0;
                            switch (v.getId()) {
                                case com.teldalin.campo.R.id.dialog_button_ok:
                                    clearmsg_flag = 1;
                                    ActionSheetController.dismissDialog(clearMsgDialog);
                                    // Creates progressDialog5 if needed before the next line shows
                                    // it; without this call the first show would receive null.
                                    ChatRoamSettingActivity.this.getContainer();
                                    ActionSheetController.showDialog(progressDialog5);
                                    // 清空所有消息
                                    IxrarelService.getInstance().refreshMessages();
                                    AdDisplayManager.getInstance(AppHelper.getApplication()).loadAds(false);
                                    break;
                                case com.teldalin.campo.R.id.dialog_button_cancal:
                                    ActionSheetController.dismissDialog(clearMsgDialog);
                                    break;
                                default:
                                    break;
                            }
                            // Runs after the switch, so a statistics record is written for both OK
                            // and cancel; the account domain is stored under an empty-string key.
                            StatAgent.record((byte) 8,
                                    new EventParams().put("",
                                            CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                            .put("event_stamp", StatAgent.getTimestamp())
                                            .put("product_tag", "chat_record")
                                            .put("event_id", clearmsg_flag == 0 ? "clear_msg_cancel" : "clear_msg_ok")
                                            .put("event_entrance", "me_label")
                                            .put("action_tag", "click")
                                            .put("event_param1", AppState.tabName)
                                            .put("event_param2", null)
                                            .put("event_param3", null).put("event_param_other", null));
                        }
                    };
                    // Listeners are attached only when the dialog is first created, so the same
                    // listener serves every later showing.
                    clearMsgDialog.setOkText(R.string.IDS_OTHER_00001);
                    clearMsgDialog.setOkListener(dialogListener);
                    clearMsgDialog.setCancelListener(dialogListener);
                }
                ActionSheetController.showDialog(clearMsgDialog);
                break;

        }

    }

    private void getContainer() {
        if (progressDialog5 == null) {
            progressDialog5 = ActionSheetController.createLoadingDialog(ChatRoamSettingActivity.this, R.string.IDS_OTHER_00152);
        }
    }

    private class RoamRefreshListener extends WeakActivityListener {
        public RoamRefreshListener(Activity acitivy) {
            super(acitivy);
        }

        /**
         * The data must be an android.os.Message, or the cast throws ClassCastException. Message
         * 167 closes the loading dialog opened after OK, and the what value of every message is
         * logged.
         */
        @Override public void onEvent2(WeakActivityListener listener, Object data) {
            Message msg = (Message) data;
            switch (msg.what) {
                case 167:
                    ActionSheetController.dismissDialog(progressDialog5);
                    break;
            }
            Log.d("TAG", "c:refrush:" + msg.what);
        }

        @Override public void dispatchEvent(WeakActivityListener listener, Object data) {
            super.dispatchEvent(listener, data);
            Log.d("TAG", "c:update:" + data);
        }
    }

    /**
     * Back calls finishAnimated and then still passes the key on to the base class.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAnimated();
        }
        return super.onKeyDown(keyCode, event);
    }
}
