/*
 * Lets the user change a group's invitation authentication mode. The group is loaded by
 * "JGGROUP_ID", and its stored mode, or the default verify mode, becomes initialAuth and the
 * initial selection. The OK button is enabled only while the selection differs from initialAuth.
 * OK writes the chosen mode into the group, logs it, shows a loading dialog and enqueues the group
 * to the service. ValidateHandler then reacts to events 240, 207 and 101, restoring initialAuth on
 * failure.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.dalderel.nuwa.Hack;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AuthMode;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.adapter.InvitationTypeAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.config.session.UserSession;

public class JGGroupValidateListActivity extends BaseActivity implements JGGroupView {
	/**
	 * The mode when the page opened; the baseline for enabling OK and the value that
	 * resetSelection restores.
	 */
	private String initialAuth;
	private String groupId;

	public JGGroupValidateListActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jggroup_validate_list);
		// Binding, initData and initView run only if the listener registers, so a rejected
		// listener leaves every bound field null.
		this.activityListener = new ValidateHandler(this);
		if (registerListener(this.activityListener)) {
			ButterKnife.bind(this);
			initData();
			initView();

		}
	}

	private void initView() {
		// OK starts visible but disabled until a different mode is picked.
		mOkBtn.setText(getString(com.prilaria.R.string.ok));
		mOkBtn.setTextColor(this.getResources().getColor(com.prilaria.R.color.title_right_text_enabled));
		mOkBtn.setVisibility(View.VISIBLE);
		mOkBtn.setEnabled(false);
		mTitleTv.setText(R.string.IDS_JGGROUP_GROUP_JOIN_GROUP_INVITATION_TITLE);
	}

	private void initData() {
		Intent data = getIntent();
		if (data != null) {
			groupId = data.getStringExtra("JGGROUP_ID");
			group = IxrarelService.getInstance().findSessionById(groupId);
			if (group != null) {
				// An empty stored mode falls back to AuthMode.getVerifyMode(), so that mode is
				// preselected.
				initialAuth = TextUtils.isEmpty(group.authMode) ? AuthMode.getVerifyMode() : group.authMode;
			}
		}
		// initialAuth stays null when the group is not found, and onItemClick then compares it
		// null-safely.
		adapter = new InvitationTypeAdapter(this, initialAuth);
		mListView.setAdapter(adapter);
	}

	@Override
	public boolean isRetained() {
		return true;
	}

	private MessageDialog loadingDialog;

	@BindView(R.id.title_textview)
    JVIEWTextView mTitleTv;

	@BindView(R.id.title_button_return)
    Button mBackBtn;

	@BindView(R.id.title_button_oper)
    Button mOkBtn;

	@BindView(R.id.list_view)
    ListView mListView;

	private ContactGroup group;
	private InvitationTypeAdapter adapter;

	@OnItemClick(R.id.list_view)
	public void onItemClick(int position) {
		adapter.selectByIndex(position);
		adapter.notifyDataSetChanged();

		String selectValue = adapter.getSelectedValue();
		if (TextUtils.equals(initialAuth, selectValue)) {
			mOkBtn.setEnabled(false);
			mOkBtn.setTextColor(JGGroupValidateListActivity.this.getResources().getColor(com.prilaria.R.color.title_right_text_enabled));
		} else {
			mOkBtn.setEnabled(true);
			mOkBtn.setTextColor(JGGroupValidateListActivity.this.getResources().getColor(com.ralmetro.R.color.title_right_text_normal));
		}
	}

	@OnClick({R.id.title_button_oper, R.id.title_button_return})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_button_return:
				finish();
				break;
			case R.id.title_button_oper:
				// With no group found, OK does nothing.
				if (group != null) {
					if (loadingDialog == null) {
						loadingDialog = ActionSheetController.INSTANCE.createLoadingDialog(JGGroupValidateListActivity.this, R.string.IDS_WEB_00059);
					}
					// The chosen mode is written into the group object before it is enqueued, and
					// the event logs it as event_param2.
					group.authMode = adapter.getSelectedValue();
					StatAgent.onEvent((byte) 8, new EventParams()
							.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
							.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
							.put("event_stamp", StatAgent.getTimestamp())
							.put("product_tag", "group")
							.put("event_id", "create_group")
							.put("event_entrance", "modify_group_auth_setting")
							.put("action_tag", "click")
							.put("event_param1", AppState.tabName)
							.put("event_param2", group.authMode)
							.put("event_param3", null)
							.put("event_param_other", null));

					// The dialog stays up until event 240 dismisses it.
					ActionSheetController.INSTANCE.showDialog(loadingDialog, true);
					IxrarelService.getInstance().enqueueItem(group);
				}
				break;
		}
	}

	private void resetSelection() {
		// Does nothing when initialAuth is empty or null or the adapter is missing; it changes the
		// list only, not the OK button's state.
		if (!TextUtils.isEmpty(initialAuth) && adapter != null) {
			adapter.setSelectedValue(initialAuth);
			adapter.notifyDataSetChanged();
		}
	}

	public class ValidateHandler extends WeakActivityListener {
		public ValidateHandler(Activity target) {
			super(target);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onEvent2(WeakActivityListener target, Object msg) {
			Message msg2 = (Message) msg;
			switch (msg2.what) {
				// Result of the update. arg1 17 or 18 shows IDS_UNION_00019, and arg1 and arg2
				// both 0 closes the page. Any other pair shows IDS_UNION_00018; for example arg1 0
				// and arg2 5 gives that toast. Both failure branches restore initialAuth.
				case 240:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (msg2.arg1 == 17 || msg2.arg1 == 18) {
						JGGroupValidateListActivity.this.showToast(R.string.IDS_UNION_00019);
						resetSelection();
					} else {
						if (msg2.arg1 == 0 && msg2.arg2 == 0) {
							finish();
						} else {
							JGGroupValidateListActivity.this.showToast(R.string.IDS_UNION_00018);
							resetSelection();
						}
					}
					break;
				// Shows the validation error dialog only for a non-null group whose jid matches
				// this page's groupId.
				case 207:
					ContactGroup currentGroup = (ContactGroup) msg2.obj;
					if (currentGroup != null && !TextUtils.isEmpty(groupId)) {//groupId为空时，不提示
						if (currentGroup.jid.equals(groupId)) {//同一个会话
							JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupValidateListActivity.this, currentGroup);
						}
					}
					break;
				// Shows the same toast as arg1 17 or 18 and restores the selection, but does not
				// dismiss the loading dialog.
				case 101:
					JGGroupValidateListActivity.this.showToast(R.string.IDS_UNION_00019);
					resetSelection();
					break;
			}
		}
	}

}
