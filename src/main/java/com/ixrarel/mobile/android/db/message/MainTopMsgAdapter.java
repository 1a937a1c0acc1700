/*
 * Maps MainTopMsg objects to rows of the MU_MainTopMsg table for DBFlow, whose Object-typed
 * overrides each cast the model and call a typed helper below. Rows are keyed by the pair
 * MainMsgType and ChatID. primaryKeyCondition builds that key for queries, bindPrimaryKey fills
 * the two key placeholders of the delete statement, and bindInsertValues fills the six
 * placeholders of the update statement. The timestamp goes through one IdStringConverter made in
 * the constructor, which the bind and load methods use directly and the static topStampColumn
 * reaches through FlowManager.
 */
package com.ixrarel.mobile.android.db.message;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * MU_MainTopMsg <br>
 * 存储置顶会话信息
 */
public final class MainTopMsgAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> mainMsgTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MainTopMsg.class, "MainMsgType");
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> chatIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MainTopMsg.class, "ChatID");
	/**
	 * 置顶时间戳，通过转换器存取
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> topStampColumn = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<>(
			MainTopMsg.class, "TopStamp", true, new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
				@Override
				public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
					// Reaches the converter through the adapter FlowManager has registered for the
					// table. The cast assumes that adapter is this class, so the property converts
					// values only once the database holding MU_MainTopMsg is set up.
					return ((MainTopMsgAdapter) FlowManager.getInstanceAdapter(table)).timestampConverter;
				}
			});
	/**
	 * 是否是置顶
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> topStatusColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
			MainTopMsg.class, "TopStatus");

	/**
	 * Order matches the column list of the compiled insert and the SET list of the update.
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[] {
			mainMsgTypeColumn, chatIdColumn, topStampColumn, topStatusColumn };

	/**
	 * Created once per adapter and shared by bindValuesAtOffset, bindInsertValues, loadFromCursor
	 * and, via FlowManager, topStampColumn.
	 */
	private final IdStringConverter timestampConverter;

	@Override
	public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
		return primaryKeyCondition((MainTopMsg) model);
	}

	@Override
	public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model) {
		bindPrimaryKey(databaseStatement, (MainTopMsg) model);
	}

	@Override
	public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model, int start) {
		bindValuesAtOffset(databaseStatement, (MainTopMsg) model, start);
	}

	@Override
	public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
		loadFromCursor(cursor, (MainTopMsg) model);
	}

	@Override
	public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		// deleteModel only counts rows matching the key and removes nothing, so this is true when
		// a row with the same MainMsgType and ChatID exists.
		return deleteModel((MainTopMsg) model, wrapper);
	}

	@Override
	public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, Object model) {
		// Update binding: values 1 to 4 fill the SET list and 5 to 6 fill the WHERE key, in the
		// order of getUpdateStatementQuery.
		bindInsertValues(databaseStatement, (MainTopMsg) model);
	}

	@Override
	public Object newInstance() {
		return newModel();
	}

	public MainTopMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		timestampConverter = new IdStringConverter();
	}

	@Override
	public final Class<MainTopMsg> getModelClass() {
		return MainTopMsg.class;
	}

	@Override
	public final String getTableName() {
		return "`MU_MainTopMsg`";
	}

	public final MainTopMsg newModel() {
		return new MainTopMsg();
	}

	@Override
	public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
		com.raizlabs.android.dbflow.sql.language.property.Property column;
		// quoteIfNeeded wraps an unquoted name in backticks, so both ChatID and `ChatID` match.
		// Matching is case-sensitive, so chatid falls through to the exception.
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
		case "`MainMsgType`":
			column = mainMsgTypeColumn;
			break;
		case "`ChatID`":
			column = chatIdColumn;
			break;
		case "`TopStamp`":
			column = topStampColumn;
			break;
		case "`TopStatus`":
			column = topStatusColumn;
			break;
		default:
			throw new IllegalArgumentException(
					"Invalid column name passed. Ensure you are calling the correct table's column");
		}
		return column;
	}

	public final void bindValuesAtOffset(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MainTopMsg model,
			int start) {
		// Placeholders start+1 to start+4 follow the column list of getCompiledStatementQuery;
		// with start 0 they are 1 to 4.
		databaseStatement.bindStringOrNull(start + 1, model.getMsgType());
		databaseStatement.bindStringOrNull(start + 2, model.getChatId());
		// A null stamp is bound as SQL NULL without calling the converter; otherwise the
		// converter's string form is stored.
		databaseStatement.bindStringOrNull(start + 3, model.getStamp() != null ? timestampConverter.getDBValue(model.getStamp()) : null);
		// getStatus is an int, widened to long for binding.
		databaseStatement.bindLong(start + 4, model.getStatus());
	}

	public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MainTopMsg model) {
		databaseStatement.bindStringOrNull(1, model.getMsgType());
		databaseStatement.bindStringOrNull(2, model.getChatId());
		databaseStatement.bindStringOrNull(3, model.getStamp() != null ? timestampConverter.getDBValue(model.getStamp()) : null);
		databaseStatement.bindLong(4, model.getStatus());
		// Positions 5 and 6 repeat the key for the WHERE clause. A null ChatID still matches
		// because the query compares it with IS rather than =.
		databaseStatement.bindStringOrNull(5, model.getMsgType());
		databaseStatement.bindStringOrNull(6, model.getChatId());
	}

	public final void bindPrimaryKey(com.raizlabs.android.dbflow.structure.database.DatabaseStatement databaseStatement, MainTopMsg model) {
		databaseStatement.bindStringOrNull(1, model.getMsgType());
		databaseStatement.bindStringOrNull(2, model.getChatId());
	}

	@Override
	public final String getCompiledStatementQuery() {
		// INSERT OR REPLACE overwrites a row with the same MainMsgType and ChatID instead of
		// failing on the key.
		return "INSERT OR REPLACE INTO `MU_MainTopMsg`(`MainMsgType`,`ChatID`,`TopStamp`,`TopStatus`) VALUES (?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// ChatID is compared with IS because the column is nullable and = never matches NULL.
		// MainMsgType is NOT NULL, so = is enough there.
		return "UPDATE `MU_MainTopMsg` SET `MainMsgType`=?,`ChatID`=?,`TopStamp`=?,`TopStatus`=? WHERE `MainMsgType`=? AND `ChatID` IS ?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `MU_MainTopMsg` WHERE `MainMsgType`=? AND `ChatID` IS ?";
	}

	@Override
	public final String getCreationQuery() {
		// MainMsgType is NOT NULL but ChatID may be NULL, and together they form the composite
		// key.
		return "CREATE TABLE IF NOT EXISTS `MU_MainTopMsg`(`MainMsgType` TEXT NOT NULL, `ChatID` TEXT, `TopStamp` INTEGER, `TopStatus` INTEGER, PRIMARY KEY(`MainMsgType`, `ChatID`))";
	}

	public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, MainTopMsg model) {
		model.setMsgType(cursor.getStringOrDefault("MainMsgType"));
		model.setChatId(cursor.getStringOrDefault("ChatID"));

		// 使用 convert 转换时间戳
		int index = cursor.getColumnIndex("TopStamp");
		// Reading by index lets a missing column (-1) and a SQL NULL both take the else branch
		// instead of reading the cursor.
		if (index != -1 && !cursor.isNull(index)) {
			model.setStamp(timestampConverter.getModelValue(cursor.getString(index)).longValue());
		} else {
			// Falls back to whatever the converter yields for a null input, unboxed to long.
			model.setStamp(timestampConverter.getModelValue((String) null).longValue());
		}

		// getIntOrDefault supplies the cursor's default when TopStatus is absent or NULL.
		model.setStatus(cursor.getIntOrDefault("TopStatus"));
	}

	public final boolean deleteModel(MainTopMsg model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		boolean hasDeleted = false;
		// The assignment inside the condition stores the query result. With the empty body, the
		// method only reports whether any row matches the key.
		if (hasDeleted = com.raizlabs.android.dbflow.sql.language.SQLite
				.selectCountOf()
				.from(MainTopMsg.class)
				.where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[] { primaryKeyCondition(model) })
				.hasData(wrapper)) {
		}
		return hasDeleted;
	}

	public final com.raizlabs.android.dbflow.sql.language.OperatorGroup primaryKeyCondition(MainTopMsg model) {
		// Both columns are ANDed, so a row matches only when its type and chat ID both equal the
		// model's.
		com.raizlabs.android.dbflow.sql.language.OperatorGroup where = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
		where.and(mainMsgTypeColumn.eq(model.getMsgType()));
		where.and(chatIdColumn.eq(model.getChatId()));
		return where;
	}
}
