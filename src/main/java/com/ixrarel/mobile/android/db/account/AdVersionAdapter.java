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

/**
 * Maps AdVersion to MS_AdVersion, keyed by ADType alone; the bind order follows the four-column
 * order of the INSERT statement.
 */
public final class AdVersionAdapter extends ModelAdapter<AdVersion>
{
	public AdVersionAdapter(DatabaseDefinition databaseHolder)
	{
		super(databaseHolder);
		// Boolean.FALSE unboxes to false, so this branch never runs; it only references Hack.
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	@Override
	public final Class<AdVersion> a()
	{
		return AdVersion.class;
	}

	@Override
	public final String b()
	{
		return "`MS_AdVersion`";
	}

	@Override
	public final AdVersion h()
	{
		return new AdVersion();
	}

	@Override
	public final Property a(String fieldName)
	{
		// Names are compared in backtick-quoted form; an unknown name throws.
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(fieldName))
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

	@Override
	public final void a(DatabaseStatement statement, AdVersion o, int startBindIndex)
	{
		statement.b(startBindIndex + 1, o.getAdType());
		statement.b(startBindIndex + 2, o.getVersion());
		statement.a(startBindIndex + 3, o.getDisplayInterval());
		statement.a(startBindIndex + 4, o.getLastShowTime());
	}

	@Override
	public final void b(DatabaseStatement statement, AdVersion o)
	{
		statement.b(1, o.getAdType());
		statement.b(2, o.getVersion());
		statement.a(3, o.getDisplayInterval());
		statement.a(4, o.getLastShowTime());
		statement.b(5, o.getAdType());
	}

	@Override
	public final void a(DatabaseStatement statement, AdVersion o)
	{
		statement.b(1, o.getAdType());
	}

	@Override
	public final String d()
	{
		// INSERT OR REPLACE overwrites an existing row with the same ADType.
		return "INSERT OR REPLACE INTO `MS_AdVersion`(`ADType`,`Version`,`DisplayInterval`,`LastShowTime`) VALUES (?,?,?,?)";
	}

	@Override
	public final String e()
	{
		return "UPDATE `MS_AdVersion` SET `ADType`=?,`Version`=?,`DisplayInterval`=?,`LastShowTime`=? WHERE `ADType`=?";
	}

	@Override
	public final String f()
	{
		return "DELETE FROM `MS_AdVersion` WHERE `ADType`=?";
	}

	@Override
	public final String g()
	{
		return "CREATE TABLE IF NOT EXISTS `MS_AdVersion`(`ADType` TEXT, `Version` TEXT, `DisplayInterval` INTEGER, `LastShowTime` INTEGER, PRIMARY KEY(`ADType`))";
	}

	@Override
	public final void a(FlowCursor cursor, AdVersion o)
	{
		o.setAdType(cursor.a("ADType"));
		o.setVersion(cursor.a("Version"));
		o.setDisplayInterval(cursor.b("DisplayInterval"));
		o.setLastShowTime(cursor.e("LastShowTime"));
	}

	@Override
	public final boolean a(AdVersion o, DatabaseWrapper wrapper)
	{
		return SQLite.b().a(AdVersion.class).a(a(o)).c(wrapper);
	}
	
	@Override
	public final OperatorGroup a(AdVersion o)
	{
		// Locates a row by ADType only, matching the single-column primary key.
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(adTypeColumn.b(o.getAdType()));
		return clause;
	}

	public static final Property<String> adTypeColumn = new Property<>(AdVersion.class, "ADType");
	public static final Property<String> versionColumn = new Property<>(AdVersion.class, "Version");
	public static final Property<Integer> displayIntervalColumn = new Property<>(AdVersion.class, "DisplayInterval");
	public static final Property<Long> lastShowTimeColumn = new Property<>(AdVersion.class, "LastShowTime");

	public static final IProperty[] allColumns = {adTypeColumn, versionColumn, displayIntervalColumn, lastShowTimeColumn};

}
