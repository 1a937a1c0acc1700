package com.ralmetro.ui.presenter;

/**
 * The attendance main screen as AtteMainPresenter drives it: the track line, the line clock, the
 * sign pages and the prompts.
 */
public interface AtteMainView {

    void onStartPollingService();

    void onStopPollingService();

    void onResetTrackReport(int resetCode, String tag);

    void onLineClockOpen();

    void onLineClockClose();

    void onTimeEntriesChanged();

    void onShowPrompt(boolean refresh, int logResId);

    void onReloadRecords();

    void onStopTrackReport();

    void onStartTrackReport();

    void onRefresh();
}
