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
 * Maps AdResource to the MS_AdResource table, keyed by the pair ADID plus ADType; every bind, SQL
 * string and column list here must keep the same fifteen-column order.
 */
public final class AdResourceAdapter extends ModelAdapter<AdResource>
{
	public AdResourceAdapter(DatabaseDefinition databaseHolder)
	{
		super(databaseHolder);
		// Boolean.FALSE unboxes to false, so the print never runs; the branch only keeps a
		// reference to Hack in the constructor.
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	@Override
	public final Class<AdResource> a()
	{
		return AdResource.class;
	}

	@Override
	public final String b()
	{
		return "`MS_AdResource`";
	}

	@Override
	public final AdResource h()
	{
		return new AdResource();
	}

	@Override
	public final Property a(String fieldName)
	{
		// The incoming name is passed through the library's quoting helper first, so the cases
		// compare against backtick-quoted names; an unknown name throws rather than returning
		// null.
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(fieldName))
		{
			case "`ADID`":
				return adIdColumn;

			case "`ADType`":
				return adTypeColumn;

			case "`BeginTime`":
				return beginTimeColumn;

			case "`EndTime`":
				return endTimeColumn;

			case "`DisplayTime`":
				return displayTimeColumn;

			case "`DisplayMaxNum`":
				return displayMaxNumColumn;

			case "`DisplayInterval`":
				return displayIntervalColumn;

			case "`HasSkip`":
				return hasSkipColumn;

			case "`SkipStyle`":
				return skipStyleColumn;

			case "`LastShowTime`":
				return lastShowTimeColumn;

			case "`ShowTimes`":
				return showTimesColumn;

			case "`Weight`":
				return weightColumn;

			case "`DayDisplayTimes`":
				return dayDisplayTimesColumn;

			case "`WeightDisplayNum`":
				return weightDisplayNumColumn;

			case "`Advert`":
				return advertColumn;

			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	@Override
	public final void a(DatabaseStatement statement, AdResource o, int startBindIndex)
	{
		statement.b(startBindIndex + 1, o.getAdId());
		statement.b(startBindIndex + 2, o.getAdType());
		statement.a(startBindIndex + 3, o.getBeginTime());
		statement.a(startBindIndex + 4, o.getEndTime());
		statement.a(startBindIndex + 5, o.getDisplayTime());
		statement.a(startBindIndex + 6, o.getDisplayMaxNum());
		statement.a(startBindIndex + 7, o.getDisplayInterval());
		// HasSkip is stored as INTEGER, so true becomes 1 and false becomes 0.
		statement.a(startBindIndex + 8, o.isHasSkip() ? 1L : 0L);
		statement.b(startBindIndex + 9, o.getSkipStyle());
		statement.a(startBindIndex + 10, o.getLastShowTime());
		statement.a(startBindIndex + 11, o.getShowTimes());
		statement.a(startBindIndex + 12, o.getWeight());
		statement.b(startBindIndex + 13, o.getDayDispTimes());
		statement.a(startBindIndex + 14, o.getWeightDispNum());
		// A null Advert is written as -1 rather than SQL NULL, matching the -1 default used when
		// reading it back.
		if (o.getAdvert() != null)
		{
			statement.a(startBindIndex + 15, o.getAdvert());
		}
		else
		{
			statement.a(startBindIndex + 15, -1L);
		}
	}

	@Override
	public final void b(DatabaseStatement statement, AdResource o)
	{
		statement.b(1, o.getAdId());
		statement.b(2, o.getAdType());
		statement.a(3, o.getBeginTime());
		statement.a(4, o.getEndTime());
		statement.a(5, o.getDisplayTime());
		statement.a(6, o.getDisplayMaxNum());
		statement.a(7, o.getDisplayInterval());
		statement.a(8, o.isHasSkip() ? 1L : 0L);
		statement.b(9, o.getSkipStyle());
		statement.a(10, o.getLastShowTime());
		statement.a(11, o.getShowTimes());
		statement.a(12, o.getWeight());
		statement.b(13, o.getDayDispTimes());
		statement.a(14, o.getWeightDispNum());
		if (o.getAdvert() != null)
		{
			statement.a(15, o.getAdvert());
		}
		else
		{
			statement.a(15, -1L);
		}
		statement.b(16, o.getAdId());
		statement.b(17, o.getAdType());
	}

	@Override
	public final void a(DatabaseStatement statement, AdResource o)
	{
		statement.b(1, o.getAdId());
		statement.b(2, o.getAdType());
	}

	@Override
	public final String d()
	{
		// INSERT OR REPLACE overwrites any existing row with the same ADID and ADType instead of
		// failing on the key.
		return "INSERT OR REPLACE INTO `MS_AdResource`(`ADID`,`ADType`,`BeginTime`,`EndTime`,`DisplayTime`,`DisplayMaxNum`,`DisplayInterval`,`HasSkip`,`SkipStyle`,`LastShowTime`,`ShowTimes`,`Weight`,`DayDisplayTimes`,`WeightDisplayNum`,`Advert`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String e()
	{
		return "UPDATE `MS_AdResource` SET `ADID`=?,`ADType`=?,`BeginTime`=?,`EndTime`=?,`DisplayTime`=?,`DisplayMaxNum`=?,`DisplayInterval`=?,`HasSkip`=?,`SkipStyle`=?,`LastShowTime`=?,`ShowTimes`=?,`Weight`=?,`DayDisplayTimes`=?,`WeightDisplayNum`=?,`Advert`=? WHERE `ADID`=? AND `ADType`=?";
	}

	@Override
	public final String f()
	{
		return "DELETE FROM `MS_AdResource` WHERE `ADID`=? AND `ADType`=?";
	}

	@Override
	public final String g()
	{
		// The composite primary key means the same ADID may appear once per ADType.
		return "CREATE TABLE IF NOT EXISTS `MS_AdResource`(`ADID` TEXT, `ADType` TEXT, `BeginTime` INTEGER, `EndTime` INTEGER, `DisplayTime` INTEGER, `DisplayMaxNum` INTEGER, `DisplayInterval` INTEGER, `HasSkip` INTEGER, `SkipStyle` TEXT, `LastShowTime` INTEGER, `ShowTimes` INTEGER, `Weight` INTEGER, `DayDisplayTimes` TEXT, `WeightDisplayNum` INTEGER, `Advert` INTEGER, PRIMARY KEY(`ADID`, `ADType`))";
	}

	@Override
	public final void a(FlowCursor cursor, AdResource o)
	{
		o.setAdId(cursor.a("ADID"));
		o.setAdType(cursor.a("ADType"));
		o.setBeginTime(cursor.e("BeginTime"));
		o.setEndTime(cursor.e("EndTime"));
		o.setDisplayTime(cursor.b("DisplayTime"));
		o.setDisplayMaxNum(cursor.b("DisplayMaxNum"));
		o.setDisplayInterval(cursor.b("DisplayInterval"));
		int index_HasSkip = cursor.getColumnIndex("HasSkip");
		// A missing HasSkip column or a NULL value both read as false.
		if (index_HasSkip != -1 && !cursor.isNull(index_HasSkip))
		{
			o.setHasSkip(cursor.f(index_HasSkip));
		}
		else
		{
			o.setHasSkip(false);
		}
		o.setSkipStyle(cursor.a("SkipStyle"));
		o.setLastShowTime(cursor.e("LastShowTime"));
		o.setShowTimes(cursor.b("ShowTimes"));
		o.setWeight(cursor.b("Weight"));
		o.setDayDispTimes(cursor.a("DayDisplayTimes"));
		o.setWeightDispNum(cursor.b("WeightDisplayNum"));
		// A missing or NULL Advert reads as -1, the same marker written for a null value.
		o.setAdvert(cursor.a("Advert", -1));
		// The result of getImages is discarded; the call is made only for whatever loading it
		// performs on the object.
		o.getImages();
	}

	@Override
	public final boolean a(AdResource o, DatabaseWrapper wrapper)
	{
		// Existence is tested with a select on the two key columns of this object.
		return SQLite.b().a(AdResource.class).a(a(o)).c(wrapper);
	}
	
	@Override
	public final OperatorGroup a(AdResource o)
	{
		// Builds the key condition ADID and ADType used to locate this object's row.
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(adIdColumn.b(o.getAdId()));
		clause.and(adTypeColumn.b(o.getAdType()));
		return clause;
	}

	@Override
	public final boolean c(AdResource o){
		return super.c(o);
	}
	
	@Override
	public final long a_(AdResource o){
		return super.a_(o);
	}
	
	@Override
	public final long c(AdResource o, DatabaseWrapper wrapper){
		return super.c(o,wrapper);
	}
	
	@Override
	public final boolean b(AdResource o, DatabaseWrapper wrapper){
		return super.b(o,wrapper);
	}
	
	public static final Property<String> adIdColumn = new Property<>(AdResource.class, "ADID");
	public static final Property<String> adTypeColumn = new Property<>(AdResource.class, "ADType");
	public static final Property<Long> beginTimeColumn = new Property<>(AdResource.class, "BeginTime");
	public static final Property<Long> endTimeColumn = new Property<>(AdResource.class, "EndTime");
	public static final Property<Integer> displayTimeColumn = new Property<>(AdResource.class, "DisplayTime");
	public static final Property<Integer> displayMaxNumColumn = new Property<>(AdResource.class, "DisplayMaxNum");
	public static final Property<Integer> displayIntervalColumn = new Property<>(AdResource.class, "DisplayInterval");
	public static final Property<Boolean> hasSkipColumn = new Property<>(AdResource.class, "HasSkip");
	public static final Property<String> skipStyleColumn = new Property<>(AdResource.class, "SkipStyle");
	public static final Property<Long> lastShowTimeColumn = new Property<>(AdResource.class, "LastShowTime");
	public static final Property<Integer> showTimesColumn = new Property<>(AdResource.class, "ShowTimes");
	public static final Property<Integer> weightColumn = new Property<>(AdResource.class, "Weight");
	public static final Property<String> dayDisplayTimesColumn = new Property<>(AdResource.class, "DayDisplayTimes");
	public static final Property<Integer> weightDisplayNumColumn = new Property<>(AdResource.class, "WeightDisplayNum");
	public static final Property<Integer> advertColumn = new Property<>(AdResource.class, "Advert");

	public static final IProperty[] allColumns = {adIdColumn, adTypeColumn, beginTimeColumn, endTimeColumn, displayTimeColumn, displayMaxNumColumn, displayIntervalColumn, hasSkipColumn, skipStyleColumn, lastShowTimeColumn, showTimesColumn, weightColumn, dayDisplayTimesColumn, weightDisplayNumColumn, advertColumn};

}
