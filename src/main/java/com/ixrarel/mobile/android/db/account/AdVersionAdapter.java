/*
 * Maps AdVersion objects to and from the SQLite table MS_AdVersion as a DBFlow ModelAdapter. The
 * table is keyed by ADType alone, so it holds at most one row per ad type. Insert, update, delete
 * and exists all locate rows by that value. Only four fields are persisted; the adList held by
 * AdVersion is loaded separately from MS_AdResource through AdResourceAdapter's columns.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class AdVersionAdapter extends ModelAdapter<AdVersion>
{
	public AdVersionAdapter(DatabaseDefinition databaseHolder)
	{
		super(databaseHolder);
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	@Override
	public final Class<AdVersion> getModelClass()
	{
		return AdVersion.class;
	}

	@Override
	public final String getTableName()
	{
		return "`MS_AdVersion`";
	}

	@Override
	public final AdVersion newInstance()
	{
		return new AdVersion();
	}

	/**
	 * quoteIfNeeded lets quoted and unquoted names match alike, so "Version" and "`Version`" both
	 * return versionColumn. Any other name, including one in a different case, throws
	 * IllegalArgumentException.
	 */
	@Override
	public final Property getProperty(String fieldName)
	{
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(fieldName))
		{
			case "`ADType`":
				return adTypeColumn;

			case "`Version`":
				return versionColumn;

			case "`DisplayInterval`":
				return displayIntervalColumn;

			case "`LastShowTime`":
				return lastShowTimeColumn;

			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	/**
	 * Binds startBindIndex+1 to startBindIndex+4 in the order of the INSERT column list;
	 * displayInterval is widened from int to long for binding.
	 */
	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, AdVersion o, int startBindIndex)
	{
		statement.bindStringOrNull(startBindIndex + 1, o.getAdType());
		statement.bindStringOrNull(startBindIndex + 2, o.getVersion());
		statement.bindLong(startBindIndex + 3, o.getDisplayInterval());
		statement.bindLong(startBindIndex + 4, o.getLastShowTime());
	}

	/**
	 * Five placeholders: the four SET values, then ADType for the WHERE clause. ADType is taken
	 * from the object's current value, so an update cannot rename the key of an existing row.
	 */
	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, AdVersion o)
	{
		statement.bindStringOrNull(1, o.getAdType());
		statement.bindStringOrNull(2, o.getVersion());
		statement.bindLong(3, o.getDisplayInterval());
		statement.bindLong(4, o.getLastShowTime());
		statement.bindStringOrNull(5, o.getAdType());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, AdVersion o)
	{
		statement.bindStringOrNull(1, o.getAdType());
	}

	/**
	 * With ADType as the primary key, inserting a second object of the same ad type replaces the
	 * earlier row instead of failing.
	 */
	@Override
	public final String getCompiledStatementQuery()
	{
		return "INSERT OR REPLACE INTO `MS_AdVersion`(`ADType`,`Version`,`DisplayInterval`,`LastShowTime`) VALUES (?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery()
	{
		return "UPDATE `MS_AdVersion` SET `ADType`=?,`Version`=?,`DisplayInterval`=?,`LastShowTime`=? WHERE `ADType`=?";
	}

	@Override
	public final String getDeleteStatementQuery()
	{
		return "DELETE FROM `MS_AdVersion` WHERE `ADType`=?";
	}

	@Override
	public final String getCreationQuery()
	{
		return "CREATE TABLE IF NOT EXISTS `MS_AdVersion`(`ADType` TEXT, `Version` TEXT, `DisplayInterval` INTEGER, `LastShowTime` INTEGER, PRIMARY KEY(`ADType`))";
	}

	/**
	 * Values are read by column name, and a missing or NULL column leaves the cursor's default;
	 * adList is not touched here.
	 */
	@Override
	public final void loadFromCursor(FlowCursor cursor, AdVersion o)
	{
		o.setAdType(cursor.getStringOrDefault("ADType"));
		o.setVersion(cursor.getStringOrDefault("Version"));
		o.setDisplayInterval(cursor.getIntOrDefault("DisplayInterval"));
		o.setLastShowTime(cursor.getLongOrDefault("LastShowTime"));
	}

	/**
	 * Counts rows whose ADType equals the object's and returns true when at least one exists.
	 */
	@Override
	public final boolean exists(AdVersion o, DatabaseWrapper wrapper)
	{
		return SQLite.selectCountOf().from(AdVersion.class).where(getPrimaryConditionClause(o)).hasData(wrapper);
	}
	
	@Override
	public final OperatorGroup getPrimaryConditionClause(AdVersion o)
	{
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(adTypeColumn.eq(o.getAdType()));
		return clause;
	}

	/**
	 * getProperty returns these instances, and allColumns keeps them in the same order as the
	 * insert bindings.
	 */
	public static final Property<String> adTypeColumn = new Property<>(AdVersion.class, "ADType");
	public static final Property<String> versionColumn = new Property<>(AdVersion.class, "Version");
	public static final Property<Integer> displayIntervalColumn = new Property<>(AdVersion.class, "DisplayInterval");
	public static final Property<Long> lastShowTimeColumn = new Property<>(AdVersion.class, "LastShowTime");

	public static final IProperty[] allColumns = {adTypeColumn, versionColumn, displayIntervalColumn, lastShowTimeColumn};

}
