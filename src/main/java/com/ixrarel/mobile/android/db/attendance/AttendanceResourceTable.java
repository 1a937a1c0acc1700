/*
 * Maps AttendanceResource objects to the mobi_attendance_resource table for DBFlow, producing the
 * table's SQL and binding the four string fields into it. Every column is part of the primary key,
 * so the key clause, update, delete and exists all match on res_id, res_type_id, res_locale and
 * res_value together. The Object-typed overrides cast and forward to typed methods, which the base
 * ModelAdapter calls when a model is saved, loaded or removed. The column order res_id,
 * res_type_id, res_locale, res_value is shared by the property array, each SQL string and each
 * bind method.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class AttendanceResourceTable extends ModelAdapter {
    public static final Property<String> RES_ID = new Property<String>(AttendanceResource.class, "res_id");
    public static final Property<String> RES_TYPE_ID = new Property<String>(AttendanceResource.class, "res_type_id");
    public static final Property<String> RES_LOCALE = new Property<String>(AttendanceResource.class, "res_locale");
    public static final Property<String> RES_VALUE = new Property<String>(AttendanceResource.class, "res_value");
    /**
     * Same order as the insert column list and bindToInsertValues.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] { RES_ID, RES_TYPE_ID, RES_LOCALE, RES_VALUE };

    /**
     * 创建 AttendanceResourceTable .
     * <p>
     * Create AttendanceResourceTable.
     */
    public AttendanceResourceTable(DatabaseDefinition definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Throws ClassCastException for a model of another class; the following overrides cast the
     * same way.
     */
    @Override public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((AttendanceResource) model);
    }

    @Override public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceResource) model);
    }

    @Override public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (AttendanceResource) model, start);
    }

    @Override public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (AttendanceResource) model);
    }

    @Override public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((AttendanceResource) model, wrapper);
    }

    /**
     * Routes update binding to bindToStatement, which also fills the four WHERE placeholders.
     */
    @Override public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToStatement(statement, (AttendanceResource) model);
    }

    @Override public final Class<AttendanceResource> getModelClass() {
        return AttendanceResource.class;
    }

    @Override public final String getTableName() {
        return "`mobi_attendance_resource`";
    }

    public final AttendanceResource newInstance() {
        return new AttendanceResource();
    }

    @Override public final Property getProperty(String columnName) {
        // A bare or backtick-quoted name both match, for example res_locale becomes `res_locale`
        // and returns RES_LOCALE; unknown names throw.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`res_id`":
                return RES_ID;
            case "`res_type_id`":
                return RES_TYPE_ID;
            case "`res_locale`":
                return RES_LOCALE;
            case "`res_value`":
                return RES_VALUE;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * With start 0 the four values land in placeholders 1 to 4 in column order; a null field is
     * bound as SQL NULL.
     */
    public final void bindToInsertValues(DatabaseStatement statement, AttendanceResource model, int start) {
        statement.bindStringOrNull((start + 1), model.getResId());
        statement.bindStringOrNull((start + 2), model.getResTypeId());
        statement.bindStringOrNull((start + 3), model.getResLocale());
        statement.bindStringOrNull((start + 4), model.getResValue());
    }

    /**
     * Binds the eight placeholders of the update SQL: 1 to 4 are the SET values and 5 to 8 the
     * WHERE key, all from the same model. Because the whole row is the key, the WHERE only matches
     * a row whose four columns already equal the model's, and that row is rewritten with the same
     * values.
     */
    public final void bindToStatement(DatabaseStatement statement, AttendanceResource model) {
        statement.bindStringOrNull(1, model.getResId());
        statement.bindStringOrNull(2, model.getResTypeId());
        statement.bindStringOrNull(3, model.getResLocale());
        statement.bindStringOrNull(4, model.getResValue());
        statement.bindStringOrNull(5, model.getResId());
        statement.bindStringOrNull(6, model.getResTypeId());
        statement.bindStringOrNull(7, model.getResLocale());
        statement.bindStringOrNull(8, model.getResValue());
    }

    /**
     * A row is identified only by the full set of four values, so all four are bound and a row
     * differing in any one of them is not deleted.
     */
    public final void bindToDeleteStatement(DatabaseStatement statement, AttendanceResource model) {
        statement.bindStringOrNull(1, model.getResId());
        statement.bindStringOrNull(2, model.getResTypeId());
        statement.bindStringOrNull(3, model.getResLocale());
        statement.bindStringOrNull(4, model.getResValue());
    }

    @Override public final String getCompiledStatementQuery() {
        // Re-inserting an identical resource replaces the existing row, so only one copy is kept
        // instead of the insert failing.
        return "INSERT OR REPLACE INTO `mobi_attendance_resource`(`res_id`,`res_type_id`,`res_locale`,`res_value`) VALUES (?,?,?,?)";
    }

    @Override public final String getUpdateStatementQuery() {
        return "UPDATE `mobi_attendance_resource` SET `res_id`=?,`res_type_id`=?,`res_locale`=?,`res_value`=? WHERE `res_id`=? AND `res_type_id`=? AND `res_locale`=? AND `res_value`=?";
    }

    @Override public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attendance_resource` WHERE `res_id`=? AND `res_type_id`=? AND `res_locale`=? AND `res_value`=?";
    }

    @Override public final String getCreationQuery() {
        // All four columns are NOT NULL, so a model with any null field cannot be stored.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_resource`(`res_id` TEXT NOT NULL, `res_type_id` TEXT NOT NULL, `res_locale` TEXT NOT NULL, `res_value` TEXT NOT NULL, PRIMARY KEY(`res_id`, `res_type_id`, `res_locale`, `res_value`))";
    }

    /**
     * Each column is read by name and set on the given model, which is filled in place.
     */
    public final void loadFromCursor(FlowCursor cursor, AttendanceResource model) {
        model.setResId(cursor.getStringOrDefault("res_id"));
        model.setResTypeId(cursor.getStringOrDefault("res_type_id"));
        model.setResLocale(cursor.getStringOrDefault("res_locale"));
        model.setResValue(cursor.getStringOrDefault("res_value"));
    }

    /**
     * Counts rows matching all four key columns and returns true when there is at least one.
     */
    public final boolean exists(AttendanceResource model, DatabaseWrapper wrapper) {
        return ((SQLite.selectCountOf().from(AttendanceResource.class))
                .where(new SQLOperator[] { (getPrimaryConditionClause(model)) })).hasData(wrapper);
    }

    /**
     * ANDs one equality per column, in column order, giving the full four-column key match.
     */
    public final OperatorGroup getPrimaryConditionClause(AttendanceResource model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(RES_ID.eq(model.getResId()));
        clause.and(RES_TYPE_ID.eq(model.getResTypeId()));
        clause.and(RES_LOCALE.eq(model.getResLocale()));
        clause.and(RES_VALUE.eq(model.getResValue()));
        return clause;
    }
}
