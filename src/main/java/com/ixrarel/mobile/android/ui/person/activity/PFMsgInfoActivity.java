/*
 * Shows one friend-application record as a contact card and lets the user accept the request, open
 * a chat, delete the friend, save the card to the device contacts, or start a call, SMS or email.
 * onCreate takes the record from the launching intent, or looks it up by a route id, loads the
 * matching contact into a ContactInfo2, copies its fields into plain strings and only then writes
 * them to the bound views. The shared friendStatus value decides both what the bottom button shows
 * and what a click on it does. Results of the accept and remove requests arrive later as event-bus
 * envelopes, which update friendStatus, the progress dialog and the screen.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.person.adapter.ListDialogAdapter;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.VcardInfoCompanyActivity;
import com.ixrarel.mobile.android.ui.vcard.adapter.TelSmsDialogAdapter;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.talrabex.agent.StatAgent;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class PFMsgInfoActivity extends BaseActivity {
    /**
     * blueColor marks filled contact fields and emptyColor marks placeholder text; both are
     * applied through applyTextColor.
     */
    @BindColor(R.color.ixrarel_blue)
    int blueColor;
    @BindColor(R.color.vcard_null_text_color)
    int emptyColor;
    /**
     * The label of the bottom action button; updateChatButton sets its text from friendStatus,
     * while rl_vcard_chat below is the container whose clickability is switched.
     */
    @BindView(R.id.vcard_chat_button)
    TextView tv_vcard_chat;
    @BindView(R.id.vcard_return_imagebutton)
    Button btn_return;
    /**
     * Gets the "more" icon in hideRevokeProgress and is made visible by updateChatButton when the
     * status becomes 2.
     */
    @BindView(R.id.vcard_save_imagebutton)
    Button btn_right_top;
    @BindView(R.id.button_layout)
    RelativeLayout rl_vcard_chat;
    @BindView(R.id.vard_photo_imageview)
    ImageView iv_user_icon;
    @BindView(R.id.info_title_relout)
    RelativeLayout rl_icon_background;
    @BindView(R.id.vard_sex_type_imageview)
    ImageView iv_sex_type;
    @BindView(R.id.vard_account_textview)
    TextView tv_account;
    @BindView(R.id.vard_name_textview)
    TextView tv_name;           //名字
    @BindView(R.id.tv_confirm_info)
    TextView tv_confirm_info;   //验证信息
    @BindView(R.id.vcard_company_textview)
    TextView tv_company_name;   //公司名称
    @BindView(R.id.vcard_depath_textview)
    TextView tv_depath_name;    //部门名称
    @BindView(R.id.vcard_title_textview)
    TextView tv_job_name;       //job名称
    @BindView(R.id.vcard_mail_textview)
    TextView tv_emile;     //邮箱地址
    @BindView(R.id.vcard_phone_textview)
    TextView tv_mobile_phone_number;     //手机
    @BindView(R.id.vcard_tel_textview)
    TextView tv_phone_number;
    @BindView(R.id.title_top_relativielayout)
    RelativeLayout rl_title;
    /**
     * Pull-to-refresh is switched off in hideRevokeProgress, so this layout only wraps the
     * content.
     */
    @BindView(R.id.swipe_refresh_widget)
    PtrClockRefreshFrameLayout prf_refresh;

    /**
     * Starts empty so that getContainer skips the jid split when the record has no jid; the same
     * value is passed on to chat, card and remove calls.
     */
    private String jid = "";
    private FriendApplyItem msgItem;
    private String displayName;
    private String accountName;
    private String companyName;
    private String departmentName;
    private String jobTitle;
    private String emailAddress;
    private String mobileNumber;
    private String phoneNumber;
    /**
     * Copied from msgItem.state and replaced by incoming events; stays 0 when there is no record.
     */
    private int friendStatus;
    private String signature;
    /**
     * The second part of the split jid, passed to the company screen; stays empty without a jid.
     */
    private String companyId = "";
    /**
     * True only when the contact gender is exactly "M"; a missing gender or any other value gives
     * the female styling.
     */
    private boolean isMale = false;
    // ContactInfo2 类中包含用户信息
    private ContactInfo2 vcardInfo;

    /**
     * Created lazily by ensureProgressDialog2 and shared by the accept request, the status-1
     * display and the delete request; events dismiss it and onDestroy releases it.
     */
    private MessageDialog progressDialog6;

    private ListDialog actionSheet = null;
    private ListDialogAdapter actionSheetAdapter = null;
    private ConfirmDialog deleteDialog = null;
    private ConfirmDialog contactDialog = null;

    /**
     * Avatar source for hideEmptyView; its name is overwritten with displayName in getContainer.
     */
    private MessageBase userInfo;
    /**
     * Cached so BitmapCache.resolveBitmap runs at most once for a non-null result.
     */
    private Drawable avatarDrawable = null;

    //电话、短信弹出框
    private ListDialog contactSheet = null;
    /**
     * Rebuilt on every call of showPhoneActions, unlike the action sheet, which is created once.
     */
    private TelSmsDialogAdapter contactSheetAdapter = null;

    //防止重复跳转
    private int openCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_vcard_info_contact);
        // Views must be bound before hideRevokeProgress writes to them.
        ButterKnife.bind(this);
        PatchApplication.getInstance().getEventBus().register(this);
        // The steps run in order: the record from the intent extra, then a possible replacement by
        // route id, then the derived fields, and only then the views that show them.
        refreshMessageList();
        this.getContainerId2();
        this.getContainer();
        this.hideRevokeProgress();
        this.loadUserIcon();
    }

    /**
     * Only when both "router_modeulid" and "id" extras are non-empty; the record from the service
     * then replaces the one read by refreshMessageList.
     */
    private void getContainerId2() {
        Intent intent = getIntent();
        if (intent != null) {
            String routeModuleId = intent.getStringExtra("router_modeulid");
            String routeId = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(routeModuleId) && !TextUtils.isEmpty(routeId)) {
                msgItem = IxrarelService.getInstance().getMessage(routeId);
                // The record is marked deleted and the "friend_notify" unread count is cleared as
                // soon as the card opens.
                IxrarelService.getInstance().markDeleted(msgItem);
                IxrarelService.getInstance().clearUnread("friend_notify");
            }
        }
    }

    private void getContainer() {
        // vcardInfo is created only when the record has a jid; loadContact fills that object in
        // place, so every later field reads from it.
        if (msgItem != null) {
            if (msgItem.jid != null) {
                jid = msgItem.jid;
                vcardInfo = new ContactInfo2();
                IxrarelService.getInstance().loadContact(jid, vcardInfo);
            }
            friendStatus = msgItem.state;
            // An absent confirmation text becomes "" so the view shows nothing instead of null.
            signature = !TextUtils.isEmpty(msgItem.confirmInfo) ? msgItem.confirmInfo : "";
        }
        if (vcardInfo != null && !TextUtils.isEmpty(vcardInfo.gender)) {
            isMale = vcardInfo.gender.equals("M");
        }

        if (vcardInfo != null) {
            displayName = !TextUtils.isEmpty(vcardInfo.name) ? vcardInfo.name : "";
            accountName = !TextUtils.isEmpty(vcardInfo.accountName) ? vcardInfo.accountName : "";
            companyName = !TextUtils.isEmpty(vcardInfo.companyName) ? vcardInfo.companyName : "";
            departmentName = !TextUtils.isEmpty(vcardInfo.departmentName) ? vcardInfo.departmentName : "";
            jobTitle = !TextUtils.isEmpty(vcardInfo.jobTitle) ? vcardInfo.jobTitle : "";
            emailAddress = !TextUtils.isEmpty(vcardInfo.email) ? vcardInfo.email : "";
            mobileNumber = !TextUtils.isEmpty(vcardInfo.mobile) ? vcardInfo.mobile : "";
            // Example: phone "12345" with ext "67" gives "12345-67"; an empty ext gives "12345";
            // an empty phone gives "" even when an ext is set.
            phoneNumber = !TextUtils.isEmpty(vcardInfo.phone) ? vcardInfo.phone + (!TextUtils.isEmpty(vcardInfo.phoneExt) ? "-" + vcardInfo.phoneExt : "") : "";
        }
        if (!TextUtils.isEmpty(jid)) {
            // The code reads temp[1], so splitJid must return at least two parts; part 0 is passed
            // as the user and part 1 is kept as companyId.
            String temp[] = StringUtils.splitJid(jid);
            companyId = temp[1];

            userInfo = ChatDataManager.getInstance().loadUser(temp[0], temp[1], null, false);//获取头像
        }

        if (userInfo != null) {
            // The avatar entry takes the card name, which may be "" when no contact was loaded.
            userInfo.name = displayName;
        }
    }

    private void hideRevokeProgress() {
        // Both calls keep the refresh gesture from firing on this screen.
        prf_refresh.setEnabled(false);
        prf_refresh.setPullToRefresh(false);
        btn_right_top.setBackgroundResource(R.drawable.ic_public_top_more_w);
        // Any value but an exact "M" gender lands here, so a missing gender shows the female icon
        // and colours.
        if (isMale == false) {
            Drawable femaleDrawable = getResources().getDrawable(R.drawable.icon_sex_female);
            iv_sex_type.setImageDrawable(femaleDrawable);
            rl_icon_background.setBackgroundResource(R.drawable.vcardinfo_femal_bg);
            rl_title.setBackgroundColor(getResources().getColor(R.color.vcard_femal_end_color));
        } else {
            Drawable maleDrawable = getResources().getDrawable(R.drawable.icon_sex_male);
            iv_sex_type.setImageDrawable(maleDrawable);
            rl_icon_background.setBackgroundResource(R.drawable.vcardinfo_male_bag);
            rl_title.setBackgroundColor(getResources().getColor(R.color.vcard_mal_end_color));
        }
        tv_confirm_info.setText(signature);
        tv_name.setText(displayName);
        tv_account.setText(accountName);
        tv_company_name.setText(companyName);
        // Department and job go through their own check, which also treats the literal strings
        // "undefined" and "null" as missing.
        checkVersionNeedsUpgrade(departmentName, jobTitle);
        // onCreate calls loadUserIcon again afterwards, so the icon load runs twice on opening.
        loadUserIcon();
        setContactTexts(emailAddress, mobileNumber, phoneNumber);
        // With status 2 this call may already start the card screen and finish this one.
        updateChatButton(friendStatus);
    }

    private void refreshMessageList() {
        Intent intent = PFMsgInfoActivity.this.getIntent();
        if (intent != null) {
            // Gives null when the extra is absent; getContainerId2 may replace the value
            // afterwards.
            msgItem = (FriendApplyItem) intent.getSerializableExtra("PFMSGITEM");
        }
    }

    private void loadUserIcon() {
        // Uses "" when no contact or icon path was loaded, so loadIcon always receives a non-null
        // string.
        String iconUrl = vcardInfo != null && !TextUtils.isEmpty(vcardInfo.iconPath) ? vcardInfo.iconPath : "";
        this.loadIcon(iconUrl, iv_user_icon);
    }

    private void hideEmptyView() {
        // Resolved only while no avatar is cached yet; when neither userInfo nor a cached drawable
        // exists, the image view keeps whatever it showed.
        if (userInfo != null && avatarDrawable == null) {
            avatarDrawable = (Drawable) BitmapCache.resolveBitmap(this, userInfo, 5, 0, false);
        }
        if (avatarDrawable != null) {
            iv_user_icon.setImageDrawable(avatarDrawable);
        }
    }

    private Drawable loadIcon(String reFile, ImageView rView) {
        Drawable photoDrawable = CommonUtils.getSafeImageDrawable(this, reFile);
        // When no drawable comes back for the path, the avatar fallback is tried; loadUserIcon
        // ignores the returned value.
        if (photoDrawable == null) {
            this.hideEmptyView();
        }
        if (photoDrawable != null) {
            rView.setImageDrawable(photoDrawable);
        }
        return photoDrawable;
    }

    /**
     * Each of the three fields shows its value in blue when non-empty, otherwise a placeholder in
     * emptyColor; the mobile field uses a different placeholder string from email and phone.
     */
    private void setContactTexts(String emailText, String mobileText, String phoneText) {
        if (!TextUtils.isEmpty(emailText)) {
            tv_emile.setText(emailText);
            applyTextColor(tv_emile, blueColor);
        } else {
            tv_emile.setText(R.string.vcard_unsetting);
            applyTextColor(tv_emile, emptyColor);
        }
        if (!TextUtils.isEmpty(mobileText)) {
            tv_mobile_phone_number.setText(mobileText);
            applyTextColor(tv_mobile_phone_number, blueColor);
        } else {
            tv_mobile_phone_number.setText(R.string.IDS_VCARD_nobind);
            applyTextColor(tv_mobile_phone_number, emptyColor);
        }
        if (!TextUtils.isEmpty(phoneText)) {
            tv_phone_number.setText(phoneText);
            applyTextColor(tv_phone_number, blueColor);
        } else {
            tv_phone_number.setText(R.string.vcard_unsetting);
            applyTextColor(tv_phone_number, emptyColor);
        }
    }

    @OnClick
    void buttonClick() {
        // Only statuses 0 and 2 act on a click; 1, 3 and any other value do nothing here.
        switch (friendStatus) {
            case 0:
                // The statistics event is sent before the connection check, so it is reported even
                // when no request goes out.
                StatAgent.report((byte) 8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "my_friend")
                        .put("event_id", "apply_accept")
                        .put("event_entrance", "user_info")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                // The same guard is used for status 2: pendingOp must not be 2 and loginState must
                // be neither 4 nor 5, otherwise a message is shown instead.
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
                    // The dialog goes up before the request; it is dismissed by a non-zero event
                    // in eventGetNewMsg or when updateChatButton receives status 2.
                    ensureProgressDialog2();
                    progressDialog6.show();
                    //第一步
                    IxrarelService.getInstance().addFile(msgItem);
                } else {
                    showMessage(R.string.IDS_PERSONALFRIEND_030);
                }
                break;
            case 2:
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
                    openChat();
                } else {
                    showMessage(R.string.IDS_PERSONALFRIEND_030);
                }
                break;
            default:
                break;
        }
    }

    @OnClick
    void returnView() {
        finish();
    }

    @OnClick
    void saveAndUnbind() {
        // The sheet is built once and reused on later clicks.
        ensureActionSheet();
        ActionSheetController.showDialog(actionSheet);
    }

    @OnClick
    void clickCompany() {
        // companyId is "" when the record had no jid.
        Intent intent = new Intent(this, VcardInfoCompanyActivity.class);
        intent.putExtra("COMPANYINFO", companyId);
        intent.putExtra("FROMUNION", true);
        startActivityAnimated(intent);
    }

    @OnClick
    void clickMobile() {
        // An empty mobile number makes the click do nothing.
        if (!TextUtils.isEmpty(mobileNumber)) {
            showPhoneActions(true);
        }
    }

    @OnClick
    void clickEmail() {
        try {
            // Reads the view rather than the field and compares against the placeholder text, so
            // an unset email never opens a mail app.
            String emailAddress = tv_emile.getText().toString().trim();
            if (emailAddress != null && !emailAddress.isEmpty()
                    && !emailAddress.equals(getString(R.string.vcard_unsetting))) {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                mailIntent.setData(Uri.parse("mailto:" + emailAddress));
                this.startActivity(mailIntent);
            }
        } catch (Exception ex) {
            showMessage(R.string.j_me_data_02);
        }
    }

    @OnClick
    void clickPhone() {
        // An empty phone number makes the click do nothing.
        if (!TextUtils.isEmpty(phoneNumber)) {
            showPhoneActions(false);
        }
    }

    /**
     * 个人申请事件
     */
    @Subcriber(tag = "event_friend_acceptinvite", threadMode = ThreadMode.MainThread)
    public void eventGetNewMsg(Envelope envelope) {
        // Index 0 with id 0 only updates the status for a matching jid; any other pair runs the
        // second branch. Example: index 0 with id 5 goes to the second branch and shows the
        // default message.
        if (envelope.getIndex() == 0 && envelope.getId() == 0) {
            if ((envelope.getIndex() == 0 && envelope.getId() == 0)) {
                FriendApplyItem friendApplyItem = (FriendApplyItem) envelope.getExtra();
                // An event arriving while the screen has no item is ignored.
                if (friendApplyItem != null && msgItem != null && friendApplyItem.jid.equals(msgItem.jid)) {
                    friendStatus = friendApplyItem.state;
                    // Status 2 shows an extra message before updateChatButton, which then
                    // redirects on its first status-2 call.
                    if (friendStatus == 2) {
                        showMessage(R.string.IDS_PERSONALFRIEND_064);
                    }
                    updateChatButton(friendStatus);
                }
            }
        } else {
            if (envelope.getExtra() != null) {
                FriendApplyItem friendApplyItem = (FriendApplyItem) envelope.getExtra();
                // On this path the dialog is closed and the button made clickable again before the
                // new status is applied.
                if (msgItem != null && friendApplyItem.jid.equals(msgItem.jid)) {
                    if (progressDialog6 != null) {
                        progressDialog6.dismiss();
                    }
                    rl_vcard_chat.setClickable(true);
                    friendStatus = friendApplyItem.state;
                    updateChatButton(friendStatus);
                }
            }

            // The message depends only on the index, whether or not the extra matched this record;
            // indices 0, 5, 6 and all others without a case get the default message.
            switch (envelope.getIndex()) {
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
                    showMessage(R.string.IDS_PERSONALFRIEND_043);
                    break;
                case 7:
                    showMessage(R.string.IDS_PERSONALFRIEND_032);
                    break;
                case 8:
                    showMessage(R.string.IDS_PERSONALFRIEND_066);
                    break;
                case 9:
                    showMessage(R.string.IDS_PERSONALFRIEND_067);
                    break;
                default:
                    showMessage(R.string.IDS_PERSONALFRIEND_033);
                    break;
            }
        }
    }

    private void ensureProgressDialog2() {
        // Lazily creates one dialog that every later show and dismiss call shares.
        if (progressDialog6 == null) {
            progressDialog6 = ActionSheetController.createLoadingDialog(this, R.string.IDS_PERSONALFRIEND_034);
        }
    }

    private void updateChatButton(int friendType) {
        // Status 0 only changes the label and does not make the button clickable again; 1 shows
        // the dialog and locks the button; 3 recolours and locks it; any other value changes
        // nothing.
        switch (friendType) {
            case 0:
                tv_vcard_chat.setText(com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_0058);
                break;
            case 1:
                ensureProgressDialog2();
                if (!progressDialog6.isShowing()) {
                    progressDialog6.show();
                }
                tv_vcard_chat.setText(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PERSONALFRIEND_034);
                rl_vcard_chat.setClickable(false);
                break;
            case 2:
                if (progressDialog6 != null) {
                    progressDialog6.dismiss();
                }
                tv_vcard_chat.setText(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHOOSEUSER_000010);
                rl_vcard_chat.setClickable(true);
                btn_right_top.setVisibility(View.VISIBLE);
                // Example: opening with status 2 sees openCount 0 and redirects; a later status-2
                // event sees 1 and stays on this screen.
                if (openCount == 0) {
                    Intent intent = new Intent(PFMsgInfoActivity.this, MyVcardInfoActivity.class);
                    intent.putExtra("USERINFO", jid);
                    startActivity(intent);
                    finish();
                    // Called after finish so the switch to the card screen runs without a
                    // transition animation.
                    overridePendingTransition(0, 0);
                }
                openCount++;
                break;
            case 3:
                tv_vcard_chat.setText(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PERSONALFRIEND_038);
                rl_vcard_chat.setBackgroundResource(com.ixrarel.mobile.android.ixrarel.R.color.chat_view_status_text);
                tv_vcard_chat.setTextColor(getResources().getColor(com.ralmetro.R.color.white));
                rl_vcard_chat.setClickable(false);
                break;
        }
    }

    private void openChat() {
        Intent intent = new Intent();
        // The three extras are read by ChatActivity; jid may be "" when there was no record.
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("JID", jid);
        intent.putExtra("CHAT", "SUC");
        intent.putExtra("VcardInfoChat", "VcardInfoChat");
        this.startActivity(intent);
    }

    private void ensureActionSheet() {
        if (actionSheet == null) {
            actionSheet = ActionSheetController.createListDialog(this, R.string.IDS_PERSONALFRIEND_024);
            actionSheetAdapter = new ListDialogAdapter(this,1);
            actionSheet.setAdapter(actionSheetAdapter);
            actionSheet.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 leads to the save-to-contacts prompt and 1 to the delete
                    // confirmation; the sheet is dismissed before either dialog is shown.
                    switch (position) {
                        case 0:
                            ActionSheetController.dismissListDialog(actionSheet);
                            ensureContactDialog();
                            ActionSheetController.showDialog(contactDialog);

                            break;
                        case 1:
                            ActionSheetController.dismissListDialog(actionSheet);
                            ensureDeleteDialog();
                            ActionSheetController.showDialog(deleteDialog);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void ensureDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = ActionSheetController.createConfirmDialog(this, R.string.IDS_PERSONALFRIEND_025, R.string.IDS_PERSONALFRIEND_026);
            // OK closes the prompt, shows the shared progress dialog and sends the remove request;
            // the result comes back through the removeFriend subscriber.
            deleteDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    ensureProgressDialog2();
                    progressDialog6.show();
                    IxrarelService.getInstance().removeFriend(jid);
                }
            });
            deleteDialog.setOkText(R.string.j_select_contacts_01);
            // Besides the cancel button, back and a touch outside also close the prompt without
            // removing anything.
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();                }
            });
        }
    }

    @Subcriber(tag = "event_friend_remove", threadMode = ThreadMode.MainThread)
    public void removeFriend(Envelope envelope) {
        // The dialog is closed on every remove result, success or failure.
        if (progressDialog6 != null) {
            progressDialog6.dismiss();
        }
        // A non-zero index or id shows a failure message; a zero pair that carries an extra closes
        // the screen; a zero pair without an extra does nothing more.
        if (envelope.getIndex() != 0 || envelope.getId() != 0) {
            showMessage(R.string.IDS_PERSONALFRIEND_060);
        } else if (envelope.getExtra() != null) {
            finish();
        }
    }

    private void ensureContactDialog() {
        if (contactDialog == null) {
            contactDialog = UiConfig.dialogFactory.createTextMessageDialog(this, getResources().getString(R.string.IDS_CONTACTS_0001));
            // 15 dp of horizontal padding on both sides, none at top or bottom.
            contactDialog.setMessagePadding(DisplayUtil.dpToPx(this, 15.0F), 0, DisplayUtil.dpToPx(this, 15.0F), 0);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves both buttons and tells them apart by view id; OK passes
                    // on to PFMsgInfoPermissions.requestWriteContactsForMsgInfo after closing the
                    // dialog.
                    switch (v.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            ActionSheetController.dismissDialog(contactDialog);
                            break;
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            ActionSheetController.dismissDialog(contactDialog);
                            PFMsgInfoPermissions.requestWriteContactsForMsgInfo(PFMsgInfoActivity.this);
                            break;
                    }
                }
            };
            contactDialog.setTitleVisible(true);
            contactDialog.setOkListener(onClickListener);
            contactDialog.setCancelListener(onClickListener);
        }
    }

    // 将名片保存到系统通讯录
    void getPhotoListFragment() {
        // Nothing happens without a loaded contact; a name plus a mobile or a phone number is
        // required, otherwise the failure message is shown.
        if (vcardInfo != null) {
            if ((vcardInfo.name != null && !"".equals(vcardInfo.name) && vcardInfo.mobile != null && !"".equals(vcardInfo.mobile))
                    || (vcardInfo.name != null && !"".equals(vcardInfo.name) && vcardInfo.phone != null && !"".equals(vcardInfo.phone))) {
                // The extension is joined with a comma here, unlike the hyphen on screen: "12345"
                // with "67" gives "12345,67".
                String phone = !TextUtils.isEmpty(vcardInfo.phoneExt) && !TextUtils.isEmpty(vcardInfo.phone) ? vcardInfo.phone + "," + vcardInfo.phoneExt : vcardInfo.phone;
                // The boolean returned by createContact picks the success or failure message.
                if (ContactHelper.getInstance(this).createContact(vcardInfo.name, vcardInfo.mobile, vcardInfo.email, phone)) {
                    showMessage(R.string.IDS_CONTACTS_0003);
                } else {
                    showMessage(R.string.IDS_CONTACTS_0004);
                }
            } else {
                showMessage(R.string.IDS_CONTACTS_0004);
            }
        }
    }

    private void showPhoneActions(final boolean isMobile) {
        // The mobile number is captured as final for the listener; the title shows it or the phone
        // number depending on isMobile.
        final String number = mobileNumber;
        contactSheet = UiConfig.dialogFactory.createTipDialogWithText(this, isMobile ? number : phoneNumber);
        contactSheetAdapter = new TelSmsDialogAdapter(this, isMobile);
        contactSheet.setAdapter(contactSheetAdapter);
        contactSheet.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListItem item = (ListItem) parent.getItemAtPosition(position);
                // Item type 0 dials the number of the tapped field and type 1 sends an SMS to the
                // captured number; the sheet closes after any item.
                switch (item.type) {
                    case 0:
                        if (isMobile) {
                            callPhone(number);
                        } else {
                            callPhone(phoneNumber);
                        }
                        break;
                    case 1:
                        sendSms(number);
                        break;
                    default:
                        break;
                }
                ActionSheetController.dismissListDialog(contactSheet);
            }
        });
        ActionSheetController.showDialog(contactSheet);
    }

    private void checkVersionNeedsUpgrade(String departmentName, String jobTitle) {
        // Null, empty, "undefined" and "null" count as missing and get a placeholder in
        // emptyColor; real values keep the layout's own colour.
        if (departmentName != null && !TextUtils.isEmpty(departmentName)
                && !"undefined".equals(departmentName) && !"null".equals(departmentName)) {
            tv_depath_name.setText(departmentName);
        } else {
            tv_depath_name.setText(R.string.vcard_no_title);
            applyTextColor(tv_depath_name, emptyColor);
        }
        if (jobTitle != null && !TextUtils.isEmpty(jobTitle)
                && !"undefined".equals(jobTitle) && !"null".equals(jobTitle)) {
            tv_job_name.setText(jobTitle);
        } else {
            tv_job_name.setText(R.string.vcard_no_dept);
            applyTextColor(tv_job_name, emptyColor);
        }
    }

    private void applyTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery after destroy; the dialog is then released and
        // cleared so nothing keeps this context.
        PatchApplication.getInstance().getEventBus().unregister(this);
        // clear activity's resource
        if (progressDialog6 != null) {
            progressDialog6.releaseContext();
            progressDialog6 = null;
        }
    }
}
