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

/**
 * Maps EncUserRelatInfo to `ENC_UserRelatInfo`. Binding order is UserType, UserValue, JID,
 * RelatType, Name, CompanyCode, which is not the field order of the model; the SQL strings and
 * binds rely on it.
 */
public final class EncUserRelatInfoTable extends ModelAdapter {


	public static final Property<Integer> userTypeProperty = new Property<Integer>(EncUserRelatInfo.class, "UserType");

	public static final Property<String> userValueProperty = new Property<String>(EncUserRelatInfo.class, "UserValue");

	public static final Property<String> jidProperty = new Property<String>(EncUserRelatInfo.class, "JID");

	public static final Property<Integer> relatTypeProperty = new Property<Integer>(EncUserRelatInfo.class, "RelatType");

	public static final Property<String> nameProperty = new Property<String>(EncUserRelatInfo.class, "Name");

	public static final Property<String> companyCodeProperty = new Property<String>(EncUserRelatInfo.class, "CompanyCode");

	/**
	 * Same order as the placeholders in the INSERT and UPDATE statements.
	 */
	public static final IProperty[] allColumns = {userTypeProperty, userValueProperty, jidProperty, relatTypeProperty, nameProperty, companyCodeProperty
			};

	/**
	 * Declared as unique, but no columns are attached here.
	 */
	public static final IndexProperty<EncUserRelatInfo> userRelatInfoIndex = new IndexProperty<>("ENCUserRelatInfo_1",
			true, EncUserRelatInfo.class);

	// Untyped overrides delegating to the typed methods below
	@Override
	public OperatorGroup a(Object model) {
		return getPrimaryConditionClause((EncUserRelatInfo) model);
	}

	@Override
	public void a(DatabaseStatement statement, Object model) {
		bindDeleteStatement(statement, (EncUserRelatInfo) model);
	}

	@Override
	public void a(DatabaseStatement statement, Object model, int start) {
		bindStatementWithOffset(statement, (EncUserRelatInfo) model, start);
	}

	@Override
	public void a(FlowCursor cursor, Object model) {
		loadFromCursor(cursor, (EncUserRelatInfo) model);
	}

	@Override
	public boolean a(Object model, DatabaseWrapper databaseWrapper) {
		return exists((EncUserRelatInfo) model, databaseWrapper);
	}

	@Override
	public void b(DatabaseStatement statement, Object model) {
		bindStatement(statement, (EncUserRelatInfo) model);
	}

	@Override
	public Object h() {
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
	public final Class<EncUserRelatInfo> a() {
		return EncUserRelatInfo.class;
	}

	@Override
	public final String b() {
		return "`ENC_UserRelatInfo`";
	}

	public final EncUserRelatInfo newModel() {
		return new EncUserRelatInfo();
	}

	@Override
	public final Property a(String columnName) {
		switch (QueryBuilder.c(columnName)) {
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
	 * With start 0 the six values take slots 1 to 6, in the column order of the INSERT.
	 */
	public final void bindStatementWithOffset(DatabaseStatement statement, EncUserRelatInfo model, int start) {
		statement.b(start + 1, model.getUserType());
		statement.b(start + 2, model.getUserValue());
		statement.b(start + 3, model.getJid());
		statement.b(start + 4, model.getRelatType());
		statement.b(start + 5, model.getName());
		statement.b(start + 6, model.getCompanyCode());
	}

	// Update binding: all columns, then the primary key for the WHERE clause
	public final void bindStatement(DatabaseStatement statement, EncUserRelatInfo model) {
		statement.b(1, model.getUserType());
		statement.b(2, model.getUserValue());
		statement.b(3, model.getJid());
		statement.b(4, model.getRelatType());
		statement.b(5, model.getName());
		statement.b(6, model.getCompanyCode());
		// Slots 7 and 8 are the two-column key for the WHERE of the UPDATE. Changing either key
		// field updates the row that already holds the new key, not the old one.
		statement.b(7, model.getUserType());
		statement.b(8, model.getUserValue());
	}

	public final void bindDeleteStatement(DatabaseStatement statement, EncUserRelatInfo model) {
		statement.b(1, model.getUserType());
		statement.b(2, model.getUserValue());
	}

	@Override
	public final String d() {
		// INSERT OR REPLACE: a row with the same UserType and UserValue is overwritten, not
		// rejected.
		return "INSERT OR REPLACE INTO `ENC_UserRelatInfo`(`UserType`,`UserValue`,`JID`,`RelatType`,`Name`,`CompanyCode`) VALUES (?,?,?,?,?,?)";
	}

	@Override
	public final String e() {
		return "UPDATE `ENC_UserRelatInfo` SET `UserType`=?,`UserValue`=?,`JID`=?,`RelatType`=?,`Name`=?,`CompanyCode`=? WHERE `UserType`=? AND `UserValue`=?";
	}

	@Override
	public final String f() {
		return "DELETE FROM `ENC_UserRelatInfo` WHERE `UserType`=? AND `UserValue`=?";
	}

	@Override
	public final String g() {
		// Composite key: the same UserValue may appear once for each UserType.
		return "CREATE TABLE IF NOT EXISTS `ENC_UserRelatInfo`(`UserType` INTEGER NOT NULL, `UserValue` TEXT NOT NULL, `JID` TEXT, `RelatType` INTEGER, `Name` TEXT, `CompanyCode` TEXT, PRIMARY KEY(`UserType`, `UserValue`))";
	}

	public final void loadFromCursor(FlowCursor cursor, EncUserRelatInfo model) {
		// Passing null as the default keeps a null column null instead of turning it into 0.
		model.setUserType(cursor.a("UserType", (Integer) null));
		model.setUserValue(cursor.a("UserValue"));
		model.setJid(cursor.a("JID"));
		model.setRelatType(cursor.a("RelatType", (Integer) null));
		model.setName(cursor.a("Name"));
		model.setCompanyCode(cursor.a("CompanyCode"));
	}

	/**
	 * True when a row matches both key values of the model.
	 */
	public final boolean exists(EncUserRelatInfo model, DatabaseWrapper databaseWrapper) {
		return SQLite.b().a(EncUserRelatInfo.class)
				.a(new SQLOperator[]{getPrimaryConditionClause(model)}).c(databaseWrapper);
	}

	/**
	 * Both key conditions are ANDed, so each must equal the model's value.
	 */
	public final OperatorGroup getPrimaryConditionClause(EncUserRelatInfo model) {
		OperatorGroup clause = OperatorGroup.i();
		clause.b(userTypeProperty.b(model.getUserType()));
		clause.b(userValueProperty.b(model.getUserValue()));
		return clause;
	}
}
