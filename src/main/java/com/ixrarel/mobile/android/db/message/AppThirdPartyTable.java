/*
 * Maps AppThirdParty objects to the `MU_AppThirdParty` SQLite table for DBFlow. Static Property
 * objects name the twelve columns, and string methods supply the CREATE, INSERT OR REPLACE, UPDATE
 * and DELETE SQL. The bind methods fill those statements' placeholders from a model, and
 * loadFromCursor fills a model from a row. The overrides taking Object only cast and forward to
 * the typed methods below. AppID is the sole key: buildPrimaryCondition, the UPDATE WHERE and the
 * DELETE all match on it, so the SQL column lists and bind positions must change together.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Columns, statements and bindings of the `MU_AppThirdParty` table.
 */
public final class AppThirdPartyTable extends ModelAdapter {

    /**
     * Each Property is tied to the raw column name, and getProperty matches the backtick-quoted
     * form. Renaming a column means changing it here, in the switch and in every SQL string.
     */
    public final static Property<String> appId = new Property<>(AppThirdParty.class, "AppID");
    public final static Property<String> clientId = new Property<>(AppThirdParty.class, "ClientID");
    public final static Property<String> names = new Property<>(AppThirdParty.class, "Names");
    public final static Property<String> imgVersion = new Property<>(AppThirdParty.class, "ImgVersion");
    public final static Property<String> imgUrl = new Property<>(AppThirdParty.class, "ImgUrl");
    public final static Property<String> imgMd5 = new Property<>(AppThirdParty.class, "ImgMD5");
    public final static Property<Integer> imgDownloadFlag = new Property<>(AppThirdParty.class, "ImgDownloadFlag");
    public final static Property<String> appVer = new Property<>(AppThirdParty.class, "AppVer");
    public final static Property<String> oldAppVer = new Property<>(AppThirdParty.class, "OldAppVer");
    public final static Property<String> url = new Property<>(AppThirdParty.class, "Url");
    public final static Property<String> spName = new Property<>(AppThirdParty.class, "SpName");
    public final static Property<String> spType = new Property<>(AppThirdParty.class, "SpType");
    /**
     * The order matches the INSERT and CREATE column lists and the positions bindValuesFrom
     * writes.
     */
    public final static IProperty[] allColumns = {appId, clientId, names, imgVersion, imgUrl, imgMd5, imgDownloadFlag,
            appVer, oldAppVer, url, spName, spType};

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // The cast is unchecked, so any other model type throws ClassCastException here and in the
        // other forwarding overrides.
        return buildPrimaryCondition((AppThirdParty) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindDeleteStatement(statement, (AppThirdParty) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindValuesFrom(statement, (AppThirdParty) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (AppThirdParty) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        // Existence comes from deleteModel, which runs a count query on the AppID condition and
        // removes no rows.
        return deleteModel((AppThirdParty) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindUpdateStatement(statement, (AppThirdParty) model);
    }

    @Override
    public final Class<AppThirdParty> getModelClass() {
        return AppThirdParty.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_AppThirdParty`";
    }

    public AppThirdPartyTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so AppID and `AppID` reach the same case.
        // The string switch is case-sensitive, so appid falls to the default and throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`AppID`": {
                return appId;
            }
            case "`ClientID`": {
                return clientId;
            }
            case "`Names`": {
                return names;
            }
            case "`ImgVersion`": {
                return imgVersion;
            }
            case "`ImgUrl`": {
                return imgUrl;
            }
            case "`ImgMD5`": {
                return imgMd5;
            }
            case "`ImgDownloadFlag`": {
                return imgDownloadFlag;
            }
            case "`AppVer`": {
                return appVer;
            }
            case "`OldAppVer`": {
                return oldAppVer;
            }
            case "`Url`": {
                return url;
            }
            case "`SpName`": {
                return spName;
            }
            case "`SpType`": {
                return spType;
            }
            default: {
                // Unknown names fail with an exception instead of returning null, so a caller
                // never gets a missing Property.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Binds the 12 INSERT values in getCompiledStatementQuery() column order, offset by start. With start 0, AppID is
     * position 1 and SpType is 12.
     */
    public final void bindValuesFrom(DatabaseStatement statement, AppThirdParty model, int start) {
        statement.bindStringOrNull(start + 1, model.getAppId());
        statement.bindStringOrNull(start + 2, model.getClientId());
        statement.bindStringOrNull(start + 3, model.getNames());
        statement.bindStringOrNull(start + 4, model.getImgVersion());
        statement.bindStringOrNull(start + 5, model.getImgUrl());
        statement.bindStringOrNull(start + 6, model.getImgMd5());
        // A null flag is stored as 0 rather than NULL, the same 0 loadFromCursor uses when the
        // column is NULL, so a null written and read back returns as 0.
        if (model.getImgDownloadFlag() != null) {
            statement.bindNumberOrNull(start + 7, model.getImgDownloadFlag());
        } else {
            statement.bindLong(start + 7, 0L);
        }
        statement.bindStringOrNull(start + 8, model.getAppVer());
        statement.bindStringOrNull(start + 9, model.getOldAppVer());
        statement.bindStringOrNull(start + 10, model.getUrl());
        statement.bindStringOrNull(start + 11, model.getSpName());
        statement.bindStringOrNull(start + 12, model.getSpType());
    }

    /**
     * getUpdateStatementQuery() has 13 placeholders: 12 SET values in INSERT order, then AppID for the WHERE clause at
     * position 13.
     */
    public final void bindUpdateStatement(DatabaseStatement statement, AppThirdParty model) {
        // The values follow bindValuesFrom with start 0, but the positions are absolute because
        // this statement takes no offset.
        statement.bindStringOrNull(1, model.getAppId());
        statement.bindStringOrNull(2, model.getClientId());
        statement.bindStringOrNull(3, model.getNames());
        statement.bindStringOrNull(4, model.getImgVersion());
        statement.bindStringOrNull(5, model.getImgUrl());
        statement.bindStringOrNull(6, model.getImgMd5());
        // This uses the same null-to-0 rule as the insert path, so inserts and updates write
        // identical values for the flag.
        if (model.getImgDownloadFlag() != null) {
            statement.bindNumberOrNull(7, model.getImgDownloadFlag());
        } else {
            statement.bindLong(7, 0L);
        }
        statement.bindStringOrNull(8, model.getAppVer());
        statement.bindStringOrNull(9, model.getOldAppVer());
        statement.bindStringOrNull(10, model.getUrl());
        statement.bindStringOrNull(11, model.getSpName());
        statement.bindStringOrNull(12, model.getSpType());
        // Position 13 is the WHERE key and takes the model's current AppID, so the row updated is
        // the one already holding that AppID value.
        statement.bindStringOrNull(13, model.getAppId());
    }

    /**
     * The single position matches the AppID placeholder in getDeleteStatementQuery().
     */
    public final void bindDeleteStatement(DatabaseStatement statement, AppThirdParty model) {
        statement.bindStringOrNull(1, model.getAppId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Because of INSERT OR REPLACE, inserting a model whose AppID already exists replaces that
        // row instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `MU_AppThirdParty`(`AppID`,`ClientID`,`Names`,`ImgVersion`,`ImgUrl`,`ImgMD5`,`ImgDownloadFlag`,`AppVer`,`OldAppVer`,`Url`,`SpName`,`SpType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_AppThirdParty` SET `AppID`=?,`ClientID`=?,`Names`=?,`ImgVersion`=?,`ImgUrl`=?,`ImgMD5`=?,`ImgDownloadFlag`=?,`AppVer`=?,`OldAppVer`=?,`Url`=?,`SpName`=?,`SpType`=? WHERE `AppID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_AppThirdParty` WHERE `AppID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // AppID and Names are NOT NULL with no default, so a null bound for either through
        // bindStringOrNull makes the insert or update fail with a constraint error.
        return "CREATE TABLE IF NOT EXISTS `MU_AppThirdParty`(`AppID` TEXT NOT NULL, `ClientID` TEXT, `Names` TEXT NOT NULL, `ImgVersion` TEXT, `ImgUrl` TEXT, `ImgMD5` TEXT, `ImgDownloadFlag` INTEGER, `AppVer` TEXT, `OldAppVer` TEXT, `Url` TEXT, `SpName` TEXT, `SpType` TEXT, PRIMARY KEY(`AppID`))";
    }

    public final void loadFromCursor(FlowCursor cursor, AppThirdParty model) {
        // Columns are read by name, so the order of these calls does not matter.
        // getStringOrDefault gives null for a missing or NULL column.
        model.setAppId(cursor.getStringOrDefault("AppID"));
        model.setClientId(cursor.getStringOrDefault("ClientID"));
        model.setNames(cursor.getStringOrDefault("Names"));
        model.setImgVersion(cursor.getStringOrDefault("ImgVersion"));
        model.setImgUrl(cursor.getStringOrDefault("ImgUrl"));
        model.setImgMd5(cursor.getStringOrDefault("ImgMD5"));
        // A missing or NULL flag loads as 0, the same value the bind methods write for a null
        // flag.
        model.setImgDownloadFlag(cursor.getIntOrDefault("ImgDownloadFlag", 0));
        model.setAppVer(cursor.getStringOrDefault("AppVer"));
        model.setOldAppVer(cursor.getStringOrDefault("OldAppVer"));
        model.setUrl(cursor.getStringOrDefault("Url"));
        model.setSpName(cursor.getStringOrDefault("SpName"));
        model.setSpType(cursor.getStringOrDefault("SpType"));
    }

    public final AppThirdParty newInstance() {
        // This gives DBFlow a blank model, which loadFromCursor then fills.
        return new AppThirdParty();
    }

    public final boolean deleteModel(AppThirdParty model, DatabaseWrapper wrapper) {
        // Returns true when at least one row matches the AppID condition. Nothing is deleted, and
        // exists() relies on this read-only check.
        return SQLite.selectCountOf()
                .from(AppThirdParty.class)
                .where(new SQLOperator[]{buildPrimaryCondition(model)})
                .hasData(wrapper);
    }

    /**
     * The condition uses AppID alone, matching the WHERE clauses of getUpdateStatementQuery() and getDeleteStatementQuery().
     */
    public final OperatorGroup buildPrimaryCondition(AppThirdParty model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(appId.eq(model.getAppId()));
        return clause;
    }
}
