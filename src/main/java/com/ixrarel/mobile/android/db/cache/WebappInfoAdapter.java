package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.f.a.q_2;
import com.raizlabs.android.dbflow.f.a.s_2;
import com.raizlabs.android.dbflow.f.a.t_2;

/**
 * 缓存webapp的信息
 */
public final class WebappInfoAdapter extends com.raizlabs.android.dbflow.g.f_2 {

    /**
     * 模块id
     */
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> moduleId =
        new com.raizlabs.android.dbflow.f.a.a.c_2<
            String>(CacheRecord.class, "moduleId");

    /**
     * webapp版本号
     */
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> webappVer =
        new com.raizlabs.android.dbflow.f.a.a.c_2<
            String>(CacheRecord.class, "webapp_ver");

    /**
     * campo的版本号
     */
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> campoVer =
        new com.raizlabs.android.dbflow.f.a.a.c_2<
            String>(CacheRecord.class, "campo_ver");

    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns =
        {moduleId, webappVer, campoVer};

    /**
     * Builds the WHERE clause that identifies a row from the model's name, which is stored as the
     * moduleId primary key.
     */
    @Override
    public q_2 a(Object o) {
        return getPrimaryConditionClause((CacheRecord) o);
    }

    /**
     * Binds only the moduleId placeholder of the DELETE text returned by f().
     */
    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g_2 statement, Object o) {
        bindToDeleteStatement(statement, (CacheRecord) o);
    }

    /**
     * Parameter indexes are shifted by start, so with start 0 the values fill placeholders 1 to 3.
     * The order must match allColumns and the column list in d().
     */
    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g_2 statement, Object o, int start) {
        bindToInsertValues(statement, (CacheRecord) o, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.j_2 cursor, Object o) {
        loadFromCursor(cursor, (CacheRecord) o);
    }

    @Override
    public boolean a(Object o, com.raizlabs.android.dbflow.g.b.i_2 wrapper) {
        return exists((CacheRecord) o, wrapper);
    }

    /**
     * Binds the UPDATE text from e(): three SET values, then the key for the WHERE clause.
     */
    @Override
    public void b(com.raizlabs.android.dbflow.g.b.g_2 statement, Object o) {
        bindToInsertStatement(statement, (CacheRecord) o);
    }

    @Override
    public Object h() {
        return newModel();
    }

    @Override
    public final Class<CacheRecord> a() {
        return CacheRecord.class;
    }

    @Override
    public final String b() {
        return "`webapp_info`";
    }

    public final CacheRecord newModel() {
        return new CacheRecord();
    }

    /**
     * Maps a column name to its property. Backticks are compared literally, so the cleaned name
     * must be quoted exactly as in the cases below. Unknown names throw instead of returning null.
     */
    @Override
    public final com.raizlabs.android.dbflow.f.a.a.c_2 a(String aggregate) {
        final String cleanedPath = com.raizlabs.android.dbflow.f.c_2.c(aggregate);
        switch (cleanedPath) {
            case "`moduleId`": {
                return moduleId;
            }
            case "`webapp_ver`": {
                return webappVer;
            }
            case "`campo_ver`": {
                return campoVer;
            }
            default: {
                throw new IllegalArgumentException(
                    "Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * The model's name, content and version fill moduleId, webapp_ver and campo_ver in that order,
     * so reordering these calls changes which value lands in which column.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.g.b.g_2 statement,
        CacheRecord model, int start) {

        statement.b(start + 1, model.getName());
        statement.b(start + 2, model.getContent());

        statement.b(start + 3, model.getVersion());
    }

    /**
     * Placeholder 4 is the WHERE `moduleId`=? of the UPDATE. It takes the name again, so a row is
     * matched by the same value it is written with.
     */
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.g.b.g_2 statement,
        CacheRecord model) {

        statement.b(1, model.getName());
        statement.b(2, model.getContent());

        statement.b(3, model.getVersion());
        statement.b(4, model.getName());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g_2 statement, CacheRecord model) {

        statement.b(1, model.getName());
    }

    @Override
    public final String d() {
        // A plain INSERT, so a second row with an existing moduleId violates the primary key
        // rather than replacing the row.
        return "INSERT INTO `webapp_info`(`moduleId`,`webapp_ver`,`campo_ver`) VALUES (?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `webapp_info` SET `moduleId`=?,`webapp_ver`=?,`campo_ver`=? WHERE `moduleId`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `webapp_info` WHERE `moduleId`=?";
    }

    @Override
    public final String g() {
        // moduleId is the primary key but is not declared NOT NULL, so SQLite will accept a null
        // key here.
        return "CREATE TABLE IF NOT EXISTS `webapp_info`(`moduleId` TEXT, `webapp_ver` TEXT, `campo_ver` TEXT, PRIMARY KEY(`moduleId`))";
    }

    /**
     * Reads by column name, so the SELECT must contain all three columns. Name, content and
     * version mirror the binding order used for writes.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j_2 cursor,
        CacheRecord model) {

        model.setName(cursor.a("moduleId"));

        model.setContent(cursor.a("webapp_ver"));

        model.setVersion(cursor.a("campo_ver"));
    }

    /**
     * Runs a SELECT on the primary-key clause through the given wrapper and reports whether a
     * matching row exists.
     */
    public final boolean exists(CacheRecord model, com.raizlabs.android.dbflow.g.b.i_2 wrapper) {

        return t_2.b().a(CacheRecord.class).a(new s_2[]{getPrimaryConditionClause(model)})
            .c(wrapper);
    }

    /**
     * The clause has a single condition because moduleId is the only key column.
     */
    public final q_2 getPrimaryConditionClause(CacheRecord model) {
        final q_2 clause = q_2.i();
        clause.b(moduleId.b(model.getName()));
        return clause;
    }

    public WebappInfoAdapter(com.raizlabs.android.dbflow.config.d_2 databaseDefinition) {
        super(databaseDefinition);
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
