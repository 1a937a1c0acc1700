/*
 * Reads VoiceTask objects from query results through a DBFlow query model adapter, so it only maps
 * cursor rows to objects. loadFromCursor hands each row to readFromCursor, which assigns the
 * package-private fields directly and the private ones through setters. The SendTime,
 * FileModifyTime and MTime columns hold strings that the adapter's IdStringConverter turns into
 * Long values. The matching static properties find that same converter by looking up the
 * registered adapter instance through FlowManager.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class VoiceTaskAdapter extends com.raizlabs.android.dbflow.structure.QueryModelAdapter {

    public VoiceTaskAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        readFromCursor(cursor, (VoiceTask) model);
    }

    @Override
    public final Class<VoiceTask> getModelClass() {
        return VoiceTask.class;
    }

    /**
     * Column names here, such as TaskID and SID, must match the names that readFromCursor looks
     * up.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> taskId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "TaskID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> sid = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "SID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> taskType = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VoiceTask.class, "TaskType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> status = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VoiceTask.class, "Status");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> formType = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VoiceTask.class, "FormType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> roomId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "RoomID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> groupId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "GroupID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> senderJid = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "SenderJID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> senderName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "SenderName");

    /**
     * Stored as a string and exposed as a Long. The getter resolves the converter for each table
     * at query time, because a static field cannot reach the instance field dateConverter
     * directly.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> sendTime = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>((Class<?>) VoiceTask.class, "SendTime", true,
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                    // getInstanceAdapter returns the adapter registered for the table, and the
                    // cast to this class gives access to its private dateConverter. A table bound
                    // to a different adapter type would throw ClassCastException here.
                    VoiceTaskAdapter adapter = (VoiceTaskAdapter) FlowManager.getInstanceAdapter(table);
                    return adapter.dateConverter;
                }
            });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> fileType = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VoiceTask.class, "FileType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fileName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "FileName");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> filePathName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "FilePathName");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> fileSize = new com.raizlabs.android.dbflow.sql.language.property.Property<Long>((Class<?>) VoiceTask.class, "FileSize");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fileHash = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "FileHash");

    /**
     * Uses the same converter lookup as sendTime.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> fileModifyTime = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>((Class<?>) VoiceTask.class, "FileModifyTime", true,
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                    VoiceTaskAdapter adapter = (VoiceTaskAdapter) FlowManager.getInstanceAdapter(table);
                    return adapter.dateConverter;
                }
            });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> fileNum = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VoiceTask.class, "FileNum");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> filePack = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VoiceTask.class, "FilePack");


    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fileDesc = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "FileDesc");

    /**
     * Uses the same converter lookup as sendTime.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> mTime = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>((Class<?>) VoiceTask.class, "MTime", true,
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                    VoiceTaskAdapter adapter = (VoiceTaskAdapter) FlowManager.getInstanceAdapter(table);
                    return adapter.dateConverter;
                }
            });

    /**
     * readFromCursor reads PlayStatus, TotalTime and ImgID through the model's setters and Fsid by
     * direct assignment.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> playStatus = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VoiceTask.class, "PlayStatus");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> totalTime = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VoiceTask.class, "TotalTime");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> imgId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "ImgID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fsid = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VoiceTask.class, "Fsid");

    public final VoiceTask newInstance() {
        return new VoiceTask();
    }

    /**
     * One converter per adapter instance; readFromCursor and the three converted properties all
     * use it.
     */
    private final IdStringConverter dateConverter = new IdStringConverter();

    public final void readFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, VoiceTask model) {
        // Direct field writes work because VoiceTask's fields are package-private and both classes
        // share a package.
        model.taskId = cursor.getStringOrDefault("TaskID");
        model.sid = cursor.getStringOrDefault("SID");
        model.taskType = cursor.getIntOrDefault("TaskType");
        model.status = cursor.getIntOrDefault("Status");
        model.formType = cursor.getIntOrDefault("FormType");
        model.roomId = cursor.getStringOrDefault("RoomID");
        model.groupId = cursor.getStringOrDefault("GroupID");
        model.senderJid = cursor.getStringOrDefault("SenderJID");
        model.senderName = cursor.getStringOrDefault("SenderName");
        // getColumnIndex gives -1 when the query did not select SendTime. That case and SQL NULL
        // both pass null to the converter, so the converter's null handling decides the value.
        int index_sendTime = cursor.getColumnIndex("SendTime");
        if (index_sendTime != -1 && !cursor.isNull(index_sendTime)) {
            model.sendTime = dateConverter.toLong(cursor.getString(index_sendTime));
        } else
            model.sendTime = dateConverter.toLong((String) null);
        model.fileType = cursor.getIntOrDefault("FileType");
        model.fileName = cursor.getStringOrDefault("FileName");
        model.filePathName = cursor.getStringOrDefault("FilePathName");
        // A missing or NULL FileSize reads as 0.
        model.fileSize = cursor.getLongOrDefault("FileSize");
        model.fileHash = cursor.getStringOrDefault("FileHash");
        int index_fileModifyTime = cursor.getColumnIndex("FileModifyTime");
        if (index_fileModifyTime != -1 && !cursor.isNull(index_fileModifyTime)) {
            model.fileModifyTime = dateConverter.toLong(cursor.getString(index_fileModifyTime));
        } else
            model.fileModifyTime = dateConverter.toLong((String) null);
        // The default is 1, not 0, so a query without FileNum keeps the same value the field
        // initializer gives.
        model.fileNum = cursor.getIntOrDefault("FileNum", 1);
        model.filePack = cursor.getIntOrDefault("FilePack");
        model.fileDesc = cursor.getStringOrDefault("FileDesc");
        // Same absent-or-NULL rule as SendTime.
        int index_mTime = cursor.getColumnIndex("MTime");
        if (index_mTime != -1 && !cursor.isNull(index_mTime)) {
            model.mTime = dateConverter.toLong(cursor.getString(index_mTime));
        } else
            model.mTime = dateConverter.toLong((String) null);
        // These fields are private, so the setters are used.
        model.setPlayStatus(cursor.getIntOrDefault("PlayStatus"));
        model.setTotalTime(cursor.getIntOrDefault("TotalTime"));
        model.setImgId(cursor.getStringOrDefault("ImgID"));
        model.fsid = cursor.getStringOrDefault("Fsid");

    }
}
