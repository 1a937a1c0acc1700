package com.ixrarel.mobile.android.ui.message.presenter.impl;

import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.e.MessageSelectionListener;

import java.util.ArrayList;

public class SummaryMessageLoadPresenter extends SummaryMessagePresenter {

    /** Set when the screen is gone: a page that arrives later is no longer handed to it. */
    private volatile boolean released = false;

    public SummaryMessageLoadPresenter(MessageSelectionListener listener, String chatType) {
        super(listener, chatType);
    }

    /**
     * endTime is not used. When isInit is false, results go into a fresh list rather than temp.
     */
    public void loadSummary(long endTime, final boolean isInit, ArrayList<AvatarInfo> temp, final int page) {
        final ArrayList<AvatarInfo> current = isInit ? temp : new ArrayList<AvatarInfo>();
        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a background task. loadMessageList fills current in place.
                IxrarelService.getInstance().loadMessageList(listener.getSelectedCount(), current, chatType);
                // current is null only when isInit is true and temp is null. In that case no
                // callback is made.
                if (current != null && !released) {
                    listener.onEditModeChanged(isInit, current, page);
                }
            }
        });
    }

    /**
     * An action of the long-press sheet (dialog type 20, built from app_message_listdialog_actions
     * over the message): 0 marks it read (offered while it is unread), 1 marks it unread (offered
     * once read), 2 deletes it.
     */
    public void onDialogItemClick(int dialogType, ListItem item) {
        if (dialogType != 20 || !(item.data instanceof AvatarInfo)) {
            return;
        }
        AvatarInfo info = (AvatarInfo) item.data;
        switch (item.index) {
            case 0:
                info.pageCount = 0;
                IxrarelService.getInstance().markSummaryRead(info);
                listener.onItemMoved(info);
                break;
            case 1:
                info.pageCount = 1;
                IxrarelService.getInstance().markSummaryUnread(info);
                listener.onItemMoved(info);
                break;
            case 2:
                IxrarelService.getInstance().deleteSummaryMsg(info);
                listener.onItemDeleted(info);
                break;
        }
    }

    public void release() {
        released = true;
    }


}
