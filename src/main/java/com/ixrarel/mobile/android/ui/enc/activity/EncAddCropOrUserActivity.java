/*
 * Shows one enterprise (an EncInfo) or one contact (a ContactItem) taken from the "typeId" intent
 * extra. It asks the CacheManager service for that item's current state and lays out explanation
 * texts, a message field and a commit button for that state code. onCreate binds the views, joins
 * the shared EncCache.activities list and registers both an event bus subscriber and
 * MessageHandler; the setup chain runs only when registering the handler succeeds. The commit
 * button sends a join request, a resend, a restore or an SMS invitation, chosen by corpInfo.state
 * or contactInfo.errorInfo.code. Replies arrive as Messages in MessageHandler.onEvent2, keyed by
 * what, and as MgtBaseResult events tagged "enc_apply_join_openuser". Their branches update
 * corpInfo or contactInfo, then re-render, return a result to the caller and close, or show a
 * dialog.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrabex.event.EventParams;
import com.talrabex.agent.StatAgent;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.cache.model.EncInfo;
import com.ixrarel.cache.model.ErrorInfo;
import com.ixrarel.cache.model.GroupEvent;
import com.ixrarel.cache.model.TextRecord;
import com.ixrarel.cache.model.TimeRecord;
import com.ixrarel.enc.cache.DownloadCache;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.apiframework.model.enc.EncStatus;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.track.core.Tracker;
import com.ui.widget.ErrorMessageHelper;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Works in one of two modes fixed by the extra's type: corp mode reads corpInfo and contact mode
 * reads contactInfo. Every layout and commit decision branches on isCorpMode or on which of the
 * two objects is set.
 */
public class EncAddCropOrUserActivity extends EncBaseActivity
    implements
        View.OnClickListener {
    /**
     * Listener created and registered in onCreate and unregistered in onDestroy. Its onEvent2 is
     * the single entry point for Message replies from the service, so it must stay registered for
     * as long as requests can be pending.
     */
    private MessageHandler messageListener;
    @BindView(R.id.encadduser_error_ll)
    LinearLayout g_ll_error;
    @BindView(R.id.title_button_return)
    Button g_button_return = null;
    @BindView(R.id.encaddcroporuser_btn_commit)
    TextView g_button_commit = null;
    @BindView(R.id.title_textview_name)
    JVIEWTextView g_textview_title = null;
    /**
     * Enterprise shown in corp mode. getContainer replaces it with the copy from EncCache.findEnc,
     * and a 12290 reply replaces it with the first lookup result. Its state and applyState choose
     * both the layout in refreshCorpInfo and the request sent by onClick. It is null in contact
     * mode.
     */
    private EncInfo corpInfo = null;
    /**
     * Contact shown in contact mode. Its errorInfo.code picks the layout in refreshContactInfo and
     * the action in onClick, and reply handlers overwrite that code and store it through
     * saveContactInfo. Several paths dereference errorInfo without a null check.
     */
    private ContactItem contactInfo = null;
    /**
     * Set true only when the extra is an EncInfo. refreshMessageList uses it to choose the default
     * message text, and onClick uses it to choose between the enterprise and contact request
     * paths.
     */
    private boolean isCorpMode = false;
    @BindView(R.id.encaddcroporuser_et_authen)
    EditText g_edittext_authen = null;
    @BindView(R.id.encaddcroporuser_tv_count)
    JVIEWTextView g_textview_count = null;
    @BindView(R.id.encaddcroporuser_tv_explain)
    JVIEWTextView g_textview_explain = null;
    @BindView(R.id.encaddcroporuser_rl_authen)
    RelativeLayout g_rl_authen = null;
    @BindView(R.id.encaddcroporuser_tv_explain1)
    JVIEWTextView g_textview_explain1 = null;
    @BindView(R.id.encaddcroporuser_tv_name)
    JVIEWTextView g_textview_name = null;
    @BindView(R.id.encaddcroporuser_tv_value)
    JVIEWTextView g_textview_value = null;
    @BindView(R.id.encaddcroporuser_img_icon)
    ImageView g_imageview_icon = null;
    /**
     * Loaded once in getPhotoListFragment, before either refresh method runs, and recycled through
     * BitmapHelper in onDestroy. refreshCorpInfo uses companyIcon and refreshContactInfo uses
     * contactIcon.
     */
    public Drawable companyIcon = null;
    public Drawable contactIcon = null;
    /**
     * Builds the default request message once in refreshMessageList, which appends to it. Because
     * it starts empty and that method runs once from onCreate, it holds exactly one resource
     * string. onDestroy sets it to null.
     */
    public StringBuffer authenBuffer = new StringBuffer();
    /**
     * Limit checked in onClick before anything is sent. The text watcher and the counter label
     * pass the literal 200 rather than this field, so changing the limit means changing those
     * places too.
     */
    private final int maxTextLength = 200;
    @BindView(R.id.textview_empty)
    JVIEWTextView g_textview_error = null;
    @BindView(R.id.imageview_empty)
    ImageView g_imageview_error = null;
    /**
     * Set to false whenever the service answers with 200, or with 10011 on the lookup messages, in
     * the same branches that call putSetting on the account.
     */
    private boolean loadEnabled = true;
    /**
     * Created in getContainerId2 and handed to the dialogs in the 12294–12296 reply branch. When
     * invoked, it closes the page through exitPage.
     */
    private View.OnClickListener retryListener = null;
    @BindView(R.id.cerp_imageview)
    View cerpImageView = null;
    /**
     * Fetched from IxrarelService under the key "ENCSERVICE" in onCreate. Every lookup, join,
     * resend and restore request in this activity goes through this object, and its replies come
     * back to MessageHandler.
     */
    CacheManager encService = null;

    @Override
    protected void onCreate(Bundle data) {
        super.onCreate(data);
        setContentView(R.layout.encaddcroporuser);
        // Registers this instance so the @Subcriber method onEventEncApplyJoinOpenUser receives
        // "enc_apply_join_openuser" posts on the main thread. onDestroy unregisters it.
        PatchApplication.getInstance().getEventBus().register(this);
        ButterKnife.bind(this);
        encService = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");
        // The shared list is created lazily by the first instance. Each instance adds itself here,
        // and exitPage, the finishing reply branches and onDestroy remove it.
        if (EncCache.activities == null) {
            EncCache.activities = new ArrayList<>();
        }
        EncCache.activities.add(this);
        messageListener = new EncAddCropOrUserActivity.MessageHandler(this);
        // If registering the handler fails, none of the setup below runs. Titles, listeners and
        // request submission are all skipped, and the page keeps the raw layout.
        boolean actionBarTag = registerListener(messageListener);
        if (actionBarTag) {
            // Order of setup: texts and icons first, because the refresh methods draw companyIcon
            // or contactIcon; then click and text listeners; then getContainer, which sets
            // isCorpMode and may render or send a request; and last refreshMessageList, which
            // reads isCorpMode and replaces any text refreshCorpInfo put into the message field.
            getPhotoListFragment();
            getContainerId2();
            getContainer();
            refreshMessageList();
        }
    }

    /**
     * Prepares the static parts of the screen: title, a visible return button, a hidden operation
     * button, both icons, and the empty-state text and image that hideEmptyView later reveals.
     * showNoCompanyError overwrites that empty-state text and image.
     */
    private void getPhotoListFragment() {
        g_textview_title.setText(R.string.IDS_ENC_009);
        g_button_return.setVisibility(View.VISIBLE);
        findViewById(R.id.title_button_oper).setVisibility(View.GONE);
        // Drawables are loaded here rather than inside the refresh methods so that onDestroy can
        // recycle the same two objects no matter how often the page re-renders.
        companyIcon = getResources().getDrawable(R.drawable.ic_contacts_spinner_addcompany_a);
        contactIcon = getResources().getDrawable(com.prilaria.R.drawable.ic_me_pic_normol);
        g_textview_error.setText(getResources().getString(R.string.IDS_ENC_0067));
        g_imageview_error
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.nocontact));
    }

    /**
     * Wires input handling: clicks on the return and commit buttons go to onClick, each edit of
     * the message field updates the counter, and retryListener is prepared for the reply dialogs.
     */
    private void getContainerId2() {
        g_button_return.setOnClickListener(this);
        g_button_commit.setOnClickListener(this);
        g_edittext_authen.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // Runs after each edit. It passes the current length, the limit 200 and the
            // over_max_length colour to AppUtils.setHighlightedCount for the counter label. The
            // counter therefore follows typing, while refreshMessageList sets its first value.
            @Override
            public void afterTextChanged(Editable arg0) {
                AppUtils.setHighlightedCount(g_textview_count,
                        EncAddCropOrUserActivity.this.getResources()
                                .getColor(com.prilaria.R.color.over_max_length),
                        arg0.length(), 200);
            }
        });
        // Used as the click action of the reply dialogs in the contact result branch, so
        // dismissing one of those dialogs also leaves this page.
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        };
    }

    /**
     * Decides the mode from the "typeId" extra. An extra of any other type, or none at all, leaves
     * both objects null, so nothing is rendered and the commit paths have nothing to work on.
     */
    private void getContainer() {
        Serializable data = getIntent().getSerializableExtra("typeId");
        if (data instanceof EncInfo) {
            corpInfo = (EncInfo) data;
            // The id is saved before findEnc replaces corpInfo, because findEnc may return null
            // and the id is then still needed for the lookup request.
            String corpId = corpInfo.corpId;
            corpInfo = EncCache.findEnc(corpInfo);
            isCorpMode = true;
            // The account row is shown in corp mode right away; MessageHandler.onEvent2 also shows
            // it on every reply.
            findViewById(R.id.account_layout).setVisibility(View.VISIBLE);
            // With a cached enterprise the page renders at once. Otherwise a lookup by id is sent,
            // and its 12290 reply sets corpInfo and calls refreshCorpInfo.
            if (corpInfo != null) {
                refreshCorpInfo();
            }
            else {
                applyCorpJoin(corpId);
            }
            // When the lookup path was taken, corpInfo is still null, so this call returns at once
            // and the page fills in only when the reply arrives.
            refreshCorpInfo();

        }
        else if (data instanceof ContactItem) {
            // hideRevokeProgress only swaps the title; in contact mode the title becomes
            // IDS_ENC_0025 instead of the enterprise title set later by refreshCorpInfo.
            hideRevokeProgress();
            isCorpMode = false;
            contactInfo = (ContactItem) data;
            // Renders straight from the extra only when it already carries code 10200 and its type
            // is not 3. For example, code 10200 with type 1 renders now, while code 10200 with
            // type 3, or a missing errorInfo, triggers a fresh request. The null check comes first
            // so the code field is never read from a null errorInfo.
            if (contactInfo.errorInfo != null && contactInfo.type != 3
                    && contactInfo.errorInfo.code == 10200) {
                refreshContactInfo();
            }
            else {
                applyContactJoin(contactInfo);
            }
        }
    }

    /**
     * Shows a non-cancelable wait dialog and the base class's confirm dialog, then wraps the
     * single contact in a list because submitItems takes a list. The reply comes back to
     * MessageHandler as message 12293.
     */
    private void applyContactJoin(ContactItem info) {
        showWaitDialog(false, R.string.IDS_ENC_0078);
        showConfirmDialog();
        List<ContactItem> items = new ArrayList<>();
        items.add(info);
        encService.submitItems(items);
    }

    /**
     * Builds a GroupEvent of type 1 with the enterprise id as keyword and submits it through the
     * service. The reply arrives as message 12290 with the GroupEvent in obj.
     */
    private void applyCorpJoin(String corpId) {
        showWaitDialog(false, R.string.IDS_ENC_0078);
        showConfirmDialog();
        GroupEvent groupEvent = new GroupEvent();
        groupEvent.type = 1;
        groupEvent.keyword = corpId;
        encService.submitGroupEvent(groupEvent);
    }

    /**
     * Only changes the title text; despite its name it touches no progress view.
     */
    private void hideRevokeProgress() {
        g_textview_title.setText(R.string.IDS_ENC_0025);
    }

    /**
     * Seeds the message field with the mode's default text (IDS_ENC_0027 for an enterprise,
     * IDS_ENC_0028 for a contact), places the cursor at its end and sets the counter. For example,
     * a 14-character default gives "14/200". An empty resource string falls to the "0/200" branch.
     */
    private void refreshMessageList() {
        if (isCorpMode) {
            authenBuffer.append(getResources().getString(R.string.IDS_ENC_0027));
        }
        else {
            authenBuffer.append(getResources().getString(R.string.IDS_ENC_0028));
        }

        if (authenBuffer.toString().length() != 0) {
            g_edittext_authen.setText(authenBuffer.toString());
            g_edittext_authen.setSelection(authenBuffer.toString().length());
            g_textview_count.setText(authenBuffer.toString().length() + "/200");
        }
        else {
            g_textview_count.setText("0/200");
        }
    }

    /**
     * Records a contact's current code in two places: encService.isCached with the contact value
     * and code, and DownloadCache.progressMap keyed by the value with the pair {code, 1}.
     * errorInfo must be non-null, because its code is read here unchecked.
     */
    private void saveContactInfo(ContactItem info) {
        encService.isCached(info.value, info.errorInfo.code);
        int[] save = {info.errorInfo.code, 1};
        DownloadCache.progressMap.put(info.value, save);
    }

    /**
     * Renders the enterprise: name, value, icon and button background first, then a certification
     * badge, then the state switch that sets which of the message field, the two explanations and
     * the commit button appear. A null corpInfo leaves the page untouched.
     */
    private void refreshCorpInfo() {
        if (corpInfo == null) {
            return;
        }
        else {
            g_textview_title.setText(R.string.IDS_ENC_0024);
            g_textview_name.setText(corpInfo.name);
            g_textview_value.setText(corpInfo.value);
            g_imageview_icon.setBackgroundDrawable(companyIcon);
            g_button_commit.setBackgroundResource(R.drawable.enc_cor_add_button_selector);
            RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) g_textview_name
                    .getLayoutParams();
            // With certified equal to 1, the badge is shown and the name gets a 30dp right margin
            // beside it; any other value hides the badge and uses 12dp. The margins are changed on
            // the existing params object.
            if (corpInfo.certified == 1) {
                cerpImageView.setVisibility(View.VISIBLE);
                nameLayoutParams.setMargins(0, 0, DisplayUtil.dpToPx(this, 30), 0);
            }
            else {
                cerpImageView.setVisibility(View.GONE);
                nameLayoutParams.setMargins(0, 0, DisplayUtil.dpToPx(this, 12), 0);
            }
            g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);

            // Each corp state shows its own explanation and commit button
            switch (corpInfo.state) {
                // States 10013, 10004, 10105 and 10106 show one explanation and no input or
                // button, so the user cannot act from this page in those states.
                case 10013:
                    g_rl_authen.setVisibility(View.GONE);
                    g_button_commit.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0018);
                    break;
                // States 10100, 10103 and 10104 show the message field with its default text and
                // the IDS_ENC_0020 button; onClick sends a TimeRecord for exactly these three
                // states. Only 10103 and 10104 also show the second explanation.
                case 10100:
                    g_rl_authen.setVisibility(View.VISIBLE);
                    g_edittext_authen.setText(R.string.IDS_ENC_0027);
                    g_textview_explain.setVisibility(View.GONE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_button_commit.setText(R.string.IDS_ENC_0020);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0019);
                    break;
                // In state 10101 the button depends on applyState: for -1, 2 and 3 it shows
                // IDS_UNION_00034 and stays clickable; 0 shows IDS_UNION_00035 and disables it; 1
                // or any other value hides it. For example, applyState 0 from a 4 or 5 status
                // event gives a greyed-out button.
                case 10101:
                    g_rl_authen.setVisibility(View.GONE);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0076);
                    g_textview_explain1.setText(R.string.IDS_ENC_0035);
                    switch (corpInfo.applyState) {
                        case -1:
                            g_button_commit.setText(R.string.IDS_UNION_00034);
                            break;
                        case 0:
                            g_button_commit.setText(R.string.IDS_UNION_00035);
                            g_button_commit.setEnabled(false);
                            break;
                        case 1:
                            g_button_commit.setText(R.string.IDS_UNION_00036);
                            g_button_commit.setVisibility(View.GONE);
                            break;
                        case 2:
                            g_button_commit.setText(R.string.IDS_UNION_00034);
                            break;
                        case 3:
                            g_button_commit.setText(R.string.IDS_UNION_00034);
                            break;
                        default:
                            g_button_commit.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // State 10102 shows an explanation with the IDS_ENC_0023 button; in onClick this
                // state sends deleteTimeRecord and reports a restore_company event.
                case 10102:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0021);
                    g_textview_explain1.setText(R.string.IDS_ENC_0022);
                    g_button_commit.setText(R.string.IDS_ENC_0023);
                    g_button_commit.setVisibility(View.VISIBLE);
                    break;
                case 10103:
                    g_rl_authen.setVisibility(View.VISIBLE);
                    g_edittext_authen.setText(R.string.IDS_ENC_0027);
                    g_textview_explain.setVisibility(View.GONE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_button_commit.setText(R.string.IDS_ENC_0020);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0026);
                    break;
                case 10104:
                    g_rl_authen.setVisibility(View.VISIBLE);
                    g_edittext_authen.setText(R.string.IDS_ENC_0027);
                    g_textview_explain.setVisibility(View.GONE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_button_commit.setText(R.string.IDS_ENC_0020);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0029);
                    break;
                case 10004:
                    g_rl_authen.setVisibility(View.GONE);
                    g_button_commit.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0077);
                    break;
                case 10105:
                    g_rl_authen.setVisibility(View.GONE);
                    g_button_commit.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0055);
                    g_textview_explain1.setText(R.string.IDS_ENC_0019);
                    break;
                case 10106:
                    g_rl_authen.setVisibility(View.GONE);
                    g_button_commit.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0054);
                    g_textview_explain1.setText(R.string.IDS_ENC_0019);
                    break;
                // Unknown states change nothing in the switch, so the views keep whatever the
                // previous render or the layout left in them.
                default:
                    break;
            }
        }
    }

    /**
     * Despite the name, this shows the error panel and hides the scroll content, so the page shows
     * the empty-state text and image set in getPhotoListFragment. It is used for lookup replies
     * whose arg1 is not 0, 200 or 10011.
     */
    private void hideEmptyView() {
        g_ll_error.setVisibility(View.VISIBLE);
        findViewById(R.id.encaddcroporuser_scroll).setVisibility(View.GONE);
    }

    /**
     * Renders a contact. It shows the phone row, moves the message field below it, sets icon and
     * name, styles both explanations, and then switches on errorInfo.code. contactInfo.errorInfo
     * must be non-null here, because the switch reads its code without a check.
     */
    private void refreshContactInfo() {
        if (contactInfo == null) {
            return;
        }
        else {
            findViewById(R.id.phone_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.phone_textview)).setText(contactInfo.value);
            RelativeLayout.LayoutParams authenLayoutParams = (RelativeLayout.LayoutParams) g_rl_authen
                    .getLayoutParams();
            // addRule edits the params object in place, anchoring the message block under the
            // phone row that was just made visible.
            authenLayoutParams.addRule(RelativeLayout.BELOW, R.id.phone_layout);
            g_imageview_icon.setBackgroundDrawable(contactIcon);
            g_textview_name.setText(contactInfo.key);
            g_textview_value.setText(contactInfo.value);
            g_textview_value.setVisibility(View.GONE);

            g_textview_explain
                    .setTextColor(getResources().getColor(R.color.vcard_title_text_color));
            g_textview_explain1
                    .setTextColor(getResources().getColor(R.color.vcard_title_text_color));
            // setTextSize with a plain number uses scaled pixels, so 15 here and 12 in some cases
            // follow the user's font scale.
            g_textview_explain.setTextSize(15);
            g_textview_explain1.setTextSize(15);
            g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);

            // Default button background for contact states; the invite cases below replace it with
            // the green selector.
            g_button_commit.setBackgroundResource(R.drawable.enc_cor_add_button_selector);

            // Each contact state shows its own explanation and commit button
            switch (contactInfo.errorInfo.code) {
                // Code 10200 shows both explanations and no input or button. This is the code
                // getContainer renders without sending a request.
                case 10200:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setPadding(0, DisplayUtil.dpToPx(this, 7), 0, 0);
                    g_textview_explain1.setTextSize(12);
                    g_textview_explain.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
                    g_textview_explain.setText(R.string.IDS_ENC_0051);
                    g_textview_explain1.setText(R.string.IDS_ENC_0047);
                    g_button_commit.setVisibility(View.GONE);
                    break;
                // Code 10202 shows a single explanation with no input and no button.
                case 10202:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0045);
                    g_textview_explain1.setText(R.string.IDS_ENC_0046);
                    g_button_commit.setVisibility(View.GONE);
                    break;
                // Codes 10201, 10012, 10004 and 10002 share one invite layout: both explanations
                // are formatted with the app name, and the green button is labelled IDS_ENC_0050.
                // onClick sends an SMS invitation for exactly these four codes.
                case 10201:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setTextSize(12);
                    g_textview_explain1.setPadding(0, DisplayUtil.dpToPx(this, 7), 0, 0);
                    g_textview_explain.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
                    g_textview_explain.setText(getString(R.string.IDS_ENC_0043, getString(com.prilaria.R.string.JS_APP_NAME)));
                    g_textview_explain1.setText(getString(R.string.IDS_ENC_0044, getString(com.prilaria.R.string.JS_APP_NAME)));
                    g_button_commit.setText(R.string.IDS_ENC_0050);
                    g_button_commit.setBackgroundResource(R.drawable.comm_green_bg_button_selector);
                    g_button_commit.setVisibility(View.VISIBLE);
                    break;
                // Codes 10221 and 10223 show the IDS_ENC_0023 button. onClick sends
                // deleteTextRecord for them and reports a restore_company event instead of
                // send_request.
                case 10221:
                case 10223:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0037);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_button_commit.setText(R.string.IDS_ENC_0023);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0038);
                    break;

                // Codes 10210 and 10212 show the message field with the contact default text and
                // the IDS_ENC_0020 button. The later groups 10230–10233, 10240–10243, 10220/10222
                // and 10100 use the same layout with different explanations, and onClick sends a
                // TextRecord for all of them.
                case 10210:
                case 10212:
                    g_rl_authen.setVisibility(View.VISIBLE);
                    g_edittext_authen.setText(R.string.IDS_ENC_0028);
                    g_textview_explain.setVisibility(View.GONE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_button_commit.setText(R.string.IDS_ENC_0020);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0031);
                    break;
                // Code 10211 sets the button by errorInfo.level: 0 disables it with
                // IDS_UNION_00035, 1 hides it, and 2, 3 or any other level shows IDS_UNION_00034.
                // For example, level 1 written by a 1 or 3 status event hides the button.
                case 10211:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_button_commit.setText(R.string.IDS_ENC_0030);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain.setText(R.string.IDS_ENC_0032);
                    g_textview_explain1.setText(R.string.IDS_ENC_0033);
                    switch (contactInfo.errorInfo.level) {
                        case 0:
                            g_button_commit.setText(R.string.IDS_UNION_00035);
                            g_button_commit.setEnabled(false);
                            break;
                        case 1:
                            g_button_commit.setText(R.string.IDS_UNION_00036);
                            g_button_commit.setVisibility(View.GONE);
                            break;
                        case 2:
                        case 3:
                        default:
                            g_button_commit.setText(R.string.IDS_UNION_00034);
                            break;
                    }
                    break;
                // Codes 10213, 10203, 10106 and 10105 show a single explanation with no input and
                // no button. 10213 and 10105 are the codes the 12294–12296 reply writes before
                // closing the page.
                case 10213:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0034);
                    g_textview_explain1.setText(R.string.IDS_ENC_0035);
                    g_button_commit.setVisibility(View.GONE);
                    break;
                case 10231:
                case 10233:
                case 10230:
                case 10232:
                    g_rl_authen.setVisibility(View.VISIBLE);
                    g_edittext_authen.setText(R.string.IDS_ENC_0028);
                    g_textview_explain.setVisibility(View.GONE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_button_commit.setText(R.string.IDS_ENC_0020);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0049);
                    break;
                case 10240:
                case 10241:
                case 10242:
                case 10243:
                    g_rl_authen.setVisibility(View.VISIBLE);
                    g_edittext_authen.setText(R.string.IDS_ENC_0028);
                    g_textview_explain.setVisibility(View.GONE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_button_commit.setText(R.string.IDS_ENC_0020);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0039);
                    break;
                case 10222:
                case 10220:
                    g_rl_authen.setVisibility(View.VISIBLE);
                    g_edittext_authen.setText(R.string.IDS_ENC_0028);
                    g_textview_explain.setVisibility(View.GONE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_button_commit.setText(R.string.IDS_ENC_0020);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0036);
                    break;
                case 10100:
                    g_rl_authen.setVisibility(View.VISIBLE);
                    // Only the 10100 contact case pads the commit button, adding 10dp above its
                    // label.
                    g_button_commit.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_edittext_authen.setText(R.string.IDS_ENC_0028);
                    g_textview_explain.setVisibility(View.GONE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_button_commit.setText(R.string.IDS_ENC_0020);
                    g_button_commit.setVisibility(View.VISIBLE);
                    g_textview_explain1.setText(R.string.IDS_ENC_0019);
                    break;
                case 10012:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setPadding(0, DisplayUtil.dpToPx(this, 7), 0, 0);
                    g_textview_explain1.setTextSize(12);
                    g_textview_explain.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
                    g_textview_explain.setText(getString(R.string.IDS_ENC_0043, getString(com.prilaria.R.string.JS_APP_NAME)));
                    g_textview_explain1.setText(getString(R.string.IDS_ENC_0044, getString(com.prilaria.R.string.JS_APP_NAME)));
                    g_button_commit.setText(R.string.IDS_ENC_0050);
                    g_button_commit.setBackgroundResource(R.drawable.comm_green_bg_button_selector);
                    g_button_commit.setVisibility(View.VISIBLE);
                    break;
                case 10106:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain.setText(R.string.IDS_ENC_0054);
                    g_textview_explain1.setText(R.string.IDS_ENC_0042);
                    g_button_commit.setVisibility(View.GONE);
                    break;
                case 10105:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_textview_explain.setText(R.string.IDS_ENC_0096);
                    g_textview_explain1.setText(R.string.IDS_ENC_0019);
                    g_button_commit.setVisibility(View.GONE);
                    break;
                case 10203:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain.setText(R.string.IDS_ENC_0058);
                    g_textview_explain1.setVisibility(View.GONE);
                    g_button_commit.setVisibility(View.GONE);
                    break;
                case 10004:
                case 10002:
                    g_rl_authen.setVisibility(View.GONE);
                    g_textview_explain.setVisibility(View.VISIBLE);
                    g_textview_explain1.setVisibility(View.VISIBLE);
                    g_textview_explain.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, 0);
                    g_textview_explain1.setTextSize(12);
                    g_textview_explain1.setPadding(0, DisplayUtil.dpToPx(this, 7), 0, 0);
                    g_textview_explain.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
                    g_textview_explain.setText(getString(R.string.IDS_ENC_0043, getString(com.prilaria.R.string.JS_APP_NAME)));
                    g_textview_explain1.setText(getString(R.string.IDS_ENC_0044, getString(com.prilaria.R.string.JS_APP_NAME)));
                    g_button_commit.setText(R.string.IDS_ENC_0050);
                    g_button_commit.setBackgroundResource(R.drawable.comm_green_bg_button_selector);
                    g_button_commit.setVisibility(View.VISIBLE);
                    break;
                // Unknown codes leave the views as the previous render set them.
                default:
                    break;
            }
        }
    }

    /**
     * Shows the "no company" version of the error panel: it replaces the empty-state text and
     * image and hides the scroll content. The lookup reply branches use it for arg1 values 200 and
     * 10011.
     */
    private void showNoCompanyError() {
        g_textview_error.setText(getResources().getString(R.string.IDS_ENC_003));
        g_imageview_error.setBackgroundDrawable(
                getResources().getDrawable(R.drawable.nouncompany));
        g_ll_error.setVisibility(View.VISIBLE);
        findViewById(R.id.encaddcroporuser_scroll).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_button_return:
                exitPage();
                break;
            case R.id.encaddcroporuser_btn_commit:
                hideKeyboard(g_edittext_authen);
                // length() counts characters in the field. For example, 201 characters shows the
                // over-length error, and nothing is sent or reported.
                if (g_edittext_authen.length() > maxTextLength) {
                    ErrorMessageHelper.showErrorDialog(EncAddCropOrUserActivity.this, R.string.error_over_text_length);
                }
                else {
                    showWaitDialog(false, R.string.IDS_WEB_00059);

                    if (isCorpMode) {
                        // When loginState is 4, the corp path shows IDS_OTHER_00147 and returns
                        // before any request or stat event.
                        if (AppState.loginState == 4) {
                            showErrorRes(R.string.IDS_OTHER_00147);
                            return;
                        }
                        showConfirmDialog();
                        // Corp request by state: 10100, 10103 and 10104 submit the typed message;
                        // 10101 resends by enterprise id for applyState -1, 2 or 3; 10102 sends a
                        // restore. Other states send nothing but still reach the send_request
                        // event.
                        switch (corpInfo.state) {
                            case 10100:
                            case 10103:
                            case 10104: {
                                String authen = g_edittext_authen.getText().toString().trim();
                                // The TimeRecord fields carry this request: label holds the
                                // trimmed message, startTime the user id parsed as a long, and
                                // endTime the enterprise id. A non-numeric userId makes parseLong
                                // throw NumberFormatException.
                                TimeRecord record = new TimeRecord();
                                record.label = authen;
                                record.startTime = Long
                                        .parseLong(UserSession.getInstance().getUserInfo().userId);
                                record.endTime = corpInfo.id;
                                encService.submitTimeRecord(record);
                            }
                            break;
                            // applyState values 0 and 1, where refreshCorpInfo disables or hides
                            // the button, match no case here and send nothing. The three listed
                            // values send the enterprise id and track a "clickApplypm" event.
                            case 10101:
                                switch (corpInfo.applyState) {
                                    case -1:
                                        encService.sendMessage(String.valueOf(corpInfo.id));

                                        Tracker.builder()
                                                .setEventKey("clickApplypm")
                                                .setEventClass(getClass())
                                                .send();
                                        break;
                                    case 2:
                                        encService.sendMessage(String.valueOf(corpInfo.id));

                                        Tracker.builder()
                                                .setEventKey("clickApplypm")
                                                .setEventClass(getClass())
                                                .send();
                                        break;
                                    case 3:
                                        encService.sendMessage(String.valueOf(corpInfo.id));

                                        Tracker.builder()
                                                .setEventKey("clickApplypm")
                                                .setEventClass(getClass())
                                                .send();
                                        break;
                                }
                                break;
                            // The restore request uses the same user-id and enterprise-id fields
                            // as a join, but goes through deleteTimeRecord. Its replies arrive on
                            // 12291 or 12292, where state 10102 maps to 10101 with result "1".
                            case 10102:
                                TimeRecord record = new TimeRecord();
                                record.startTime = Long
                                        .parseLong(UserSession.getInstance().getUserInfo().userId);
                                record.endTime = corpInfo.id;
                                encService.deleteTimeRecord(record);

                                StatAgent.onEvent(
                                        (byte) 8,
                                        new EventParams().put("cid",
                                                        CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                                .put("uid", CommonUtils
                                                        .getAccountUserId(UserSession.getInstance().getAccount()))
                                                .put("event_stamp", StatAgent.getTimestamp()).put(
                                                        "product_tag", "unco")

                                                .put("event_id", "restore_company")
                                                .put("event_entrance", "add")
                                                .put("action_tag", "click")
                                                .put("event_param1", AppState.tabName)
                                                .put("event_param2", null)
                                                .put("event_param3", null)
                                                .put("event_param_other", null));
                                // The restore request is reported on its own, without "send_request"
                                return;
                        }
                    }
                    else {
                        // Contact request by errorInfo.code. The login-state check sits inside
                        // each branch, so the SMS branch runs even when loginState is 4. Codes not
                        // listed, such as 10200, send nothing but still reach the send_request
                        // event.
                        switch (contactInfo.errorInfo.code) {
                            case 10100:
                            case 10210:
                            case 10212:
                            case 10220:
                            case 10222:
                            case 10230:
                            case 10232:
                            case 10233:
                            case 10231:
                            case 10240:
                            case 10242:
                            case 10243:
                            case 10241: {
                                if (AppState.loginState == 4) {
                                    showErrorRes(R.string.IDS_OTHER_00147);
                                    return;
                                }
                                showConfirmDialog();
                                String authen = g_edittext_authen
                                        .getText().toString().trim();
                                // The TextRecord carries the account as title, the server's
                                // errorInfo.message as summary, and the trimmed typed text as
                                // content.
                                TextRecord record = new TextRecord();

                                record.title = UserSession.getInstance().getAccount();
                                record.summary = contactInfo.errorInfo.message;
                                record.content = authen;
                                encService.submitTextRecord(record);

                                break;
                            }
                            // For the invite codes, any pending mgtManager task for this number is
                            // cancelled first, then an SMS is sent with IDS_ENC_0066 formatted
                            // with the app name followed by the user's name. A null or empty
                            // contact value shows IDS_MESSAGE_00062 instead.
                            case 10002:
                            case 10004:
                            case 10012:
                            case 10201:
                                if (contactInfo.value != null
                                        && !contactInfo.value.equals("")) {
                                    AppState.mgtManager.cancelTask(contactInfo.value);
                                    String mg = getResources()
                                            .getString(com.prilaria.R.string.IDS_ENC_0066, getResources().getString(com.prilaria.R.string.JS_APP_NAME))
                                            + UserSession.getInstance().getUserInfo().userName;
                                    sendSms(contactInfo.value, mg, true);
                                }
                                else {
                                    showErrorRes(R.string.IDS_MESSAGE_00062);
                                }
                                break;
                            case 10211: {
                                if (AppState.loginState == 4) {
                                    showErrorRes(R.string.IDS_OTHER_00147);
                                    return;
                                }
                                showConfirmDialog();
                                // Takes the part after the first "@" in the server message; for
                                // example, "a@b" gives "b". A message without "@" has no index 1,
                                // so split's result is too short and this line throws
                                // ArrayIndexOutOfBoundsException.
                                String phone = contactInfo.errorInfo.message
                                        .split("@")[1];
                                encService.sendMessage(phone);

                                Tracker.builder()
                                        .setEventKey("clickApplypm")
                                        .setEventClass(getClass())
                                        .send();
                                break;
                            }


                            case 10221:
                            case 10223: {
                                if (AppState.loginState == 4) {
                                    showErrorRes(R.string.IDS_OTHER_00147);
                                    return;
                                }
                                showConfirmDialog();
                                // The restore carries only the account and errorInfo.message,
                                // without typed text. It returns after its own restore_company
                                // event, skipping send_request.
                                TextRecord record = new TextRecord();

                                record.title = UserSession.getInstance().getAccount();
                                record.summary = contactInfo.errorInfo.message;
                                encService.deleteTextRecord(record);

                                StatAgent.onEvent(
                                        (byte) 8,
                                        new EventParams().put("cid",
                                                        CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                                .put("uid", CommonUtils
                                                        .getAccountUserId(UserSession.getInstance().getAccount()))
                                                .put("event_stamp", StatAgent.getTimestamp()).put(
                                                        "product_tag", "unco")

                                                .put("event_id", "restore_company")
                                                .put("event_entrance", "add")
                                                .put("action_tag", "click")
                                                .put("event_param1", AppState.tabName)
                                                .put("event_param2", null)
                                                .put("event_param3", null)
                                                .put("event_param_other", null));
                                // The restore request is reported on its own, without "send_request"
                                return;
                            }

                            // Unlisted codes fall out of the switch and still produce the
                            // send_request stat event below.
                            default:
                                break;
                        }
                    }

                    // 申请加入 end
                    StatAgent.onEvent(
                            (byte) 8,
                            new EventParams().put("cid",
                                            CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                    .put("uid",
                                            CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "unco")

                                    .put("event_id", "send_request")
                                    .put("event_entrance", "add")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner, non-static class, so its callback reads and writes the activity's fields directly.
     * The activity reference passed to the WeakActivityListener constructor is held by that
     * superclass.
     */
    public class MessageHandler extends WeakActivityListener {
        public MessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener me, Object msg) {
            dismissConfirmDialog();
            findViewById(R.id.account_layout).setVisibility(View.VISIBLE);
            Message message = (Message) msg;
            switch (message.what) {
                case 12291:
                case 12292:
                    // With both args zero, the current state is mapped to a new one and a "value"
                    // extra for the caller, then the page closes. For example, state 10103 becomes
                    // 10105 and returns "3", and 10102 becomes 10101 and returns "1". A null
                    // corpInfo skips all of this and the page stays open.
                    if (message.arg1 == 0 && message.arg2 == 0) {
                        if (corpInfo != null) {
                            switch (corpInfo.state) {
                                case 10004:
                                    corpInfo.state = 10004;
                                    setResult(RESULT_OK, new Intent().putExtra("value", "2"));
                                    break;
                                // State 10013 is kept and no result is set, so the caller gets no
                                // result extra from this reply, but the page still closes.
                                case 10013:
                                    corpInfo.state = 10013;
                                    break;
                                case 10100:
                                case 10103:
                                case 10104:
                                case 10105:
                                    corpInfo.state = 10105;
                                    setResult(RESULT_OK, new Intent().putExtra("value", "3"));
                                    break;
                                case 10101:
                                case 10102:
                                    corpInfo.state = 10101;
                                    setResult(RESULT_OK, new Intent().putExtra("value", "1"));
                                    break;
                                case 10106:
                                    corpInfo.state = 10106;
                                    setResult(RESULT_OK, new Intent().putExtra("value", "3"));
                                    break;
                                default:
                                    break;
                            }
                            finish();
                            EncCache.activities.remove(EncAddCropOrUserActivity.this);
                        }
                    }
                    else if (message.arg1 == 200) {
                        loadEnabled = false;
                        AppState.mgtManager.putSetting(UserSession.getInstance().getAccount(), 2, 0);
                        EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                R.string.IDS_ENC_0052, null);
                    }
                    else if (message.arg1 >= 10000) {
                        if (message.arg1 != 10005 && message.arg1 != 10006) {
                            corpInfo.state = message.arg1;
                        }
                        switch (message.arg1) {
                            case 10008:
                            case 10009:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0061, null);
                                break;
                            case 10005:
                            case 10006:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0060, null);
                                break;
                            case 10004:
                                break;
                            case 10011:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0052, null);
                                break;
                            case 10101:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0012, null);
                                break;
                            case 10102:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0073, null);
                                break;
                            case 10103:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0074, null);
                                break;
                            case 10104:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0075, null);
                                break;
                            case 10105:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0055, null);
                                break;
                            case 10106:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0054, null);
                                break;
                            case 10013:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0062, null);
                                break;
                            case 10301:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0086, null);
                                break;
                            case 10302:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0087, null);
                                break;
                            case 10303:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0088, null);
                                break;
                            case 10300:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0085, null);
                                break;
                            default:
                                ErrorMessageHelper.showErrorDialog(EncAddCropOrUserActivity.this, R.string.IDS_ENC_0059);
                                break;
                        }
                    }
                    else {
                        ErrorMessageHelper.showErrorDialog(EncAddCropOrUserActivity.this, R.string.IDS_ENC_0059);
                    }
                    break;
                case 12290:
                    // The first enterprise in the lookup result becomes corpInfo and is rendered.
                    // A null obj or empty results leave the page blank, with no error shown.
                    if (message.arg1 == 0 && message.arg2 == 0) {
                        if (message.obj != null) {
                            GroupEvent groupEvent = (GroupEvent) message.obj;
                            if (groupEvent.results != null
                                    && groupEvent.results.size() > 0) {
                                corpInfo = groupEvent.results.get(0);
                                refreshCorpInfo();
                            }
                        }
                    }
                    else if (message.arg1 == 200 || message.arg1 == 10011) {
                        loadEnabled = false;
                        AppState.mgtManager.putSetting(UserSession.getInstance().getAccount(), 2, 0);
                        showNoCompanyError();
                    }
                    else {
                        hideEmptyView();
                    }
                    break;
                case 12293:
                    if (message.arg1 == 0 && message.arg2 == 0) {
                        ContactItem contactItem = (ContactItem) message.obj;
                        // The reply is applied only when its value matches the contact on screen,
                        // so a reply for another contact is ignored. The cached copy from EncCache
                        // then replaces contactInfo, and the reply's errorInfo is copied onto it.
                        if (contactItem.value.equals(contactInfo.value)) {
                            contactInfo = EncCache.getCachedItem(contactItem);
                            ErrorInfo contactError = contactItem.errorInfo;
                            if (contactError != null) {
                                if (contactInfo != null) {
                                    contactInfo.errorInfo = contactError;
                                }
                            }
                            // If EncCache has no cached copy, contactInfo is now null and nothing
                            // is rendered. Later paths that dereference contactInfo, such as
                            // onClick, then have no object to read.
                            if (contactInfo != null) {
                                // Same pair as saveContactInfo, {code, 1} keyed by the value, but
                                // without the isCached call.
                                int[] save = {contactInfo.errorInfo.code, 1};
                                DownloadCache.progressMap.put(contactInfo.value, save);
                                refreshContactInfo();
                            }
                        }
                    }
                    else if (message.arg1 == 200 || message.arg1 == 10011) {
                        loadEnabled = false;
                        AppState.mgtManager.putSetting(UserSession.getInstance().getAccount(), 2, 0);
                        showNoCompanyError();
                    }
                    else {
                        hideEmptyView();

                    }
                    break;
                case 12294:
                case 12295:
                case 12296:
                    // With both args zero the page closes whenever errorInfo exists. Join-type
                    // codes become 10105 with result "3", and restore or resend codes become
                    // 10211's successor 10213 with result "1". For example, code 10241 becomes
                    // 10105 and the caller receives "3". Unlisted codes close without a result.
                    if (message.arg1 == 0 && message.arg2 == 0) {
                        if (contactInfo.errorInfo != null) {
                            switch (contactInfo.errorInfo.code) {
                                case 10100:
                                case 10230:
                                case 10231:
                                case 10232:
                                case 10233:
                                case 10240:
                                case 10241:
                                case 10242:
                                case 10243:
                                case 10210:
                                case 10212:
                                case 10220:
                                case 10222:
                                    contactInfo.errorInfo.code = 10105;
                                    setResult(RESULT_OK, new Intent().putExtra("value", "3"));
                                    saveContactInfo(contactInfo);
                                    break;
                                case 10221:
                                case 10223:
                                case 10211:
                                case 10213:
                                    contactInfo.errorInfo.code = 10213;
                                    setResult(RESULT_OK, new Intent().putExtra("value", "1"));
                                    saveContactInfo(contactInfo);
                                    break;
                                default:
                                    break;
                            }
                            finish();
                            EncCache.activities.remove(EncAddCropOrUserActivity.this);
                        }

                    }
                    else if (message.arg1 == 200) {
                        loadEnabled = false;
                        AppState.mgtManager.putSetting(UserSession.getInstance().getAccount(), 2, 0);
                        contactInfo.errorInfo.code = 200;
                        saveContactInfo(contactInfo);
                        EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                R.string.IDS_ENC_0052, retryListener);
                    }
                    else if (message.arg1 >= 10000) {
                        contactInfo.errorInfo.code = message.arg1;
                        saveContactInfo(contactInfo);
                        switch (message.arg1) {
                            case 10201:
                            case 10002:
                            case 10012:
                            case 10004:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0053, retryListener);
                                break;
                            case 10202:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0056, retryListener);
                                break;
                            case 10011:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0052, retryListener);
                                break;
                            case 10203:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0058, retryListener);
                                break;
                            case 10105:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0096, retryListener);
                                break;
                            case 10106:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0054, retryListener);
                                break;
                            case 10213:
                                EncCache.showDialog(EncAddCropOrUserActivity.this, R.string.dialog_title,
                                        R.string.IDS_ENC_0012, retryListener);
                                break;
                            default:
                                ErrorMessageHelper.showErrorDialog(EncAddCropOrUserActivity.this, R.string.IDS_ENC_0059);
                                break;
                        }
                    }
                    else {
                        ErrorMessageHelper.showErrorDialog(EncAddCropOrUserActivity.this, R.string.IDS_ENC_0059);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subcriber(
            tag = "enc_apply_join_openuser",
            threadMode = ThreadMode.MainThread)
    public void onEventEncApplyJoinOpenUser(MgtBaseResult response) {
        dismissConfirmDialog();
        if (response.getCode() != 0) {
            showErrorDialog();
            switch (response.getCode()) {
                case 600:
                    showErrorRes(R.string.IDS_OTHER_00144);
                    break;
                default:
                    showErrorRes(R.string.IDS_OTHER_00175);
                    break;
            }

        }
        else {
            Object data = response.getBody();

            if (data != null && data instanceof EncStatus) {
                final int encStatusType = ((EncStatus) data).getCode();

                switch (encStatusType) {
                    case 1:
                    case 3:
                        // Codes 1 and 3 hide the button at once, but the model changes only when
                        // OK is pressed. The corp case becomes state 10101 with applyState 1, and
                        // the contact case becomes code 10213 with level 1. Both refresh layouts
                        // then hide the button again.
                        g_button_commit.setText(R.string.IDS_UNION_00036);
                        g_button_commit.setVisibility(View.GONE);
                        showErrorDialog();
                        // The listener is attached to errorDialog after showErrorDialog has been
                        // called, and the message is set last through showErrorRes.
                        // showConfirmDialog below uses the same order.
                        errorDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorDialog.cancel();
                                // Each block runs only when its object is set. Both post change
                                // events so other screens listening on these tags see the new
                                // state, and the corp case also posts "enc_corp_invalid".
                                if (corpInfo != null) {
                                    corpInfo.state = 10101;
                                    corpInfo.applyState = 1;
                                    PatchApplication.getInstance().getEventBus()
                                            .post(corpInfo, "enc_corp_info_change");
                                    PatchApplication.getInstance().getEventBus()
                                            .post(corpInfo, "enc_corp_invalid");
                                    refreshCorpInfo();
                                }
                                if (contactInfo != null) {
                                    contactInfo.errorInfo.code = 10213;
                                    contactInfo.errorInfo.level = 1;
                                    PatchApplication.getInstance().getEventBus()
                                            .post(contactInfo, "enc_contact_user_info_change");
                                    refreshContactInfo();
                                }

                                Tracker.builder()
                                        .setEventKey("clickConfirm")
                                        .putExtra("Type", String.valueOf(encStatusType))
                                        .setEventClass(getClass())
                                        .send();
                            }
                        });
                        showErrorRes(R.string.IDS_ENC_0104);
                        break;
                    // Status 2 targets state 10104 for an enterprise or code 10241 for a contact.
                    // After OK, either refresh shows the message field and the IDS_ENC_0020
                    // button, so the user can send a new request.
                    case 2:
                        if (corpInfo != null) {
                            showConfirmDialog(10104, R.string.IDS_ENC_0108
                                    , encStatusType);
                        }
                        if (contactInfo != null) {
                            showConfirmDialog(10241,
                                    R.string.IDS_ENC_0108, encStatusType);
                        }
                        break;
                    // Codes 4 and 5 change the model right away, without a confirm: the button is
                    // disabled, a toast is shown, and applyState or level becomes 0. That matches
                    // the disabled IDS_UNION_00035 button those values produce in the refresh
                    // methods.
                    case 4:
                    case 5:
                        g_button_commit.setText(R.string.IDS_UNION_00035);
                        g_button_commit.setEnabled(false);
                        showToast(R.string.IDS_ENC_0103);
                        if (corpInfo != null) {
                            corpInfo.state = 10101;
                            corpInfo.applyState = 0;
                            PatchApplication.getInstance().getEventBus()
                                    .post(corpInfo, "enc_corp_info_change");
                        }
                        if (contactInfo != null) {
                            contactInfo.errorInfo.level = 0;
                            PatchApplication.getInstance().getEventBus()
                                    .post(contactInfo, "enc_contact_user_info_change");
                        }
                        break;
                    // Status 8 targets 10102 for an enterprise or 10221 for a contact; both render
                    // the IDS_ENC_0023 button, which sends a restore on click.
                    case 8:
                        if (corpInfo != null) {
                            showConfirmDialog(10102,
                                    R.string.IDS_ENC_0110, encStatusType);
                        }
                        if (contactInfo != null) {
                            showConfirmDialog(10221, R.string.IDS_ENC_0110,
                                    encStatusType);
                        }
                        break;
                    // Status 9 targets 10103 for an enterprise or 10231 for a contact; both render
                    // the message field and the IDS_ENC_0020 button.
                    case 9:
                        if (corpInfo != null) {
                            showConfirmDialog(10103,
                                    R.string.IDS_ENC_0109, encStatusType);
                        }
                        if (contactInfo != null) {
                            showConfirmDialog(10231,
                                    R.string.IDS_ENC_0109, encStatusType);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows a dialog with resId and defers the change until OK. On OK the given status becomes
     * corpInfo.state or contactInfo.errorInfo.code, the contact code is saved through
     * saveContactInfo, change events are posted, the page is re-rendered and "clickConfirm" is
     * tracked with the EncStatus code as Type. Dismissing without OK leaves the model unchanged.
     */
    private void showConfirmDialog(final int status, int resId, final int encStatusType) {
        showErrorDialog();
        errorDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.cancel();
                if (corpInfo != null) {
                    corpInfo.state = status;
                    PatchApplication.getInstance().getEventBus()
                            .post(corpInfo, "enc_corp_info_change");
                    PatchApplication.getInstance().getEventBus()
                            .post(corpInfo, "enc_corp_invalid");
                    refreshCorpInfo();
                }
                if (contactInfo != null) {
                    contactInfo.errorInfo.code = status;
                    saveContactInfo(contactInfo);
                    PatchApplication.getInstance().getEventBus()
                            .post(contactInfo, "enc_contact_user_info_change");
                    refreshContactInfo();

                }
                Tracker.builder()
                        .setEventKey("clickConfirm")
                        .putExtra("Type", String.valueOf(encStatusType))
                        .setEventClass(EncAddCropOrUserActivity.this.getClass())
                        .send();
            }
        });
        showErrorRes(resId);
    }

    /**
     * Closes the page and leaves the shared list at once. onDestroy removes it again, and removing
     * an absent element from a List has no effect.
     */
    private void exitPage() {
        finish();
        EncCache.activities.remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        PatchApplication.getInstance().getEventBus().unregister(this);
        unregisterListener(messageListener);
        // Guarded because the list is static, shared state that may be null here, for example when
        // no instance has created it yet.
        if (EncCache.activities != null) {
            EncCache.activities.remove(this);
        }
        super.onDestroy();
        // State and view fields are nulled after super.onDestroy. Code that runs after this point,
        // such as a Runnable already queued by showToast, must not rely on them.
        corpInfo = null;
        contactInfo = null;
        isCorpMode = false;
        g_edittext_authen = null;
        authenBuffer = null;
        // The custom text views each get release() before their field is cleared; the layouts drop
        // their children with removeAllViews.
        if (g_textview_title != null) {
            g_textview_title.release();
            g_textview_title = null;
        }
        if (g_textview_count != null) {
            g_textview_count.release();
            g_textview_count = null;
        }
        if (g_textview_explain != null) {
            g_textview_explain.release();
            g_textview_explain = null;
        }
        if (g_textview_explain1 != null) {
            g_textview_explain1.release();
            g_textview_explain1 = null;
        }
        if (g_textview_name != null) {
            g_textview_name.release();
            g_textview_name = null;
        }
        if (g_textview_value != null) {
            g_textview_value.release();
            g_textview_value = null;
        }
        if (g_textview_error != null) {
            g_textview_error.release();
            g_textview_error = null;
        }
        if (g_ll_error != null) {
            g_ll_error.removeAllViews();
            g_ll_error = null;
        }
        if (g_rl_authen != null) {
            g_rl_authen.removeAllViews();
            g_rl_authen = null;
        }
        // Recycles the return button, both icon drawables and both image views through
        // BitmapHelper, then releases the inherited waitDialog through the UI config's dialog
        // factory.
        BitmapHelper.recycleButton(g_button_return);
        BitmapHelper.recycleBitmapAndDrawable(null, companyIcon);
        BitmapHelper.recycleBitmapAndDrawable(null, contactIcon);
        BitmapHelper.recycleImageView(g_imageview_icon);
        BitmapHelper.recycleImageView(g_imageview_error);
        UiConfig.dialogFactory.release(waitDialog);

        // An "exit" stat event, with the account domain as cid and the account user id as uid, is
        // reported on every destroy of this activity, including one caused by finish().
        StatAgent.onEvent(
                (byte) 8,
                new EventParams().put("cid",
                                CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "unco")
                        .put("event_id", "exit")
                        .put("event_entrance", "add")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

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

    /**
     * Shows a short toast on the UI thread, so callers on other threads can use it. The id is
     * copied into a final local for the anonymous Runnable, and the application context is used
     * for the toast.
     */
    public void showToast(int msgId) {
        final int msg = msgId;
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
