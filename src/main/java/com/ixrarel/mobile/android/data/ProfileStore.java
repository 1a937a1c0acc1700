/*
 * Declares the SysMsg and ExtMsg storage contract that ServiceLocator.getProfileStore backs with a
 * MessageRepository. It covers lookups by id, index, key or language code, paged lists, saves, and
 * typed key/value writes and checks.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.ExtMsg;
import com.ixrarel.mobile.android.db.message.SysMsg;

import java.util.List;

public interface ProfileStore {
    boolean isReady();

    boolean hasValue(int port, String ipAddress);

    boolean checkPair(int type, int key);

    SysMsg getProfileByKey(String langCode);

    int countProfiles(int type);

    int getSize();

    List<ExtMsg> listSettings(int offset, int limit);

    ExtMsg getSetting(int key);

    boolean setLongValue(String key, long value);

    SysMsg getProfileById(long id);

    boolean isActive(int port);

    boolean isEmpty();

    boolean removeKey(String key);


    boolean hasInt(String key, int value);

    boolean setFlag(int type, boolean value);

    boolean saveProfile(SysMsg token);

    boolean checkInt(String key, int value);

    List<ExtMsg> listSettingsFor(String key);

    SysMsg getCurrentProfile();

    ExtMsg getSettingsFor(String key);

    boolean saveSettings(ExtMsg message);

    boolean checkString(int key, String value);

    SysMsg getProfileAt(long idx);

    boolean saveSettingsFor(String from, ExtMsg message);

    boolean setIntValue(String key, int value);


    List<SysMsg> listProfiles(int offset, int limit);

    ExtMsg getCurrentSettings();

    /**
     * setIntValue is overloaded on its first parameter: an int record id here, a String key in the
     * other form.
     */
    boolean setIntValue(int recordId, int status);
}
