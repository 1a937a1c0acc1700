/*
 * Maps FileTransferTask objects to rows of the MU_FTTask SQLite table for the DBFlow ORM. The
 * static Property constants name the 23 columns and are used to build queries. The instance
 * methods bind model fields into the insert, update and delete SQL this adapter supplies, and copy
 * cursor rows back into a model. The three time columns share one IdStringConverter instance:
 * writes turn a Long into text and reads turn the stored string back into a Long. TaskID is the
 * primary key behind update, delete and exists.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FileTaskAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    public static final Property<String> taskId = new Property<>(FileTransferTask.class, "TaskID");
    public static final Property<String> sid = new Property<>(FileTransferTask.class, "SID");
    /**
     * The TaskType column is written from and read into the model's type field.
     */
    public static final Property<Integer> taskType = new Property<>(FileTransferTask.class, "TaskType");
    public static final Property<Integer> status = new Property<>(FileTransferTask.class, "Status");
    public static final Property<Integer> formType = new Property<>(FileTransferTask.class, "FormType");
    public static final Property<Integer> originalFormType = new Property<>(FileTransferTask.class, "OriginalFormType");
    public static final Property<Integer> sendMode = new Property<>(FileTransferTask.class, "SendMode");
    public static final Property<String> roomId = new Property<>(FileTransferTask.class, "RoomID");
    public static final Property<String> groupId = new Property<>(FileTransferTask.class, "GroupID");
    /**
     * The SenderJID column maps to the model's sender field.
     */
    public static final Property<String> senderJid = new Property<>(FileTransferTask.class, "SenderJID");
    public static final Property<String> senderName = new Property<>(FileTransferTask.class, "SenderName");
    /**
     * SendTime values pass through the adapter's IdStringConverter. The getter asks FlowManager
     * for the adapter registered for the table and reads its private converter field, which an
     * anonymous class nested in FileTaskAdapter may access. If that adapter is not a
     * FileTaskAdapter, the cast throws ClassCastException.
     */
    public static final TypeConvertedProperty<String, Long> sendTime = new TypeConvertedProperty<>(FileTransferTask.class, "SendTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public TypeConverter getTypeConverter(Class<?> table) {
                    return ((FileTaskAdapter) FlowManager.getInstanceAdapter(table)).converter;
                }
            });

    public static final Property<Integer> fileType = new Property<>(FileTransferTask.class, "FileType");
    public static final Property<String> fileName = new Property<>(FileTransferTask.class, "FileName");
    /**
     * The FilePathName column maps to the model's filePath field.
     */
    public static final Property<String> filePathName = new Property<>(FileTransferTask.class, "FilePathName");
    public static final Property<Long> fileSize = new Property<>(FileTransferTask.class, "FileSize");
    public static final Property<String> fileHash = new Property<>(FileTransferTask.class, "FileHash");
    /**
     * Uses the same converter lookup as sendTime, here for FileModifyTime.
     */
    public static final TypeConvertedProperty<String, Long> fileModifyTime =
            new TypeConvertedProperty<>(FileTransferTask.class, "FileModifyTime", true,
                    new TypeConvertedProperty.TypeConverterGetter() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public TypeConverter getTypeConverter(Class<?> table) {
                            return ((
                                    FileTaskAdapter) FlowManager.getInstanceAdapter(table)
                            ).converter;
                        }
                    });
    public static final Property<Integer> fileNum = new Property<>(FileTransferTask.class, "FileNum");
    public static final Property<Integer> filePack = new Property<>(FileTransferTask.class, "FilePack");
    public static final Property<String> fileDesc = new Property<>(FileTransferTask.class, "FileDesc");

    /**
     * Uses the same converter lookup for the MTime column, which maps to the model's mtime field.
     */
    public static final TypeConvertedProperty<String, Long> mTime = new TypeConvertedProperty<>(FileTransferTask.class, "MTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public TypeConverter getTypeConverter(Class<?> table) {
                    return ((FileTaskAdapter) FlowManager.getInstanceAdapter(table)).converter;
                }
            });
    public static final Property<Integer> errorCode = new Property<>(FileTransferTask.class, "ErrorCode");

    /**
     * Lists the 23 columns in the same order as the INSERT and UPDATE column lists and their bind
     * positions.
     */
    public static final IProperty[] allColumns = new IProperty[]{
            taskId, sid, taskType, status, formType,
            originalFormType, sendMode, roomId, groupId, senderJid,
            senderName, sendTime, fileType, fileName, filePathName,
            fileSize, fileHash, fileModifyTime, fileNum, filePack,
            fileDesc, mTime, errorCode
    };

    /**
     * A non-unique index named FTTask_Sid over the SID column; the false argument is the unique
     * flag.
     */
    public static final IndexProperty<FileTransferTask> sidIndex = new IndexProperty<>("FTTask_Sid", false, FileTransferTask.class, sid);

    /**
     * One converter serves all three time columns, using toText when writing and toLong when
     * reading. The static typed properties reach it through the registered adapter instance.
     */
    private final IdStringConverter converter = new IdStringConverter();

    /**
     * Each untyped override casts the model to FileTransferTask and delegates to the typed
     * overload below, so any other model type throws ClassCastException.
     */
    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((FileTransferTask) model);
    }

    /**
     * bindToDeleteStatement binds only the key; bindToUpdateStatement binds the full UPDATE below.
     */
    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (FileTransferTask) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindToInsertStatement(statement, (FileTransferTask) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (FileTransferTask) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((FileTransferTask) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToUpdateStatement(statement, (FileTransferTask) model);
    }

    /**
     * The database definition is handed to the ModelAdapter base, tying this table to that
     * database.
     */
    public FileTaskAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<FileTransferTask> getModelClass() {
        return FileTransferTask.class;
    }

    @Override
    public final String getTableName() {
        // The name comes back already backtick-quoted, matching the quoting inside the SQL strings
        // below.
        return "`MU_FTTask`";
    }

    public final FileTransferTask newInstance() {
        return new FileTransferTask();
    }

    @Override
    public final Property getProperty(String repr) {
        // quoteIfNeeded wraps a bare name in backticks, so both TaskID and `TaskID` match. The
        // switch is case-sensitive, so taskid falls to the default and throws
        // IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(repr)) {
            case "`TaskID`":
                return taskId;
            case "`SID`":
                return sid;
            case "`TaskType`":
                return taskType;
            case "`Status`":
                return status;
            case "`FormType`":
                return formType;
            case "`OriginalFormType`":
                return originalFormType;
            case "`SendMode`":
                return sendMode;
            case "`RoomID`":
                return roomId;
            case "`GroupID`":
                return groupId;
            case "`SenderJID`":
                return senderJid;
            case "`SenderName`":
                return senderName;
            case "`SendTime`":
                return sendTime;
            case "`FileType`":
                return fileType;
            case "`FileName`":
                return fileName;
            case "`FilePathName`":
                return filePathName;
            case "`FileSize`":
                return fileSize;
            case "`FileHash`":
                return fileHash;
            case "`FileModifyTime`":
                return fileModifyTime;
            case "`FileNum`":
                return fileNum;
            case "`FilePack`":
                return filePack;
            case "`FileDesc`":
                return fileDesc;
            case "`MTime`":
                return mTime;
            case "`ErrorCode`":
                return errorCode;
            default:
                throw new IllegalArgumentException(
                        "Invalid column name passed. Ensure you are calling"
                                + " the correct table's column");
        }
    }

    /**
     * Each position is offset by start, so with start 0 the 23 values fill placeholders 1 to 23 of
     * the INSERT OR REPLACE query in its column order. TaskID is NOT NULL, so a null taskId makes
     * the insert fail.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, FileTransferTask model, int start) {
        statement.bindStringOrNull(start + 1, model.taskId);
        statement.bindStringOrNull(start + 2, model.sid);
        statement.bindLong(start + 3, model.type);
        statement.bindLong(start + 4, model.status);
        statement.bindLong(start + 5, model.formType);
        statement.bindLong(start + 6, model.originalFormType);
        statement.bindLong(start + 7, model.sendMode);
        statement.bindStringOrNull(start + 8, model.roomId);
        statement.bindStringOrNull(start + 9, model.groupId);
        statement.bindStringOrNull(start + 10, model.sender);
        statement.bindStringOrNull(start + 11, model.senderName);
        // A null sendTime binds SQL NULL; otherwise the converter's text form is stored.
        statement.bindStringOrNull(start + 12, model.sendTime != null ?
                converter.toText(model.sendTime) : null);
        statement.bindLong(start + 13, model.fileType);
        statement.bindStringOrNull(start + 14, model.fileName);
        statement.bindStringOrNull(start + 15, model.filePath);
        statement.bindLong(start + 16, model.fileSize);
        statement.bindStringOrNull(start + 17, model.fileHash);
        statement.bindStringOrNull(start + 18, model.fileModifyTime != null ?
                converter.toText(model.fileModifyTime) : null);
        // FileNum falls back to 1 when unset
        if (model.fileNum != null) {
            statement.bindNumberOrNull(start + 19, model.fileNum);
        } else {
            statement.bindLong(start + 19, 1L);
        }
        statement.bindLong(start + 20, model.filePack);
        statement.bindStringOrNull(start + 21, model.fileDesc);
        // The same null-or-converted rule is applied to mtime at position 22.
        statement.bindStringOrNull(start + 22, model.mtime != null ?
                converter.toText(model.mtime) : null);
        // errorCode may be null and is then stored as SQL NULL, which loadFromCursor reads back as
        // null.
        statement.bindNumberOrNull(start + 23, model.errorCode);
    }

    // Binds every column, then the TaskID of the update statement's WHERE clause.
    public final void bindToUpdateStatement(DatabaseStatement statement, FileTransferTask model) {
        // Placeholders 1 to 23 follow the SET list of getUpdateStatementQuery. TaskID is set to
        // the same value it is matched on, so the row keeps its key.
        statement.bindStringOrNull(1, model.taskId);
        statement.bindStringOrNull(2, model.sid);
        statement.bindLong(3, model.type);
        statement.bindLong(4, model.status);
        statement.bindLong(5, model.formType);
        statement.bindLong(6, model.originalFormType);
        statement.bindLong(7, model.sendMode);
        statement.bindStringOrNull(8, model.roomId);
        statement.bindStringOrNull(9, model.groupId);
        statement.bindStringOrNull(10, model.sender);
        statement.bindStringOrNull(11, model.senderName);
        statement.bindStringOrNull(12, model.sendTime != null ?
                converter.toText(model.sendTime) : null);
        statement.bindLong(13, model.fileType);
        statement.bindStringOrNull(14, model.fileName);
        statement.bindStringOrNull(15, model.filePath);
        statement.bindLong(16, model.fileSize);
        statement.bindStringOrNull(17, model.fileHash);
        statement.bindStringOrNull(18, model.fileModifyTime != null ?
                converter.toText(model.fileModifyTime) : null);
        // FileNum uses the same null-to-1 rule as the insert binding, so both paths store the same
        // value.
        if (model.fileNum != null) {
            statement.bindNumberOrNull(19, model.fileNum);
        } else {
            statement.bindLong(19, 1L);
        }
        statement.bindLong(20, model.filePack);
        statement.bindStringOrNull(21, model.fileDesc);
        statement.bindStringOrNull(22, model.mtime != null ?
                converter.toText(model.mtime) : null);
        statement.bindNumberOrNull(23, model.errorCode);
        // Placeholder 24 fills the WHERE TaskID, so only the row whose key equals the model's
        // taskId changes. If no row matches, the update changes nothing.
        statement.bindStringOrNull(24, model.taskId);
    }

    // Binds only the primary key, as used by the delete statement.
    public final void bindToDeleteStatement(DatabaseStatement statement, FileTransferTask model) {
        statement.bindStringOrNull(1, model.taskId);
    }

    @Override
    public final String getCompiledStatementQuery() {
        // With INSERT OR REPLACE, saving a model whose TaskID already exists makes SQLite delete
        // the old row and insert the new one, instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `MU_FTTask`(`TaskID`,`SID`,`TaskType`,`Status`,`FormType`,`OriginalFormType`,`SendMode`,`RoomID`,`GroupID`,`SenderJID`,`SenderName`,`SendTime`,`FileType`,`FileName`,`FilePathName`,`FileSize`,`FileHash`,`FileModifyTime`,`FileNum`,`FilePack`,`FileDesc`,`MTime`,`ErrorCode`) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_FTTask` SET `TaskID`=?,`SID`=?,`TaskType`=?,`Status`=?,`FormType`=?,`OriginalFormType`=?," +
                "`SendMode`=?,`RoomID`=?,`GroupID`=?,`SenderJID`=?,`SenderName`=?,`SendTime`=?,`FileType`=?,`FileName`=?," +
                "`FilePathName`=?,`FileSize`=?,`FileHash`=?,`FileModifyTime`=?,`FileNum`=?,`FilePack`=?,`FileDesc`=?," +
                "`MTime`=?,`ErrorCode`=? WHERE `TaskID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Bound by bindToDeleteStatement with the TaskID only.
        return "DELETE FROM `MU_FTTask` WHERE `TaskID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table as it is, so a column added to this statement is
        // not added to a table that was already created.
        return "CREATE TABLE IF NOT EXISTS `MU_FTTask`(`TaskID` TEXT NOT NULL, `SID` TEXT, `TaskType` INTEGER, `Status` INTEGER, `FormType` INTEGER, `OriginalFormType` INTEGER, `SendMode` INTEGER, `RoomID` TEXT, `GroupID` TEXT, `SenderJID` TEXT, `SenderName` TEXT, `SendTime` INTEGER, `FileType` INTEGER, `FileName` TEXT, `FilePathName` TEXT, `FileSize` INTEGER, `FileHash` TEXT, `FileModifyTime` INTEGER, `FileNum` INTEGER, `FilePack` INTEGER, `FileDesc` TEXT, `MTime` INTEGER, `ErrorCode` INTEGER, PRIMARY KEY(`TaskID`))";
    }

    public final void loadFromCursor(FlowCursor cursor, FileTransferTask model) {
        // The single-argument OrDefault getters return the library's default when the column is
        // missing from the cursor or holds NULL, so a partial projection still loads.
        model.taskId = cursor.getStringOrDefault("TaskID");
        model.sid = cursor.getStringOrDefault("SID");
        model.type = cursor.getIntOrDefault("TaskType");
        model.status = cursor.getIntOrDefault("Status");
        model.formType = cursor.getIntOrDefault("FormType");
        model.originalFormType = cursor.getIntOrDefault("OriginalFormType");
        model.sendMode = cursor.getIntOrDefault("SendMode");
        model.roomId = cursor.getStringOrDefault("RoomID");
        model.groupId = cursor.getStringOrDefault("GroupID");
        model.sender = cursor.getStringOrDefault("SenderJID");
        model.senderName = cursor.getStringOrDefault("SenderName");
        // getColumnIndex returns -1 when the cursor lacks the column. That case and a SQL NULL
        // both pass a typed null to the converter, which decides what sendTime becomes.
        int index_SendTime = cursor.getColumnIndex("SendTime");
        if (index_SendTime != -1 && !cursor.isNull(
                index_SendTime)) {
            // The stored text is read as a string and turned back into the model's Long by the
            // converter.
            model.sendTime = converter.toLong(cursor.getString(index_SendTime));
        } else {
            model.sendTime = converter.toLong((String) null);
        }

        model.fileType = cursor.getIntOrDefault("FileType");
        model.fileName = cursor.getStringOrDefault("FileName");
        model.filePath = cursor.getStringOrDefault("FilePathName");
        model.fileSize = cursor.getLongOrDefault("FileSize");
        model.fileHash = cursor.getStringOrDefault("FileHash");
        int index_FileModifyTime = cursor.getColumnIndex("FileModifyTime");
        if (index_FileModifyTime != -1 && !cursor.isNull(
                index_FileModifyTime)) {
            model.fileModifyTime = converter.toLong(
                    cursor.getString(index_FileModifyTime));
        } else {
            model.fileModifyTime = converter.toLong((String) null);
        }

        // The default of 1 mirrors the binding rule, so a missing or NULL FileNum reads back as 1.
        model.fileNum = cursor.getIntOrDefault("FileNum", 1);
        model.filePack = cursor.getIntOrDefault("FilePack");
        model.fileDesc = cursor.getStringOrDefault("FileDesc");
        int index_MTime = cursor.getColumnIndex("MTime");
        if (index_MTime != -1 && !cursor.isNull(index_MTime)) {
            model.mtime = converter.toLong(
                    cursor.getString(index_MTime));
        } else {
            model.mtime = converter.toLong((String) null);
        }

        // The explicit null default keeps errorCode null for a missing or NULL column, rather than
        // a number.
        model.errorCode = cursor.getIntOrDefault("ErrorCode", (Integer) null);
    }

    /**
     * Counts rows of MU_FTTask whose TaskID equals the model's taskId, on the given wrapper, and
     * returns true when such a row is found.
     */
    public final boolean exists(FileTransferTask model, DatabaseWrapper wrapper) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(FileTransferTask.class)
                .where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)})
                .hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(FileTransferTask model) {
        OperatorGroup clause = OperatorGroup.clause();
        // TaskID alone is the primary key, so one equality condition identifies the row; exists
        // builds its WHERE clause from this.
        clause.and(taskId.eq(model.taskId));
        return clause;
    }
}
