package com.ui.worklog;

import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.observer.SyncEventBus;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;

/**
 * Shared base: registers and unregisters event listeners with the SyncEventBus singleton.
 */
public abstract class BaseActivity extends JUIBaseActivity{
	protected WeakActivityListener eventListener = null;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// The work log's screens show the framework's dialogs; the factory is made on first use, as the
		// framework's other screens make it.
		if (UiConfig.dialogFactory == null) {
			UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onItemClick2(WeakActivityListener listener) {
		SyncEventBus.getInstance().register(listener);
		// Always returns true, so subclasses that gate setup on this call always run it.
		return true;
	}
	
	@Override
	public void removeObserver(WeakActivityListener listener) {
	    // Subclasses must call this in onDestroy, or the bus keeps the listener.
	    SyncEventBus.getInstance().unregister(listener);
	}
}
