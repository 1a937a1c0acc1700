package com.ixrarel.mobile.android.ui.message.presenter;

import com.ixrarel.mobile.android.db.model.ConfigItem;

/**
 * What the full-text search screen asks of its presenter: run a search and open what a result row
 * stands for.
 */
public interface SearchPresenter {
    void search(String input);

    void openUserInfo(String jid);

    void openRoom(String roomId);

    void openGroupChat(String topicId, String name);

    void openChatWithRecord(boolean group, String name, int position);

    void openGroupChatWithRecord(String topicId, String name, int position);

    void openDetail(String type, String from, int position);

    void openSearchResult(ConfigItem content);

    void openMore(int searchType);

    void cancelSearch();
}
