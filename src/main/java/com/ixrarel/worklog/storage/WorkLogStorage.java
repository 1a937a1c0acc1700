package com.ixrarel.worklog.storage;

import android.content.Context;
import android.content.res.AssetManager;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.worklog.db.WorklogDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Process-wide holder that ties the work log database to a per-user file and sets up the user's
 * storage folders.
 */
public class WorkLogStorage {
    private static WorkLogStorage instance = null;
    Context context = null;
    WorklogDatabase dataModel = null;
    String workSuffix = "_work";

    private WorkLogStorage(WorklogDatabase worklogDatabase, Context context) {
        this.dataModel = worklogDatabase;
        this.context = context.getApplicationContext();
        // Never runs; only keeps a reference to Hack in this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The first call fixes the instance; a later call (a new controller's, after a logout released
     * the last one) hands it its database. The null check is repeated inside the lock, so two
     * threads racing on the first call build only one.
     */
    public static WorkLogStorage getInstance(WorklogDatabase worklogDatabase, Context context) {
        if (instance == null) {
            synchronized (WorkLogStorage.class) {
                if (instance == null) {
                    instance = new WorkLogStorage(worklogDatabase, context);
                }
            }
        }
        instance.dataModel = worklogDatabase;
        return instance;
    }

    /**
     * Copies the bundled Worklog.db asset into a per-user file on the first run, then reopens the
     * database on that file. For user "42" the file name is "42_work.db".
     */
    public void initDatabase(String str) {
        String str2 = str + this.workSuffix + ".db";
        File databasePath = this.context.getDatabasePath(str2);
        if (!databasePath.exists()) {
            // Any copy failure is swallowed after the empty or partial file is removed, so a
            // later call copies again.
            try {
                databasePath.createNewFile();
                AssetManager assets = this.context.getAssets();
                try (InputStream open = assets.open("Worklog.db");
                        FileOutputStream fileOutputStream = new FileOutputStream(databasePath)) {
                    byte[] bArr = new byte[2048];
                    while (true) {
                        int read = open.read(bArr);
                        // Stops when read returns -1 at end of stream; zero is also treated as the
                        // end.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                }
            } catch (Exception e2) {
                databasePath.delete();
            }
        }
        // Closing first means switching users never leaves the previous user's database open.
        this.dataModel.closeDatabase();
        this.dataModel.openDatabase(str2);
    }

    /**
     * Builds the per-user tree under AppUtils.baseDir/<user>/worklog; the UserPhoto folder is
     * shared by all users.
     */
    public void initDirectories(String str) {
        String str2 = AppUtils.baseDir + File.separator + str + "/worklog";
        ensureDirectory(new File(str2));
        ensureDirectory(new File(str2 + "/Image/"));
        ensureDirectory(new File(str2 + "/SendFile/"));
        ensureDirectory(new File(str2 + "/File/"));
        ensureDirectory(new File(str2 + "/Audio/"));
        ensureDirectory(new File(str2 + "/Thumbnail/"));
        ensureDirectory(new File(str2 + "/Temp/"));
        ensureDirectory(new File(str2 + "/HeadBGImage/"));
        ensureDirectory(new File(AppUtils.baseDir + "/MGTPub/UserPhoto/"));
    }

    /**
     * mkdirs also makes missing parents, and its failure is not reported.
     */
    private void ensureDirectory(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
