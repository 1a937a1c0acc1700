/*
 * Declares the UserLocation and UserShareMsg contract that ServiceLocator.getTaskStore backs with
 * a ChatExtraRepositoryImpl. It covers task saves and updates, a link save, and lookups by task id
 * and result code.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.UserLocation;
import com.ixrarel.mobile.android.db.message.UserShareMsg;

public interface TaskStore {
    void updateTask(UserLocation task, int resultCode, String taskId, String message);

    boolean saveTask(UserLocation task);

    boolean saveTaskLink(String taskId, String linkId, UserShareMsg link);

    UserLocation findTask(String taskId, int resultCode, String message);

    UserShareMsg findTaskLink(String taskId, int resultCode, int index);

    UserLocation queryTask(String taskId, int resultCode, String message);
}
