/*
 * Base for script-driven database upgrades. A subclass supplies the asset path and reports the old
 * schema version, and migrate uses that version to pick where in the asset script to start
 * executing SQL. The script is read line by line: "--" lines are dropped, "#N" lines mark
 * sections, and statements end at a semicolon and may span several lines.
 */
package com.ixrarel.mobile.android.db;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.util.IoUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class SqlMigration {
    /**
     * 迁移脚本的存放位置，启用 assets 模式
     */
    private String assetPath;

    public SqlMigration(String assetPath) {
        this.assetPath = assetPath;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 开始执行迁移
     *
     * @return true 表示一切执行正常  false 表示发生了错误
     */
    public boolean migrate(DatabaseWrapper db) {
        // The order matters: an empty path fails before the database is queried, and a version of
        // -1 returns true without opening the asset, so "nothing to do" counts as success.
        if (TextUtils.isEmpty(this.assetPath)) {
            Logger.e("DBMigrateCompat", "migrate file is not exists");
            return false;
        }
        int oldVersion = readOldVersion(db);
        if (oldVersion == -1) {
            return true;
        }
        try {
            executeScript(db, oldVersion);
            return true;
        } catch (IOException e) {
            Logger.logThrowable("DBMigrateCompat", e);
        }
        return false;
    }

    /**
     * 读取数据库的原始版本号，用于匹配迁移脚本
     *
     * @return -1 表示无需迁移
     */
    protected abstract int readOldVersion(DatabaseWrapper db);

    /**
     * 执行迁移脚本
     */
    private void executeScript(DatabaseWrapper db, int oldVersion) throws IOException {
        InputStream in = FlowManager.getContext().getAssets().open(this.assetPath);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line;
        int expectVersion = 0;
        try {
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                line = line.trim();
                if (line.startsWith("--")) {
                    continue;
                }
                // Skips every line until a header "#N" with N of at least oldVersion appears. With
                // oldVersion 3 and headers #1 to #4, sections 1 and 2 are skipped and sections 3
                // and 4 run. With oldVersion 0 or less, nothing is skipped; with oldVersion 5 and
                // no header from #5 up, nothing runs.
                if (expectVersion < oldVersion) {
                    if (line.length() >= 2 && line.startsWith("#")) {
                        //#2 对应数据库版本 2 的更改步骤
                        expectVersion = Integer.parseInt(line.substring(1, line.length()));
                        if (expectVersion < oldVersion) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

                // Once past the start section, later headers are simply dropped, so every section
                // after it runs in file order.
                if (line.startsWith("#")) {
                    continue;
                }

                boolean matched = false;
                if (line.endsWith(";")) {
                    matched = true;
                    line = line.substring(0, line.length() - ";".length());
                }

                // Lines are joined with a leading space, so "CREATE TABLE t (" followed by "a
                // int);" becomes " CREATE TABLE t ( a int)". A failing statement is logged and
                // skipped, and any text after the last semicolon is never run.
                sb.append(" ").append(line);
                if (matched) {
                    Logger.write("execute sql:" + sb);
                    try {
                        db.execSQL(sb.toString());
                    } catch (Exception e) {
                        Logger.writeError(String.format("error execute sql:%s msg:%s", sb, e.getMessage()));
                    }
                    sb.setLength(0);
                }
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
