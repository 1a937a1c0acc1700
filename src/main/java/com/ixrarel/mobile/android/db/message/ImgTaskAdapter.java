/*
 * Reads ImgTask objects out of query results for DBFlow. assignFromCursor copies each column by
 * name into the task's fields and turns the three time columns from stored strings into Long
 * values through one IdStringConverter. As a QueryModelAdapter it has no insert, update or delete
 * statements and no table name, only a model class, a factory and the cursor mapping. The column
 * constants let queries refer to these columns, and the three time columns find the converter at
 * run time through the adapter FlowManager holds for the class.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ImgTaskAdapter extends com.raizlabs.android.dbflow.structure.QueryModelAdapter {
    public static final Property<String> taskIdColumn = new Property<>(ImgTask.class, "TaskID");// 任务编号
    public static final Property<String> sidColumn = new Property<>(ImgTask.class, "SID");// 消息ID
    public static final Property<Integer> taskTypeColumn = new Property<>(ImgTask.class, "TaskType");// 任务类型
    public static final Property<Integer> statusColumn = new Property<>(ImgTask.class, "Status");// 任务状态
    public static final Property<Integer> formTypeColumn = new Property<>(ImgTask.class, "FormType");// 任务来源
    public static final Property<String> roomIdColumn = new Property<>(ImgTask.class, "RoomID");// 会话ID
    public static final Property<String> groupIdColumn = new Property<>(ImgTask.class, "GroupID");
    public static final Property<String> senderJidColumn = new Property<>(ImgTask.class, "SenderJID");
    public static final Property<String> senderNameColumn = new Property<>(ImgTask.class, "SenderName");
    /**
     * Typed String to Long: the column holds a string, the model field is a Long, and the getter
     * below supplies the converter whenever the property needs one.
     */
    public static final TypeConvertedProperty<String, Long> sendTimeColumn = new TypeConvertedProperty<>(ImgTask.class, "SendTime", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> aClass) {
            // Fetches the adapter FlowManager keeps for the model class and casts it to
            // ImgTaskAdapter, so aClass must be ImgTask or the cast throws; all three time columns
            // share that adapter's single converter.
            return ((ImgTaskAdapter) FlowManager.getInstanceAdapter(aClass)).timestampConverter;
        }
    });// 发送时间

    public static final Property<Integer> fileTypeColumn = new Property<>(ImgTask.class, "FileType");
    public static final Property<String> fileNameColumn = new Property<>(ImgTask.class, "FileName");
    public static final Property<String> filePathNameColumn = new Property<>(ImgTask.class, "FilePathName");
    public static final Property<Long> fileSizeColumn = new Property<>(ImgTask.class, "FileSize");
    public static final Property<String> fileHashColumn = new Property<>(ImgTask.class, "FileHash");
    public static final TypeConvertedProperty<String, Long> fileModifyTimeColumn = new TypeConvertedProperty<>(ImgTask.class, "FileModifyTime", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> aClass) {
            return ((ImgTaskAdapter) FlowManager.getInstanceAdapter(aClass)).timestampConverter;
        }
    });
    public static final Property<Integer> fileNumColumn = new Property<>(ImgTask.class, "FileNum");
    public static final Property<Integer> filePackColumn = new Property<>(ImgTask.class, "FilePack");
    public static final Property<String> fileDescColumn = new Property<>(ImgTask.class, "FileDesc");
    public static final TypeConvertedProperty<String, Long> mTimeColumn = new TypeConvertedProperty<>(ImgTask.class, "MTime", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> aClass) {
            return ((ImgTaskAdapter) FlowManager.getInstanceAdapter(aClass)).timestampConverter;
        }
    });

    public static final Property<String> imgIdColumn = new Property<>(ImgTask.class, "ImgID");
    public static final Property<Integer> imgTypeColumn = new Property<>(ImgTask.class, "ImgType");
    public static final Property<String> fsidColumn = new Property<>(ImgTask.class, "Fsid");
    /**
     * One converter instance serves every time column, both in assignFromCursor and through the
     * property getters above.
     */
    private final IdStringConverter timestampConverter = new IdStringConverter();

    // Untyped entry points delegating to the typed methods below
    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        assignFromCursor(cursor, (ImgTask) o);
    }

    public ImgTaskAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<ImgTask> getModelClass() {
        return ImgTask.class;
    }

    public final ImgTask newInstance() {
        return new ImgTask();
    }

    public final void assignFromCursor(FlowCursor cursor, ImgTask model) {
        // Begin assigning all columns
        model.taskId = cursor.getStringOrDefault("TaskID");
        model.sid = cursor.getStringOrDefault("SID");
        // The TaskType column fills the field named type. getIntOrDefault gives 0 when a numeric
        // column is missing or NULL, for this and the other int columns.
        model.type = cursor.getIntOrDefault("TaskType");
        model.status = cursor.getIntOrDefault("Status");
        model.formType = cursor.getIntOrDefault("FormType");
        model.roomId = cursor.getStringOrDefault("RoomID");
        model.groupId = cursor.getStringOrDefault("GroupID");
        // The SenderJID column is stored in the field named sender.
        model.sender = cursor.getStringOrDefault("SenderJID");
        model.senderName = cursor.getStringOrDefault("SenderName");
        // getColumnIndex returns -1 when the query did not select SendTime. A missing or NULL
        // column still goes through the converter with null, so the converter decides the value in
        // that case.
        int columnIndex11 = cursor.getColumnIndex("SendTime");
        if (columnIndex11 != -1 && !cursor.isNull(columnIndex11)) {
            model.sendTime = timestampConverter.toLong(cursor.getString(columnIndex11));
        } else {
            model.sendTime = timestampConverter.toLong((String) null);
        }
        model.fileType = cursor.getIntOrDefault("FileType");
        model.fileName = cursor.getStringOrDefault("FileName");
        // FilePathName fills filePath, which getFilePath turns into an empty string when null.
        model.filePath = cursor.getStringOrDefault("FilePathName");
        // getLongOrDefault gives 0 for a missing or NULL FileSize.
        model.fileSize = cursor.getLongOrDefault("FileSize");
        model.fileHash = cursor.getStringOrDefault("FileHash");
        // Same pattern as SendTime, here for FileModifyTime and further down for MTime.
        int columnIndex15 = cursor.getColumnIndex("FileModifyTime");
        if (columnIndex15 != -1 && !cursor.isNull(columnIndex15)) {
            model.fileModifyTime = timestampConverter.toLong(cursor.getString(columnIndex15));
        } else {
            model.fileModifyTime = timestampConverter.toLong((String) null);
        }
        // Defaults to 1, matching the initial value ImgTask gives fileNum, so a missing FileNum
        // reads the same as an unset one.
        model.fileNum = cursor.getIntOrDefault("FileNum", 1);
        model.filePack = cursor.getIntOrDefault("FilePack");
        model.fileDesc = cursor.getStringOrDefault("FileDesc");
        int columnIndex21 = cursor.getColumnIndex("MTime");
        if (columnIndex21 != -1 && !cursor.isNull(columnIndex21)) {
            model.mtime = timestampConverter.toLong(cursor.getString(columnIndex21));
        } else {
            model.mtime = timestampConverter.toLong((String) null);
        }

        //下面是图片任务特有的字段
        model.setImgId(cursor.getStringOrDefault("ImgID"));
        // ImgType, like ImgID just above, goes through a setter because both image fields are
        // private in ImgTask.
        model.setImgType(cursor.getIntOrDefault("ImgType"));

        // Fsid is read last, though its field sits with the file fields; the order does not matter
        // because each column is fetched by name.
        model.fsid = cursor.getStringOrDefault("Fsid");

    }
}
