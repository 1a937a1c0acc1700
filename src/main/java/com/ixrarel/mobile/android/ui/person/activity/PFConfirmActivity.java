/*
 * Lets the signed-in user edit and send a friend-confirmation message to the contact whose JID
 * arrives in the launching intent. onCreate sets the layout, registers for event-bus delivery and
 * binds views. It then pre-fills the input with a greeting built from the user's own name,
 * department and job title. Tapping send reports a stat event, checks connection and login state,
 * shows a loading dialog and hands the text to IxrarelService. The result comes back later as an
 * "event_friend_request" envelope to applyResponse, which dismisses the dialog, shows an outcome
 * message and may notify other listeners through the event bus.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.person.cache.PersonTag;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class PFConfirmActivity extends BaseActivity {

    /**
     * Name, department and job title start as empty strings and are only overwritten by non-null
     * values, so the greeting built in getContainerId2 never contains the text "null" from a
     * missing field.
     */
    private String jid = "";
    private String inputMessage = "";
    private String userName = "";
    private String department = "";
    private String jobTitle = "";
    /**
     * Created lazily by getContainer just before the first send, dismissed by applyResponse and
     * released in onDestroy.
     */
    private MessageDialog loadingDialog;
    /**
     * Built once by hideRevokeProgress and reused for every later failure response.
     */
    private ConfirmDialog errorDialog2;

    @BindView(R.id.title_textview_name)
    TextView tv_title;
    @BindView(R.id.title_button_return)
    Button btn_return;
    @BindView(R.id.et_input)
    EditText et_input;
    @BindView(R.id.title_button_oper)
    Button btn_send;
    @BindView(R.id.iv_cancle)
    ImageView iv_cancle;

    @BindColor(R.color.vcard_null_text_color)
    int emptyColor;
    @BindColor(R.color.ixrarel_blue)
    int blueColor;
    @BindString(R.string.IDS_PERSONALFRIEND_035)
    String im;
    @BindString(R.string.IDS_PERSONALFRIEND_036)
    String company;
    @BindString(R.string.IDS_PERSONALFRIEND_045)
    String sendFail;
    @BindString(R.string.IDS_PERSONALFRIEND_049)
    String waitConfirm;

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every bound view in it,
        // and binding must come before getPhotoListFragment, which writes to those views.
        this.setContentView(R.layout.pf_confirm);
        // Registration lets applyResponse receive send results; it is undone in onDestroy.
        PatchApplication.getInstance().getEventBus().register(this);
        ButterKnife.bind(this);
        getPhotoListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the target JID, loads the current account's own profile, and prepares the title bar
     * and the pre-filled input.
     */
    private void getPhotoListFragment() {
        Intent data = getIntent();
        if (data != null) {
            // A missing intent leaves jid as "". A missing extra makes it null, and that value is
            // still passed on as detail.jid.
            jid = data.getStringExtra("JID");
        }
        // The account string is split and its first two parts go to loadUser, which fetches the
        // user's own record; its name, sender name and owner name supply the greeting's name,
        // department and job title.
        String[] user = StringUtils.split(UserSession.getInstance().getAccount());
        MessageBase deps = ChatDataManager.getInstance().loadUser(user[0], user[1], null, false);
        if (deps.name != null) {
            userName = deps.name;
        }
        if (deps.sender != null && deps.sender.name != null) {
            department = deps.sender.name;
        }
        if (deps.owner != null && deps.owner.name != null) {
            jobTitle = deps.owner.name;
        }

        tv_title.setText(R.string.IDS_PERSONALFRIEND_023);
        btn_send.setText(R.string.IDS_PERSONALFRIEND_029);
        btn_send.setVisibility(View.VISIBLE);
        iv_cancle.setVisibility(View.VISIBLE);

        getContainerId2();
        // Moving the cursor to the end of the pre-filled text has to follow setText, because the
        // length is read from the current content.
        et_input.setSelection(et_input.getText().length());
    }

    /**
     * Example: department "Sales" and jobTitle "Manager" give
     * im+"Sales"+company+"Manager"+userName+pre. With jobTitle empty, "undefined" or "null", the
     * company and title parts are dropped. With no department, only im+userName+pre remains.
     */
    private void getContainerId2() {
        String pre = getApplicationContext().getResources().getString(R.string.IDS_PERSONALFRIEND_077);
        if (TextUtils.isEmpty(department)) {
            et_input.setText(im + userName + pre);
        } else if (!TextUtils.isEmpty(department)
                && !TextUtils.isEmpty(jobTitle)
                && !"undefined".equals(jobTitle)
                && !"null".equals(jobTitle)) {
            et_input.setText(im + department + company + jobTitle + userName + pre);
        } else {
            et_input.setText(im + department + userName + pre);
        }
    }

    @OnClick(R.id.title_button_return)
    void returnView() {
        finish();
    }

    @OnClick(R.id.title_button_oper)
    void sendConfirm() {
        // STAT LOG
        EventParams ep = new EventParams()
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "my_friend")
                .put("event_id", "send_confirmation").put("event_entrance", "friend")
                .put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null)
                .put("event_param3", null).put("event_param_other", null);
        StatAgent.report((byte) 8, ep);

        // While any of these conditions holds, only a message is shown: no loading dialog appears
        // and nothing is sent.
        if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
            showMessage(R.string.IDS_PERSONALFRIEND_030);
        } else {
            // getContainer must run first because loadingDialog is null until the first send.
            getContainer();
            loadingDialog.show();
            ContactDetail detail = new ContactDetail();
            detail.jid = jid;
            // The text is read at tap time, so any edits made after pre-filling are what gets
            // sent; the outcome arrives asynchronously in applyResponse.
            inputMessage = et_input.getText().toString();
            IxrarelService.getInstance().updateFriend(detail, inputMessage);
        }
    }

    @OnClick(R.id.iv_cancle)
    void cancleInput() {
        // Clearing the text also fires afterTextChanged, which disables the send button.
        et_input.setText("");
        iv_cancle.setVisibility(View.INVISIBLE);
    }

    @OnTextChanged(value = R.id.et_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty: "   " trims to "", so the send button is greyed
        // and made unclickable and the clear icon is hidden.
        if (s.toString().trim().equals("")) {
            btn_send.setTextColor(emptyColor);
            btn_send.setClickable(false);
            iv_cancle.setVisibility(View.INVISIBLE);
        } else {
            btn_send.setTextColor(blueColor);
            btn_send.setClickable(true);
            iv_cancle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread for the "event_friend_request" tag. Only index 0 with id 0
     * counts as success. Any other pair goes through the switch on index, so index 0 with id 7
     * falls to the default branch and shows the generic failure dialog.
     */
    @Subcriber(tag = "event_friend_request", threadMode = ThreadMode.MainThread)
    public void applyResponse(Envelope obj) {
        loadingDialog.dismiss();
        if (obj.getIndex() != 0 || obj.getId() != 0) {
            switch (obj.getIndex()) {
                case 3:
                    showMessage(R.string.IDS_PERSONALFRIEND_031);
                    break;
                case 5:
                    showMessage(R.string.IDS_PERSONALFRIEND_044);
                    break;
                case 2:
                    showMessage(R.string.IDS_PERSONALFRIEND_069);
                    break;
                case 1:
                    showMessage(R.string.IDS_PERSONALFRIEND_068);
                    break;
                // Besides showing its message, this case tells listeners on "SENDTOCONTACT" about
                // the contact with state 2.
                case 4: {
                    showMessage(R.string.IDS_PERSONALFRIEND_043);
                    PersonTag b = new PersonTag(
                            jid,
                            (short) 2);
                    PatchApplication.getInstance().getEventBus().post(b, "SENDTOCONTACT");
                    break;
                }
                case 8:
                    showMessage(R.string.IDS_PERSONALFRIEND_066);
                    break;
                default:
                    // Creates the dialog on the first failure so the show call below has an
                    // instance.
                    hideRevokeProgress();
                    errorDialog2.show();
            }
        } else {
            if (obj.getIndex() == 0 && obj.getId() == 0) {
                showMessage(R.string.IDS_PERSONALFRIEND_046);
                // On success, listeners on "SENDTOCONTACT" get the contact with state 4 and
                // listeners on "SENDOK" get the waiting-for-confirmation text before the screen
                // closes.
                PersonTag b = new PersonTag(
                        jid,
                        (short) 4);
                PatchApplication.getInstance().getEventBus().post(b, "SENDTOCONTACT");
                PatchApplication.getInstance().getEventBus().post(waitConfirm, "SENDOK");
                finish();
            }
        }
    }

    private void getContainer() {
        if (loadingDialog == null) {
            loadingDialog = ActionSheetController.createLoadingDialog(
                    this, R.string.IDS_PERSONALFRIEND_070);
        }
    }

    private void hideRevokeProgress() {
        if (errorDialog2 == null) {
            errorDialog2 = UiConfig.dialogFactory.createTextMessageDialog(this, sendFail);
            // The OK button only dismisses the dialog, and cancel is hidden, so the dialog has a
            // single action.
            errorDialog2.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    errorDialog2.dismiss();
                }
            });
            errorDialog2.setOkText(R.string.j_select_contacts_01);
            errorDialog2.setCancelVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the dialog's context and unregistering from the event bus stop this finished
        // activity from being referenced or receiving further results.
        if (loadingDialog != null) {
            loadingDialog.releaseContext();
            loadingDialog = null;
        }
        PatchApplication.getInstance().getEventBus().unregister(this);
    }
}
