package com.raizlabs.android.dbflow.config;

import android.util.Log;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.lang.reflect.Constructor;

/**
 * Part of the small DBFlow replacement: the app's databases, as DBFlow's annotation processor
 * would list them (its annotations are not in the sources, so the lists stand here): for each
 * database the class naming it, its name and version, its tables' adapters, its migrations by
 * version and, for the per-user databases, the open helper the app has for them. Classes are named
 * by their names and made when FlowManager.init loads this holder (a class that is not in the
 * build is left out, with a log line).
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    private static final String TAG = "GeneratedDatabaseHolder";
    private static final String DB = "com.ixrarel.mobile.android.db.";

    public GeneratedDatabaseHolder() {
        add(new AppDatabase(DB + "SysDatabase", "IxrarelSys", 8, null, DB + "IxrarelSysMigrations")
                .tables(DB + "account.", "AccountTable", "AdImageTable", "AdResourceAdapter", "AdVersionAdapter",
                        "ControlResponseInfoAdapter", "CorpAccountAdapter", "DnsInfoAdapter", "LoginRecordsAdapter",
                        "LoginTokenAdapter", "PushServerAdapter", "SetupPackageDownloadAdapter", "SysConfigAdapter")
                .migration(1, DB + "IxrarelSysMigrations$SysMigration1")
                .migration(2, DB + "IxrarelSysMigrations$SysMigrationFirst")
                .migration(8, DB + "IxrarelSysMigrations$SysMigration8"));
        add(new AppDatabase(DB + "DatabaseMigrations", "IxrarelUser", 12, DB + "helper.PlainDBOpenHelper",
                DB + "FtsDatabase")
                .tables(DB + "message.", "AppThirdPartyTable", "ChannelAdapter", "CompanyAdapter", "CompanyAdapter2",
                        "CompanyResourceAdapter", "ConfigTable", "ContactAdapter", "ContactAdapter2", "ContactTitleAdapter",
                        "CorpCertMsgAdapter", "DeptAdapter", "EnterpriseMsgAdapter", "ExtMsgAdapter", "FileTaskAdapter",
                        "FriendNotificationMsgAdapter", "GroupActionMsgAdapter", "GroupAdapter", "GroupContactAdapter",
                        "GroupMemberAdapter", "GroupMsgAdapter", "GroupNotificationMsgAdapter", "GroupTable",
                        "ImgTaskAdapter", "MainMsgTable", "MainTopMsgAdapter", "MobileFriendAdapter", "MsgIndexAdapter",
                        "MsgTosInfoAdapter", "MucActionMsgAdapter", "MucMemberAdapter", "MucMsgAdapter", "MucRoomAdapter",
                        "OtherContactAdapter", "ShortcutChannelAdapter", "SucMsgAdapter", "SummaryMsgAdapter",
                        "SysMsgTable", "TaskImageTable", "TaskVoiceTable", "UnionTitleTable", "UserLocationAdapter",
                        "UserShareMsgAdapter", "UserSummaryMsgAdapter", "VCardAdapter", "VoiceTaskAdapter")
                .migration(2, DB + "DatabaseMigrations$MainMsgMigration")
                .migration(3, DB + "migration.FtsIndexMigration")
                .migration(4, DB + "migration.FtsIndexMigration2")
                .migration(6, DB + "migration.UserDbMigration6")
                .migration(7, DB + "migration.UserDbMigration7")
                .migration(8, DB + "migration.ActiveRevokeMigration")
                .migration(9, DB + "migration.SummaryMsgMigration")
                .migration(10, DB + "migration.AutoReplayMigration")
                .migration(11, DB + "migration.ChannelInfoMigration")
                .migration(12, DB + "migration.MainMsgInfoMigration"));
        add(new AppDatabase(DB + "AttendanceMigrations", "IxrarelAttendance", 2, null)
                .tables(DB + "attendance.", "AttendanceAutoTrackTable", "AttendanceConfigTable", "AttendanceImageAdapter",
                        "AttendanceMemberTable", "AttendanceRecordAdapter", "AttendanceResourceTable", "AttendanceRuleTable",
                        "AttendanceShiftAdapter", "AttendanceTimesectionTable", "AttendanceTrackAdapter",
                        "AttendanceVersionTable")
                .migration(2, DB + "AttendanceMigrations$AttendanceMigration"));
        add(new AppDatabase(DB + "CampoMigrations", "IxrarelCampo", 2, null)
                .tables(DB + "cache.", "CacheConfigTable", "CacheFileDownloadTable", "KvCacheAdapter", "UrlCacheAdapter",
                        "WebappIndexUrlAdapter", "WebappInfoAdapter", "WebappPackageInfoAdapter")
                .migration(2, DB + "CampoMigrations$CampoMigration"));
        add(new AppDatabase(DB + "EcircleMigrations", "IxrarelEcircle", 2, null, DB + "CircleDatabase")
                .tables(DB + "circle.", "CircleCommentAdapter", "CompanyInfoAdapter", "CropIconInfoAdapter",
                        "DynamicImageAdapter", "DynamicInfoAttentionAdapter", "DynamicInfoCompanyAdapter", "ImgTaskAdapter",
                        "PermissionAdapter", "SendDynamicAdapter")
                .migration(2, DB + "EcircleMigrations$EcircleMigration"));
        add(new AppDatabase(DB + "MigrationHolder", "IxrarelEnc", 1, DB + "helper.EncDBOpenHelper")
                .tables(DB + "encrypted.", "EncConfigTable", "EncUserRelatInfoTable"));
        add(new AppDatabase(DB + "UnusedHolder", "IxrarelDataCollect", 1, null)
                .tables(DB + "table.", "DCConfigTable", "DCLogInfoTable"));
    }

    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "not in the build: " + name);
            return null;
        }
    }

    /** One database of the app. */
    static final class AppDatabase extends DatabaseDefinition {
        private final Class<?> databaseClass;
        private final String name;
        private final int version;
        private final Class<?>[] aliases;
        private final String helperClass;
        private final DatabaseConfig defaultConfig;

        AppDatabase(String databaseClass, String name, int version, String helperClass, String... aliases) {
            this.databaseClass = find(databaseClass);
            this.name = name;
            this.version = version;
            this.helperClass = helperClass;
            java.util.List<Class<?>> list = new java.util.ArrayList<>();
            for (String alias : aliases) {
                Class<?> c = find(alias);
                if (c != null) {
                    list.add(c);
                }
            }
            this.aliases = list.toArray(new Class<?>[0]);
            if (helperClass != null && find(helperClass) != null) {
                defaultConfig = new DatabaseConfig.Builder(this.databaseClass).openHelper(this::createHelper).build();
            } else {
                defaultConfig = null;
            }
        }

        private OpenHelper createHelper(DatabaseDefinition definition, DatabaseHelperListener listener) {
            try {
                Constructor<?> c = find(helperClass).getConstructors()[0];
                return (OpenHelper) c.newInstance(definition, listener);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make the open helper " + helperClass, e);
            }
        }

        AppDatabase tables(String packageName, String... adapterClasses) {
            for (String adapterClass : adapterClasses) {
                Class<?> c = find(packageName + adapterClass);
                if (c == null) {
                    continue;
                }
                try {
                    Object adapter = c.getConstructors()[0].newInstance(this);
                    if (adapter instanceof ModelAdapter) {
                        addModelAdapter((ModelAdapter<?>) adapter);
                    } else {
                        addQueryModelAdapter((InstanceAdapter<?>) adapter);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot make the adapter " + c.getName(), e);
                }
            }
            return this;
        }

        AppDatabase migration(int version, String migrationClass) {
            Class<?> c = find(migrationClass);
            if (c != null) {
                try {
                    Constructor<?> constructor = c.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    addMigration(version, (BaseMigration) constructor.newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot make the migration " + c.getName(), e);
                }
            }
            return this;
        }

        @Override
        public DatabaseConfig getDefaultConfig() {
            return defaultConfig;
        }

        @Override
        public Class<?> getAssociatedDatabaseClassFile() {
            return databaseClass;
        }

        @Override
        public Class<?>[] getAliasClasses() {
            return aliases;
        }

        @Override
        public String getDatabaseName() {
            return name;
        }

        @Override
        public int getDatabaseVersion() {
            return version;
        }
    }
}
