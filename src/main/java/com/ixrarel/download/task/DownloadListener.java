/*
 * Receives a transfer task's state changes as type, state, task and update.
 */
package com.ixrarel.download.task;

public interface DownloadListener  {

	void onStateChanged (int type, int state, Object task, Object update);

}
