/*
 * Receives an event code, a status code and two payload objects from transfer tasks.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

//下载的回调函数
public interface TransferListener {

    public void onEvent(int category, int status, Object param1, Object param2);
}
