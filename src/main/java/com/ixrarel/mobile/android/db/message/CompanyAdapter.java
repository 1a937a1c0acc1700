/*
 * Maps UnionCompany objects to rows of the SQLite table `MU_unCompany` for DBFlow, with CompanyID
 * as the only key. The Object-typed overrides cast the model and pass it to the typed helpers
 * further down, so DBFlow's insert, update, delete, load and existence calls all end in the same
 * bind and load code. The column order of the insert SQL, the update SQL, allColumns and the bind
 * slot numbers must stay in step, because slot n fills the nth question mark. A null Status or
 * CertFlag is written as 1 or -1, and the same values come back when the stored column is null.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public final class CompanyAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Typed column handles for building queries against this table; each pairs UnionCompany with
     * the raw column name, and getProperty maps quoted names back to these same objects.
     */
    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> companyId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "CompanyID");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> code = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "Code");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Integer> userCount = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(UnionCompany.class, "UserCount");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Integer> fOrder = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(UnionCompany.class, "FOrder");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> orgVersion = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "OrgVersion");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> fullName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "FullName");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> shortName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "ShortName");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> addrStreet = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "Addr_Street");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> addrLocality = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "Addr_Locality");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> addrRegion = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "Addr_Region");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> addrPCode = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "Addr_PCode");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> addrCountry = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "Addr_ctry");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> telVoice = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "TelVoice");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> telFax = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "TelFax");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> url = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(UnionCompany.class, "URL");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Integer> status = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(UnionCompany.class, "Status");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Integer> certFlag = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(UnionCompany.class, "CertFlag");

    /**
     * Lists all seventeen columns in the same order as the insert and update column lists.
     */
    public final static com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[] {companyId,code,userCount,fOrder,orgVersion,fullName,shortName,addrStreet,addrLocality,addrRegion,addrPCode,addrCountry,telVoice,telFax,url,status,certFlag};

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return buildPrimaryCondition((UnionCompany) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Object model) {
        bindDeleteValues(sqLiteStatement, (UnionCompany) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Object model, int startBindIndex) {
        bindValuesAt(sqLiteStatement, (UnionCompany) model, startBindIndex);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (UnionCompany) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return deleteModel((UnionCompany) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Object model) {
        bindInsertValues(sqLiteStatement, (UnionCompany) model);
    }

    @Override
    public Object newInstance() {
        return createCompany();
    }

    public CompanyAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
        // Never true; only keeps a reference to the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<UnionCompany> getModelClass() {
        return UnionCompany.class;
    }

    @Override
    public final String getTableName() {
        // The name is returned already wrapped in backticks, the same form the SQL strings below
        // use.
        return "`MU_unCompany`";
    }

    public final UnionCompany createCompany() {
        return new UnionCompany();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // quoteIfNeeded wraps the name in backticks unless it is already quoted, so "Code" and
        // "`Code`" both match; the switch compares exact strings, so "code" in lower case falls to
        // the default.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`CompanyID`":
                return companyId;
            case "`Code`":
                return code;
            case "`UserCount`":
                return userCount;
            case "`FOrder`":
                return fOrder;
            case "`OrgVersion`":
                return orgVersion;
            case "`FullName`":
                return fullName;
            case "`ShortName`":
                return shortName;
            case "`Addr_Street`":
                return addrStreet;
            case "`Addr_Locality`":
                return addrLocality;
            case "`Addr_Region`":
                return addrRegion;
            case "`Addr_PCode`":
                return addrPCode;
            case "`Addr_ctry`":
                return addrCountry;
            case "`TelVoice`":
                return telVoice;
            case "`TelFax`":
                return telFax;
            case "`URL`":
                return url;
            case "`Status`":
                return status;
            case "`CertFlag`":
                return certFlag;
            default:
                // An unknown column name throws instead of returning null, so callers learn at
                // once that they asked the wrong table.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Fills slots startBindIndex+1 to startBindIndex+17 in the column order of
     * getCompiledStatementQuery.
     */
    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, UnionCompany model, int startBindIndex) {
        sqLiteStatement.bindStringOrNull(startBindIndex + 1, model.getCompanyId());
        sqLiteStatement.bindStringOrNull(startBindIndex + 2, model.getCode());
        sqLiteStatement.bindLong(startBindIndex + 3, model.getUserCount());
        sqLiteStatement.bindLong(startBindIndex + 4, model.getForder());
        sqLiteStatement.bindStringOrNull(startBindIndex + 5, model.getOrgVersion());
        sqLiteStatement.bindStringOrNull(startBindIndex + 6, model.getFullName());
        sqLiteStatement.bindStringOrNull(startBindIndex + 7, model.getShortName());
        // Several address columns read from getters with other names: Addr_Locality from
        // getLocation, Addr_ctry from getCity, TelFax from getFax and URL from getHomePage;
        // loadFromCursor uses the matching setters, so a change here needs the same change there.
        sqLiteStatement.bindStringOrNull(startBindIndex + 8, model.getStreet());
        sqLiteStatement.bindStringOrNull(startBindIndex + 9, model.getLocation());
        sqLiteStatement.bindStringOrNull(startBindIndex + 10, model.getRegion());
        sqLiteStatement.bindStringOrNull(startBindIndex + 11, model.getPcode());
        sqLiteStatement.bindStringOrNull(startBindIndex + 12, model.getCity());
        sqLiteStatement.bindStringOrNull(startBindIndex + 13, model.getTelVoice());
        sqLiteStatement.bindStringOrNull(startBindIndex + 14, model.getFax());
        sqLiteStatement.bindStringOrNull(startBindIndex + 15, model.getHomePage());
        // A null Status is written as 1 rather than SQL NULL, the same default loadFromCursor
        // gives, so a company saved without a status reads back with status 1.
        if (model.getStatus() != null) {
            sqLiteStatement.bindNumberOrNull(startBindIndex + 16, model.getStatus());
        } else {
            sqLiteStatement.bindLong(startBindIndex + 16, 1);
        }
        // A null CertFlag is written as -1, mirroring the -1 default used when reading.
        if (model.getCertFlag() != null) {
            sqLiteStatement.bindNumberOrNull(startBindIndex + 17, model.getCertFlag());
        } else {
            sqLiteStatement.bindLong(startBindIndex + 17, -1);
        }
    }

    /**
     * Binds the same seventeen values as bindValuesAt at fixed slots 1 to 17, then CompanyID again
     * at 18 for the WHERE of the update query; both key values come from the same getter, so the
     * SET keeps the row's CompanyID unchanged.
     */
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, UnionCompany model) {
        sqLiteStatement.bindStringOrNull(1, model.getCompanyId());
        sqLiteStatement.bindStringOrNull(2, model.getCode());
        sqLiteStatement.bindLong(3, model.getUserCount());
        sqLiteStatement.bindLong(4, model.getForder());
        sqLiteStatement.bindStringOrNull(5, model.getOrgVersion());
        sqLiteStatement.bindStringOrNull(6, model.getFullName());
        sqLiteStatement.bindStringOrNull(7, model.getShortName());
        sqLiteStatement.bindStringOrNull(8, model.getStreet());
        sqLiteStatement.bindStringOrNull(9, model.getLocation());
        sqLiteStatement.bindStringOrNull(10, model.getRegion());
        sqLiteStatement.bindStringOrNull(11, model.getPcode());
        sqLiteStatement.bindStringOrNull(12, model.getCity());
        sqLiteStatement.bindStringOrNull(13, model.getTelVoice());
        sqLiteStatement.bindStringOrNull(14, model.getFax());
        sqLiteStatement.bindStringOrNull(15, model.getHomePage());
        if (model.getStatus() != null) {
            sqLiteStatement.bindNumberOrNull(16, model.getStatus());
        } else {
            sqLiteStatement.bindLong(16, 1);
        }
        if (model.getCertFlag() != null) {
            sqLiteStatement.bindNumberOrNull(17, model.getCertFlag());
        } else {
            sqLiteStatement.bindLong(17, -1);
        }
        sqLiteStatement.bindStringOrNull(18, model.getCompanyId());
    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, UnionCompany model) {
        // Slot 1 is the only placeholder of getDeleteStatementQuery.
        sqLiteStatement.bindStringOrNull(1, model.getCompanyId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE makes an insert with an existing CompanyID replace the old row instead
        // of failing on the primary key.
        return "INSERT OR REPLACE INTO `MU_unCompany`(`CompanyID`,`Code`,`UserCount`,`FOrder`,`OrgVersion`,`FullName`,`ShortName`,`Addr_Street`,`Addr_Locality`,`Addr_Region`,`Addr_PCode`,`Addr_ctry`,`TelVoice`,`TelFax`,`URL`,`Status`,`CertFlag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Every column, the key included, is set again; the WHERE finds the row by its current
        // CompanyID.
        return "UPDATE `MU_unCompany` SET `CompanyID`=?,`Code`=?,`UserCount`=?,`FOrder`=?,`OrgVersion`=?,`FullName`=?,`ShortName`=?,`Addr_Street`=?,`Addr_Locality`=?,`Addr_Region`=?,`Addr_PCode`=?,`Addr_ctry`=?,`TelVoice`=?,`TelFax`=?,`URL`=?,`Status`=?,`CertFlag`=? WHERE `CompanyID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_unCompany` WHERE `CompanyID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // CompanyID is the only NOT NULL column and the whole primary key; IF NOT EXISTS leaves an
        // existing table and its rows untouched.
        return "CREATE TABLE IF NOT EXISTS `MU_unCompany`(`CompanyID` TEXT NOT NULL, `Code` TEXT, `UserCount` INTEGER, `FOrder` INTEGER, `OrgVersion` TEXT, `FullName` TEXT, `ShortName` TEXT, `Addr_Street` TEXT, `Addr_Locality` TEXT, `Addr_Region` TEXT, `Addr_PCode` TEXT, `Addr_ctry` TEXT, `TelVoice` TEXT, `TelFax` TEXT, `URL` TEXT, `Status` INTEGER, `CertFlag` INTEGER, PRIMARY KEY(`CompanyID`))";
    }

    /**
     * Columns are read by name, so statement order does not matter here; the OrDefault getters
     * give null for strings and 0 for ints when a column is null or not in the cursor.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, UnionCompany model) {
        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        model.setCode(cursor.getStringOrDefault("Code"));
        // A null UserCount or FOrder therefore reads as 0.
        model.setUserCount(cursor.getIntOrDefault("UserCount"));
        model.setForder(cursor.getIntOrDefault("FOrder"));
        model.setOrgVersion(cursor.getStringOrDefault("OrgVersion"));
        model.setFullName(cursor.getStringOrDefault("FullName"));
        model.setShortName(cursor.getStringOrDefault("ShortName"));
        model.setStreet(cursor.getStringOrDefault("Addr_Street"));
        model.setLocation(cursor.getStringOrDefault("Addr_Locality"));
        model.setRegion(cursor.getStringOrDefault("Addr_Region"));
        model.setPcode(cursor.getStringOrDefault("Addr_PCode"));
        model.setCity(cursor.getStringOrDefault("Addr_ctry"));
        model.setTelVoice(cursor.getStringOrDefault("TelVoice"));
        model.setFax(cursor.getStringOrDefault("TelFax"));
        model.setHomePage(cursor.getStringOrDefault("URL"));
        // The explicit defaults 1 and -1 match what bindValuesAt and bindInsertValues write for
        // null, so a null in either field round-trips to the same number.
        model.setStatus(cursor.getIntOrDefault("Status", 1));
        model.setCertFlag(cursor.getIntOrDefault("CertFlag", -1));
    }

    public final boolean deleteModel(UnionCompany model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Runs SELECT COUNT(*) on `MU_unCompany` with the CompanyID condition on the given wrapper
        // and returns true when the count is above zero.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(UnionCompany.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{buildPrimaryCondition(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup buildPrimaryCondition(UnionCompany model) {
        // Builds a single equality on CompanyID; getPrimaryConditionClause and deleteModel both
        // reuse it.
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(companyId.eq(model.getCompanyId()));
        return clause;
    }
}
