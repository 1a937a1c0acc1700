/*
 * Maps EncConfig objects to the ENC_Config table for DBFlow: the framework calls the untyped
 * overrides, which cast to EncConfig and delegate to the typed methods. Each bind method fills the
 * ? placeholders of one query string by position, so its index order must stay in step with that
 * string's column list, while loadFromCursor reads columns back by name. ConfigID is the only key,
 * so update, delete, exists and the primary condition clause all match on it alone.
 */
package com.ixrarel.mobile.android.db.encrypted;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class EncConfigTable extends ModelAdapter {


	/**
	 * Ties the ConfigID column to EncConfig; getPrimaryConditionClause builds its equality test
	 * from this property.
	 */
	public static final Property<String> configIdProperty = new Property<String>(EncConfig.class, "ConfigID");

	public static final Property<String> configValueProperty = new Property<String>(EncConfig.class, "ConfigValue");

	public static final Property<String> descriptionProperty = new Property<String>(EncConfig.class, "Description");

	/**
	 * Lists the three columns in the same order as the insert and creation queries.
	 */
	public static final IProperty[] allColumns = {configIdProperty, configValueProperty, descriptionProperty
			};

	// Untyped overrides delegating to the typed methods below
	@Override
	public OperatorGroup getPrimaryConditionClause(Object model) {
		// A model of any other type fails here with ClassCastException before any statement is
		// touched.
		return getPrimaryConditionClause((EncConfig) model);
	}

	@Override
	public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
		bindDeleteStatement(statement, (EncConfig) model);
	}

	@Override
	public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
		bindStatementWithOffset(statement, (EncConfig) model, start);
	}

	@Override
	public void loadFromCursor(FlowCursor cursor, Object model) {
		loadFromCursor(cursor, (EncConfig) model);
	}

	@Override
	public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
		return exists((EncConfig) model, databaseWrapper);
	}

	@Override
	public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
		bindStatement(statement, (EncConfig) model);
	}

	@Override
	public Object newInstance() {
		return newModel();
	}

	public EncConfigTable(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		// Never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public final Class<EncConfig> getModelClass() {
		return EncConfig.class;
	}

	@Override
	public final String getTableName() {
		// Kept backtick-quoted to match the quoted table name in every query string below.
		return "`ENC_Config`";
	}

	public final EncConfig newModel() {
		return new EncConfig();
	}

	@Override
	public final Property getProperty(String columnName) {
		// The case labels are backtick-quoted, so the name is brought to that form first and
		// "ConfigID" and "`ConfigID`" both match; Java string switches are case-sensitive, so
		// "configid" reaches the default and throws.
		switch (QueryBuilder.quoteIfNeeded(columnName)) {
			case "`ConfigID`":
				return configIdProperty;
			case "`ConfigValue`":
				return configValueProperty;
			case "`Description`":
				return descriptionProperty;			
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}

	}

	/**
	 * The offset shifts all three indices, e.g. start 0 binds positions 1, 2 and 3, matching the
	 * three placeholders of the insert query; a null field binds SQL NULL.
	 */
	public final void bindStatementWithOffset(DatabaseStatement statement, EncConfig model, int start) {
		statement.bindStringOrNull(start + 1, model.getConfigId());
		statement.bindStringOrNull(start + 2, model.getConfigValue());
		statement.bindStringOrNull(start + 3, model.getDescription());
	}

	// Update binding: all columns, then the primary key for the WHERE clause
	public final void bindStatement(DatabaseStatement statement, EncConfig model) {
		statement.bindStringOrNull(1, model.getConfigId());
		statement.bindStringOrNull(2, model.getConfigValue());
		statement.bindStringOrNull(3, model.getDescription());
		// Position 4 is the WHERE placeholder; it uses the model's current ID, the same value just
		// bound to SET, so an update reaches only a row whose ID already equals it.
		statement.bindStringOrNull(4, model.getConfigId());
	}

	public final void bindDeleteStatement(DatabaseStatement statement, EncConfig model) {
		// Only the key is bound, filling the single placeholder of the delete query.
		statement.bindStringOrNull(1, model.getConfigId());
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Placeholder order here must match bindStatementWithOffset: ID, value, description.
		return "INSERT INTO `ENC_Config`(`ConfigID`,`ConfigValue`,`Description`) VALUES (?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `ENC_Config` SET `ConfigID`=?,`ConfigValue`=?,`Description`=? WHERE `ConfigID`=?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `ENC_Config` WHERE `ConfigID`=?";
	}

	@Override
	public final String getCreationQuery() {
		// All three columns are TEXT and only ConfigID is part of the primary key.
		return "CREATE TABLE IF NOT EXISTS `ENC_Config`(`ConfigID` TEXT, `ConfigValue` TEXT, `Description` TEXT, PRIMARY KEY(`ConfigID`))";
	}

	public final void loadFromCursor(FlowCursor cursor, EncConfig model) {
		// Columns are looked up by name, so the order of columns in the cursor does not matter.
		model.setConfigId(cursor.getStringOrDefault("ConfigID"));
		model.setConfigValue(cursor.getStringOrDefault("ConfigValue"));
		model.setDescription(cursor.getStringOrDefault("Description"));
	}

	public final boolean exists(EncConfig model, DatabaseWrapper databaseWrapper) {
		// Counts rows matching the primary key clause; hasData reports whether that count is above
		// zero.
		return SQLite.selectCountOf().from(EncConfig.class)
				.where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(databaseWrapper);
	}

	public final OperatorGroup getPrimaryConditionClause(EncConfig model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(configIdProperty.eq(model.getConfigId()));
		return clause;
	}
}
