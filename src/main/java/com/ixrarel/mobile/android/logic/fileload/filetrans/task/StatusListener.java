/*
 * Callback that receives a status type, a result code and a related object.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

public interface StatusListener {

	public void onStatus(byte type, byte retCode, Object obj);


}
