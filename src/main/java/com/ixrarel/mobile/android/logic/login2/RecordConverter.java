/*
 * Converts login history between the in-memory model LoginInfo and the database LoginInfo record,
 * and converts an Account record into an ImAccount. Two booleans are packed into one option
 * integer: bit 1 means the password was saved, and bit 2 means the last login succeeded. On every
 * read path, a login type of 1 replaces the jid with the login id. toEntity builds a new model,
 * copyFromRecord overwrites an existing one, and toEntityList reuses copyFromRecord with flag 1.
 */
package com.ixrarel.mobile.android.logic.login2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.account.Account;
import com.ixrarel.mobile.android.db.account.LoginInfo;
import com.ixrarel.mobile.android.model.ImAccount;

import java.util.ArrayList;
import java.util.List;

public class RecordConverter {

    public RecordConverter() {
        // never runs; only references the hot-patch Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LoginInfo toRecord(com.ixrarel.mobile.android.model.LoginInfo info) {
        LoginInfo recordInfo = new LoginInfo();
        recordInfo.setPassword(info.pswdHash);
        recordInfo.setName(info.name);
        recordInfo.setState(info.loginMode);
        recordInfo.setLoginName(info.loginName);
        // A zero or negative last time is replaced by the current clock, so the record always gets
        // a positive timestamp.
        if (info.lastTime > 0) {
            recordInfo.setLastTime(info.lastTime);
        } else {
            recordInfo.setLastTime(System.currentTimeMillis());
        }
        recordInfo.setLoginId(info.loginId);
        recordInfo.setJid(info.jid);
        // Example: savePswd true and lastLoginResult 1 give option 3. savePswd false with any
        // other result gives 0.
        int option = 0;
        if (info.savePswd) {
            option |= 1;
        }
        if (info.lastLoginResult == (byte) 1) {
            option |= 2;
        }
        recordInfo.setOptionValue(option);
        recordInfo.setPhotoPath(info.photoFilePath);
        recordInfo.setLoginType(info.loginType);

        return recordInfo;
    }

    /**
     * Returns null for a null record. Unlike toRecord, it leaves lastTime exactly as stored.
     */
    public static com.ixrarel.mobile.android.model.LoginInfo toEntity(LoginInfo recordInfo) {
        com.ixrarel.mobile.android.model.LoginInfo entity = null;
        if (recordInfo != null) {
            entity = new com.ixrarel.mobile.android.model.LoginInfo();
            entity.jid = recordInfo.getJid();
            entity.loginId = recordInfo.getLoginId();
            entity.lastTime = recordInfo.getLastTime();
            entity.pswdHash = recordInfo.getPassword();
            entity.name = recordInfo.getName();
            entity.loginMode = recordInfo.getState();
            entity.photoFilePath = recordInfo.getPhotoPath();
            entity.loginName = recordInfo.getLoginName();
            // Decoding example: option 2 gives savePswd false and lastLoginResult 1.
            entity.savePswd = (recordInfo.getOptionValue() & 1) != 0;
            entity.lastLoginResult = (recordInfo.getOptionValue() & 2) != 0 ? (byte) 1 : (byte) 0;

            entity.loginType = (byte) recordInfo.getLoginType();

            if(entity.loginType == 1){
                entity.jid = recordInfo.getLoginId();
            }
        }
        return entity;
    }


    /**
     * Overwrites the entity in place and does nothing if either argument is null. savePswd is
     * never touched. loginName and lastLoginResult are copied only when flag is 1; any other flag
     * keeps the entity's current values for them.
     */
    public static void copyFromRecord(LoginInfo recordInfo, com.ixrarel.mobile.android.model.LoginInfo entity, int flag) {
        if (recordInfo != null && entity != null) {
            entity.jid = recordInfo.getJid();
            entity.loginId = recordInfo.getLoginId();
            entity.lastTime = recordInfo.getLastTime();
            entity.pswdHash = recordInfo.getPassword();
            entity.name = recordInfo.getName();
            entity.loginMode = recordInfo.getState();
            entity.photoFilePath = recordInfo.getPhotoPath();
            if (flag == 1) {
                entity.loginName = recordInfo.getLoginName();
                entity.lastLoginResult = (recordInfo.getOptionValue() & 2) == 0 ? (byte) 0 : (byte) 1;
            }

            entity.loginType = (byte) recordInfo.getLoginType();

            if(entity.loginType == 1){
                entity.jid = recordInfo.getLoginId();
            }
        }
    }

    /**
     * recordList must be non-null. A null element still produces a fresh model entity in its slot,
     * because copyFromRecord skips the copy rather than the element. savePswd is not copied on
     * this path.
     */
    public static ArrayList<com.ixrarel.mobile.android.model.LoginInfo> toEntityList(List<LoginInfo> recordList) {
        ArrayList<com.ixrarel.mobile.android.model.LoginInfo> entityList = null;
        int size = recordList.size();
        entityList = new ArrayList<com.ixrarel.mobile.android.model.LoginInfo>(size);
        for (int i = 0; i < size; i++) {
            LoginInfo recordInfo = recordList.get(i);
            com.ixrarel.mobile.android.model.LoginInfo entity = null;
            entity = new com.ixrarel.mobile.android.model.LoginInfo();
            copyFromRecord(recordInfo, entity, 1);
            entityList.add(entity);
        }
        return entityList;
    }

    /**
     * Returns null for a null account. Only email, IM id, mobile, photo path, short id and sex are
     * carried over.
     */
    public static ImAccount toDbEntity(final Account recordInfo) {
        ImAccount entity = null;
        if (recordInfo != null) {
            entity = new ImAccount();
            entity.setEmail(recordInfo.getEmail());
            entity.setImId(recordInfo.getImId());
            entity.setMobile(recordInfo.getMobile());
            entity.setPhotoFilePath(recordInfo.getPhotoPath());
            entity.setShortId(recordInfo.getShortId());
            entity.setSex(recordInfo.getSex());
        }
        return entity;
    }
}
