/*
 * Declares the ChatSession storage contract that ServiceLocator.getLabelStore backs with a
 * MainMsgRepositoryImpl. It covers saves, removals, lookups, counts, paged and filtered lists, and
 * a getter and setter for a default session.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.conversation.ChatSession;

import java.util.List;

public interface LabelStore {
    boolean hasLabelPair(String keyName, String keyValue);

    boolean saveLabel(ChatSession contact);

    List<ChatSession> listRange(int offset, int limit);

    /**
     * findLabel is overloaded. This two-argument form takes a Boolean object rather than a
     * primitive, so a null flag can be passed.
     */
    ChatSession findLabel(String key, Boolean b);

    int countLabels(String tagName);

    boolean removeLabel(ChatSession label);

    boolean updateLabelRange(String key, String sql, long id, long limit);

    List<ChatSession> listLabels();

    boolean updateLabel(String tag, String oldValue, int indicator);

    boolean hasLabel(String key);

    boolean isLabelSet(String from, String foundableLabels);


    List<ChatSession> listByFlag(String title, boolean flag);

    int getCount();

    boolean compareLabels(String newValue, String oldValue);

    ChatSession getDefaultLabel();

    void setDefaultLabel(ChatSession label);

    boolean hasLabelObject(ChatSession value);

    List<ChatSession> listAllLabels();

    List<ChatSession> listPinned();

    List<ChatSession> listHiddenLabels();

    ChatSession findLabel(String labelType, String labelName, Integer labelStatus);

    /** The session of a type and target, under the name the conversation manager calls. */
    default ChatSession createLabel(String labelName, String accountId, Integer memberCount) {
        // Arguments go through in order, so labelName becomes findLabel's labelType, accountId its
        // labelName and memberCount its labelStatus.
        return findLabel(labelName, accountId, memberCount);
    }
}
