/*
 * Passes results from the event queue on to TransferManager. dispatch picks a manager callback by
 * event type and treats a result as successful only when both state and errcode are 0. On failure
 * it passes null in place of the content. Types 146 and 260 lead to the same call, and any other
 * type is ignored.
 */
package com.ixrarel.mobile.android.logic.transfer;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.eventqueue.EventListener;

/**
 *文件传输事件处理类
 */
public class TransferEventListener implements EventListener {
    /**
     * Receives every callback and is set once by the constructor.
     */
    TransferManager manager = null;

    public TransferEventListener(TransferManager manager) {
        this.manager = manager;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void dispatch(short type, Object key, int state, int errcode, Object content) {
        switch (type) {
            case 146:
            	// For example, type 33 with state 0 and errcode 5 calls onProfileUpdated(null,
            	// false).
            	if (state == 0 && errcode == 0) {
		            manager.onPhotoResult(content, true);
	            } else {
		            manager.onPhotoResult(null, false);
	            }
	            break;

            case 260:
                if (state == 0 && errcode == 0)
                    manager.onPhotoResult(content, true);
                else
                    manager.onPhotoResult(null, false);
                break;
            case 259:
                if (state == 0 && errcode == 0)
                    manager.onChatUpdated(key.toString(), content, true);
                else
                    manager.onChatUpdated(key.toString(), null, false);
                break;
            case 33:
                if (state == 0 && errcode == 0)
                    manager.onProfileUpdated(content, true);
                else
                    manager.onProfileUpdated(null, false);
                break;
            // Unlike the other cases, this passes the key rather than the content, so the saved
            // card arrives through the key on both branches.
            case 273:
                if (state == 0 && errcode == 0)
                    manager.onPhotoSaved(key, true);
                else
                    manager.onPhotoSaved(key, false);
                break;
        }
    }

}
