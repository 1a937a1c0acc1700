/*
 * Declares the EnterpriseMsg storage contract that ServiceLocator.getFileStore backs with an
 * EnterpriseMsgRepositoryImpl. It covers lists, pages, single lookups, saves, flag and state
 * writes, and removal of a uid range.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.EnterpriseMsg;

import java.util.List;

public interface FileStore {
    List<EnterpriseMsg> listFiles();

    boolean hasPending();

    EnterpriseMsg findFile(String fid);

    boolean markDone(int type, int direction);

    boolean saveFile(EnterpriseMsg file);

    boolean setFlag(int type, boolean value);

    boolean removeRange(int fromUid, int toUid);

    EnterpriseMsg getLatestFile();

    List<EnterpriseMsg> listPage(int fid, int uid);
}
