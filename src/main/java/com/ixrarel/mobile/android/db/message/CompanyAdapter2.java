/*
 * Maps Company objects to the MU_Company SQLite table for the DBFlow library. It declares one
 * typed Property per column, the SQL text for create, insert, update and delete, and the code that
 * binds a Company's fields to statement parameters and reads them back from a cursor. Each
 * Object-typed override casts to Company and hands off to a typed method, so passing any other
 * type throws ClassCastException. Column order is shared by allColumns, the INSERT column list,
 * both bind methods and the UPDATE SET list; changing one without the others shifts every later
 * value into the wrong column. CompanyID is the key for delete, update, exists and the primary
 * condition.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class CompanyAdapter2 extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Each Property pairs the Company class with a raw column name. getProperty, the SQL texts and
     * loadFromCursor repeat these names as literals rather than reading these fields, so a rename
     * must be made in every one of those places.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "CompanyID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> codeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "Code");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> userCountColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "UserCount");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> fOrderColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "FOrder");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> orgVersionColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "OrgVersion");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fullNameColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "FullName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> shortNameColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "ShortName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> addrStreetColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "Addr_Street");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> addrLocalityColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "Addr_Locality");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> addrRegionColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "Addr_Region");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> addrPCodeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "Addr_PCode");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> addrCtryColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "Addr_ctry");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> telVoiceColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "TelVoice");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> telFaxColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "TelFax");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> urlColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "URL");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> storageStatusColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "StorageStatus");
    /**
     * Typed Float to match the REAL column and the bindDouble and getFloatOrDefault calls used for
     * it.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Float> storageResColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "StorageRes");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> smsResColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "SmsRes");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> certFlagColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "CertFlag");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> editionTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "EditionType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> editionActivateColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "EditionActivate");
    /**
     * This property carries a getter instead of a converter instance, so the converter is looked
     * up at use time. The getter fetches the adapter registered for the model class from
     * FlowManager and returns its dateConverter field; the cast requires that adapter to be a
     * CompanyAdapter2, and any other adapter type throws ClassCastException.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> editionStartDateColumn = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<>(Company.class, "EditionStartDate", true,
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((CompanyAdapter2) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
                }
            });
    /**
     * Same lookup as editionStartDateColumn, so both date columns share the single dateConverter
     * of the registered adapter.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> editionEndDateColumn = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<>(Company.class, "EditionEndDate", true,
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((CompanyAdapter2) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
                }
            });
    /**
     * Lists all 23 columns in table order, the same order as the INSERT column list and as
     * parameter positions 1 to 23 in the bind methods.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{companyIdColumn, codeColumn, userCountColumn, fOrderColumn, orgVersionColumn, fullNameColumn, shortNameColumn, addrStreetColumn, addrLocalityColumn, addrRegionColumn, addrPCodeColumn, addrCtryColumn, telVoiceColumn, telFaxColumn, urlColumn, storageStatusColumn, storageResColumn, smsResColumn, certFlagColumn, editionTypeColumn, editionActivateColumn, editionStartDateColumn, editionEndDateColumn};
    /**
     * This is an instance field, not a static one, so the property getters above can reach it only
     * through the registered adapter instance. When saving it turns an edition date into the
     * string that gets bound, and when loading it turns the stored string back into a date.
     */
    private final IdStringConverter dateConverter = new IdStringConverter();

    @Override public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((Company) model);
    }

    @Override public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model) {
        bindPrimaryKey(programStatement, (Company) model);
    }

    @Override public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model, int startIndex) {
        bindInsertValuesAt(programStatement, (Company) model, startIndex);
    }

    @Override public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (Company) model);
    }

    @Override public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((Company) model, wrapper);
    }

    @Override public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model) {
        bindUpdateValues(programStatement, (Company) model);
    }

    public CompanyAdapter2(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public final Class<Company> getModelClass() {
        return Company.class;
    }

    /**
     * The backticks are part of the returned name and match the quoted table name in every SQL
     * text below.
     */
    @Override public final String getTableName() {
        return "`MU_Company`";
    }

    /**
     * Creates the empty Company that loadFromCursor then fills in.
     */
    public final Company newInstance() {
        return new Company();
    }

    /**
     * quoteIfNeeded wraps a bare name in backticks, so CompanyID and its quoted form reach the
     * same case; for example getProperty("FOrder") becomes the quoted FOrder and returns
     * fOrderColumn. The match is case-sensitive, so companyid, or a column of another table, falls
     * to the default branch and throws IllegalArgumentException.
     */
    @Override public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`CompanyID`": {
                return companyIdColumn;
            }
            case "`Code`": {
                return codeColumn;
            }
            case "`UserCount`": {
                return userCountColumn;
            }
            case "`FOrder`": {
                return fOrderColumn;
            }
            case "`OrgVersion`": {
                return orgVersionColumn;
            }
            case "`FullName`": {
                return fullNameColumn;
            }
            case "`ShortName`": {
                return shortNameColumn;
            }
            case "`Addr_Street`": {
                return addrStreetColumn;
            }
            case "`Addr_Locality`": {
                return addrLocalityColumn;
            }
            case "`Addr_Region`": {
                return addrRegionColumn;
            }
            case "`Addr_PCode`": {
                return addrPCodeColumn;
            }
            case "`Addr_ctry`": {
                return addrCtryColumn;
            }
            case "`TelVoice`": {
                return telVoiceColumn;
            }
            case "`TelFax`": {
                return telFaxColumn;
            }
            case "`URL`": {
                return urlColumn;
            }
            case "`StorageStatus`": {
                return storageStatusColumn;
            }
            case "`StorageRes`": {
                return storageResColumn;
            }
            case "`SmsRes`": {
                return smsResColumn;
            }
            case "`CertFlag`": {
                return certFlagColumn;
            }
            case "`EditionType`": {
                return editionTypeColumn;
            }
            case "`EditionActivate`": {
                return editionActivateColumn;
            }
            case "`EditionStartDate`": {
                return editionStartDateColumn;
            }
            case "`EditionEndDate`": {
                return editionEndDateColumn;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Binds all 23 values for the INSERT OR REPLACE text at positions startIndex + 1 through
     * startIndex + 23; with startIndex 0, CompanyID goes to parameter 1 and EditionEndDate to
     * parameter 23. The positions must stay in the column order of getCompiledStatementQuery.
     */
    public final void bindInsertValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Company model, int startIndex) {
        programStatement.bindStringOrNull(startIndex + 1, model.getCompanyId());
        programStatement.bindStringOrNull(startIndex + 2, model.getCode());
        // A null UserCount is written as 0 rather than NULL, which keeps the NOT NULL constraint
        // on UserCount from rejecting the row; loadFromCursor also reads a null column as 0.
        if (model.getUserCount() != null) {
            programStatement.bindNumberOrNull(startIndex + 3, model.getUserCount());
        } else {
            programStatement.bindLong(startIndex + 3, 0L);
        }
        // FOrder, StorageStatus, StorageRes and SmsRes have no null branch; whatever their getters
        // return is bound as is.
        programStatement.bindLong(startIndex + 4, model.getForder());
        programStatement.bindStringOrNull(startIndex + 5, model.getOrgVersion());
        programStatement.bindStringOrNull(startIndex + 6, model.getFullName());
        programStatement.bindStringOrNull(startIndex + 7, model.getShortName());
        // The address and contact accessors do not follow the column names: Addr_Locality is
        // written from getLocation, Addr_ctry from getCity, TelFax from getFax and URL from
        // getHomePage. loadFromCursor uses the matching setters, so each value returns to the same
        // field.
        programStatement.bindStringOrNull(startIndex + 8, model.getStreet());
        programStatement.bindStringOrNull(startIndex + 9, model.getLocation());
        programStatement.bindStringOrNull(startIndex + 10, model.getRegion());
        programStatement.bindStringOrNull(startIndex + 11, model.getPcode());
        programStatement.bindStringOrNull(startIndex + 12, model.getCity());
        programStatement.bindStringOrNull(startIndex + 13, model.getTelVoice());
        programStatement.bindStringOrNull(startIndex + 14, model.getFax());
        programStatement.bindStringOrNull(startIndex + 15, model.getHomePage());
        programStatement.bindLong(startIndex + 16, model.getStorageStatus());
        programStatement.bindDouble(startIndex + 17, model.getStorageRes());
        programStatement.bindLong(startIndex + 18, model.getSmsRes());
        // For CertFlag, EditionType and EditionActivate a null is stored as -1 instead of SQL
        // NULL. loadFromCursor also reads these columns with a default of -1, so a null field
        // comes back as -1 after a save and load.
        if (model.getCertFlag() != null) {
            programStatement.bindNumberOrNull(startIndex + 19, model.getCertFlag());
        } else {
            programStatement.bindLong(startIndex + 19, -1L);
        }
        if (model.getEditionType() != null) {
            programStatement.bindNumberOrNull(startIndex + 20, model.getEditionType());
        } else {
            programStatement.bindLong(startIndex + 20, -1L);
        }
        if (model.getEditionActivate() != null) {
            programStatement.bindNumberOrNull(startIndex + 21, model.getEditionActivate());
        } else {
            programStatement.bindLong(startIndex + 21, -1L);
        }
        // An edition date goes through dateConverter only when it is present; a null date binds
        // SQL NULL without calling the converter.
        programStatement.bindStringOrNull(startIndex + 22, model.getEditionStartDate() != null ? dateConverter.getDBValue(model.getEditionStartDate()) : null);
        programStatement.bindStringOrNull(startIndex + 23, model.getEditionEndDate() != null ? dateConverter.getDBValue(model.getEditionEndDate()) : null);
    }

    /**
     * Binds the 24 parameters of getUpdateStatementQuery. Positions 1 to 23 use the same order and
     * null defaults as bindInsertValuesAt with no offset, and position 24 fills the WHERE clause.
     */
    public final void bindUpdateValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Company model) {
        programStatement.bindStringOrNull(1, model.getCompanyId());
        programStatement.bindStringOrNull(2, model.getCode());
        if (model.getUserCount() != null) {
            programStatement.bindNumberOrNull(3, model.getUserCount());
        } else {
            programStatement.bindLong(3, 0L);
        }
        programStatement.bindLong(4, model.getForder());
        programStatement.bindStringOrNull(5, model.getOrgVersion());
        programStatement.bindStringOrNull(6, model.getFullName());
        programStatement.bindStringOrNull(7, model.getShortName());
        programStatement.bindStringOrNull(8, model.getStreet());
        programStatement.bindStringOrNull(9, model.getLocation());
        programStatement.bindStringOrNull(10, model.getRegion());
        programStatement.bindStringOrNull(11, model.getPcode());
        programStatement.bindStringOrNull(12, model.getCity());
        programStatement.bindStringOrNull(13, model.getTelVoice());
        programStatement.bindStringOrNull(14, model.getFax());
        programStatement.bindStringOrNull(15, model.getHomePage());
        programStatement.bindLong(16, model.getStorageStatus());
        programStatement.bindDouble(17, model.getStorageRes());
        programStatement.bindLong(18, model.getSmsRes());
        if (model.getCertFlag() != null) {
            programStatement.bindNumberOrNull(19, model.getCertFlag());
        } else {
            programStatement.bindLong(19, -1L);
        }
        if (model.getEditionType() != null) {
            programStatement.bindNumberOrNull(20, model.getEditionType());
        } else {
            programStatement.bindLong(20, -1L);
        }
        if (model.getEditionActivate() != null) {
            programStatement.bindNumberOrNull(21, model.getEditionActivate());
        } else {
            programStatement.bindLong(21, -1L);
        }
        programStatement.bindStringOrNull(22, model.getEditionStartDate() != null ? dateConverter.getDBValue(model.getEditionStartDate()) : null);
        programStatement.bindStringOrNull(23, model.getEditionEndDate() != null ? dateConverter.getDBValue(model.getEditionEndDate()) : null);
        // The WHERE value is the model's current CompanyID. If the id was changed after loading,
        // the update targets the row holding the new id, if there is one, and not the row the
        // model was loaded from.
        programStatement.bindStringOrNull(24, model.getCompanyId());
    }

    /**
     * Binds only CompanyID at position 1, which is the single placeholder of
     * getDeleteStatementQuery.
     */
    public final void bindPrimaryKey(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Company model) {
        programStatement.bindStringOrNull(1, model.getCompanyId());
    }

    /**
     * With OR REPLACE, inserting an existing CompanyID deletes the old row and writes the new one
     * instead of failing. The 23 placeholders match bindInsertValuesAt.
     */
    @Override public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_Company`(`CompanyID`,`Code`,`UserCount`,`FOrder`,`OrgVersion`,`FullName`,`ShortName`,`Addr_Street`,`Addr_Locality`,`Addr_Region`,`Addr_PCode`,`Addr_ctry`,`TelVoice`,`TelFax`,`URL`,`StorageStatus`,`StorageRes`,`SmsRes`,`CertFlag`,`EditionType`,`EditionActivate`,`EditionStartDate`,`EditionEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override public final String getUpdateStatementQuery() {
        return "UPDATE `MU_Company` SET `CompanyID`=?,`Code`=?,`UserCount`=?,`FOrder`=?,`OrgVersion`=?,`FullName`=?,`ShortName`=?,`Addr_Street`=?,`Addr_Locality`=?,`Addr_Region`=?,`Addr_PCode`=?,`Addr_ctry`=?,`TelVoice`=?,`TelFax`=?,`URL`=?,`StorageStatus`=?,`StorageRes`=?,`SmsRes`=?,`CertFlag`=?,`EditionType`=?,`EditionActivate`=?,`EditionStartDate`=?,`EditionEndDate`=? WHERE `CompanyID`=?";
    }

    @Override public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_Company` WHERE `CompanyID`=?";
    }

    /**
     * CompanyID, Code and UserCount are NOT NULL. UserCount is covered by the 0 default in the
     * bind methods, but CompanyID and Code are bound with bindStringOrNull, so a model must set
     * both for an insert or update to succeed. The edition dates are declared INTEGER while being
     * bound as converter strings, so SQLite's INTEGER affinity stores any such text that reads as
     * a whole number as an integer.
     */
    @Override public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `MU_Company`(`CompanyID` TEXT NOT NULL, `Code` TEXT NOT NULL, `UserCount` INTEGER NOT NULL, `FOrder` INTEGER, `OrgVersion` TEXT, `FullName` TEXT, `ShortName` TEXT, `Addr_Street` TEXT, `Addr_Locality` TEXT, `Addr_Region` TEXT, `Addr_PCode` TEXT, `Addr_ctry` TEXT, `TelVoice` TEXT, `TelFax` TEXT, `URL` TEXT, `StorageStatus` INTEGER, `StorageRes` REAL, `SmsRes` INTEGER, `CertFlag` INTEGER, `EditionType` INTEGER, `EditionActivate` INTEGER, `EditionStartDate` INTEGER, `EditionEndDate` INTEGER, PRIMARY KEY(`CompanyID`))";
    }

    /**
     * Fills an existing Company from the cursor's current row, looking up each column by name, so
     * the cursor may hold the columns in any order. The plain OrDefault reads give null for a
     * missing or NULL string column and the helper's default for numbers. UserCount falls back to
     * 0, and CertFlag, EditionType and EditionActivate fall back to -1, which matches the bind
     * defaults.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Company model) {
        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        model.setCode(cursor.getStringOrDefault("Code"));
        model.setUserCount(cursor.getIntOrDefault("UserCount", 0));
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
        model.setStorageStatus(cursor.getIntOrDefault("StorageStatus"));
        model.setStorageRes(cursor.getFloatOrDefault("StorageRes"));
        model.setSmsRes(cursor.getIntOrDefault("SmsRes"));
        model.setCertFlag(cursor.getIntOrDefault("CertFlag", -1));
        model.setEditionType(cursor.getIntOrDefault("EditionType", -1));
        model.setEditionActivate(cursor.getIntOrDefault("EditionActivate", -1));

        // The dates are read by index so that a missing column (index -1) and a NULL value are
        // both caught before getString is called.
        int dateColumnIndex = cursor.getColumnIndex("EditionStartDate");
        if (dateColumnIndex != -1 && !cursor.isNull(dateColumnIndex)) {
            model.setEditionStartDate(dateConverter.getModelValue(cursor.getString(dateColumnIndex)));
        } else {
            // Even with no value, the converter is called with null, so the field gets whatever
            // the converter returns for null instead of keeping its earlier value.
            model.setEditionStartDate(dateConverter.getModelValue((String) null));
        }

        // Same steps as for EditionStartDate, reusing the index variable.
        dateColumnIndex = cursor.getColumnIndex("EditionEndDate");
        if (dateColumnIndex != -1 && !cursor.isNull(dateColumnIndex)) {
            model.setEditionEndDate(dateConverter.getModelValue(cursor.getString(dateColumnIndex)));
        } else {
            model.setEditionEndDate(dateConverter.getModelValue((String) null));
        }
    }

    /**
     * Runs a SELECT COUNT over MU_Company, filtered by the primary condition and executed through
     * the given wrapper, to report whether a row with the model's CompanyID is stored.
     */
    public final boolean exists(Company model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(Company.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    /**
     * Builds a one-term AND group, CompanyID equal to the model's id; the Object overload and
     * exists both delegate here.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Company model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(companyIdColumn.eq(model.getCompanyId()));
        return clause;
    }
}
