/*
 * Maps VCard objects to rows of the MU_vCard SQLite table through a DBFlow ModelAdapter, with JID
 * as both the primary key and the caching column. Writes use the compiled INSERT OR REPLACE and
 * UPDATE strings, whose placeholder order is matched by bindValuesAtOffset and bindInsertValues.
 * Reads fill a VCard column by column in readFromCursor. Each save, insert or update runs the base
 * class operation and then puts the model into a map cache keyed by JID, while each delete drops
 * the cache entry first. The static Property fields name the columns for typed queries, and
 * getProperty maps a column name back to them.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public final class VCardAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Creates an adapter for the {@link VCard} table
     */
    public VCardAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Boolean.FALSE unboxes to false, so the print never runs; the branch only leaves a
        // reference to the Hack class in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<VCard> getModelClass() {
        return VCard.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_vCard`";
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        // The where-clause for a model is the single condition that JID equals the model's JID,
        // built by buildPrimaryCondition.
        return buildPrimaryCondition((VCard) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        // The delete statement has one placeholder (WHERE `JID`=?), so only the JID is bound, at
        // index 1.
        bindPrimaryKey(statement, (VCard) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int offset) {
        // The offset shifts every index, so a caller whose statement has earlier placeholders can
        // bind the 15 columns after them. With offset 0 they land on positions 1 to 15 of the
        // INSERT OR REPLACE query.
        bindValuesAtOffset(statement, (VCard) model, offset);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        readFromCursor(cursor, (VCard) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // deleteModel runs a SELECT COUNT over rows whose JID equals the model's and returns
        // whether the count has data. No row is removed.
        return deleteModel((VCard) model, wrapper);
    }

    @Override
    public long insert(Object model) {
        // Inserts through the base class, then caches the model under its JID.
        return insertCached((VCard) model);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        // The update binds 16 values: the 15 SET columns, then the JID again for the WHERE clause.
        bindInsertValues(statement, (VCard) model);
    }

    @Override
    public boolean update(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return updateCachedWith((VCard) model, wrapper);
    }

    @Override
    public long insert(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return insertCachedWith((VCard) model, wrapper);
    }

    @Override
    public boolean save(Object model) {
        // The cache entry is written after the database call returns and is keyed by JID.
        return saveCached((VCard) model);
    }

    @Override
    public Object getCachingColumnValueFromModel(Object model) {
        // The cache key for a model is its JID, the same value used as the primary key.
        return getPrimaryKey((VCard) model);
    }

    @Override
    public boolean delete(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return deleteCachedWith((VCard) model, wrapper);
    }

    @Override
    public boolean delete(Object model) {
        // Both delete overloads evict the cache entry before the row delete runs.
        return deleteCached((VCard) model);
    }

    @Override
    protected com.raizlabs.android.dbflow.structure.cache.ModelCache createModelCache() {
        // The cache is the SimpleMapCache built by createQueryable around this adapter's model
        // saver.
        return createQueryable();
    }

    /**
     * Each Property names one column of MU_vCard for typed query building; the string is the
     * column name without backticks.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> jid = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "JID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> vCardType = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VCard.class, "vCardType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> unOrgName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "UnOrgName");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> unOrgDept = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "UnOrgDept");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> unOrgTitle = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "UnOrgTitle");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> name = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "Name");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> account = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "Account");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> gender = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "Gender");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> mobile = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "Mobile");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> workVoice = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "WorkVoice");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> workExt = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "WorkExt");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> workEMail = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "WorkEMail");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> bindEMail = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>((Class<?>) VCard.class, "BindEMail");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> photoType = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "PhotoType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> photoFilePath = new com.raizlabs.android.dbflow.sql.language.property.Property<String>((Class<?>) VCard.class, "PhotoFilePath");

    /**
     * The order here matches the column order of the creation, insert and update queries.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {jid, vCardType, unOrgName, unOrgDept, unOrgTitle, name, account, gender, mobile, workVoice, workExt, workEMail, bindEMail, photoType, photoFilePath};

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
        // quoteIfNeeded wraps an unquoted name in backticks, so both "JID" and "`JID`" reach case
        // "`JID`". Matching is case-sensitive, so "jid" becomes "`jid`" and falls through to the
        // exception.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`JID`":
                return jid;
            case "`vCardType`":
                return vCardType;
            case "`UnOrgName`":
                return unOrgName;
            case "`UnOrgDept`":
                return unOrgDept;
            case "`UnOrgTitle`":
                return unOrgTitle;
            case "`Name`":
                // Qualified because the parameter called name shadows the static field of the same
                // name.
                return VCardAdapter.name;
            case "`Account`":
                return account;
            case "`Gender`":
                return gender;
            case "`Mobile`":
                return mobile;
            case "`WorkVoice`":
                return workVoice;
            case "`WorkExt`":
                return workExt;
            case "`WorkEMail`":
                return workEMail;
            case "`BindEMail`":
                return bindEMail;
            case "`PhotoType`":
                return photoType;
            case "`PhotoFilePath`":
                return photoFilePath;
            default:
                // Any name that is not one of the 15 columns of this table ends here.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final VCard newInstance() {
        return new VCard();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.queriable.ListModelLoader getListModelLoader() {
        // The cacheable loaders use getCachingColumnValueFromCursor to find an already cached
        // VCard for each row's JID before building a new one.
        return new com.raizlabs.android.dbflow.sql.queriable.CacheableListModelLoader<VCard>(getModelClass());
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader getSingleModelLoader() {
        return new com.raizlabs.android.dbflow.sql.queriable.CacheableModelLoader<VCard>(getModelClass());
    }

    protected com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<VCard> createQueryable() {
        // Each call builds a new, empty map cache; createModelCache obtains its cache through this
        // method.
        return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<VCard>(getModelSaver());
    }

    @Override
    public final boolean cachingEnabled() {
        // Enables model caching keyed by the columns that getCachingColumns returns.
        return true;
    }

    public final Object getJid(VCard model) {
        return model.getJid();
    }

    @Override
    public final Object getCachingColumnValueFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor) {
        // Reads the cache key straight from the row's JID column, so cursor rows and saved models
        // map to the same key.
        return cursor.getString(cursor.getColumnIndex("JID"));
    }

    public final Object getPrimaryKey(VCard model) {
        return getJid(model);
    }

    @Override
    public final String[] getCachingColumns() {
        // JID alone is the caching column, matching the single-column primary key.
        return new String[]{"`JID`"};
    }

    @Override
    public final int getCacheSize() {
        return 30;
    }

    public final void bindValuesAtOffset(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, VCard model, int offset) {
        // Positions 1 to 15 follow the column list of getCompiledStatementQuery, so a reorder here
        // must be matched there. A null JID is bound as NULL, which the NOT NULL primary key
        // column rejects.
        statement.bindStringOrNull(1 + offset, model.getJid());
        // vCardType and BindEMail are INTEGER columns bound with bindLong; the other columns are
        // TEXT and may be NULL.
        statement.bindLong(2 + offset, model.getVcardType());
        statement.bindStringOrNull(3 + offset, model.getUnOrgName());
        statement.bindStringOrNull(4 + offset, model.getUnOrgDept());
        statement.bindStringOrNull(5 + offset, model.getUnOrgTitle());
        statement.bindStringOrNull(6 + offset, model.getName());
        statement.bindStringOrNull(7 + offset, model.getAccount());
        statement.bindStringOrNull(8 + offset, model.getGender());
        statement.bindStringOrNull(9 + offset, model.getMobile());
        statement.bindStringOrNull(10 + offset, model.getWorkVoice());
        statement.bindStringOrNull(11 + offset, model.getWorkExt());
        statement.bindStringOrNull(12 + offset, model.getWorkEmail());
        statement.bindLong(13 + offset, model.getBindEmail());
        statement.bindStringOrNull(14 + offset, model.getPhotoType());
        statement.bindStringOrNull(15 + offset, model.getPhotoFilePath());
    }

    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, VCard model) {
        // Positions 1 to 15 use the same order as bindValuesAtOffset with offset 0.
        statement.bindStringOrNull(1, model.getJid());
        statement.bindLong(2, model.getVcardType());
        statement.bindStringOrNull(3, model.getUnOrgName());
        statement.bindStringOrNull(4, model.getUnOrgDept());
        statement.bindStringOrNull(5, model.getUnOrgTitle());
        statement.bindStringOrNull(6, model.getName());
        statement.bindStringOrNull(7, model.getAccount());
        statement.bindStringOrNull(8, model.getGender());
        statement.bindStringOrNull(9, model.getMobile());
        statement.bindStringOrNull(10, model.getWorkVoice());
        statement.bindStringOrNull(11, model.getWorkExt());
        statement.bindStringOrNull(12, model.getWorkEmail());
        statement.bindLong(13, model.getBindEmail());
        statement.bindStringOrNull(14, model.getPhotoType());
        statement.bindStringOrNull(15, model.getPhotoFilePath());
        // Index 16 fills the WHERE `JID`=? of getUpdateStatementQuery. Because it is the same JID
        // as index 1, an update only touches the row already stored under that JID.
        statement.bindStringOrNull(16, model.getJid());
    }

    public final void bindPrimaryKey(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, VCard model) {
        statement.bindStringOrNull(1, model.getJid());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // With INSERT OR REPLACE, inserting a VCard whose JID already exists replaces that row
        // instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `MU_vCard`(`JID`,`vCardType`,`UnOrgName`,`UnOrgDept`,`UnOrgTitle`,`Name`,`Account`,`Gender`,`Mobile`,`WorkVoice`,`WorkExt`,`WorkEMail`,`BindEMail`,`PhotoType`,`PhotoFilePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Every column is set, JID included, so fields left null in the model overwrite stored
        // values with NULL.
        return "UPDATE `MU_vCard` SET `JID`=?,`vCardType`=?,`UnOrgName`=?,`UnOrgDept`=?,`UnOrgTitle`=?,`Name`=?,`Account`=?,`Gender`=?,`Mobile`=?,`WorkVoice`=?,`WorkExt`=?,`WorkEMail`=?,`BindEMail`=?,`PhotoType`=?,`PhotoFilePath`=? WHERE `JID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_vCard` WHERE `JID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so a column change here does not alter
        // a table that was already created.
        return "CREATE TABLE IF NOT EXISTS `MU_vCard`(`JID` TEXT NOT NULL, `vCardType` INTEGER, `UnOrgName` TEXT, `UnOrgDept` TEXT, `UnOrgTitle` TEXT, `Name` TEXT, `Account` TEXT, `Gender` TEXT, `Mobile` TEXT, `WorkVoice` TEXT, `WorkExt` TEXT, `WorkEMail` TEXT, `BindEMail` INTEGER, `PhotoType` TEXT, `PhotoFilePath` TEXT, PRIMARY KEY(`JID`))";
    }

    public final void readFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, VCard model) {
        // getStringOrDefault yields null and getIntOrDefault yields 0 when a column is missing
        // from the cursor or is NULL, so a partial projection still produces a VCard.
        model.setJid(cursor.getStringOrDefault("JID"));
        model.setVcardType(cursor.getIntOrDefault("vCardType"));
        model.setUnOrgName(cursor.getStringOrDefault("UnOrgName"));
        model.setUnOrgDept(cursor.getStringOrDefault("UnOrgDept"));
        model.setUnOrgTitle(cursor.getStringOrDefault("UnOrgTitle"));
        model.setName(cursor.getStringOrDefault("Name"));
        model.setAccount(cursor.getStringOrDefault("Account"));
        model.setGender(cursor.getStringOrDefault("Gender"));
        model.setMobile(cursor.getStringOrDefault("Mobile"));
        model.setWorkVoice(cursor.getStringOrDefault("WorkVoice"));
        model.setWorkExt(cursor.getStringOrDefault("WorkExt"));
        model.setWorkEmail(cursor.getStringOrDefault("WorkEMail"));
        model.setBindEmail(cursor.getIntOrDefault("BindEMail"));
        model.setPhotoType(cursor.getStringOrDefault("PhotoType"));
        model.setPhotoFilePath(cursor.getStringOrDefault("PhotoFilePath"));
    }

    public final boolean deleteModel(VCard model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts the rows that match the primary condition; hasData is true when that count is
        // above zero, and exists returns that result.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
                .from(VCard.class)
                .where(buildPrimaryCondition(model))
                .hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup buildPrimaryCondition(VCard model) {
        // Starts an empty group and ANDs one JID equality onto it; for JID "a" the clause reads
        // `JID`='a'.
        com.raizlabs.android.dbflow.sql.language.OperatorGroup dbCondition = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        dbCondition.and(jid.eq(model.getJid()));
        return dbCondition;
    }

    public final boolean deleteCached(VCard model) {
        // Eviction happens before the base delete, so the cache no longer holds the model even if
        // the delete reports false.
        getModelCache().removeModel(getPrimaryKey(model));
        return super.delete(model);
    }

    public final boolean deleteCachedWith(VCard model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        getModelCache().removeModel(getPrimaryKey(model));
        return super.delete(model, wrapper);
    }

    public final boolean saveCached(VCard model) {
        // The base save runs first, and the model is then cached under its JID whatever status is
        // returned.
        boolean status = super.save(model);
        getModelCache().addModel(getPrimaryKey(model), model);
        return status;
    }

    public final long insertCached(VCard model) {
        // Returns the row id from the base insert; the model is cached afterwards.
        long rowId = super.insert(model);
        getModelCache().addModel(getPrimaryKey(model), model);
        return rowId;
    }

    public final long insertCachedWith(VCard model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        long rowId = super.insert(model, wrapper);
        getModelCache().addModel(getPrimaryKey(model), model);
        return rowId;
    }

    public final boolean updateCachedWith(VCard model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Caches the model under its JID after the base update returns.
        boolean status = super.update(model, wrapper);
        getModelCache().addModel(getPrimaryKey(model), model);
        return status;
    }
}
