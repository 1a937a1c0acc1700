/*
 * Maps DynamicImage to the wapp_entercircle_dynamicImage table for the DBFlow library: it supplies
 * the table's SQL text, binds model getters to the matching placeholders and copies cursor columns
 * back into setters. The library calls the untyped overrides, which cast and forward to the typed
 * methods, so each bind method's placeholder order must stay in step with its SQL string. The
 * static Property fields name the eight columns for query building and getProperty lookups. The
 * composite key of dynamicId and imageOrder drives the update, delete and condition code.
 */
package com.ixrarel.mobile.android.db.circle;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

@SuppressWarnings("rawtypes")
public final class DynamicImageAdapter extends ModelAdapter {
    /**
     * Column handles used to build typed conditions such as dynamicId.eq(...); each name must
     * match its column in getCreationQuery().
     */
    public static final Property<String> dynamicId = new Property<>(DynamicImage.class, "dynamicId");

    public static final Property<Integer> imageOrder = new Property<>(DynamicImage.class, "imageOrder");

    public static final Property<String> fsid = new Property<>(DynamicImage.class, "fsid");

    public static final Property<String> companyId = new Property<>(DynamicImage.class, "companyId");

    public static final Property<Long> publishTime = new Property<>(DynamicImage.class, "publishTime");

    public static final Property<Integer> originSend = new Property<>(DynamicImage.class, "originSend");

    public static final Property<Integer> width = new Property<>(DynamicImage.class, "width");

    public static final Property<Integer> height = new Property<>(DynamicImage.class, "height");

    /**
     * Same order as the INSERT column list and the CREATE TABLE columns.
     */
    public static final IProperty[] allColumns = new IProperty[] {
        dynamicId, imageOrder, fsid, companyId, publishTime, originSend, width, height
    };

    public DynamicImageAdapter(DatabaseDefinition definition) {
        super(definition);
    }

    // Untyped entry points of the base adapter, delegating to the typed implementations below.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // The cast throws ClassCastException if the library hands in any object other than a
        // DynamicImage.
        return getPrimaryCondition((DynamicImage) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        bindToDeleteStatement(databaseStatement, (DynamicImage) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Object model, int start) {
        // Insert binding goes to the offset variant so these eight values land after start earlier
        // placeholders.
        bindToStatementWithOffset(databaseStatement, (DynamicImage) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (DynamicImage) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
        return delete((DynamicImage) model, databaseWrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        bindToStatement(databaseStatement, (DynamicImage) model);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    @Override
    public final Class<DynamicImage> getModelClass() {
        return DynamicImage.class;
    }

    @Override
    public final String getTableName() {
        // Backtick quoting matches the SQL strings below, which all spell this same table name.
        return "`wapp_entercircle_dynamicImage`";
    }

    public final DynamicImage createModel() {
        return new DynamicImage();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both width and `width` reach the same
        // case; any other name, including in-memory model fields such as localPath, falls to the
        // exception.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`dynamicId`":
                return dynamicId;
            case "`imageOrder`":
                return imageOrder;
            case "`fsid`":
                return fsid;
            case "`companyId`":
                return companyId;
            case "`publishTime`":
                return publishTime;
            case "`originSend`":
                return originSend;
            case "`width`":
                return width;
            case "`height`":
                return height;
            default:
                throw new IllegalArgumentException(
                    "Invalid column name passed. Ensure you are calling the correct " + "table's column");
        }
    }

    /**
     * Fills placeholders start+1 to start+8, the eight values of the INSERT from getCompiledStatementQuery().
     */
    public final void bindToStatementWithOffset(DatabaseStatement databaseStatement, DynamicImage model, int start) {
        // With start 0 the slots are 1 to 8. dynamicId must not be null: bindStringOrNull would
        // bind NULL into a NOT NULL column and SQLite rejects the row.
        databaseStatement.bindStringOrNull(start + 1, model.getDynamicId());
        databaseStatement.bindLong(start + 2, model.getImageOrder());
        databaseStatement.bindStringOrNull(start + 3, model.getFsid());
        databaseStatement.bindStringOrNull(start + 4, model.getCompanyId());
        databaseStatement.bindLong(start + 5, model.getPublishTime());
        databaseStatement.bindLong(start + 6, model.getOriginSend());
        databaseStatement.bindLong(start + 7, model.getWidth());
        databaseStatement.bindLong(start + 8, model.getHeight());
    }

    /**
     * Binds the UPDATE from getUpdateStatementQuery(): eight SET values, then placeholders 9 and 10 for the two key
     * columns.
     */
    public final void bindToStatement(DatabaseStatement databaseStatement, DynamicImage model) {
        databaseStatement.bindStringOrNull(1, model.getDynamicId());
        databaseStatement.bindLong(2, model.getImageOrder());
        databaseStatement.bindStringOrNull(3, model.getFsid());
        databaseStatement.bindStringOrNull(4, model.getCompanyId());
        databaseStatement.bindLong(5, model.getPublishTime());
        databaseStatement.bindLong(6, model.getOriginSend());
        databaseStatement.bindLong(7, model.getWidth());
        databaseStatement.bindLong(8, model.getHeight());
        // Slots 9 and 10 read the same getters as slots 1 and 2, so the row is found by the key
        // the model holds now and the SET writes that same key back.
        databaseStatement.bindStringOrNull(9, model.getDynamicId());
        databaseStatement.bindLong(10, model.getImageOrder());
    }

    /**
     * Two placeholders, in the same order as the WHERE clause of getDeleteStatementQuery().
     */
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, DynamicImage model) {
        databaseStatement.bindStringOrNull(1, model.getDynamicId());
        databaseStatement.bindLong(2, model.getImageOrder());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE: a row already holding the same dynamicId and imageOrder is removed
        // and replaced by this one instead of the insert failing on the key.
        return "INSERT OR REPLACE INTO `wapp_entercircle_dynamicImage`(`dynamicId`,`imageOrder`,`fsid`,`companyId`,`publishTime`,`originSend`,`width`,`height`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `wapp_entercircle_dynamicImage` SET `dynamicId`=?,`imageOrder`=?,`fsid`=?,`companyId`=?,`publishTime`=?,`originSend`=?,`width`=?,`height`=? WHERE `dynamicId`=? AND `imageOrder`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_dynamicImage` WHERE `dynamicId`=? AND `imageOrder`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table as it is, so adding a column here does not change
        // databases that already have the table.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_dynamicImage`(`dynamicId` TEXT NOT NULL, `imageOrder` INTEGER NOT NULL, `fsid` TEXT, `companyId` TEXT, `publishTime` INTEGER, `originSend` INTEGER, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`dynamicId`, `imageOrder`))";
    }

    public final void loadFromCursor(FlowCursor cursor, DynamicImage model) {
        // Columns are read by name, not position, so the cursor may come from any select that
        // includes them; width and height pass 0 as the explicit fallback for a missing or NULL
        // value.
        model.setDynamicId(cursor.getStringOrDefault("dynamicId"));
        model.setImageOrder(cursor.getIntOrDefault("imageOrder"));
        model.setFsid(cursor.getStringOrDefault("fsid"));
        model.setCompanyId(cursor.getStringOrDefault("companyId"));
        model.setPublishTime(cursor.getLongOrDefault("publishTime"));
        model.setOriginSend(cursor.getIntOrDefault("originSend"));
        model.setWidth(cursor.getIntOrDefault("width", 0));
        model.setHeight(cursor.getIntOrDefault("height", 0));
    }

    public final boolean delete(DynamicImage model, DatabaseWrapper databaseWrapper) {
        return SQLite.selectCountOf()
            .from(DynamicImage.class)
            .where(new SQLOperator[] {getPrimaryCondition(model)})
            .hasData(databaseWrapper);
    }

    /**
     * Condition matching the model's primary key (dynamicId and imageOrder).
     */
    public final OperatorGroup getPrimaryCondition(DynamicImage model) {
        // clause() starts an empty group and each and() appends one equality, giving dynamicId = ?
        // AND imageOrder = ?, the same key the delete and update WHERE clauses use.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(dynamicId.eq(model.getDynamicId()));
        clause.and(imageOrder.eq(model.getImageOrder()));
        return clause;
    }
}
