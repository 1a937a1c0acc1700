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
	 * Order matches the full insert statement, with RecordID first.
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[] {
			recordIdColumn, mobileNameColumn, mobileColumn, codeColumn, jNameColumn, jidColumn, statusColumn };

	@Override
	public com.raizlabs.android.dbflow.sql.language.OperatorGroup a(Object model) {
		return primaryKeyCondition((MobileFriend) model);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model) {
		bindPrimaryKey(databaseStatement, (MobileFriend) model);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model, int start) {
		bindValuesAtOffset(databaseStatement, (MobileFriend) model, start);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
		loadFromCursor(cursor, (MobileFriend) model);
	}

	/**
	 * Receives the id generated on insert; the value is narrowed to int, so ids above
	 * Integer.MAX_VALUE would wrap.
	 */
	@Override
	public void a(Object model, Number value) {
		setRecordIdValue((MobileFriend) model, value);
	}

	@Override
	public boolean a(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		return deleteModel((MobileFriend) model, wrapper);
	}

	@Override
	public void b(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model) {
		bindInsertValues(databaseStatement, (MobileFriend) model);
	}

	@Override
	public Object h() {
		return newModel();
	}

	public MobileFriendAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<MobileFriend> a() {
		return MobileFriend.class;
	}

	@Override
	public final String b() {
		return "`MU_MobileFriends`";
	}

	public final MobileFriend newModel() {
		return new MobileFriend();
	}

	@Override
	public final com.raizlabs.android.dbflow.sql.language.property.Property a(String name) {
		com.raizlabs.android.dbflow.sql.language.property.Property column;
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(name)) {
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
		model.setRecordId(value.intValue());
	}

	/**
	 * Names RecordID as the autoincrement column, so inserts can leave it out and take the
	 * generated id back.
	 */
	@Override
	public final String i() {
		return "RecordID";
	}

	/**
	 * Skips RecordID and binds six values, matching the insert statement that lets the database
	 * assign the id.
	 */
	public final void bindValuesAtOffset(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MobileFriend model,
			int start) {
		databaseStatement.b(start + 1, model.getMobileName());
		databaseStatement.b(start + 2, model.getMobile());
		databaseStatement.b(start + 3, model.getCode());
		databaseStatement.b(start + 4, model.getJName());
		databaseStatement.b(start + 5, model.getJid());
		databaseStatement.a(start + 6, model.getStatus());
	}

	/**
	 * Slots 1 to 7 fill the SET list of the update statement and slot 8 the WHERE RecordID, so the
	 * id is bound twice.
	 */
	public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MobileFriend model) {
		databaseStatement.a(1, model.getRecordId());
		databaseStatement.b(2, model.getMobileName());
		databaseStatement.b(3, model.getMobile());
		databaseStatement.b(4, model.getCode());
		databaseStatement.b(5, model.getJName());
		databaseStatement.b(6, model.getJid());
		databaseStatement.a(7, model.getStatus());
		databaseStatement.a(8, model.getRecordId());
	}

	public final void bindPrimaryKey(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MobileFriend model) {
		databaseStatement.a(1, model.getRecordId());
	}

	@Override
	public final String j() {
		// Leaves out RecordID so SQLite assigns the next autoincrement value; pairs with
		// bindValuesAtOffset.
		return "INSERT OR REPLACE INTO `MU_MobileFriends`(`MobileName`,`Mobile`,`Code`,`JName`,`JID`,`Status`) VALUES (?,?,?,?,?,?)";
	}

	@Override
	public final String d() {
		// Includes RecordID; with INSERT OR REPLACE an existing id overwrites that row.
		return "INSERT OR REPLACE INTO `MU_MobileFriends`(`RecordID`,`MobileName`,`Mobile`,`Code`,`JName`,`JID`,`Status`) VALUES (?,?,?,?,?,?,?)";
	}

	@Override
	public final String e() {
		return "UPDATE `MU_MobileFriends` SET `RecordID`=?,`MobileName`=?,`Mobile`=?,`Code`=?,`JName`=?,`JID`=?,`Status`=? WHERE `RecordID`=?";
	}

	@Override
	public final String f() {
		return "DELETE FROM `MU_MobileFriends` WHERE `RecordID`=?";
	}

	@Override
	public final String g() {
		// AUTOINCREMENT means ids are never reused after deletion.
		return "CREATE TABLE IF NOT EXISTS `MU_MobileFriends`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `MobileName` TEXT, `Mobile` TEXT, `Code` TEXT, `JName` TEXT, `JID` TEXT, `Status` INTEGER)";
	}

	public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, MobileFriend model) {
		// Read by column name; a NULL integer column is read as 0 by the cursor wrapper.
		model.setRecordId(cursor.b("RecordID"));
		model.setMobileName(cursor.a("MobileName"));
		model.setMobile(cursor.a("Mobile"));
		model.setCode(cursor.a("Code"));
		model.setJName(cursor.a("JName"));
		model.setJid(cursor.a("JID"));
		model.setStatus(cursor.b("Status"));
	}

	public final boolean deleteModel(MobileFriend model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		boolean hasDeleted = false;
		// A record id of 0 or less means the model was never stored, so no delete is issued and
		// false is returned.
		if (model.getRecordId() > 0
				&& (hasDeleted = com.raizlabs.android.dbflow.sql.language.SQLite
						.b()
						.a(MobileFriend.class)
						.a(new com.raizlabs.android.dbflow.sql.language.SQLOperator[] { primaryKeyCondition(model) })
						.c(wrapper))) {
		}
		return hasDeleted;
	}

	public final com.raizlabs.android.dbflow.sql.language.OperatorGroup primaryKeyCondition(MobileFriend model) {
		com.raizlabs.android.dbflow.sql.language.OperatorGroup where = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
		where.and(recordIdColumn.b(Integer.valueOf(model.getRecordId())));
		return where;
	}
}
