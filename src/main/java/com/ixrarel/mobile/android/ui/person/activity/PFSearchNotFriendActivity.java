/*
 * Shows a user who is not yet a friend and lets the viewer invite them or add them. onCreate
 * registers on the app event bus and binds views. It then loads intent extras and session names
 * before filling the views, because the display depends on contactPage and accountType. A tap on
 * the add view either sends an invite SMS (page 1) or shows a loading dialog and calls
 * IxrarelService.clearFriend with the jid. The outcome arrives on the main thread through
 * applyResponse, which closes the dialog and then shows a message or opens the user's card.
 * onDestroy releases the dialog and unregisters from the bus.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.talrabex.event.EventParams;
import com.talrabex.agent.StatAgent;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;
import com.ixrarel.mobile.android.ui.person.cache.PersonTag;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class PFSearchNotFriendActivity extends BaseActivity {
    /**
     * Chooses both the display in getContainerId2 and the action in addFriend. Page 1 is the SMS
     * invite mode. Pages 0 and 2 show a default avatar. Any other value leaves the name and avatar
     * as laid out.
     */
    private int contactPage = 0;
    /**
     * These start as empty strings, but getPhotoListFragment overwrites them with the intent's
     * extras, and getStringExtra yields null for a missing key.
     */
    private String jid = "";
    private String userName = "";
    private String accountType = "";
    private String typeContent = "";
    private String displayName = "";
    private MessageDialog messageDialog;

    /**
     * The view binding fills these two from resources, and addFriend replaces msgInfo with a
     * formatted string before using it.
     */
    @BindString(R.string.IDS_PERSONALFRIEND_035)
    String im;
    @BindString(R.string.IDS_PERSONALFRIEND_054)
    String msgInfo;

    public PFSearchNotFriendActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_search_not_friend);

        // Registering before any request can be sent lets applyResponse and getConfirm receive
        // their events; onDestroy unregisters.
        PatchApplication.getInstance().getEventBus().register(this);
        ButterKnife.bind(this);
        // This order is needed: getPhotoListFragment loads the extras and names that
        // getContainerId2 then writes into the views bound just above.
        getPhotoListFragment();
        getContainerId2();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * Besides copying the extras, this takes the invite text's name parts from the session. Each
     * part keeps its empty default when the session value is empty, so it simply drops out of the
     * message.
     */
    private void getPhotoListFragment() {
        Intent intent = this.getIntent();
        if (intent != null) {
            contactPage = intent.getIntExtra("CONTACTPAGE", 0);
            jid = intent.getStringExtra("JID");
            userName = intent.getStringExtra("USERNAME");
            accountType = intent.getStringExtra("ACCOUNTTYPE");
            typeContent = intent.getStringExtra("TYPECONTENT");
            displayName = intent.getStringExtra("JNAME");
        }

        ImSettings imSet = UserSession.getInstance().getImSettings();
        ImLocContact contact = UserSession.getInstance().getImLocContact();
        if (!TextUtils.isEmpty(contact.name)) {
            profileName = contact.name;
        }
        if ((imSet != null) && (!TextUtils.isEmpty(imSet.name))) {
            contactName = imSet.name;
        }
        if ((contact.group != null) && (!TextUtils.isEmpty(contact.group))) {
            groupName = contact.group;
        }
    }

    private void getContainerId2() {
        tv_title.setText(R.string.IDS_VCARD_00002);
        // For example, contactPage 1 shows userName, relabels the add view as an invite with its
        // own background, and loads the avatar using typeContent. Pages 0 and 2 differ only in
        // which name they show.
        switch (contactPage) {
            case 0:
                tv_name.setText(userName);
                iv_head_icon.setImageResource(com.prilaria.R.drawable.ic_me_pic_normol);
                break;
            case 1:
                tv_name.setText(userName);
                tv_add_friend.setText(R.string.IDS_PERSONALFRIEND_058);
                tv_add_friend.setBackgroundResource(R.drawable.selector_pf_invite);
                PersonListCache.showAvatar(typeContent, userName, this, iv_head_icon);
                break;
            case 2:
                tv_name.setText(displayName);
                iv_head_icon.setImageResource(com.prilaria.R.drawable.ic_me_pic_normol);
                break;
            default:
                break;
        }

        // Only these three account types set a label, and any other value leaves tv_type as laid
        // out. The content line below is set in every case.
        if (accountType.equals("mobile")) {
            tv_type.setText(R.string.IDS_VCARD_00046);
        } else if (accountType.equals("account")) {
            tv_type.setText(R.string.IDS_PERSONALFRIEND_027);
        } else if (accountType.equals("email")) {
            tv_type.setText(R.string.IDS_PERSONALFRIEND_028);
        }
        tv_type_content.setText(typeContent);
    }

    @OnClick
    void returnView() {
        finish();
    }

    @OnClick
    void addFriend() {
        // Page 1 sends an SMS invite to typeContent, with no dialog and no bus reply. Every other
        // page goes through the request path below.
        if (contactPage == 1) {
            {
                // A click statistic is recorded before sending. cid and uid are the domain part
                // and the user part of the session user id.
                StatAgent.record((byte) 8,
                        new EventParams()
                                .put("cid", CommonUtils
                                        .getAccountDomain(UserSession.getInstance().getUserId()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "my_friend")
                                .put("event_id", "info_invite_user")
                                .put("event_entrance", "friend")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null)
                );
            }
            // Worked example: the SMS text is im, then contactName, groupName and profileName,
            // then this msgInfo with the app name filled in. The parts are joined with no
            // separators, so any empty name simply vanishes.
            msgInfo = getString(R.string.IDS_PERSONALFRIEND_054, getString(com.prilaria.R.string.JS_APP_NAME));
            String content = im + contactName + groupName + profileName + msgInfo;
            sendSms(typeContent, content, false);
        } else {
            // When ConnectionState.pendingOp is 2, or AppState.loginState is 4 or 5, nothing is
            // sent and only a message appears.
            if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
                showMessage(R.string.IDS_PERSONALFRIEND_030);
                return;
            }
            // getContainer builds the loading dialog only on first use, so repeated taps reuse one
            // dialog. It must run before show().
            getContainer();
            messageDialog.show();
            IxrarelService.getInstance().clearFriend(jid);
        }

    }


    /**
     * Result of the friend request sent by addFriend(); any code other than success shows a message.
     */
    @Subcriber(tag = "event_friend_manafge_add", threadMode = ThreadMode.MainThread)
    public void applyResponse(Envelope response) {
        // The loading dialog shown by addFriend is closed first, whatever the outcome.
        messageDialog.dismiss();
        // A non-zero index or id is a failure, and index picks the handling. For example, index 0
        // with a non-zero id reaches the default message. Index 6 opens PFConfirmActivity for the
        // jid and keeps this screen open.
        if (response.getIndex() != 0 || response.getId() != 0) {
            switch (response.getIndex()) {
                case 1:
                    showMessage(R.string.IDS_PERSONALFRIEND_068);
                    break;
                case 2:
                    showMessage(R.string.IDS_PERSONALFRIEND_069);
                    break;
                case 3:
                    showMessage(R.string.IDS_PERSONALFRIEND_031);
                    break;
                case 4:
                    // Index 4 is handled like success: it posts the jid with tag type 2 on
                    // SENDTOCONTACT, opens the user's card and finishes this screen, adding a
                    // message first.
                    PersonTag personTag1 = new PersonTag(jid, (short) 2);
                    PatchApplication.getInstance().getEventBus().post(personTag1, "SENDTOCONTACT");
                    showMessage(R.string.IDS_PERSONALFRIEND_043);
                    Intent intent = new Intent(PFSearchNotFriendActivity.this, MyVcardInfoActivity.class);
                    intent.putExtra("USERINFO", jid);
                    intent.putExtra("PERSONALFRIEND", true);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case 5:
                    showMessage(R.string.IDS_PERSONALFRIEND_044);
                    break;
                case 6:
                    Intent intent1 = new Intent(PFSearchNotFriendActivity.this, PFConfirmActivity.class);
                    intent1.putExtra("JID", jid);
                    startActivity(intent1);
                    break;
                case 8:
                    showMessage(R.string.IDS_PERSONALFRIEND_066);
                    break;
                case 9:
                    showMessage(R.string.IDS_PERSONALFRIEND_067);
                    break;
                default:
                    showMessage(R.string.IDS_PERSONALFRIEND_045);
                    break;

            }
        } else if (response.getIndex() == 0 && response.getId() == 0) {
            // Both index and id are zero here. The jid is posted on SENDTOCONTACT, the card opens
            // with PERSONALFRIEND set, and this screen finishes with transitions disabled.
            PersonTag personTag = new PersonTag(jid, (short) 2);
            PatchApplication.getInstance().getEventBus().post(personTag, "SENDTOCONTACT");
            Intent intent = new Intent(PFSearchNotFriendActivity.this, MyVcardInfoActivity.class);
            intent.putExtra("USERINFO", jid);
            intent.putExtra("PERSONALFRIEND", true);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Delivered on the SENDOK bus tag. It puts the message on the add view and makes it
     * unclickable, so further taps no longer reach addFriend.
     */
    @Subcriber(tag = "SENDOK", threadMode = ThreadMode.MainThread)
    public void getConfirm(String message) {
        tv_add_friend.setText(message);
        tv_add_friend.setClickable(false);
        tv_add_friend.setTextColor(getResources().getColor(com.ralmetro.R.color.white));
        tv_add_friend.setBackgroundColor(getResources().getColor(com.prilaria.R.color.unclick_load));
    }

    private void getContainer() {
        if (messageDialog == null) {
            messageDialog = ActionSheetController.createLoadingDialog(this, R.string.IDS_PERSONALFRIEND_034);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the dialog's context and dropping the reference stops the dialog holding this
        // activity, and unregistering stops bus events from reaching a destroyed screen.
        if (messageDialog != null) {
            messageDialog.releaseContext();
            messageDialog = null;
        }
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onBeforeLayout() {

    }

    /**
     * The view binding assigns these fields during ButterKnife.bind, and they are null after
     * unbind.
     */
    @BindView(R.id.title_button_return)
    Button btn_return;
    @BindView(R.id.title_textview_name)
    TextView tv_title;
    @BindView(R.id.tv_type_content)
    TextView tv_type_content;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.iv_head_icon)
    ImageView iv_head_icon;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_add_friend)
    TextView tv_add_friend;
    /**
     * These are the session-supplied name parts of the invite text. They stay empty unless
     * getPhotoListFragment finds non-empty values.
     */
    private String profileName = "";
    private String contactName = "";
    private String groupName = "";
}
