/*
 * Shows either a form for sending a join request, with a message, to a group or a result screen
 * for a join attempt, chosen from the intent's result code. The group id, applicant id, name, code
 * and extra info come from the "join_info" string array in the intent and are kept in fields until
 * the user taps send. The send handler passes them with the trimmed message to the presenter. The
 * presenter reports back through the view callbacks, which switch the screen to the result layout,
 * open another page or close the activity. A 100-character limit is shown live by a counter and
 * enforced again on send.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupJoinValidationIPresenter;
import com.ixrarel.mobile.android.ui.jggroup.join.JGGroupJoinInfoManager;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupMemberView;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

public class JGGroupJoinValidationActivity
    extends BaseActivity implements JGGroupView, JGGroupMemberView {

    /**
     * The five request fields start as empty strings. They stay empty when the intent has no
     * join_info array or one shorter than five, and are then passed as they are to
     * requestJoinGroup.
     */
    private String groupId = "";

    private String applicantId = "";

    private String groupName = "";

    private String extraInfo = "";

    private String validationCode = "";

    /**
     * Bound by ButterKnife in onCreate and set back to null by the binding's unbind, so they are
     * only usable between those two calls.
     */
    @BindView(R.id.jggroup_join_validation_title) TextView mJoinNameTv;

    @BindView(R.id.jggroup_join_validation_limt_text) TextView mInputLimtTv;

    @BindView(R.id.title_textview_name) JVIEWTextView mTitleTv;

    @BindView(R.id.jggroup_join_validation_edittext) EditText mEditText;

    @BindView(R.id.title_button_oper) Button mSendBtn;

    @BindView(R.id.title_button_return) Button mBackBtn;

    @BindView(R.id.jggoup_join_validation_send_layout) LinearLayout mJoinLayout;

    @BindView(R.id.jggroup_join_validation_result_layout) LinearLayout mResultLayout;

    @BindView(R.id.photo_imageview) ImageView mImageView;

    @BindView(R.id.jggroup_join_validation_result_text) TextView mValidText;

    @BindView(R.id.jggroup_join_validation_des) TextView mValidDesTv;

    @BindView(R.id.group_bottom_button) Button mTalkButton;

    /**
     * Assigned in createPresenter. The listener and loadJoinInfo still check it for null before
     * use.
     */
    private JGGroupJoinValidationIPresenter joinPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jggroup_join);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        activityListener = new ActivityListener(this);
        // Join info is loaded and the counter attached only when this inherited call returns true;
        // otherwise the screen keeps its layout defaults.
        if (onItemClick2(activityListener)) {
            loadJoinInfo();
            addTextWatcher();
        }
    }

    /**
     * Keeps the presenter under its specific type so this class can call setGroupId,
     * requestJoinGroup and onEvent2 on it.
     */
    @Override public BasePresenter createPresenter() {
        joinPresenter = new JGGroupJoinValidationIPresenter(this);
        return joinPresenter;
    }

    /**
     * Being an inner class, it reads the enclosing activity's joinPresenter at event time, so
     * events arriving before createPresenter runs are dropped.
     */
    public class ActivityListener extends WeakActivityListener {

        public ActivityListener(Activity activity) {
            super(activity);
        }

        @Override public void onEvent2(WeakActivityListener observer, Object event) {
            if (joinPresenter != null) {
                joinPresenter.onEvent2(observer, event);
            }
        }
    }

    /**
     * Code 56 with a join_info array gives the editable form; any other case goes to showResult.
     * For example, an intent with no extras gives joinRes 0, so the success screen with the chat
     * button is shown.
     */
    private void loadJoinInfo() {
        String[] joinInfo = null;
        int joinRes = 0;
        Intent intent = getIntent();
        if (intent != null) {
            joinRes = intent.getIntExtra("join_error", 0);
            joinInfo = intent.getStringArrayExtra("join_info");
            // The array order is id, applicant, name, code, extra. A shorter array is ignored
            // entirely, and elements past index 4 are unused.
            if (joinInfo != null && joinInfo.length >= 5) {
                groupId = joinInfo[0];
                applicantId = joinInfo[1];
                groupName = joinInfo[2];
                validationCode = joinInfo[3];
                extraInfo = joinInfo[4];

                if (joinPresenter != null) {
                    // The presenter receives the group id here, before any send can happen.
                    joinPresenter.setGroupId(groupId);
                }
            }
            // joining needs a validation message
            if (joinRes == 56) {
                if (joinInfo != null) {
                    mTitleTv.setText(getString(R.string.IDS_JGGROUP_GRROUP_JOIN_MESSAGE_TITLE));
                    mSendBtn.setVisibility(View.VISIBLE);
                    mSendBtn.setTextColor(getResources().getColor(com.ralmetro.R.color.title_right_text_normal));
                    mSendBtn.setText(getString(R.string.IDS_PERSONALFRIEND_029));
                    mJoinNameTv.setText(groupName);

                    // The message is prefilled only when both session objects exist. It uses
                    // displayName, falling back to name when that is empty, and it also needs a
                    // non-null position; otherwise the field stays blank.
                    ImSettings imSettings = UserSession.getInstance().getImSettings();
                    ImLocContact imLocContact = UserSession.getInstance().getLocContact();
                    if (imSettings != null && imLocContact != null) {
                        String userName = imSettings.displayName;
                        if (TextUtils.isEmpty(userName)) {
                            userName = imSettings.name;
                        }
                        String positionName = imLocContact.positionName;
                        if (userName != null && positionName != null) {
                            mEditText.setText(
                                getString(R.string.IDS_JGGROUP_GROUP_JOIN_MESSAGE, userName,
                                    positionName));
                        }
                    }
                } else {
                    // Code 56 without the array shows the result screen for 56 rather than the
                    // form.
                    showResult(joinRes);
                }
            } else {
                showResult(joinRes);
            }
        }
        // Runs on every path, including when getIntent returns null.
        mTitleTv.setVisibility(View.VISIBLE);
    }

    private void addTextWatcher() {
        // Must match the 100 checked in onClick. The field itself is not truncated, so longer text
        // can be typed and is only rejected on send.
        final int maxTextLength = 100;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Refreshes the counter after every edit and passes the over-limit colour for text
                // beyond maxTextLength.
                AppUtils.setHighlightedCount(mInputLimtTv, getResources().getColor(
                    com.prilaria.R.color.over_max_length), s.length(), maxTextLength);
            }
        });
    }

    @OnClick({ R.id.title_button_return, R.id.title_button_oper, R.id.group_bottom_button })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_button_return:
                finish();
                break;
            case R.id.title_button_oper:
                // When either state condition holds, a message is shown and the method returns
                // before the length check, so nothing is sent or reported.
                if (ConnectionState.pendingOp == 2
                    || (AppState.loginState == 5 || AppState.loginState == 4)) {
                    showMessage(R.string.IDS_PERSONALFRIEND_030);
                    return;
                }

                String inputText = mEditText.getText().toString();
                // The length is checked on the untrimmed text, but trimmed text is sent. A
                // 101-character entry ending in a space is rejected even though it would send as
                // 100.
                if (inputText.length() > 100) {
                    showMessage(R.string.error_over_text_length);
                } else {
                    // Both dialogs open before the request. showResult dismisses the confirm
                    // dialog when a result arrives.
                    showWaitDialog(false, R.string.IDS_WEB_00059);
                    showConfirmDialog();
                    StatAgent.report((byte) 8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "group_join")
                        .put("event_entrance", "group_join_request_send")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                    // Passes the values read in loadJoinInfo, or their empty defaults, together
                    // with the trimmed message.
                    joinPresenter.requestJoinGroup(groupId, groupName, applicantId, validationCode, extraInfo,
                        inputText.trim());
                }
                break;
            // This button is made visible only by showResult(0), so the chat page opens only after
            // that result. It receives the stored name and id as extras.
            case R.id.group_bottom_button:
                //聊天群组
                StatAgent.report((byte) 8, new EventParams()
                    .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "group")
                    .put("event_id", "group_join")
                    .put("event_entrance", "tryin_success_chat_bottom")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", null)
                    .put("event_param3", null)
                    .put("event_param_other", null));

                Intent intent = new Intent(JGGroupJoinValidationActivity.this,
                    JGGroupChatActivity.class);
                intent.putExtra("GROUPNAME", groupName);
                intent.putExtra("GROUPID", groupId);
                startActivity(intent);
                break;
        }
    }

    // ---------------------------------------------------
    // View callbacks
    // ---------------------------------------------------
    @Override public void showStatusRes(int res) {
        // Presenter result codes go through the same mapping as the intent's code.
        showResult(res);
    }

    @Override public void getPhotoListFragment() {
        // Reuses the code-56 branch of showResult to display that result screen.
        showResult(56);
    }

    @Override
    public void showMemberPage(ContactGroup groupInfo, int contactsCount, int jggroupCount) {
        Intent intent = JGGroupJoinInfoManager.getInstance()
            .createJoinValidationIntent(groupInfo, contactsCount, jggroupCount);
        // When no intent is built, or the activity is already finishing, nothing starts and this
        // screen stays open; otherwise it is replaced by the new page.
        if (intent != null && !isFinishing()) {
            startActivity(intent);
            finish();
        }
    }

    @Override public void getContainerId2() {
        finish();
    }

    @Override public boolean isRetained() {
        return true;
    }

    private void showResult(int res) {
        // Dismissing first keeps the dialog opened on send from staying over the result.
        dismissConfirmDialog();
        int validRes = 0;
        String validInfo = null;
        // 0 shows the success icon, a success text and the chat button. 56 shows the success icon
        // with a different text. 49 and 29 show the failure icon with their own texts, and any
        // other code shows a generic send-failure text.
        switch (res) {
            case 56:
                validRes = R.drawable.ic_join_group_sucess;
                validInfo = getString(R.string.IDS_JGGROUP_GROUP_VALIDATION_MESSAGE);
                break;
            case 49:
                validRes = R.drawable.ic_join_group_failed;
                validInfo = getString(R.string.IDS_JGGROUP_GROUP_JOIN_FAILED_02);
                break;
            case 29:
                validRes = R.drawable.ic_join_group_failed;
                validInfo = getString(R.string.IDS_JGGROUP_GROUP_JOIN_FAILED_01);
                break;
            case 0:
                validRes = R.drawable.ic_join_group_sucess;
                validInfo = getString(R.string.IDS_JGGROUP_GROUP_JOIN_SUCCEES);
                mTalkButton.setVisibility(View.VISIBLE);
                break;
            default:
                validRes = R.drawable.ic_join_group_failed;
                validInfo = getString(R.string.IDS_JGGROUP_GROUP_SEND_FAILED);
                break;
        }

        mImageView.setImageResource(validRes);
        mValidText.setText(validInfo);
        mValidDesTv.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);

        // The form and send button are hidden and nothing here shows them again, so the screen
        // stays in result mode.
        mJoinLayout.setVisibility(View.GONE);
        mTitleTv.setText(getString(R.string.IDS_UNION_0009));
        mSendBtn.setVisibility(View.GONE);
    }
}
