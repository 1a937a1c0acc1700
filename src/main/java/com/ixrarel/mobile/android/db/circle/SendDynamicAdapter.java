/*
 * Maps SendDynamic objects to the wapp_entercircle_senddynamic table for DBFlow, keyed by the text
 * dynamicId. The Object-typed overrides cast to SendDynamic and delegate to typed methods: the
 * bind methods copy getters into the numbered placeholders of the insert, update and delete
 * strings; loadFromCursor copies columns back through setters; and checkExists counts rows
 * matching the key condition. The four-column order is repeated in the Property fields, the bind
 * methods, the SQL strings, getProperty and ALL_COLUMN_PROPERTIES, so a column change must touch
 * all of them.
 */
package com.ixrarel.mobile.android.db.circle;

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

public final class SendDynamicAdapter extends ModelAdapter {
    /**
     * Each Property names one column; String and Integer match the TEXT and INTEGER types declared
     * in getCreationQuery.
     */
    public static final Property<String> dynamicIdColumn = new Property(SendDynamic.class, "dynamicId");
    public static final Property<String> contextColumn = new Property(SendDynamic.class, "context");
    public static final Property<Integer> imgCountColumn = new Property(SendDynamic.class, "imgCount");
    public static final Property<Integer> sendStatusColumn = new Property(SendDynamic.class, "sendStatus");
    /**
     * Filled in the static block with all four columns, in insert order.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    public SendDynamicAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return getPrimaryConditionClause((SendDynamic) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (SendDynamic) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        bindToInsertValues(statement, (SendDynamic) o, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (SendDynamic) o);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        return checkExists((SendDynamic) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToUpdateStatement(statement, (SendDynamic) o);
    }

    /**
     * With start 0, dynamicId lands on placeholder 1 and sendStatus on 4, matching the four ? of
     * getCompiledStatementQuery; a nonzero start shifts every position by that amount. Null
     * strings are bound as SQL NULL.
     */
    public final void bindToInsertValues(DatabaseStatement contentValues, SendDynamic model, int start) {
        contentValues.bindStringOrNull(1 + start, model.getDynamicId());
        contentValues.bindStringOrNull(2 + start, model.getContext());
        contentValues.bindLong(3 + start, model.getImgCount());
        contentValues.bindLong(4 + start, model.getSendStatus());
    }

    /**
     * Positions 1 to 4 fill the SET list and 5 fills the WHERE clause. The SET dynamicId and the
     * WHERE dynamicId share one getter, so the row keyed by the current dynamicId is rewritten and
     * its key cannot be changed this way.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, SendDynamic model) {
        statement.bindStringOrNull(1, model.getDynamicId());
        statement.bindStringOrNull(2, model.getContext());
        statement.bindLong(3, model.getImgCount());
        statement.bindLong(4, model.getSendStatus());
        statement.bindStringOrNull(5, model.getDynamicId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, SendDynamic model) {
        // The only placeholder is the WHERE dynamicId of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.getDynamicId());
    }

    @Override
    public final Property getProperty(String baseQueryName) {
        // The name is backtick-quoted unless already quoted, so "context" and "`context`" both
        // return contextColumn; any other exact name throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(baseQueryName)) {
            case "`dynamicId`":
                return dynamicIdColumn;
            case "`context`":
                return contextColumn;
            case "`imgCount`":
                return imgCountColumn;
            case "`sendStatus`":
                return sendStatusColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final Class<SendDynamic> getModelClass() {
        return SendDynamic.class;
    }

    @Override
    public final String getTableName() {
        return "`wapp_entercircle_senddynamic`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Saving a SendDynamic whose dynamicId is already stored replaces that row instead of
        // failing on the primary key.
        return "INSERT OR REPLACE INTO `wapp_entercircle_senddynamic`(`dynamicId`,`context`,`imgCount`,`sendStatus`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `wapp_entercircle_senddynamic` SET `dynamicId`=?,`context`=?,`imgCount`=?,`sendStatus`=? WHERE `dynamicId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_senddynamic` WHERE `dynamicId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // dynamicId is the NOT NULL primary key and the other columns accept NULL; an existing
        // table is left untouched by this statement.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_senddynamic`(`dynamicId` TEXT NOT NULL, `context` TEXT, `imgCount` INTEGER, `sendStatus` INTEGER, PRIMARY KEY(`dynamicId`))";
    }

    /**
     * Columns are read by name; a missing or NULL column gives null for dynamicId and context and
     * 0 for imgCount and sendStatus.
     */
    public final void loadFromCursor(FlowCursor cursor, SendDynamic sendDynamic) {
        sendDynamic.setDynamicId(cursor.getStringOrDefault("dynamicId"));
        sendDynamic.setContext(cursor.getStringOrDefault("context"));
        sendDynamic.setImgCount(cursor.getIntOrDefault("imgCount"));
        sendDynamic.setSendStatus(cursor.getIntOrDefault("sendStatus"));
    }

    public final boolean checkExists(SendDynamic sendDynamic, DatabaseWrapper wrapper) {
        // Runs SELECT COUNT filtered by the dynamicId clause and returns true when a row with the
        // model's key is found.
        return SQLite.selectCountOf().from(SendDynamic.class).where(new SQLOperator[]{getPrimaryConditionClause(sendDynamic)}).hasData(wrapper);
    }

    @Override
    public Object newInstance() {
        // Supplies an empty SendDynamic for the library to fill with loadFromCursor.
        return createSendDynamic();
    }

    public final SendDynamic createSendDynamic() {
        return new SendDynamic();
    }

    public final OperatorGroup getPrimaryConditionClause(SendDynamic sendDynamic) {
        OperatorGroup clause = OperatorGroup.clause();
        // The condition is dynamicId = the model's dynamicId, used by checkExists and the
        // library's key lookups.
        clause.and(dynamicIdColumn.eq(sendDynamic.getDynamicId()));
        return clause;
    }

    static {
        // The array size must match the column count, and the order must match the insert
        // statement.
        IProperty[] columns = new IProperty[4];
        columns[0] = dynamicIdColumn;
        columns[1] = contextColumn;
        columns[2] = imgCountColumn;
        columns[3] = sendStatusColumn;
        ALL_COLUMN_PROPERTIES = columns;
    }
}
