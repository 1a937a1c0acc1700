package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

/**
 * Maps SetupPackageDownload to MS_SetupPackageDownload, keyed by PackageVersion.
 */
public final class SetupPackageDownloadAdapter extends com.raizlabs.android.dbflow.g.f_2 {

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> packageVersion = new com.raizlabs.android.dbflow.f.a.a.c_2(SetupPackageDownload.class, "PackageVersion");
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> fileName = new com.raizlabs.android.dbflow.f.a.a.c_2(SetupPackageDownload.class, "FileName");
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> filePathName = new com.raizlabs.android.dbflow.f.a.a.c_2(SetupPackageDownload.class, "FilePathName");
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Long> fileSize = new com.raizlabs.android.dbflow.f.a.a.c_2(SetupPackageDownload.class, "FileSize");
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Long> transLength = new com.raizlabs.android.dbflow.f.a.a.c_2(SetupPackageDownload.class, "TransLength");
    /**
     * Order matches the insert column list and the bind order in bindToInsertValues; keep all
     * three aligned when adding a column.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{SetupPackageDownloadAdapter.packageVersion, SetupPackageDownloadAdapter.fileName, SetupPackageDownloadAdapter.filePathName, SetupPackageDownloadAdapter.fileSize, SetupPackageDownloadAdapter.transLength};

    // Untyped entry points of the base adapter, forwarding to the typed methods below
    @Override
    public com.raizlabs.android.dbflow.f.a.q_2 a(Object model) {
        return getPrimaryConditionClause((SetupPackageDownload) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g_2 statement, Object model) {
        bindToDeleteStatement(statement, (SetupPackageDownload) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g_2 statement, Object model, int start) {
        bindToInsertValues(statement, (SetupPackageDownload) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.j_2 cursor, Object model) {
        loadFromCursor(cursor, (SetupPackageDownload) model);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i_2 wrapper) {
        return exists((SetupPackageDownload) model, wrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.g.b.g_2 statement, Object model) {
        bindToUpdateStatement(statement, (SetupPackageDownload) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public SetupPackageDownloadAdapter(com.raizlabs.android.dbflow.config.d_2 databaseDefinition) {
        super(databaseDefinition);
        // Never runs; keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public final Class<SetupPackageDownload> a() {
        return SetupPackageDownload.class;
    }

    public final String b() {
        return "`MS_SetupPackageDownload`";
    }

    public final SetupPackageDownload newInstance() {
        return new SetupPackageDownload();
    }

    public final com.raizlabs.android.dbflow.f.a.a.c_2 a(String columnName) {
        // Names are normalised before matching, so quoted and unquoted forms both resolve; unknown
        // names throw.
        com.raizlabs.android.dbflow.f.a.a.c_2 column;
        switch(com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
            case "`PackageVersion`":
                column = SetupPackageDownloadAdapter.packageVersion;
                break;
            case "`FileName`":
                column = SetupPackageDownloadAdapter.fileName;
                break;
            case "`FilePathName`":
                column = SetupPackageDownloadAdapter.filePathName;
                break;
            case "`FileSize`":
                column = SetupPackageDownloadAdapter.fileSize;
                break;
            case "`TransLength`":
                column = SetupPackageDownloadAdapter.transLength;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
        return column;
    }

    /**
     * Strings bind through b and longs through a; with start 0 the five values take placeholders 1
     * to 5 in the order of d().
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.g.b.g_2 statement, SetupPackageDownload model, int start) {
        statement.b(start + 1, model.getPackageVersion());
        statement.b(start + 2, model.getFileName());
        statement.b(start + 3, model.getFilePathName());
        statement.a(start + 4, model.getFileSize());
        statement.a(start + 5, model.getTransLength());
    }

    /**
     * Slot 6 is the WHERE key, so the version is bound again after all five SET values.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.g.b.g_2 statement, SetupPackageDownload model) {
        statement.b(1, model.getPackageVersion());
        statement.b(2, model.getFileName());
        statement.b(3, model.getFilePathName());
        statement.a(4, model.getFileSize());
        statement.a(5, model.getTransLength());
        statement.b(6, model.getPackageVersion());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g_2 statement, SetupPackageDownload model) {
        statement.b(1, model.getPackageVersion());
    }

    public final String d() {
        // Replaces any existing row with the same version, which overwrites its progress values.
        return "INSERT OR REPLACE INTO `MS_SetupPackageDownload`(`PackageVersion`,`FileName`,`FilePathName`,`FileSize`,`TransLength`) VALUES (?,?,?,?,?)";
    }

    public final String e() {
        return "UPDATE `MS_SetupPackageDownload` SET `PackageVersion`=?,`FileName`=?,`FilePathName`=?,`FileSize`=?,`TransLength`=? WHERE `PackageVersion`=?";
    }

    public final String f() {
        return "DELETE FROM `MS_SetupPackageDownload` WHERE `PackageVersion`=?";
    }

    public final String g() {
        // PackageVersion is NOT NULL, so a model without a version cannot be stored.
        return "CREATE TABLE IF NOT EXISTS `MS_SetupPackageDownload`(`PackageVersion` TEXT NOT NULL, `FileName` TEXT, `FilePathName` TEXT, `FileSize` INTEGER, `TransLength` INTEGER, PRIMARY KEY(`PackageVersion`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j_2 cursor, SetupPackageDownload model) {
        model.setPackageVersion(cursor.a("PackageVersion"));
        model.setFileName(cursor.a("FileName"));
        model.setFilePathName(cursor.a("FilePathName"));
        // The size columns are read back as long, matching their INTEGER storage.
        model.setFileSize(cursor.e("FileSize"));
        model.setTransLength(cursor.e("TransLength"));
    }

    public final boolean exists(SetupPackageDownload model, com.raizlabs.android.dbflow.g.b.i_2 wrapper) {
        return com.raizlabs.android.dbflow.f.a.t_2.b().a(SetupPackageDownload.class).a(new com.raizlabs.android.dbflow.f.a.s_2[]{this.getPrimaryConditionClause(model)}).c(wrapper);
    }

    /**
     * Identity is the package version alone.
     */
    public final com.raizlabs.android.dbflow.f.a.q_2 getPrimaryConditionClause(SetupPackageDownload model) {
        com.raizlabs.android.dbflow.f.a.q_2 clause = com.raizlabs.android.dbflow.f.a.q_2.i();
        clause.b(SetupPackageDownloadAdapter.packageVersion.b(model.getPackageVersion()));
        return clause;
    }
}
