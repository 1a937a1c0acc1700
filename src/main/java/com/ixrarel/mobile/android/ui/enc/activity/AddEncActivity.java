/*
 * Shows an entry screen with three tappable rows and a scan button in the title bar. Each row
 * opens a search screen, a contact list screen or an admin list screen, then reports a click event
 * through StatAgent. onCreate wires the views, fills the row descriptions and schedules a delayed
 * session task, but only if registering the PermResultHandler succeeds. initDescriptions installs
 * a fresh shared EncCache.activities list, and onDestroy finishes every activity in that list, so
 * anything added to it closes along with this screen.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.android.uiframwork.zxing.ScanActivity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.protocol.mobile.mgt.perm.JMPPerm;
import com.talrabex.agent.StatAgent;
import app.data.GlobalConfig;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 添加联盟界面
 */

public class AddEncActivity extends EncBaseActivity implements View.OnClickListener {
    /**
     * Registered in onCreate and removed first thing in onDestroy, so it only receives events
     * while this screen is alive.
     */
    private PermResultHandler permResultHandler;

	private Button returnButton = null;
	private JVIEWTextView titleTextView = null;

	private View findCompanyLayout;
	private View findPeopleLayout;
	private View adminListLayout;

	/**
	 * Views, descriptions and the delayed task are set up only when registerListener returns true;
	 * otherwise the layout shows with no click handlers and no filled descriptions.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addenc);
		this.permResultHandler = new PermResultHandler(this);
		if (registerListener(permResultHandler)) {
			initViews();
			initDescriptions();
			refreshMessageList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public JUIBaseActivity self() {
		return this;
	}

	public void onBeforeLayout() {

	}

	public String getPageTag() {
		return null;
	}

	/**
	 * All four clickable views (return button, three rows, scan button) share this activity as
	 * listener, so every tap goes through onClick's switch on view id.
	 */
	private void initViews() {
		titleTextView = (JVIEWTextView) this.findViewById(R.id.title_textview_name);
		titleTextView.setText(R.string.IDS_ENC_001);
		returnButton = (Button) this.findViewById(R.id.title_button_return);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(this);
		
		findCompanyLayout = this.findViewById(R.id.layout_find_company);
		findPeopleLayout = this.findViewById(R.id.layout_find_peop);
		adminListLayout = this.findViewById(R.id.layout_admin_list);

		findCompanyLayout.setOnClickListener(this);
		findPeopleLayout.setOnClickListener(this);
		adminListLayout.setOnClickListener(this);
		// The title bar's right action button is made visible and given a scan icon, turning it
		// into the scan entry point.
		Button btnCamera = (Button) this.findViewById(R.id.title_button_right_action);
		btnCamera.setVisibility(View.VISIBLE);
		btnCamera.setBackgroundResource(com.prilaria.R.drawable.title_scan_icon);
		btnCamera.setOnClickListener(this);
		
	}

	/**
	 * Runs 400 ms later on the main-thread handler; with no GlobalConfig.account it asks
	 * SessionManager to sync, otherwise it clears the shared ImageLoader cache.
	 */
	private void refreshMessageList() {
		MainThreadHelper.getHandler(true).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (GlobalConfig.account == null) {
					if (TextUtils.isEmpty(UserSession.getInstance().getProfile().mobile)) {
						StringUtils.formatName(UserSession.getInstance().getProfile().name);
					}
					SessionManager.getInstance().syncMgtService();
				} else {
					com.ixrarel.mobile.android.pub.common.ImageLoader.getInstance().clearCache();
				}
			}
		}, 400);
	}

	/**
	 * Pairs names[i] with contents[i] by index, so enc_des must have at least as many entries as
	 * enc_names or the loop throws ArrayIndexOutOfBoundsException; only indices 0 to 2 have views,
	 * so extra names are skipped.
	 */
	private void initDescriptions() {

		// Replaces any earlier list with an empty one, so this screen's onDestroy finishes only
		// activities added after this point.
		EncCache.activities = new ArrayList<Activity>();
		String[] names = getResources().getStringArray(R.array.enc_names);
		String[] contents = getResources().getStringArray(R.array.enc_des);
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			String des = contents[i];
			switch (i) {
			case 0:
				((JVIEWTextView) findViewById(R.id.mess_textview_name1)).setText(name);
				((JVIEWTextView) findViewById(R.id.mess_textview_des1)).setText(des);
				break;
			case 1:
				((JVIEWTextView) findViewById(R.id.mess_textview_name2)).setText(name);
				((JVIEWTextView) findViewById(R.id.mess_textview_des2)).setText(des);
				break;
			case 2:
				((JVIEWTextView) findViewById(R.id.mess_textview_name3)).setText(name);
				((JVIEWTextView) findViewById(R.id.mess_textview_des3)).setText(des);
				break;
			}
		}
	}

	protected void onDestroy() {
		removeObserver(permResultHandler);
		super.onDestroy();
		BitmapHelper.recycleButton(returnButton);
		if (titleTextView != null) {
			titleTextView.release();
			titleTextView = null;
		}
		// Finishes each collected activity, then clears and nulls the list so the shared static
		// does not keep them reachable after this screen is gone.
		if (EncCache.activities != null) {
			Iterator<Activity> it = EncCache.activities.iterator();
			while (it.hasNext()) {
				it.next().finish();
			}
			EncCache.activities.clear();
			EncCache.activities = null;
		}
	}

	//扫一扫功能
	void getPhotoListFragment() {
		// The scanner is started by intent action rather than by class, so whichever activity
		// handles ScanActivity.scanAction is launched.
		Intent i = new Intent(ScanActivity.scanAction);
		startActivity(i);
	}

	void getContainerId2() {
		DialogFactory.showDialog(self(), false);
	}

	void getContainer() {
		DialogFactory.showDialog(self(), false);
	}

	/**
	 * Static, so it holds no implicit reference to the enclosing activity; the activity is handed
	 * to the WeakActivityListener constructor instead.
	 */
	public static class PermResultHandler extends WeakActivityListener {
		public PermResultHandler(Activity context) {
			super(context);
		}

		@Override
		public void onEvent2(WeakActivityListener target, Object data) {
			Message msg = (Message)data;
			switch (msg.what) {
				case 2232581:
					if (msg.arg1 == 0 && msg.arg2 == 0) {
						if (msg.obj != null) {
							JMPPerm perms = (JMPPerm) msg.obj;
						}
					}
					break;
			}
		}
	}

	/**
	 * Passes the grant results to CameraPermissionHelper, the counterpart of the
	 * requestCameraPermission call made from the scan button.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CameraPermissionHelper.handleCameraPermissionResult(this, requestCode, grantResults);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_button_return:
			this.finish();
			break;
		case R.id.layout_find_company:
			Intent intent1 = new Intent();
			intent1.setClass(this, EncSearchCropActivity.class);
			startActivity(intent1);
			// The event goes out after the new screen starts; cid and uid both come from the
			// current UserSession account, event_param1 carries AppState.tabName, and event_id is
			// the only field that differs between the three rows.
			StatAgent.report((byte) 8,
					new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
							.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
							.put("event_stamp", StatAgent.getTimestamp())
							.put("product_tag", "unco")
							.put("event_id", "search_company")
							.put("event_entrance", "add")
							.put("action_tag", "click")
							.put("event_param1",AppState.tabName)
							.put("event_param2", null)
							.put("event_param3", null)
							.put("event_param_other", null));
			break;
		case R.id.layout_find_peop:
			Intent intent2 = new Intent();
			intent2.setClass(this, EncContactListActivity.class);
			// Set before startActivity so the value is already in place when the contact list
			// screen starts.
			EncCache.counter = 1;
			startActivity(intent2);
			StatAgent.report((byte) 8,
					new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
							.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
							.put("event_stamp", StatAgent.getTimestamp())
							.put("product_tag", "unco")
							.put("event_id", "search_concact")
							.put("event_entrance", "add")
							.put("action_tag", "click")
							.put("event_param1",AppState.tabName)
							.put("event_param2", null)
							.put("event_param3", null)
							.put("event_param_other", null));
			break;
		case R.id.layout_admin_list:
			// When loginState equals 4, the admin list is not opened and no event is reported;
			// only the message is shown.
			if (AppState.loginState==4) {

				this.showMessage(R.string.IDS_OTHER_00147);
			}else {
				Intent intent3 = new Intent();
				intent3.setClass(this, EncAdminListActivity.class);
				startActivity(intent3);
				StatAgent.report((byte) 8,
						new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
								.put("event_stamp", StatAgent.getTimestamp())
								.put("product_tag", "unco")
								.put("event_id", "managers")
								.put("event_entrance", "add")
								.put("action_tag", "click")
								.put("event_param1",AppState.tabName)
								.put("event_param2", null)
								.put("event_param3", null)
								.put("event_param_other", null));

			}
			break;
		case R.id.title_button_right_action:
			// The scan button only starts a permission request here; what happens next depends on
			// the result handled in onRequestPermissionsResult.
			CameraPermissionHelper.requestCameraPermission(this);
			break;
		}
	}
}
