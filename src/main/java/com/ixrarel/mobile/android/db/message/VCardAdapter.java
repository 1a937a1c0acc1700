package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

/**
 * Maps VCard objects to rows of the MU_vCard table, keyed and cached by JID.
 */
public final class VCardAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Creates an adapter for the {@link VCard} table
     */
    public VCardAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never runs; it only keeps a reference to Hack in this class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<VCard> a() {
        return VCard.class;
    }

    @Override
    public final String b() {
        return "`MU_vCard`";
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup a(Object model) {
        return buildPrimaryCondition((VCard) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindPrimaryKey(statement, (VCard) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int offset) {
        bindValuesAtOffset(statement, (VCard) model, offset);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        readFromCursor(cursor, (VCard) model);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return deleteModel((VCard) model, wrapper);
    }

    @Override
    public long a_(Object model) {
        return insertCached((VCard) model);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindInsertValues(statement, (VCard) model);
    }

    @Override
    public boolean b(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return updateCachedWith((VCard) model, wrapper);
    }

    @Override
    public long c(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return insertCachedWith((VCard) model, wrapper);
    }

    @Override
    public boolean c(Object model) {
        return saveCached((VCard) model);
    }

    @Override
    public Object d(Object model) {
        return getPrimaryKey((VCard) model);
    }

    @Override
    public boolean d(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return deleteCachedWith((VCard) model, wrapper);
    }

    @Override
    public boolean e(Object model) {
        return deleteCached((VCard) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    @Override
    protected com.raizlabs.android.dbflow.f.d.b_2 q() {
        return createQueryable();
    }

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
     * Same order as the columns in the SQL strings and the binding methods.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {jid, vCardType, unOrgName, unOrgDept, unOrgTitle, name, account, gender, mobile, workVoice, workExt, workEMail, bindEMail, photoType, photoFilePath};

    /**
     * Looks up the column property by its backquoted name; an unknown name throws
     * IllegalArgumentException instead of returning null.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property a(String name) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(name)) {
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
                // Qualified with the class name because the parameter name hides the static field
                // of the same name.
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
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final VCard newInstance() {
        return new VCard();
    }

    @Override
    public final com.raizlabs.android.dbflow.f.c.j_2 k() {
        return new com.raizlabs.android.dbflow.f.c.i_2<VCard>(a());
    }

    @Override
    public final com.raizlabs.android.dbflow.f.c.d_2 l() {
        return new com.raizlabs.android.dbflow.f.c.h_2<VCard>(a());
    }

    protected com.raizlabs.android.dbflow.f.d.a_2<VCard> createQueryable() {
        return new com.raizlabs.android.dbflow.f.d.a_2<VCard>(y());
    }

    /**
     * Returning true turns on the caching done in the *Cached methods below, which key entries by
     * JID.
     */
    @Override
    public final boolean n() {
        return true;
    }

    public final Object getJid(VCard model) {
        return model.getJid();
    }

    /**
     * Reads the key straight from the JID column, so it works on a cursor without building a whole
     * model.
     */
    @Override
    public final Object a(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor) {
        return cursor.getString(cursor.getColumnIndex("JID"));
    }

    public final Object getPrimaryKey(VCard model) {
        return getJid(model);
    }

    @Override
    public final String[] o() {
        return new String[]{"`JID`"};
    }

    @Override
    public final int p() {
        // Fixed value returned to the superclass; its meaning is set there.
        return 30;
    }

    /**
     * Column slots are 1-based and follow the column order of the insert and update statements;
     * offset shifts every slot so the same values can be bound after other parameters, e.g. offset
     * 0 puts JID at slot 1 and PhotoFilePath at slot 15.
     */
    public final void bindValuesAtOffset(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, VCard model, int offset) {
        statement.b(1 + offset, model.getJid());
        statement.a(2 + offset, model.getVcardType());
        statement.b(3 + offset, model.getUnOrgName());
        statement.b(4 + offset, model.getUnOrgDept());
        statement.b(5 + offset, model.getUnOrgTitle());
        statement.b(6 + offset, model.getName());
        statement.b(7 + offset, model.getAccount());
        statement.b(8 + offset, model.getGender());
        statement.b(9 + offset, model.getMobile());
        statement.b(10 + offset, model.getWorkVoice());
        statement.b(11 + offset, model.getWorkExt());
        statement.b(12 + offset, model.getWorkEmail());
        statement.a(13 + offset, model.getBindEmail());
        statement.b(14 + offset, model.getPhotoType());
        statement.b(15 + offset, model.getPhotoFilePath());
    }

    /**
     * Binds the fifteen column values in the order of the update statement's SET list, then binds
     * JID again at slot 16 for its WHERE clause. Reordering columns here without changing the SQL
     * strings would write values into the wrong columns.
     */
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, VCard model) {
        statement.b(1, model.getJid());
        statement.a(2, model.getVcardType());
        statement.b(3, model.getUnOrgName());
        statement.b(4, model.getUnOrgDept());
        statement.b(5, model.getUnOrgTitle());
        statement.b(6, model.getName());
        statement.b(7, model.getAccount());
        statement.b(8, model.getGender());
        statement.b(9, model.getMobile());
        statement.b(10, model.getWorkVoice());
        statement.b(11, model.getWorkExt());
        statement.b(12, model.getWorkEmail());
        statement.a(13, model.getBindEmail());
        statement.b(14, model.getPhotoType());
        statement.b(15, model.getPhotoFilePath());
        // Slot 16 is the WHERE `JID`=? of the update statement; the insert statement has only
        // fifteen placeholders.
        statement.b(16, model.getJid());
    }

    public final void bindPrimaryKey(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, VCard model) {
        statement.b(1, model.getJid());
    }

    @Override
    public final String d() {
        // INSERT OR REPLACE means a second insert with an existing JID overwrites that row instead
        // of failing on the primary key.
        return "INSERT OR REPLACE INTO `MU_vCard`(`JID`,`vCardType`,`UnOrgName`,`UnOrgDept`,`UnOrgTitle`,`Name`,`Account`,`Gender`,`Mobile`,`WorkVoice`,`WorkExt`,`WorkEMail`,`BindEMail`,`PhotoType`,`PhotoFilePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_vCard` SET `JID`=?,`vCardType`=?,`UnOrgName`=?,`UnOrgDept`=?,`UnOrgTitle`=?,`Name`=?,`Account`=?,`Gender`=?,`Mobile`=?,`WorkVoice`=?,`WorkExt`=?,`WorkEMail`=?,`BindEMail`=?,`PhotoType`=?,`PhotoFilePath`=? WHERE `JID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_vCard` WHERE `JID`=?";
    }

    @Override
    public final String g() {
        // JID is the only key column and is NOT NULL, so a model with a null JID cannot be stored;
        // every other column may be null.
        return "CREATE TABLE IF NOT EXISTS `MU_vCard`(`JID` TEXT NOT NULL, `vCardType` INTEGER, `UnOrgName` TEXT, `UnOrgDept` TEXT, `UnOrgTitle` TEXT, `Name` TEXT, `Account` TEXT, `Gender` TEXT, `Mobile` TEXT, `WorkVoice` TEXT, `WorkExt` TEXT, `WorkEMail` TEXT, `BindEMail` INTEGER, `PhotoType` TEXT, `PhotoFilePath` TEXT, PRIMARY KEY(`JID`))";
    }

    public final void readFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, VCard model) {
        model.setJid(cursor.a("JID"));
        model.setVcardType(cursor.b("vCardType"));
        model.setUnOrgName(cursor.a("UnOrgName"));
        model.setUnOrgDept(cursor.a("UnOrgDept"));
        model.setUnOrgTitle(cursor.a("UnOrgTitle"));
        model.setName(cursor.a("Name"));
        model.setAccount(cursor.a("Account"));
        model.setGender(cursor.a("Gender"));
        model.setMobile(cursor.a("Mobile"));
        model.setWorkVoice(cursor.a("WorkVoice"));
        model.setWorkExt(cursor.a("WorkExt"));
        model.setWorkEmail(cursor.a("WorkEMail"));
        model.setBindEmail(cursor.b("BindEMail"));
        model.setPhotoType(cursor.a("PhotoType"));
        model.setPhotoFilePath(cursor.a("PhotoFilePath"));
    }

    public final boolean deleteModel(VCard model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.b()
                .a(VCard.class)
                .a(buildPrimaryCondition(model))
                .c(wrapper);
    }

    /**
     * Matches exactly one row, because JID alone is the primary key.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup buildPrimaryCondition(VCard model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup dbCondition = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        dbCondition.and(jid.b(model.getJid()));
        return dbCondition;
    }

    /**
     * The model is removed from the cache before the database delete, so the cache does not hold
     * it even if the delete fails.
     */
    public final boolean deleteCached(VCard model) {
        x().a(getPrimaryKey(model));
        return super.e(model);
    }

    public final boolean deleteCachedWith(VCard model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        x().a(getPrimaryKey(model));
        return super.d(model, wrapper);
    }

    /**
     * Unlike deletes, the cache is updated after the database write and is updated whatever status
     * the write returns.
     */
    public final boolean saveCached(VCard model) {
        boolean status = super.c(model);
        x().a(getPrimaryKey(model), model);
        return status;
    }

    /**
     * Returns the row id from the superclass insert; the model is cached under its JID afterwards
     * in either case.
     */
    public final long insertCached(VCard model) {
        long rowId = super.a_(model);
        x().a(getPrimaryKey(model), model);
        return rowId;
    }

    public final long insertCachedWith(VCard model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        long rowId = super.c(model, wrapper);
        x().a(getPrimaryKey(model), model);
        return rowId;
    }

    public final boolean updateCachedWith(VCard model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        boolean status = super.b(model, wrapper);
        x().a(getPrimaryKey(model), model);
        return status;
    }
}
