/*
 * Base activity that registers each instance on the shared NetdiskEventPoster bus, creating the
 * bus if none exists. It unregisters in onDestroy. It also shows a one-time toast when the network
 * type changes to 0.
 */
package com.prilaria;

import android.os.Bundle;

import com.prilaria.transfer.FileFlagChecker;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.c.netdisk.NetdiskEventPoster;

import control.EBEventBus;
import control.annotation.Subcriber;

import network.NetworkInfo2;

import eb.eventbus.ThreadMode;

public abstract class EBBaseActivity extends JUIBaseActivity {
	/**
	 * Starts at 2, so a first reported type other than 2 counts as a change.
	 */
	int lastNetType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (NetdiskEventPoster.eventBus == null) {
			NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
		}
		NetdiskEventPoster.eventBus.register(this);
	}

	@Override
	protected void onDestroy() {
		NetdiskEventPoster.eventBus.unregister(this);
		super.onDestroy();
	}

	/**
	 * Reads the static NetworkInfo2.currentType rather than the netType argument. After
	 * FileFlagChecker.flagged is set, this code never shows the toast again.
	 */
	@Subcriber(threadMode = ThreadMode.MainThread, tag = "net_type_key")
	public void onEventUIPostNetType(Integer netType) {
		// 只在网络类型变化时处理,提示只显示一次
		if (lastNetType == NetworkInfo2.currentType) {
			return;
		}
		lastNetType = NetworkInfo2.currentType;
		switch (lastNetType) {
			case 0:
				if(!FileFlagChecker.flagged){
					ToastUtil.showToast(this, R.string.IDS_FILE_TRANS_00045);
					FileFlagChecker.flagged = true;
				}
				break;
			default:
				break;
		}
	}

}
