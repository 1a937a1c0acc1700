package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.q_2;
import com.raizlabs.android.dbflow.f.a.t_2;
import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;
import com.raizlabs.android.dbflow.g.f_2;

/**
 * Maps AdVersion to MS_AdVersion, keyed by ADType alone; the bind order follows the four-column
 * order of the INSERT statement.
 */
public final class AdVersionAdapter extends f_2<AdVersion>
{
	public AdVersionAdapter(d_2 databaseHolder)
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
	public final c_2 a(String fieldName)
	{
		// Names are compared in backtick-quoted form; an unknown name throws.
		switch (com.raizlabs.android.dbflow.f.c_2.c(fieldName))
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
	public final void a(g_2 statement, AdVersion o, int startBindIndex)
	{
		statement.b(startBindIndex + 1, o.getAdType());
		statement.b(startBindIndex + 2, o.getVersion());
		statement.a(startBindIndex + 3, o.getDisplayInterval());
		statement.a(startBindIndex + 4, o.getLastShowTime());
	}

	@Override
	public final void b(g_2 statement, AdVersion o)
	{
		statement.b(1, o.getAdType());
		statement.b(2, o.getVersion());
		statement.a(3, o.getDisplayInterval());
		statement.a(4, o.getLastShowTime());
		statement.b(5, o.getAdType());
	}

	@Override
	public final void a(g_2 statement, AdVersion o)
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
	public final void a(j_2 cursor, AdVersion o)
	{
		o.setAdType(cursor.a("ADType"));
		o.setVersion(cursor.a("Version"));
		o.setDisplayInterval(cursor.b("DisplayInterval"));
		o.setLastShowTime(cursor.e("LastShowTime"));
	}

	@Override
	public final boolean a(AdVersion o, i_2 wrapper)
	{
		return t_2.b().a(AdVersion.class).a(a(o)).c(wrapper);
	}
	
	@Override
	public final q_2 a(AdVersion o)
	{
		// Locates a row by ADType only, matching the single-column primary key.
		q_2 clause = q_2.i();
		clause.b(adTypeColumn.b(o.getAdType()));
		return clause;
	}

	public static final c_2<String> adTypeColumn = new c_2<>(AdVersion.class, "ADType");
	public static final c_2<String> versionColumn = new c_2<>(AdVersion.class, "Version");
	public static final c_2<Integer> displayIntervalColumn = new c_2<>(AdVersion.class, "DisplayInterval");
	public static final c_2<Long> lastShowTimeColumn = new c_2<>(AdVersion.class, "LastShowTime");

	public static final a_2[] allColumns = {adTypeColumn, versionColumn, displayIntervalColumn, lastShowTimeColumn};

}
