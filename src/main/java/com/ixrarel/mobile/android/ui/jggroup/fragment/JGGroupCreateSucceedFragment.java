/*
 * Shows a newly created group on the status screen and turns taps on its rows into analytics
 * events plus actions through the host activity and its presenter. showGroupInfo paints name,
 * code, public flag and join mode from a ContactGroup, while handleClick reads the group back from
 * the presenter before acting. The publicChanged flag links the two: a checkbox tap sets it, and
 * the next showGroupInfo call shows a one-time toast for the repainted state and clears it. Views
 * are bound in onCreateView, so both methods need it to have run first.
 */
package com.ixrarel.mobile.android.ui.jggroup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupStatusActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupValidateListActivity;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupLauncher;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupStatusPresenter;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

public class JGGroupCreateSucceedFragment extends Fragment {

    @BindView(R.id.photo_imageview)
    ImageView mHeadImageView;
    @BindView(R.id.name_textview)
    TextView mGroupNameTv;
    @BindView(R.id.status_image)
    TextView mPublicStatusIv;
    @BindView(R.id.jggroup_public_des)
    TextView mPublicDesTv;
    @BindView(R.id.jggroup_join_des)
    TextView mJoinGroupTv;
    @BindView(R.id.id_textview)
    TextView mGroupCodeTv;
    @BindView(R.id.invate_relativelayout)
    RelativeLayout mInvateLayout;
    @BindView(R.id.group_info_layout)
    RelativeLayout mGroupInfoLayout;
    @BindView(R.id.jggroup_public_checkbox)
    CheckBox mPublicCb;
    @BindView(R.id.jggroup_join_layout)
    RelativeLayout mJoinGroupRl;

    /**
     * Set by a checkbox tap and consumed by the next showGroupInfo call, which toasts once and
     * resets it to false.
     */
    private boolean publicChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jggroup_create_succeed, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.invate_relativelayout, R.id.group_info_layout, R.id.jggroup_public_checkbox, R.id.jggroup_join_layout})
    public void onClick(View view) {
        // All four bound views route through here; the view id alone picks the branch in
        // handleClick.
        handleClick(view.getId());
    }

    /**
     * Does nothing unless the host activity, its presenter5 and the presenter's group are all
     * non-null; the host must be a JGGroupStatusActivity or the cast throws. The invite, info and
     * checkbox branches first report a click event whose cid and uid come from the current account
     * and whose event_param1 is the current tab name.
     */
    public void handleClick(int id) {
        if (getActivity() != null) {
            JGGroupStatusActivity activity = (JGGroupStatusActivity) getActivity();
            if (activity != null) {
                JGGroupStatusPresenter presenter = activity.presenter5;
                if (presenter != null) {
                    ContactGroup group = presenter.getGroup();
                    if (group != null) {
                        switch (id) {
                            case R.id.invate_relativelayout:
                                // The invite click is reported before the group jid is handed to
                                // the activity.
                                StatAgent.report((byte) 8,
                                        new EventParams()
                                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                                .put("event_stamp", StatAgent.getTimestamp())
                                                .put("product_tag", "group")
                                                .put("event_id", "create_group")
                                                .put("event_entrance", "invite_group_member")
                                                .put("action_tag", "click")
                                                .put("event_param1", AppState.tabName)
                                                .put("event_param2", null)
                                                .put("event_param3", null)
                                                .put("event_param_other", null));
                                activity.inviteContacts(group.jid);
                                break;
                            case R.id.group_info_layout:
                                StatAgent.report((byte) 8,
                                        new EventParams()
                                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                                .put("event_stamp", StatAgent.getTimestamp())
                                                .put("product_tag", "group")
                                                .put("event_id", "create_group")
                                                .put("event_entrance", "modify_group_info_btn")
                                                .put("action_tag", "click")
                                                .put("event_param1", AppState.tabName)
                                                .put("event_param2", null)
                                                .put("event_param3", null)
                                                .put("event_param_other", null));
                                // Clears the presenter's ready flag before opening the group
                                // detail screen for this jid.
                                presenter.setReady(false);
                                JGGroupLauncher.launchById(activity, group.jid);
                                break;
                            case R.id.jggroup_public_checkbox:
                                // A CheckBox toggles its checked state before its click listener
                                // runs, so isChecked here is the state the user just chose;
                                // tapping an unchecked box yields true and reports "publicity".
                                String publicStatus = mPublicCb.isChecked() ? "publicity" : "privacy";
                                StatAgent.report((byte) 8,
                                        new EventParams()
                                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                                .put("event_stamp", StatAgent.getTimestamp())
                                                .put("product_tag", "group")
                                                .put("event_id", "create_group")
                                                .put("event_entrance", "modify_group_public_setting")
                                                .put("action_tag", "click")
                                                .put("event_param1", AppState.tabName)
                                                .put("event_param2", publicStatus)
                                                .put("event_param3", null)
                                                .put("event_param_other", null));
                                // The chosen state goes to the presenter, then the box is flipped
                                // back so it keeps showing the old state until showGroupInfo
                                // repaints it from the group. Example: an unchecked box is tapped,
                                // refreshGroup(true) is called, the box is reset to unchecked and
                                // publicChanged becomes true.
                                presenter.refreshGroup(mPublicCb.isChecked());
                                mPublicCb.setChecked(!mPublicCb.isChecked());
                                publicChanged = true;
                                break;
                            case R.id.jggroup_join_layout:
                                // The validation list screen receives the group jid under the
                                // JGGROUP_ID extra.
                                Intent intent = new Intent(activity, JGGroupValidateListActivity.class);
                                intent.putExtra("JGGROUP_ID", group.jid);
                                startActivity(intent);
                                break;
                            // This id is not in the @OnClick list, so taps routed through onClick
                            // never reach this branch; it runs only when handleClick is given that
                            // id directly. It passes dept as the name and jid as the id.
                            case R.id.titlepb_button_oper:
                                Intent chatIntent = new Intent(getActivity(), JGGroupChatActivity.class);
                                chatIntent.putExtra("GROUPNAME", group.dept);
                                chatIntent.putExtra("GROUPID", group.jid);
                                startActivity(chatIntent);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A null group leaves every view untouched.
     */
    public void showGroupInfo(ContactGroup group) {
        if (group != null) {
            // Falls back to the jid when dept is null or empty; the code line wraps name in
            // parentheses, so "1234" shows "(1234)" and a null name shows nothing.
            String name = TextUtils.isEmpty(group.dept) ? group.jid : group.dept;
            String code = group.name == null ? "" : "(" + group.name + ")";
            mGroupCodeTv.setText(code);
            // Only the exact groupName "publicity" counts as public; any other value, including
            // null, takes the private branch and hides the join row and status label.
            if ("publicity".equals(group.groupName)) {
                mPublicCb.setChecked(true);
                mJoinGroupRl.setVisibility(View.VISIBLE);
                mPublicStatusIv.setVisibility(View.VISIBLE);
                GroupTypeLabel.setGroupTypeLabel(group.groupName, group.ownerName, mPublicStatusIv);
                // The public description is formatted with the app name string from
                // com.prilaria.R.
                String tips1 = getString(R.string.IDS_JGGROUP_GROUP_PUBLIC_DES_01, getString(com.prilaria.R.string.JS_APP_NAME));
                mPublicDesTv.setText(tips1);

                // groupId carries the join mode here; "none", "verify" and "invite" each pick one
                // text, and any other value leaves the join text as it was.
                String joinType = group.groupId;
                if ("none".equals(joinType)) {
                    mJoinGroupTv.setText(getString(R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_01));
                } else if ("verify".equals(joinType)) {
                    mJoinGroupTv.setText(getString(R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_02));
                } else if ("invite".equals(joinType)) {
                    mJoinGroupTv.setText(getString(R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_03));
                }
            } else {
                mPublicCb.setChecked(false);
                mJoinGroupRl.setVisibility(View.GONE);
                mPublicStatusIv.setVisibility(View.GONE);
            }

            // Runs after the checkbox was repainted from the group, so the toast reports the state
            // just read from the group rather than the state the user tapped.
            if (publicChanged) {
                publicChanged = false;
                if (mPublicCb.isChecked()) {
                    ToastUtil.show(getContext(), R.string.IDS_JGGROUP_GROUP_ENABLED);
                } else {
                    ToastUtil.show(getContext(), R.string.IDS_JGGROUP_GROUP_CLOASED);
                }
            }

            mGroupNameTv.setText(name);
        }
    }
}
