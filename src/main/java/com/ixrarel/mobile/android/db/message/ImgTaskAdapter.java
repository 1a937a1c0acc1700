package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.g.b.j_2;

/**
 * Read-only mapping. Only cursor loading and instance creation are shown, with no insert or update
 * binding.
 */
public final class ImgTaskAdapter extends com.raizlabs.android.dbflow.g.h_2 {
    public static final c_2<String> taskIdColumn = new c_2<>(ImgTask.class, "TaskID");// 任务编号
    public static final c_2<String> sidColumn = new c_2<>(ImgTask.class, "SID");// 消息ID
    public static final c_2<Integer> taskTypeColumn = new c_2<>(ImgTask.class, "TaskType");// 任务类型
    public static final c_2<Integer> statusColumn = new c_2<>(ImgTask.class, "Status");// 任务状态
    public static final c_2<Integer> formTypeColumn = new c_2<>(ImgTask.class, "FormType");// 任务来源
    public static final c_2<String> roomIdColumn = new c_2<>(ImgTask.class, "RoomID");// 会话ID
    public static final c_2<String> groupIdColumn = new c_2<>(ImgTask.class, "GroupID");
    public static final c_2<String> senderJidColumn = new c_2<>(ImgTask.class, "SenderJID");
    public static final c_2<String> senderNameColumn = new c_2<>(ImgTask.class, "SenderName");
    /**
     * The timestamp columns hold text in the table and Long in the model. The library finds the
     * converter at run time by looking up this adapter through FlowManager.
     */
    public static final d_2<String, Long> sendTimeColumn = new d_2<>(ImgTask.class, "SendTime", true, new d_2.a_2() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> aClass) {
            return ((ImgTaskAdapter) FlowManager.h(aClass)).timestampConverter;
        }
    });// 发送时间

    public static final c_2<Integer> fileTypeColumn = new c_2<>(ImgTask.class, "FileType");
    public static final c_2<String> fileNameColumn = new c_2<>(ImgTask.class, "FileName");
    public static final c_2<String> filePathNameColumn = new c_2<>(ImgTask.class, "FilePathName");
    public static final c_2<Long> fileSizeColumn = new c_2<>(ImgTask.class, "FileSize");
    public static final c_2<String> fileHashColumn = new c_2<>(ImgTask.class, "FileHash");
    public static final d_2<String, Long> fileModifyTimeColumn = new d_2<>(ImgTask.class, "FileModifyTime", true, new d_2.a_2() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> aClass) {
            return ((ImgTaskAdapter) FlowManager.h(aClass)).timestampConverter;
        }
    });
    public static final c_2<Integer> fileNumColumn = new c_2<>(ImgTask.class, "FileNum");
    public static final c_2<Integer> filePackColumn = new c_2<>(ImgTask.class, "FilePack");
    public static final c_2<String> fileDescColumn = new c_2<>(ImgTask.class, "FileDesc");
    public static final d_2<String, Long> mTimeColumn = new d_2<>(ImgTask.class, "MTime", true, new d_2.a_2() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> aClass) {
            return ((ImgTaskAdapter) FlowManager.h(aClass)).timestampConverter;
        }
    });

    public static final c_2<String> imgIdColumn = new c_2<>(ImgTask.class, "ImgID");
    public static final c_2<Integer> imgTypeColumn = new c_2<>(ImgTask.class, "ImgType");
    public static final c_2<String> fsidColumn = new c_2<>(ImgTask.class, "Fsid");
    /**
     * One converter is shared by SendTime, FileModifyTime and MTime.
     */
    private final IdStringConverter timestampConverter = new IdStringConverter();

    // Untyped entry points delegating to the typed methods below
    @Override
    public void a(j_2 cursor, Object o) {
        assignFromCursor(cursor, (ImgTask) o);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public ImgTaskAdapter(com.raizlabs.android.dbflow.config.d_2 databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<ImgTask> a() {
        return ImgTask.class;
    }

    public final ImgTask newInstance() {
        return new ImgTask();
    }

    public final void assignFromCursor(j_2 cursor, ImgTask model) {
        // Begin assigning all columns
        model.taskId = cursor.a("TaskID");
        model.sid = cursor.a("SID");
        model.type = cursor.b("TaskType");
        model.status = cursor.b("Status");
        model.formType = cursor.b("FormType");
        model.roomId = cursor.a("RoomID");
        model.groupId = cursor.a("GroupID");
        model.sender = cursor.a("SenderJID");
        model.senderName = cursor.a("SenderName");
        // A missing column (index -1) and an SQL NULL are treated the same. Both pass null to the
        // converter instead of reading a string.
        int columnIndex11 = cursor.getColumnIndex("SendTime");
        if (columnIndex11 != -1 && !cursor.isNull(columnIndex11)) {
            model.sendTime = timestampConverter.toLong(cursor.getString(columnIndex11));
        } else {
            model.sendTime = timestampConverter.toLong((String) null);
        }
        model.fileType = cursor.b("FileType");
        model.fileName = cursor.a("FileName");
        model.filePath = cursor.a("FilePathName");
        model.fileSize = cursor.e("FileSize");
        model.fileHash = cursor.a("FileHash");
        int columnIndex15 = cursor.getColumnIndex("FileModifyTime");
        if (columnIndex15 != -1 && !cursor.isNull(columnIndex15)) {
            model.fileModifyTime = timestampConverter.toLong(cursor.getString(columnIndex15));
        } else {
            model.fileModifyTime = timestampConverter.toLong((String) null);
        }
        // A null FileNum reads back as 1. The other int columns take the cursor helper's own
        // result for null.
        model.fileNum = cursor.a("FileNum", 1);
        model.filePack = cursor.b("FilePack");
        model.fileDesc = cursor.a("FileDesc");
        int columnIndex21 = cursor.getColumnIndex("MTime");
        if (columnIndex21 != -1 && !cursor.isNull(columnIndex21)) {
            model.mtime = timestampConverter.toLong(cursor.getString(columnIndex21));
        } else {
            model.mtime = timestampConverter.toLong((String) null);
        }

        //下面是图片任务特有的字段
        model.setImgId(cursor.a("ImgID"));
        model.setImgType(cursor.b("ImgType"));

        model.fsid = cursor.a("Fsid");

    }
}
