package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Maps Company to MU_Company with 23 columns; the order in allColumns, the INSERT and UPDATE text
 * and both bind methods must stay identical, or values land in the wrong columns.
 */
public final class CompanyAdapter2 extends com.raizlabs.android.dbflow.structure.ModelAdapter {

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
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Float> storageResColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "StorageRes");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> smsResColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "SmsRes");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> certFlagColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "CertFlag");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> editionTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "EditionType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> editionActivateColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Company.class, "EditionActivate");
    public static final com.raizlabs.android.dbflow.f.a.a.d_2<String, Long> editionStartDateColumn = new com.raizlabs.android.dbflow.f.a.a.d_2<>(Company.class, "EditionStartDate", true,
            new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                // Looks up the registered adapter for the model class so the shared converter
                // instance is used; the cast fails if another adapter is registered for Company.
                @Override public com.raizlabs.android.dbflow.b.h_2 a(Class<?> modelClass) {
                    return ((CompanyAdapter2) FlowManager.h(modelClass)).dateConverter;
                }
            });
    public static final com.raizlabs.android.dbflow.f.a.a.d_2<String, Long> editionEndDateColumn = new com.raizlabs.android.dbflow.f.a.a.d_2<>(Company.class, "EditionEndDate", true,
            new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public com.raizlabs.android.dbflow.b.h_2 a(Class<?> modelClass) {
                    return ((CompanyAdapter2) FlowManager.h(modelClass)).dateConverter;
                }
            });
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{companyIdColumn, codeColumn, userCountColumn, fOrderColumn, orgVersionColumn, fullNameColumn, shortNameColumn, addrStreetColumn, addrLocalityColumn, addrRegionColumn, addrPCodeColumn, addrCtryColumn, telVoiceColumn, telFaxColumn, urlColumn, storageStatusColumn, storageResColumn, smsResColumn, certFlagColumn, editionTypeColumn, editionActivateColumn, editionStartDateColumn, editionEndDateColumn};
    /**
     * One converter per adapter, used both for binding and reading the two edition dates.
     */
    private final IdStringConverter dateConverter = new IdStringConverter();

    @Override public com.raizlabs.android.dbflow.sql.language.OperatorGroup a(Object model) {
        return getPrimaryConditionClause((Company) model);
    }

    @Override public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model) {
        bindPrimaryKey(programStatement, (Company) model);
    }

    @Override public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model, int startIndex) {
        bindInsertValuesAt(programStatement, (Company) model, startIndex);
    }

    @Override public void a(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (Company) model);
    }

    @Override public boolean a(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((Company) model, wrapper);
    }

    @Override public void b(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model) {
        bindUpdateValues(programStatement, (Company) model);
    }

    @Override public Object h() {
        return newInstance();
    }

    public CompanyAdapter2(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public final Class<Company> a() {
        return Company.class;
    }

    @Override public final String b() {
        return "`MU_Company`";
    }

    public final Company newInstance() {
        return new Company();
    }

    @Override public final com.raizlabs.android.dbflow.sql.language.property.Property a(String name) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(name)) {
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

    public final void bindInsertValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Company model, int startIndex) {
        programStatement.b(startIndex + 1, model.getCompanyId());
        programStatement.b(startIndex + 2, model.getCode());
        // UserCount is NOT NULL in the schema, so a null count is written as 0 rather than failing
        // the insert.
        if (model.getUserCount() != null) {
            programStatement.a(startIndex + 3, model.getUserCount());
        } else {
            programStatement.a(startIndex + 3, 0L);
        }
        // FOrder, storage and SMS values are bound without a null check, unlike the fields above.
        programStatement.a(startIndex + 4, model.getForder());
        programStatement.b(startIndex + 5, model.getOrgVersion());
        programStatement.b(startIndex + 6, model.getFullName());
        programStatement.b(startIndex + 7, model.getShortName());
        programStatement.b(startIndex + 8, model.getStreet());
        programStatement.b(startIndex + 9, model.getLocation());
        programStatement.b(startIndex + 10, model.getRegion());
        programStatement.b(startIndex + 11, model.getPcode());
        programStatement.b(startIndex + 12, model.getCity());
        programStatement.b(startIndex + 13, model.getTelVoice());
        programStatement.b(startIndex + 14, model.getFax());
        programStatement.b(startIndex + 15, model.getHomePage());
        programStatement.a(startIndex + 16, model.getStorageStatus());
        programStatement.a(startIndex + 17, model.getStorageRes());
        programStatement.a(startIndex + 18, model.getSmsRes());
        // A null CertFlag, EditionType or EditionActivate is stored as -1, and loadFromCursor
        // reads a missing value back as -1, so -1 and null cannot be told apart after a round
        // trip.
        if (model.getCertFlag() != null) {
            programStatement.a(startIndex + 19, model.getCertFlag());
        } else {
            programStatement.a(startIndex + 19, -1L);
        }
        if (model.getEditionType() != null) {
            programStatement.a(startIndex + 20, model.getEditionType());
        } else {
            programStatement.a(startIndex + 20, -1L);
        }
        if (model.getEditionActivate() != null) {
            programStatement.a(startIndex + 21, model.getEditionActivate());
        } else {
            programStatement.a(startIndex + 21, -1L);
        }
        // Dates are stored through dateConverter as strings into INTEGER columns; a null date
        // binds NULL, which the schema allows here.
        programStatement.b(startIndex + 22, model.getEditionStartDate() != null ? dateConverter.a(model.getEditionStartDate()) : null);
        programStatement.b(startIndex + 23, model.getEditionEndDate() != null ? dateConverter.a(model.getEditionEndDate()) : null);
    }

    public final void bindUpdateValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Company model) {
        programStatement.b(1, model.getCompanyId());
        programStatement.b(2, model.getCode());
        if (model.getUserCount() != null) {
            programStatement.a(3, model.getUserCount());
        } else {
            programStatement.a(3, 0L);
        }
        programStatement.a(4, model.getForder());
        programStatement.b(5, model.getOrgVersion());
        programStatement.b(6, model.getFullName());
        programStatement.b(7, model.getShortName());
        programStatement.b(8, model.getStreet());
        programStatement.b(9, model.getLocation());
        programStatement.b(10, model.getRegion());
        programStatement.b(11, model.getPcode());
        programStatement.b(12, model.getCity());
        programStatement.b(13, model.getTelVoice());
        programStatement.b(14, model.getFax());
        programStatement.b(15, model.getHomePage());
        programStatement.a(16, model.getStorageStatus());
        programStatement.a(17, model.getStorageRes());
        programStatement.a(18, model.getSmsRes());
        if (model.getCertFlag() != null) {
            programStatement.a(19, model.getCertFlag());
        } else {
            programStatement.a(19, -1L);
        }
        if (model.getEditionType() != null) {
            programStatement.a(20, model.getEditionType());
        } else {
            programStatement.a(20, -1L);
        }
        if (model.getEditionActivate() != null) {
            programStatement.a(21, model.getEditionActivate());
        } else {
            programStatement.a(21, -1L);
        }
        programStatement.b(22, model.getEditionStartDate() != null ? dateConverter.a(model.getEditionStartDate()) : null);
        programStatement.b(23, model.getEditionEndDate() != null ? dateConverter.a(model.getEditionEndDate()) : null);
        // Parameter 24 fills the WHERE clause with the current CompanyID; an update after changing
        // companyId targets the new id, not the stored row.
        programStatement.b(24, model.getCompanyId());
    }

    public final void bindPrimaryKey(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Company model) {
        programStatement.b(1, model.getCompanyId());
    }

    @Override public final String d() {
        return "INSERT OR REPLACE INTO `MU_Company`(`CompanyID`,`Code`,`UserCount`,`FOrder`,`OrgVersion`,`FullName`,`ShortName`,`Addr_Street`,`Addr_Locality`,`Addr_Region`,`Addr_PCode`,`Addr_ctry`,`TelVoice`,`TelFax`,`URL`,`StorageStatus`,`StorageRes`,`SmsRes`,`CertFlag`,`EditionType`,`EditionActivate`,`EditionStartDate`,`EditionEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override public final String e() {
        return "UPDATE `MU_Company` SET `CompanyID`=?,`Code`=?,`UserCount`=?,`FOrder`=?,`OrgVersion`=?,`FullName`=?,`ShortName`=?,`Addr_Street`=?,`Addr_Locality`=?,`Addr_Region`=?,`Addr_PCode`=?,`Addr_ctry`=?,`TelVoice`=?,`TelFax`=?,`URL`=?,`StorageStatus`=?,`StorageRes`=?,`SmsRes`=?,`CertFlag`=?,`EditionType`=?,`EditionActivate`=?,`EditionStartDate`=?,`EditionEndDate`=? WHERE `CompanyID`=?";
    }

    @Override public final String f() {
        return "DELETE FROM `MU_Company` WHERE `CompanyID`=?";
    }

    @Override public final String g() {
        // Only CompanyID, Code and UserCount are NOT NULL; Code has no default here, so a null
        // code makes the insert fail.
        return "CREATE TABLE IF NOT EXISTS `MU_Company`(`CompanyID` TEXT NOT NULL, `Code` TEXT NOT NULL, `UserCount` INTEGER NOT NULL, `FOrder` INTEGER, `OrgVersion` TEXT, `FullName` TEXT, `ShortName` TEXT, `Addr_Street` TEXT, `Addr_Locality` TEXT, `Addr_Region` TEXT, `Addr_PCode` TEXT, `Addr_ctry` TEXT, `TelVoice` TEXT, `TelFax` TEXT, `URL` TEXT, `StorageStatus` INTEGER, `StorageRes` REAL, `SmsRes` INTEGER, `CertFlag` INTEGER, `EditionType` INTEGER, `EditionActivate` INTEGER, `EditionStartDate` INTEGER, `EditionEndDate` INTEGER, PRIMARY KEY(`CompanyID`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Company model) {
        model.setCompanyId(cursor.a("CompanyID"));
        model.setCode(cursor.a("Code"));
        // A NULL or absent UserCount reads as 0, mirroring the insert default.
        model.setUserCount(cursor.a("UserCount", 0));
        model.setForder(cursor.b("FOrder"));
        model.setOrgVersion(cursor.a("OrgVersion"));
        model.setFullName(cursor.a("FullName"));
        model.setShortName(cursor.a("ShortName"));
        model.setStreet(cursor.a("Addr_Street"));
        model.setLocation(cursor.a("Addr_Locality"));
        model.setRegion(cursor.a("Addr_Region"));
        model.setPcode(cursor.a("Addr_PCode"));
        model.setCity(cursor.a("Addr_ctry"));
        model.setTelVoice(cursor.a("TelVoice"));
        model.setFax(cursor.a("TelFax"));
        model.setHomePage(cursor.a("URL"));
        model.setStorageStatus(cursor.b("StorageStatus"));
        model.setStorageRes(cursor.d("StorageRes"));
        model.setSmsRes(cursor.b("SmsRes"));
        model.setCertFlag(cursor.a("CertFlag", -1));
        model.setEditionType(cursor.a("EditionType", -1));
        model.setEditionActivate(cursor.a("EditionActivate", -1));

        // The column may be absent from a partial projection, giving index -1; that case and SQL
        // NULL both go through the converter with null.
        int dateColumnIndex = cursor.getColumnIndex("EditionStartDate");
        if (dateColumnIndex != -1 && !cursor.isNull(dateColumnIndex)) {
            model.setEditionStartDate(dateConverter.a(cursor.getString(dateColumnIndex)));
        } else {
            model.setEditionStartDate(dateConverter.a((String) null));
        }

        dateColumnIndex = cursor.getColumnIndex("EditionEndDate");
        if (dateColumnIndex != -1 && !cursor.isNull(dateColumnIndex)) {
            model.setEditionEndDate(dateConverter.a(cursor.getString(dateColumnIndex)));
        } else {
            model.setEditionEndDate(dateConverter.a((String) null));
        }
    }

    /**
     * Checks presence by CompanyID only.
     */
    public final boolean exists(Company model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.b().a(Company.class).a(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Company model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(companyIdColumn.b(model.getCompanyId()));
        return clause;
    }
}
