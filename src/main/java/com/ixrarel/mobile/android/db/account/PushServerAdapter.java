/*
 * Maps PushServerInfo objects to rows of the MS_PushServer table, which has two TEXT columns,
 * Address and Port, with Address as the primary key. The model's host value is what goes into and
 * comes out of the Address column. Each write path pairs a fixed SQL string with a bind method
 * whose placeholder positions must match it: getCompiledStatementQuery with bindToInsertValues,
 * getUpdateStatementQuery with bindToUpdateStatement, and getDeleteStatementQuery with
 * bindToDeleteStatement. Reads go through loadFromCursor. exists and the key clause both match on
 * Address alone.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public final class PushServerAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
	
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> address
		= new com.raizlabs.android.dbflow.sql.language.property.Property<String>(PushServerInfo.class, "Address");
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> port
		= new com.raizlabs.android.dbflow.sql.language.property.Property<String>(PushServerInfo.class, "Port");
	/**
	 * Same order as the insert column list, Address then Port.
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns
		= new com.raizlabs.android.dbflow.sql.language.property.IProperty[] {
			PushServerAdapter.address, PushServerAdapter.port};
	
	// Untyped entry points of the base adapter, forwarding to the typed methods below
	@Override
	public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
		// The cast throws ClassCastException if a model of another class reaches this adapter;
		// each forwarder below casts the same way.
		return getPrimaryConditionClause((PushServerInfo) model);
	}
	
	@Override
	public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
		bindToDeleteStatement(statement, (PushServerInfo) model);
	}
	
	@Override
	public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
		bindToInsertValues(statement, (PushServerInfo) model, start);
	}
	
	@Override
	public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
		loadFromCursor(cursor, (PushServerInfo) model);
	}
	
	@Override
	public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		return exists((PushServerInfo) model, wrapper);
	}
	
	@Override
	public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
		bindToUpdateStatement(statement, (PushServerInfo) model);
	}
	
	public PushServerAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		// Never runs; keeps a reference to the hotfix Hack class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public final Class<PushServerInfo> getModelClass() {
		return PushServerInfo.class;
	}
	
	@Override
	public final String getTableName() {
		// Backtick-quoted to match the table name written into every SQL string below, so a rename
		// must change all of them together.
		return "`MS_PushServer`";
	}
	
	public final PushServerInfo newInstance() {
		return new PushServerInfo();
	}
	
	@Override
	public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
		com.raizlabs.android.dbflow.sql.language.property.Property<String> column;
		// The name is compared in quoted form, so Address and `Address` both resolve to the same
		// property; any other name, including a column of another table, throws.
		switch(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)){
			case "`Address`":
				column = PushServerAdapter.address;
				break;
			case "`Port`":
				column = PushServerAdapter.port;
				break;
			default:
					throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	             
		return column;
	}
	
	public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, PushServerInfo serviceInfo, int start) {
		// Positions are offset by start. With start 0, host fills the first placeholder (Address)
		// and port the second (Port), matching the insert column order.
		statement.bindStringOrNull(start + 1, serviceInfo.getHost());
		statement.bindStringOrNull(start + 2, serviceInfo.getPort());
	}
	
	public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, PushServerInfo serviceInfo) {
		statement.bindStringOrNull(1, serviceInfo.getHost());
		statement.bindStringOrNull(2, serviceInfo.getPort());
		// The third placeholder is the WHERE Address value. Because it is the same host as the SET
		// value, the statement only changes a row already keyed by the host the model holds now.
		statement.bindStringOrNull(3, serviceInfo.getHost());
	}
	
	public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, PushServerInfo serviceInfo) {
		// Only the key is bound, filling the single placeholder in the delete query.
		statement.bindStringOrNull(1, serviceInfo.getHost());
	}
	
	@Override
	public final String getCompiledStatementQuery() {
		// With INSERT OR REPLACE, inserting a host already in the table replaces that row instead
		// of failing on the primary key.
		return "INSERT OR REPLACE INTO `MS_PushServer`(`Address`,`Port`) VALUES (?,?)";
	}
	
	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `MS_PushServer` SET `Address`=?,`Port`=? WHERE `Address`=?";
	}
	
	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `MS_PushServer` WHERE `Address`=?";
	}
	
	@Override
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `MS_PushServer`(`Address` TEXT, `Port` TEXT, PRIMARY KEY(`Address`))";
	}
	
	public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, PushServerInfo serviceInfo) {
		// Values are read by column name, so the cursor's column order does not matter.
		serviceInfo.setHost(cursor.getStringOrDefault("Address"));
		serviceInfo.setPort(cursor.getStringOrDefault("Port"));
	}
	
	public final boolean exists(PushServerInfo serviceInfo, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		// Counts rows whose Address equals the model's host and reports whether that query found
		// data.
		return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
			.from(PushServerInfo.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(serviceInfo)}).hasData(wrapper);
	}
	
	public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(PushServerInfo serviceInfo) {
		com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
		// Address is the only key column, so a single equality condition identifies the row.
		clause.and(address.eq(serviceInfo.getHost()));
		return clause;
	}
}
