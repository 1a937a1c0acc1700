/*
 * Shows an AttendanceDialog whose texts are picked by the launching intent's action, "in" or
 * "out", and closes once the user responds. Cancel and dismiss only finish the activity. OK first
 * checks the shared activity stack from UiConfig.stackManager; when it holds the main frame
 * activity, it opens AttendanceMainPanelActivity with the extra "AtteShowDialogTag" set to true,
 * then finishes. The activity sets no content view of its own, and the back key also finishes it.
 */
package com.ralmetro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.ralmetro.R;
import com.ralmetro.dialog.AttendanceDialog;
import com.ralmetro.dialog.AttendanceDialog.CancelCallback;
import com.ralmetro.dialog.AttendanceDialog.DismissCallback;
import com.ralmetro.dialog.AttendanceDialog.OkCallback;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;

import java.util.Stack;

public class AtteShowDialogActivity extends JUIBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before any content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		String action = getIntent().getAction();
		// With a null or empty action no dialog is built or shown, and onCreate does not call
		// finish.
		if (!TextUtils.isEmpty(action)) {
			AttendanceDialog attenanceDialog = new AttendanceDialog(this); 
			if (action.equals("in")) {
				attenanceDialog.setTitle(R.string.IDS_ATTENDANCE_00002);
				attenanceDialog.showTextMessage(R.string.IDS_Atte_NOTIFY_0002);
				attenanceDialog.setOkText(R.string.IDS_Atte_NOTIFY_0004);
			} else if (action.equals("out")) {
				attenanceDialog.setTitle(R.string.IDS_Atte_NOTIFY_0006);
				attenanceDialog.showTextMessage(R.string.IDS_Atte_NOTIFY_0003);
				attenanceDialog.setOkText(R.string.IDS_Atte_NOTIFY_0005);
			}
			
			attenanceDialog.setCancelCallback(new CancelCallback() {
				
				@Override
				public void onResult(String result) {
					finish();
				}
			});
			
			attenanceDialog.setOkCallback(new OkCallback() {
				
				@Override
				public void onResult(String result) {
					if (UiConfig.stackManager != null) {
						Stack<Activity> oldStact = UiConfig.stackManager.getStack();
						// The test matches the class name against the stack's toString, which
						// joins each element's toString; an activity that does not override
						// toString reports its class name, which is what makes this contains check
						// work.
						if (oldStact != null && oldStact.size() != 0
								&& oldStact.toString().contains("com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame")) {
							Intent intent = new Intent(AtteShowDialogActivity.this, AttendanceMainPanelActivity.class);
							intent.putExtra("AtteShowDialogTag", true);
							startActivity(intent);
						}
					}
					// Runs whether or not the panel was launched, so OK always closes this screen.
					finish();
				}
			});
			
			// Dismissal also ends the activity, so the screen never stays open without its dialog.
			attenanceDialog.setDismissCallback(new DismissCallback() {
				
				@Override
				public void onResult(String result) {
					finish();
				}
			});
			
			attenanceDialog.show();
		}
	}
	
	@Override
	public void onBeforeLayout() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the activity directly and consumes the key event.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public JUIBaseActivity self() {
		return this;
	}

	@Override
	public String getPageTag() {
		return null;
	}
}
