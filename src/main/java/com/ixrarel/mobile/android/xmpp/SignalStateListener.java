/*
 * Asks the NotificationService to reconnect each time the phone's data connection state changes to
 * 2; any other state is only passed on to PhoneStateListener.
 */
package com.ixrarel.mobile.android.xmpp;

import android.telephony.PhoneStateListener;

import com.ixrarel.mobile.android.pn.service.NotificationService;

/** 信号状态变化监听器 */
public class SignalStateListener extends PhoneStateListener{
	
	private final NotificationService service;

	public SignalStateListener(NotificationService service) {
		this.service = service ;
	}
	
	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		
		// state = android.telephony.TelephonyManager.DATA_CONNECTED
		if(state == 2){
			service.reconnect();
		}
	}
}
