/*
 * Copies fields one by one between the agent's in-memory records and database table rows:
 * StorageRecord with its nested Detail to and from DCConfig, and StatRecord to and from DCLogInfo.
 * Every method returns null for null input and otherwise builds a new object.
 */
package com.talrabex.agent.bean;

import com.talrabex.model.StatRecord;
import com.talrabex.model.StorageRecord;
import com.ixrarel.mobile.android.db.table.DCConfig;
import com.ixrarel.mobile.android.db.table.DCLogInfo;

public class ModelConverter {
    public static StorageRecord toRecord(DCConfig param) {
        if (param == null) {
            return null;
        } else {
            StorageRecord record = new StorageRecord();
            record.version = param.getVer();

            record.detail = new StorageRecord.Detail();
            record.detail.enable = param.getEnable();
            record.detail.dataBlockSize = param.getDataBlockSize();

            record.detail.configUploadInterval = param.getConfigUploadInterval();
            record.detail.dataUploadInterval = param.getDataUploadInterval();
            return record;
        }

    }

    /**
     * Expects param.detail to be set, since four of its fields are read without a check.
     */
    public static DCConfig toDbRecord(StorageRecord param) {
        if (param == null) {
            return null;
        } else {
            DCConfig record = new DCConfig();
            // Every converted config carries id 1, so all of them address the same single row.
            record.setId(1); // 固定 ID
            record.setVer(param.version);
            record.setDataUploadInterval(param.detail.dataUploadInterval);
            // The int cast narrows dataBlockSize, so values outside the int range do not come
            // through intact.
            record.setDataBlockSize((int) param.detail.dataBlockSize);
            record.setConfigUploadInterval(param.detail.configUploadInterval);
            record.setEnable(param.detail.enable);

            return record;
        }
    }

    public static DCLogInfo toDbEntry(StatRecord param) {
        if (param == null) {
            return null;
        } else {
            // recordId is not copied, so the new entry keeps whatever id DCLogInfo starts with;
            // only fromDbEntry reads it.
            DCLogInfo entry = new DCLogInfo();
            entry.setLogType(param.logType);
            entry.setJsonData(param.jsonData);
            entry.setDataTime(param.dataTime);
            return entry;
        }
    }

    public static StatRecord fromDbEntry(DCLogInfo param) {
        if (param == null) {
            return null;
        } else {
            StatRecord record = new StatRecord();
            record.dataTime = param.getDataTime();
            record.jsonData = param.getJsonData();
            // The byte cast keeps only the low 8 bits, e.g. a stored log type of 300 comes back as
            // 44.
            record.logType = (byte) param.getLogType();
            record.recordId = param.getRecordID();
            return record;
        }
    }
}
