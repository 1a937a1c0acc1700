/*
 * Declares what a group chat screen offers its presenter: progress and retry states, list refresh
 * and scrolling, a selection mode with a selected range, and ways to show a group, its members and
 * join state. The type parameter T is declared, but no method here uses it.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import android.content.Intent;

import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.mvp.view.BaseView;

public interface JGGroupChatView<T> extends BaseView
{
    void dismissProgress();
    
    void enterSelectionMode();
    
    void exitSelectionMode();
    
    void getContainer();
    
    void handleIntent(Intent intent);
    
    void hideEmptyView();
    
    void hideRetry();
    
    void hideRevokeProgress();
    
    /**
     * The only method here that returns a value; every other method is a command with no result.
     */
    boolean isSelectionMode();
    
    void refreshMessageList();
    
    void refreshMessages();
    
    void scrollToBottom();
    
    /**
     * Takes a resource id rather than text, as do setIconRes and showStatusRes.
     */
    void setCountRes(int resId);
    
    void setEditable(boolean editable);
    
    void setIconRes(int resId);
    
    void setItemText(int pos, String text);
    
    void setSelectedRange(int start, int end);
    
    void showGroup(ContactGroup group);
    
    void showMember(ContactGroup group);

    /** The group is shown to one who is not a member: the join button. */
    void showJoinButton();

    /** The user has just joined the group. */
    void showJoinedGroup(ContactGroup group);
    
    void showRetry();
    
    void showStatusRes(int resId);
}
