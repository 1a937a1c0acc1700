package com.ixrarel.mobile.android.ui.message.presenter.impl;

import com.ixrarel.mobile.android.ui.message.e.MessageSelectionListener;

/**
 * Base of the presenters that load a message list's summaries: the view to report to and the
 * chat type of the list.
 */
public class SummaryMessagePresenter {
    protected final MessageSelectionListener listener;
    protected final String chatType;

    public SummaryMessagePresenter(MessageSelectionListener listener, String chatType) {
        this.listener = listener;
        this.chatType = chatType;
    }
}
