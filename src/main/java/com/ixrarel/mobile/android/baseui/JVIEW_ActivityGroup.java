/*
 * Hosts embedded child activities. It owns a LocalActivityManager and forwards its own lifecycle
 * callbacks and state saving to it, so the children follow the host's lifecycle. Child state is
 * stored under one bundle key and handed back when the host is re-created. The UI-framework hooks
 * do nothing, except that the UI id is null and the activity returns itself.
 */
package com.ixrarel.mobile.android.baseui;

import android.app.LocalActivityManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixrarel.android.uiframwork.JUIBaseActivity;

public class JVIEW_ActivityGroup extends BaseActivity {

	@Override
	public void notifyUImessage(Object msgobj) {
		
	}

	@Override
	public String getUIID() {
		return null;
	}

	@Override
	public void offlineupdate() {
		
	}

	@Override
	public JUIBaseActivity getActivity() {
	
		return this;
	}
	
	protected LocalActivityManager mLocalActivityManager;
	
	public JVIEW_ActivityGroup() {
		this(true);
	}

	public JVIEW_ActivityGroup(boolean singleActivityMode) {
		// With true, the manager keeps at most one child activity resumed at a time.
		mLocalActivityManager = new LocalActivityManager(this, singleActivityMode);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the bundle written in onSaveInstanceState; on a fresh start the children are
		// created without saved state.
		Bundle state = savedInstanceState != null ? savedInstanceState.getBundle("android:states")
				: null;
		mLocalActivityManager.dispatchCreate(state);
	}

	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume(); 
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle state;
		if ((state = mLocalActivityManager.saveInstanceState()) != null) {
			outState.putBundle("android:states", state);
		}
	}

	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the children are paused because the host itself is
		// ending.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop(); 
	}

	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
