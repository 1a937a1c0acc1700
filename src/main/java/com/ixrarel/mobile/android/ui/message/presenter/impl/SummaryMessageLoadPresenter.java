package com.ixrarel.mobile.android.ui.message.presenter.impl;

import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.SummaryMsg;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.e.MessageSelectionListener;

import java.util.ArrayList;

public class SummaryMessageLoadPresenter extends SummaryMessagePresenter {

    /** Set when the screen is gone: a load still running then reports nothing. */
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
     * An action of the long-press sheet (dialog type 20) on the summary message its item holds, as
     * DialogListAdapter lists them: 0 read (shown while unread), 1 unread again (shown once read),
     * 2 deleted. The stored row follows, then the view.
     */
    public void onDialogItemClick(int dialogType, ListItem item) {
        if (dialogType != 20 || item == null || !(item.data instanceof AvatarInfo)) {
            return;
        }
        AvatarInfo info = (AvatarInfo) item.data;
        SummaryMsg row = ServiceLocator.getMemberStore().getMemberByMid(chatType, info.id);
        switch (item.index) {
            case 0:
            case 1:
                info.pageCount = item.index == 0 ? 0 : 1;
                if (row != null) {
                    row.setUnreadCount(info.pageCount);
                    row.save();
                }
                listener.onItemMoved(info);
                break;
            case 2:
                if (row != null) {
                    row.delete();
                }
                listener.onItemDeleted(info);
                break;
            default:
                break;
        }
    }

    /** The screen is gone: loads still running report nothing. */
    public void release() {
        released = true;
    }
}
