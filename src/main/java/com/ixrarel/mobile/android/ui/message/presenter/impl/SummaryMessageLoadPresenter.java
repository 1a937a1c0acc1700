package com.ixrarel.mobile.android.ui.message.presenter.impl;

import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.message.e.MessageSelectionListener;

import java.util.ArrayList;

public class SummaryMessageLoadPresenter extends SummaryMessagePresenter {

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
                if (current != null) {
                    listener.onEditModeChanged(isInit, current, page);
                }
            }
        });
    }


}
