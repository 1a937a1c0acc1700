/*
 * Maps MobileFriend objects to the MU_MobileFriends table for DBFlow, whose Object-typed overrides
 * cast the model and call the typed helpers below. RecordID is an AUTOINCREMENT integer key.
 * getInsertStatementQuery leaves it out so SQLite assigns it, and updateAutoIncrement then writes
 * the new value back into the model through setRecordIdValue. getCompiledStatementQuery and
 * getUpdateStatementQuery carry the id explicitly, and lookups by key go through
 * primaryKeyCondition, which matches on RecordID alone.
 */
package com.ixrarel.mobile.android.db.message;

/**
 * MU_MobileFriends
 */
public final class MobileFriendAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
	/**
	 * 主键
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> recordIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MobileFriend.class, "RecordID");
	/**
	 * 联系人名字
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> mobileNameColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MobileFriend.class, "MobileName");
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> mobileColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MobileFriend.class, "Mobile");
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> codeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MobileFriend.class, "Code");
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> jNameColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MobileFriend.class, "JName");
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> jidColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MobileFriend.class, "JID");
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> statusColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MobileFriend.class, "Status");

	/**
	 * Order matches the column list of getCompiledStatementQuery, with RecordID first.
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[] {
			recordIdColumn, mobileNameColumn, mobileColumn, codeColumn, jNameColumn, jidColumn, statusColumn };

	@Override
	public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
		return primaryKeyCondition((MobileFriend) model);
	}

	@Override
	public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model) {
		bindPrimaryKey(databaseStatement, (MobileFriend) model);
	}

	@Override
	public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model, int start) {
		bindValuesAtOffset(databaseStatement, (MobileFriend) model, start);
	}

	@Override
	public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
		loadFromCursor(cursor, (MobileFriend) model);
	}

	@Override
	public void updateAutoIncrement(Object model, Number value) {
		// Receives the row id SQLite generated for an insert that omitted RecordID, so the saved
		// model learns its key.
		setRecordIdValue((MobileFriend) model, value);
	}

	@Override
	public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		// deleteModel only checks for a row with this RecordID and removes nothing, so this is
		// false for any model whose id is 0 or negative.
		return deleteModel((MobileFriend) model, wrapper);
	}

	@Override
	public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model) {
		// Update uses the eight-value binding: seven SET values, then the id again for WHERE.
		bindInsertValues(databaseStatement, (MobileFriend) model);
	}

	@Override
	public Object newInstance() {
		return newModel();
	}

	public MobileFriendAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<MobileFriend> getModelClass() {
		return MobileFriend.class;
	}

	@Override
	public final String getTableName() {
		return "`MU_MobileFriends`";
	}

	public final MobileFriend newModel() {
		return new MobileFriend();
	}

	@Override
	public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
		com.raizlabs.android.dbflow.sql.language.property.Property column;
		// Accepts quoted or unquoted names. Anything that is not one of the seven columns,
		// including a name in a different letter case, throws.
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
		case "`RecordID`":
			column = recordIdColumn;
			break;
		case "`MobileName`":
			column = mobileNameColumn;
			break;
		case "`Mobile`":
			column = mobileColumn;
			break;
		case "`Code`":
			column = codeColumn;
			break;
		case "`JName`":
			column = jNameColumn;
			break;
		case "`JID`":
			column = jidColumn;
			break;
		case "`Status`":
			column = statusColumn;
			break;
		default:
			throw new IllegalArgumentException(
					"Invalid column name passed. Ensure you are calling the correct table's column");
		}
		return column;
	}

	public final void setRecordIdValue(MobileFriend model, Number value) {
		// intValue narrows the Number to an int, keeping the low 32 bits of a wider id.
		model.setRecordId(value.intValue());
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		return "RecordID";
	}

	public final void bindValuesAtOffset(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MobileFriend model,
			int start) {
		// These six placeholders from start+1 match getInsertStatementQuery, which has no
		// RecordID; with start 0, MobileName is at 1 and Status at 6.
		databaseStatement.bindStringOrNull(start + 1, model.getMobileName());
		databaseStatement.bindStringOrNull(start + 2, model.getMobile());
		databaseStatement.bindStringOrNull(start + 3, model.getCode());
		databaseStatement.bindStringOrNull(start + 4, model.getJName());
		databaseStatement.bindStringOrNull(start + 5, model.getJid());
		databaseStatement.bindLong(start + 6, model.getStatus());
	}

	public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MobileFriend model) {
		// Position 1 sets RecordID in the SET list and position 8 binds the same id for WHERE. For
		// recordId 5 both are 5, so the row keeps its key.
		databaseStatement.bindLong(1, model.getRecordId());
		databaseStatement.bindStringOrNull(2, model.getMobileName());
		databaseStatement.bindStringOrNull(3, model.getMobile());
		databaseStatement.bindStringOrNull(4, model.getCode());
		databaseStatement.bindStringOrNull(5, model.getJName());
		databaseStatement.bindStringOrNull(6, model.getJid());
		databaseStatement.bindLong(7, model.getStatus());
		databaseStatement.bindLong(8, model.getRecordId());
	}

	public final void bindPrimaryKey(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MobileFriend model) {
		databaseStatement.bindLong(1, model.getRecordId());
	}

	@Override
	public final String getInsertStatementQuery() {
		// RecordID is omitted so SQLite assigns the next AUTOINCREMENT value. With RecordID the
		// only key declared, the new row has no existing row to replace.
		return "INSERT OR REPLACE INTO `MU_MobileFriends`(`MobileName`,`Mobile`,`Code`,`JName`,`JID`,`Status`) VALUES (?,?,?,?,?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Includes RecordID, so an insert through this statement with an existing id replaces that
		// row.
		return "INSERT OR REPLACE INTO `MU_MobileFriends`(`RecordID`,`MobileName`,`Mobile`,`Code`,`JName`,`JID`,`Status`) VALUES (?,?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `MU_MobileFriends` SET `RecordID`=?,`MobileName`=?,`Mobile`=?,`Code`=?,`JName`=?,`JID`=?,`Status`=? WHERE `RecordID`=?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `MU_MobileFriends` WHERE `RecordID`=?";
	}

	@Override
	public final String getCreationQuery() {
		// AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; every other column is
		// nullable.
		return "CREATE TABLE IF NOT EXISTS `MU_MobileFriends`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `MobileName` TEXT, `Mobile` TEXT, `Code` TEXT, `JName` TEXT, `JID` TEXT, `Status` INTEGER)";
	}

	public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, MobileFriend model) {
		// Columns absent from the cursor or NULL fall back to the cursor defaults, so a partial
		// projection leaves ints at 0 and strings null.
		model.setRecordId(cursor.getIntOrDefault("RecordID"));
		model.setMobileName(cursor.getStringOrDefault("MobileName"));
		model.setMobile(cursor.getStringOrDefault("Mobile"));
		model.setCode(cursor.getStringOrDefault("Code"));
		model.setJName(cursor.getStringOrDefault("JName"));
		model.setJid(cursor.getStringOrDefault("JID"));
		model.setStatus(cursor.getIntOrDefault("Status"));
	}

	public final boolean deleteModel(MobileFriend model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		boolean hasDeleted = false;
		// A non-positive id short-circuits the check, so no query runs for an unsaved model and
		// false is returned.
		if (model.getRecordId() > 0
				&& (hasDeleted = com.raizlabs.android.dbflow.sql.language.SQLite
						.selectCountOf()
						.from(MobileFriend.class)
						.where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[] { primaryKeyCondition(model) })
						.hasData(wrapper))) {
		}
		return hasDeleted;
	}

	public final com.raizlabs.android.dbflow.sql.language.OperatorGroup primaryKeyCondition(MobileFriend model) {
		com.raizlabs.android.dbflow.sql.language.OperatorGroup where = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
		where.and(recordIdColumn.eq(Integer.valueOf(model.getRecordId())));
		return where;
	}
}
