/*
 * Maps SetupPackageDownload objects to the MS_SetupPackageDownload table, keyed by PackageVersion.
 * The table has three TEXT columns for version, file name and path, and two INTEGER columns for
 * fileSize and transLength. Insert, update and delete each pair a fixed SQL string with a bind
 * method that fills its placeholders in the same column order, and loadFromCursor reverses the
 * mapping by column name. exists and the update and delete statements all locate a row by package
 * version alone, either through getPrimaryConditionClause or through the WHERE placeholder.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public final class SetupPackageDownloadAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> packageVersion = new com.raizlabs.android.dbflow.sql.language.property.Property(SetupPackageDownload.class, "PackageVersion");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fileName = new com.raizlabs.android.dbflow.sql.language.property.Property(SetupPackageDownload.class, "FileName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> filePathName = new com.raizlabs.android.dbflow.sql.language.property.Property(SetupPackageDownload.class, "FilePathName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> fileSize = new com.raizlabs.android.dbflow.sql.language.property.Property(SetupPackageDownload.class, "FileSize");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> transLength = new com.raizlabs.android.dbflow.sql.language.property.Property(SetupPackageDownload.class, "TransLength");
    /**
     * Listed in table column order, which is also the order of the insert placeholders.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{SetupPackageDownloadAdapter.packageVersion, SetupPackageDownloadAdapter.fileName, SetupPackageDownloadAdapter.filePathName, SetupPackageDownloadAdapter.fileSize, SetupPackageDownloadAdapter.transLength};

    // Untyped entry points of the base adapter, forwarding to the typed methods below
    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        // The cast throws ClassCastException if a model of another class reaches this adapter;
        // each forwarder below casts the same way.
        return getPrimaryConditionClause((SetupPackageDownload) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (SetupPackageDownload) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (SetupPackageDownload) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (SetupPackageDownload) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((SetupPackageDownload) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToUpdateStatement(statement, (SetupPackageDownload) model);
    }

    public SetupPackageDownloadAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never runs; keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public final Class<SetupPackageDownload> getModelClass() {
        return SetupPackageDownload.class;
    }

    public final String getTableName() {
        // Backtick-quoted to match the table name written into every SQL string below, so a rename
        // must change all of them together.
        return "`MS_SetupPackageDownload`";
    }

    public final SetupPackageDownload newInstance() {
        return new SetupPackageDownload();
    }

    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        com.raizlabs.android.dbflow.sql.language.property.Property column;
        // The name is compared in quoted form, so FileSize and `FileSize` both resolve to the same
        // property; any other name, including a column of another table, throws.
        switch(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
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

    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SetupPackageDownload model, int start) {
        // With start 0, the five values fill placeholders 1 to 5 in the order PackageVersion,
        // FileName, FilePathName, FileSize, TransLength, matching getCompiledStatementQuery.
        statement.bindStringOrNull(start + 1, model.getPackageVersion());
        statement.bindStringOrNull(start + 2, model.getFileName());
        statement.bindStringOrNull(start + 3, model.getFilePathName());
        // The two long fields are bound with bindLong because primitives cannot be null, while the
        // strings use bindStringOrNull so that a null field is stored as NULL.
        statement.bindLong(start + 4, model.getFileSize());
        statement.bindLong(start + 5, model.getTransLength());
    }

    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SetupPackageDownload model) {
        statement.bindStringOrNull(1, model.getPackageVersion());
        statement.bindStringOrNull(2, model.getFileName());
        statement.bindStringOrNull(3, model.getFilePathName());
        statement.bindLong(4, model.getFileSize());
        statement.bindLong(5, model.getTransLength());
        // Placeholder 6 is the WHERE PackageVersion value. It repeats the version bound at 1, so
        // the row matched is the one keyed by the model's current version.
        statement.bindStringOrNull(6, model.getPackageVersion());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SetupPackageDownload model) {
        // Only the key is bound, filling the single placeholder in the delete query.
        statement.bindStringOrNull(1, model.getPackageVersion());
    }

    public final String getCompiledStatementQuery() {
        // With INSERT OR REPLACE, saving a record again for the same package version overwrites
        // the stored row, including its transLength.
        return "INSERT OR REPLACE INTO `MS_SetupPackageDownload`(`PackageVersion`,`FileName`,`FilePathName`,`FileSize`,`TransLength`) VALUES (?,?,?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `MS_SetupPackageDownload` SET `PackageVersion`=?,`FileName`=?,`FilePathName`=?,`FileSize`=?,`TransLength`=? WHERE `PackageVersion`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MS_SetupPackageDownload` WHERE `PackageVersion`=?";
    }

    public final String getCreationQuery() {
        // PackageVersion is NOT NULL as well as the key, so an insert with a null version fails
        // that constraint; the other four columns accept NULL.
        return "CREATE TABLE IF NOT EXISTS `MS_SetupPackageDownload`(`PackageVersion` TEXT NOT NULL, `FileName` TEXT, `FilePathName` TEXT, `FileSize` INTEGER, `TransLength` INTEGER, PRIMARY KEY(`PackageVersion`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, SetupPackageDownload model) {
        // Values are read by column name, so the cursor's column order does not matter.
        model.setPackageVersion(cursor.getStringOrDefault("PackageVersion"));
        model.setFileName(cursor.getStringOrDefault("FileName"));
        model.setFilePathName(cursor.getStringOrDefault("FilePathName"));
        model.setFileSize(cursor.getLongOrDefault("FileSize"));
        model.setTransLength(cursor.getLongOrDefault("TransLength"));
    }

    public final boolean exists(SetupPackageDownload model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows whose PackageVersion equals the model's version and reports whether that
        // query found data.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(SetupPackageDownload.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{this.getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(SetupPackageDownload model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        // PackageVersion is the only key column, so a single equality condition identifies the
        // row.
        clause.and(SetupPackageDownloadAdapter.packageVersion.eq(model.getPackageVersion()));
        return clause;
    }
}
