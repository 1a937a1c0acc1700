/*
 * Declares the storage contract that ServiceLocator.getAccountStore backs with a
 * FileTaskRepositoryImpl. It covers saves and lookups of TaskImage, FileTransferTask, VoiceTask,
 * ImgTask and TaskVoice records, token writes keyed by account id, and list queries over
 * FileTransferTask rows. Write-style methods return a boolean. The one default method, isSelf,
 * reads the signed-in user from UserSession, not from storage.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.FileTransferTask;
import com.ixrarel.mobile.android.db.message.ImgTask;
import com.ixrarel.mobile.android.db.message.TaskImage;
import com.ixrarel.mobile.android.db.message.TaskVoice;
import com.ixrarel.mobile.android.db.message.VoiceTask;

import com.ixrarel.mobile.android.config.session.UserSession;

import java.util.List;

public interface AccountStore {
    boolean saveAccount(TaskImage account);

    String getName(String key);


    FileTransferTask getItem(String id);

    String getAvatar(String id);

    VoiceTask getProfile(String accountId);

    boolean saveToken(String accountId, String token, int platform, long expiry);

    String buildKey(String prefix, int type, int subject);

    boolean updateToken(String accountId, String token, long expiry);


    boolean saveItem(FileTransferTask message);

    List<FileTransferTask> listItems(String id);


    List<FileTransferTask> listByTime(long messageNo, String counter, String operation);

    boolean isReady();

    boolean saveRoster(TaskVoice settings);

    boolean insertRecord(int neighborNo, String messageId, String no, String operation, long result,
                         int type);

    boolean setCount(String tag, int count);

    String getTitle(String id);

    boolean setEnabled(String tag, boolean isActive);

    boolean isDeleted(String tag);

    ImgTask getSettings(String settingId);

    TaskImage findAccount(String taskId);

    /** Whether this user id is the signed-in user's own. */
    default boolean isSelf(String userId) {
        // A null userId gives false before the session is read. The session id is fetched on every
        // call, so the answer follows whoever is signed in at that moment. A null session id also
        // gives false, because equals(null) is false.
        return userId != null && userId.equals(UserSession.getInstance().getUserId());
    }

    boolean checkRange(String id, int index, int rowNum);

    FileTransferTask getMainItem(String id);
}
