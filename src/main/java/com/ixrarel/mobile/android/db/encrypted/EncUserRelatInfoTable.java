/*
 * Maps EncUserRelatInfo objects to the ENC_UserRelatInfo table for DBFlow, keyed on the pair
 * UserType and UserValue. The framework enters through the untyped overrides, which cast and
 * delegate to the typed methods. The bind methods fill query placeholders by position, using
 * number binding for the two Integer columns and string binding for the rest. Inserts use INSERT
 * OR REPLACE, so saving a model whose key already exists overwrites that row instead of failing,
 * and update, delete and exists all match on both key columns.
 */
package com.ixrarel.mobile.android.db.encrypted;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class EncUserRelatInfoTable extends ModelAdapter {


	public static final Property<Integer> userTypeProperty = new Property<Integer>(EncUserRelatInfo.class, "UserType");

	public static final Property<String> userValueProperty = new Property<String>(EncUserRelatInfo.class, "UserValue");

	public static final Property<String> jidProperty = new Property<String>(EncUserRelatInfo.class, "JID");

	public static final Property<Integer> relatTypeProperty = new Property<Integer>(EncUserRelatInfo.class, "RelatType");

	public static final Property<String> nameProperty = new Property<String>(EncUserRelatInfo.class, "Name");

	public static final Property<String> companyCodeProperty = new Property<String>(EncUserRelatInfo.class, "CompanyCode");

	/**
	 * Order matches the insert column list, not the field order in EncUserRelatInfo: RelatType
	 * comes before Name here.
	 */
	public static final IProperty[] allColumns = {userTypeProperty, userValueProperty, jidProperty, relatTypeProperty, nameProperty, companyCodeProperty
			};

	/**
	 * Named index on this table, created with its unique flag set to true.
	 */
	public static final IndexProperty<EncUserRelatInfo> userRelatInfoIndex = new IndexProperty<>("ENCUserRelatInfo_1",
			true, EncUserRelatInfo.class);

	// Untyped overrides delegating to the typed methods below
	@Override
	public OperatorGroup getPrimaryConditionClause(Object model) {
		// A model of any other type fails here with ClassCastException.
		return getPrimaryConditionClause((EncUserRelatInfo) model);
	}

	@Override
	public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
		bindDeleteStatement(statement, (EncUserRelatInfo) model);
	}

	@Override
	public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
		bindStatementWithOffset(statement, (EncUserRelatInfo) model, start);
	}

	@Override
	public void loadFromCursor(FlowCursor cursor, Object model) {
		loadFromCursor(cursor, (EncUserRelatInfo) model);
	}

	@Override
	public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
		return exists((EncUserRelatInfo) model, databaseWrapper);
	}

	@Override
	public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
		bindStatement(statement, (EncUserRelatInfo) model);
	}

	@Override
	public Object newInstance() {
		return newModel();
	}

	public EncUserRelatInfoTable(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		// Never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public final Class<EncUserRelatInfo> getModelClass() {
		return EncUserRelatInfo.class;
	}

	@Override
	public final String getTableName() {
		return "`ENC_UserRelatInfo`";
	}

	public final EncUserRelatInfo newModel() {
		return new EncUserRelatInfo();
	}

	@Override
	public final Property getProperty(String columnName) {
		// Brings the name to the backtick-quoted form used by the case labels, so quoted and bare
		// names both match; the match is case-sensitive, so "jid" throws.
		switch (QueryBuilder.quoteIfNeeded(columnName)) {
			case "`UserType`":
				return userTypeProperty;
			case "`UserValue`":
				return userValueProperty;
			case "`JID`":
				return jidProperty;
			case "`RelatType`":
				return relatTypeProperty;
			case "`Name`":
				return nameProperty;
			case "`CompanyCode`":
				return companyCodeProperty;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}

	}

	/**
	 * Positions run start+1 to start+6 in insert column order, e.g. start 0 binds UserType at 1
	 * and CompanyCode at 6; Integer columns use number binding so null stays SQL NULL instead of
	 * becoming 0.
	 */
	public final void bindStatementWithOffset(DatabaseStatement statement, EncUserRelatInfo model, int start) {
		statement.bindNumberOrNull(start + 1, model.getUserType());
		statement.bindStringOrNull(start + 2, model.getUserValue());
		statement.bindStringOrNull(start + 3, model.getJid());
		statement.bindNumberOrNull(start + 4, model.getRelatType());
		statement.bindStringOrNull(start + 5, model.getName());
		statement.bindStringOrNull(start + 6, model.getCompanyCode());
	}

	// Update binding: all columns, then the primary key for the WHERE clause
	public final void bindStatement(DatabaseStatement statement, EncUserRelatInfo model) {
		statement.bindNumberOrNull(1, model.getUserType());
		statement.bindStringOrNull(2, model.getUserValue());
		statement.bindStringOrNull(3, model.getJid());
		statement.bindNumberOrNull(4, model.getRelatType());
		statement.bindStringOrNull(5, model.getName());
		statement.bindStringOrNull(6, model.getCompanyCode());
		// Positions 7 and 8 fill the two WHERE placeholders with the current key, the same values
		// just bound to SET, so an update can only reach a row whose key already matches the
		// model.
		statement.bindNumberOrNull(7, model.getUserType());
		statement.bindStringOrNull(8, model.getUserValue());
	}

	public final void bindDeleteStatement(DatabaseStatement statement, EncUserRelatInfo model) {
		// Binds the key in the same order as the delete query's WHERE clause: UserType first, then
		// UserValue.
		statement.bindNumberOrNull(1, model.getUserType());
		statement.bindStringOrNull(2, model.getUserValue());
	}

	@Override
	public final String getCompiledStatementQuery() {
		// On a key clash SQLite deletes the existing row and inserts this one, e.g. a second save
		// of key (1, "a") with a new Name replaces the stored row.
		return "INSERT OR REPLACE INTO `ENC_UserRelatInfo`(`UserType`,`UserValue`,`JID`,`RelatType`,`Name`,`CompanyCode`) VALUES (?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `ENC_UserRelatInfo` SET `UserType`=?,`UserValue`=?,`JID`=?,`RelatType`=?,`Name`=?,`CompanyCode`=? WHERE `UserType`=? AND `UserValue`=?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `ENC_UserRelatInfo` WHERE `UserType`=? AND `UserValue`=?";
	}

	@Override
	public final String getCreationQuery() {
		// Both key columns are NOT NULL, so inserting a model with a null userType or userValue
		// fails the constraint.
		return "CREATE TABLE IF NOT EXISTS `ENC_UserRelatInfo`(`UserType` INTEGER NOT NULL, `UserValue` TEXT NOT NULL, `JID` TEXT, `RelatType` INTEGER, `Name` TEXT, `CompanyCode` TEXT, PRIMARY KEY(`UserType`, `UserValue`))";
	}

	public final void loadFromCursor(FlowCursor cursor, EncUserRelatInfo model) {
		// The explicit null default leaves a missing or NULL column as null in the model rather
		// than 0.
		model.setUserType(cursor.getIntOrDefault("UserType", (Integer) null));
		model.setUserValue(cursor.getStringOrDefault("UserValue"));
		model.setJid(cursor.getStringOrDefault("JID"));
		model.setRelatType(cursor.getIntOrDefault("RelatType", (Integer) null));
		model.setName(cursor.getStringOrDefault("Name"));
		model.setCompanyCode(cursor.getStringOrDefault("CompanyCode"));
	}

	public final boolean exists(EncUserRelatInfo model, DatabaseWrapper databaseWrapper) {
		return SQLite.selectCountOf().from(EncUserRelatInfo.class)
				.where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(databaseWrapper);
	}

	public final OperatorGroup getPrimaryConditionClause(EncUserRelatInfo model) {
		OperatorGroup clause = OperatorGroup.clause();
		// The two equality tests are ANDed, so exists, and any other caller of this clause,
		// matches only on the full composite key.
		clause.and(userTypeProperty.eq(model.getUserType()));
		clause.and(userValueProperty.eq(model.getUserValue()));
		return clause;
	}
}
