/*
 * Maps CorpInfo objects to the SQLite table `wapp_entercircle_corpinfo` for DBFlow. The static
 * Property fields name the 17 columns for typed queries, and the SQL strings define the table and
 * its insert, update and delete statements. The bind and load methods copy field values between a
 * CorpInfo and those statements or a cursor. Each Object-typed ModelAdapter override casts its
 * argument to CorpInfo and delegates to a typed method, so passing another model type throws
 * ClassCastException. Row identity rests on companyId alone, and column order must match across
 * allColumns, the query strings and the positional bind methods.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class CompanyInfoAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    /**
     * Typed column handles for DBFlow queries such as where(companyId.eq(id)); each names its
     * column in the second constructor argument, and getProperty maps names back to these same
     * objects.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyId = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "companyId");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyName =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CorpInfo.class, "companyName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> attention = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "attention");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> defAttent = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "defAttent");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> friend = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "friend");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> star = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "star");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> area = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "area");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> industry =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CorpInfo.class, "industry");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyType =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CorpInfo.class, "companyType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> phonelist = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "phonelist");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> address = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "address");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> website = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "website");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> service = new com.raizlabs.android.dbflow.sql.language.property.Property(
            CorpInfo.class, "service");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> summary =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CorpInfo.class, "summary");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> contactJid =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CorpInfo.class, "contactJid");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> contactName =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CorpInfo.class, "contactName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> groupType =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CorpInfo.class, "groupType");

    /**
     * All 17 columns in table order, which is also the column list of the insert statement and the
     * order of bind positions 1 to 17.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{companyId, companyName, attention, defAttent, friend, star,
            area, industry, companyType, phonelist, address, website, service, summary, contactJid, contactName,
            groupType};

    /**
     * Builds a one-term condition group, `companyId` equal to the model's id, which exists uses to
     * locate the row; the other 16 fields play no part in row identity.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(CorpInfo model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup
                .clause();
        clause.and(companyId.eq(model.getCompanyId()));
        return clause;
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((CorpInfo) model);
    }

    /**
     * Binds only the key, because the delete statement has a single placeholder.
     */
    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (CorpInfo) model);
    }

    /**
     * start is added to every bind position, so the 17 values land at start+1 through start+17.
     */
    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindValuesWithOffset(statement, (CorpInfo) model, start);
    }

    /**
     * Delegates to loadValues, which fills the given model in place rather than creating a new
     * one.
     */
    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadValues(cursor, (CorpInfo) model);
    }

    /**
     * Runs a count query over this table, filtered by getPrimaryConditionClause, against the given
     * database, and reports whether it found data for the model's companyId.
     */
    public final boolean exists(CorpInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
        return SQLite.selectCountOf().from(CorpInfo.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(databaseWrapper);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
        return exists((CorpInfo) model, databaseWrapper);
    }

    /**
     * Reuses bindInsertValues because that method binds the 17 SET values plus the key at position
     * 18 for the WHERE clause. Both key values come from the same getter, so the update targets
     * the row holding the model's current id; a model whose id was changed in memory updates the
     * row under the new id, if there is one.
     */
    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindInsertValues(statement, (CorpInfo) model);
    }

    @Override
    public final Class<CorpInfo> getModelClass() {
        return CorpInfo.class;
    }

    /**
     * Returned already wrapped in backticks, matching the table name written into every SQL string
     * below, so a rename must change all of them together.
     */
    @Override
    public final String getTableName() {
        return "`wapp_entercircle_corpinfo`";
    }

    /**
     * Each call returns a fresh CorpInfo from its no-argument constructor; the newInstance
     * override delegates here.
     */
    public final CorpInfo newModel() {
        return new CorpInfo();
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    /**
     * quoteIfNeeded adds backticks to a bare name, so both companyName and `companyName` match a
     * case. The switch is case-sensitive: CompanyName, or a column of another table, reaches the
     * default branch and throws IllegalArgumentException.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`companyName`":
                return companyName;
            case "`companyId`":
                return companyId;
            case "`attention`":
                return attention;
            case "`defAttent`":
                return defAttent;
            case "`friend`":
                return friend;
            case "`star`":
                return star;
            case "`area`":
                return area;
            case "`industry`":
                return industry;
            case "`companyType`":
                return companyType;
            case "`phonelist`":
                return phonelist;
            case "`address`":
                return address;
            case "`website`":
                return website;
            case "`service`":
                return service;
            case "`summary`":
                return summary;
            case "`contactJid`":
                return contactJid;
            case "`contactName`":
                return contactName;
            case "`groupType`":
                return groupType;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Writes the 17 fields in the insert statement's column order, shifted by layOut. Example:
     * with layOut 0, companyId goes to placeholder 1 and groupType to 17; with layOut 17, they go
     * to 18 and 34. String getters that return null are bound as SQL NULL, and the five int fields
     * are widened to long.
     */
    public final void bindValuesWithOffset(com.raizlabs.android.dbflow.structure.database.DatabaseStatement device, CorpInfo dynamic, int layOut) {
        device.bindStringOrNull(layOut + 1, dynamic.getCompanyId());
        device.bindStringOrNull(layOut + 2, dynamic.getCompanyName());
        device.bindLong(layOut + 3, dynamic.getAttention());
        device.bindLong(layOut + 4, dynamic.getDefAttent());
        device.bindLong(layOut + 5, dynamic.getFriend());
        device.bindLong(layOut + 6, dynamic.getStar());
        device.bindStringOrNull(layOut + 7, dynamic.getArea());
        device.bindStringOrNull(layOut + 8, dynamic.getIndustry());
        device.bindStringOrNull(layOut + 9, dynamic.getCompanyType());
        device.bindStringOrNull(layOut + 10, dynamic.getPhonelist());
        device.bindStringOrNull(layOut + 11, dynamic.getAddress());
        device.bindStringOrNull(layOut + 12, dynamic.getWebsite());
        device.bindStringOrNull(layOut + 13, dynamic.getService());
        device.bindStringOrNull(layOut + 14, dynamic.getSummary());
        device.bindStringOrNull(layOut + 15, dynamic.getContactJid());
        device.bindStringOrNull(layOut + 16, dynamic.getContactName());
        device.bindLong(layOut + 17, dynamic.getGroupType());
    }

    /**
     * Binds 18 values for the update statement: the 17 SET placeholders in column order, then the
     * key again for the WHERE placeholder. The 17-placeholder insert is filled by
     * bindValuesWithOffset, not by this method.
     */
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement device, CorpInfo dynamic) {
        device.bindStringOrNull(1, dynamic.getCompanyId());
        device.bindStringOrNull(2, dynamic.getCompanyName());
        device.bindLong(3, dynamic.getAttention());
        device.bindLong(4, dynamic.getDefAttent());
        device.bindLong(5, dynamic.getFriend());
        device.bindLong(6, dynamic.getStar());
        device.bindStringOrNull(7, dynamic.getArea());
        device.bindStringOrNull(8, dynamic.getIndustry());
        device.bindStringOrNull(9, dynamic.getCompanyType());
        device.bindStringOrNull(10, dynamic.getPhonelist());
        device.bindStringOrNull(11, dynamic.getAddress());
        device.bindStringOrNull(12, dynamic.getWebsite());
        device.bindStringOrNull(13, dynamic.getService());
        device.bindStringOrNull(14, dynamic.getSummary());
        device.bindStringOrNull(15, dynamic.getContactJid());
        device.bindStringOrNull(16, dynamic.getContactName());
        device.bindLong(17, dynamic.getGroupType());
        // the 18th value fills the WHERE clause of the update query
        device.bindStringOrNull(18, dynamic.getCompanyId());
    }

    /**
     * Position 1 is the only placeholder of the delete statement, the companyId in its WHERE
     * clause.
     */
    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement device, CorpInfo dynamic) {
        device.bindStringOrNull(1, dynamic.getCompanyId());
    }

    /**
     * INSERT OR REPLACE means a save whose companyId already exists replaces the old row instead
     * of failing on the primary key.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `wapp_entercircle_corpinfo`(`companyId`,`companyName`,`attention`,`defAttent`,`friend`,`star`,`area`,`industry`,`companyType`,`phonelist`,`address`,`website`,`service`,`summary`,`contactJid`,`contactName`,`groupType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `wapp_entercircle_corpinfo` SET `companyId`=?,`companyName`=?,`attention`=?,`defAttent`=?,`friend`=?,`star`=?,`area`=?,`industry`=?,`companyType`=?,`phonelist`=?,`address`=?,`website`=?,`service`=?,`summary`=?,`contactJid`=?,`contactName`=?,`groupType`=? WHERE `companyId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_corpinfo` WHERE `companyId`=?";
    }

    /**
     * companyId is TEXT NOT NULL and the only primary key column, so each stored row has a
     * distinct non-null id, and inserting a model whose getCompanyId returns null fails the
     * constraint. IF NOT EXISTS leaves an existing table as it is, so adding a column here does
     * not change a table that was already created.
     */
    @Override
    public final String getCreationQuery() {
        return
                "CREATE TABLE IF NOT EXISTS `wapp_entercircle_corpinfo`(`companyId` TEXT NOT NULL, `companyName` TEXT, " +
                        "`attention` INTEGER, `defAttent` INTEGER, `friend` INTEGER, `star` INTEGER, `area` TEXT, " +
                        "`industry` TEXT, `companyType` TEXT, " +
                        "`phonelist` TEXT, `address` TEXT, `website` TEXT, `service` TEXT, `summary` TEXT, " +
                        "`contactJid` TEXT, `contactName` TEXT, " +
                "`groupType` INTEGER, PRIMARY KEY(`companyId`))";
    }

    /**
     * Reads columns by name, so the order of columns in the cursor does not matter. Each OrDefault
     * getter falls back to a default when its column is absent from the cursor or NULL, which
     * leaves the five int fields at 0 and the String fields null.
     */
    public final void loadValues(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, CorpInfo dynamic) {
        dynamic.setCompanyId(cursor.getStringOrDefault("companyId"));
        dynamic.setCompanyName(cursor.getStringOrDefault("companyName"));
        dynamic.setAttention(cursor.getIntOrDefault("attention"));
        dynamic.setDefAttent(cursor.getIntOrDefault("defAttent"));
        dynamic.setFriend(cursor.getIntOrDefault("friend"));
        dynamic.setStar(cursor.getIntOrDefault("star"));
        dynamic.setArea(cursor.getStringOrDefault("area"));
        dynamic.setIndustry(cursor.getStringOrDefault("industry"));
        dynamic.setCompanyType(cursor.getStringOrDefault("companyType"));
        dynamic.setPhonelist(cursor.getStringOrDefault("phonelist"));
        dynamic.setAddress(cursor.getStringOrDefault("address"));
        dynamic.setWebsite(cursor.getStringOrDefault("website"));
        dynamic.setService(cursor.getStringOrDefault("service"));
        dynamic.setSummary(cursor.getStringOrDefault("summary"));
        dynamic.setContactJid(cursor.getStringOrDefault("contactJid"));
        dynamic.setContactName(cursor.getStringOrDefault("contactName"));
        dynamic.setGroupType(cursor.getIntOrDefault("groupType"));
    }

    public CompanyInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
