/*
 * Maps AdResource objects to and from the SQLite table MS_AdResource as a DBFlow ModelAdapter.
 * Writes use getCompiledStatementQuery (INSERT OR REPLACE) and getUpdateStatementQuery. Their
 * placeholders are filled by bindToInsertStatement and bindToUpdateStatement in the same column
 * order as allColumns. Deletes and existence checks match on the composite key ADID plus ADType.
 * loadFromCursor rebuilds an object from a query result, and the static Property constants are
 * shared with query code such as AdVersion.getAdList, which filters by adTypeColumn.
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

public final class AdResourceAdapter extends ModelAdapter<AdResource>
{
	public AdResourceAdapter(DatabaseDefinition databaseHolder)
	{
		super(databaseHolder);
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	@Override
	public final Class<AdResource> getModelClass()
	{
		return AdResource.class;
	}

	@Override
	public final String getTableName()
	{
		return "`MS_AdResource`";
	}

	@Override
	public final AdResource newInstance()
	{
		return new AdResource();
	}

	/**
	 * Resolves a column name to its Property. quoteIfNeeded adds backticks to an unquoted name, so
	 * "ADID" and "`ADID`" both return adIdColumn. The match is case-sensitive, so "adid" falls to
	 * the default branch and throws IllegalArgumentException.
	 */
	@Override
	public final Property getProperty(String fieldName)
	{
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(fieldName))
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

	/**
	 * Fills placeholders startBindIndex+1 through startBindIndex+15 in the exact column order of
	 * the INSERT text; with startBindIndex 0, ADID goes to 1 and Advert to 15. Moving a line here
	 * without changing the query would write values into the wrong columns.
	 */
	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, AdResource o, int startBindIndex)
	{
		statement.bindStringOrNull(startBindIndex + 1, o.getAdId());
		statement.bindStringOrNull(startBindIndex + 2, o.getAdType());
		statement.bindLong(startBindIndex + 3, o.getBeginTime());
		statement.bindLong(startBindIndex + 4, o.getEndTime());
		statement.bindLong(startBindIndex + 5, o.getDisplayTime());
		statement.bindLong(startBindIndex + 6, o.getDisplayMaxNum());
		statement.bindLong(startBindIndex + 7, o.getDisplayInterval());
		statement.bindLong(startBindIndex + 8, o.isHasSkip() ? 1L : 0L);
		statement.bindStringOrNull(startBindIndex + 9, o.getSkipStyle());
		statement.bindLong(startBindIndex + 10, o.getLastShowTime());
		statement.bindLong(startBindIndex + 11, o.getShowTimes());
		statement.bindLong(startBindIndex + 12, o.getWeight());
		statement.bindStringOrNull(startBindIndex + 13, o.getDayDispTimes());
		statement.bindLong(startBindIndex + 14, o.getWeightDispNum());
		// A null advert is written as -1 rather than SQL NULL, and loadFromCursor also defaults
		// Advert to -1, so a null value comes back as -1 after a round trip.
		if (o.getAdvert() != null)
		{
			statement.bindNumberOrNull(startBindIndex + 15, o.getAdvert());
		}
		else
		{
			statement.bindLong(startBindIndex + 15, -1L);
		}
	}

	/**
	 * Binds 17 placeholders: the 15 SET values, then ADID and ADType again for the WHERE clause at
	 * 16 and 17.
	 */
	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, AdResource o)
	{
		statement.bindStringOrNull(1, o.getAdId());
		statement.bindStringOrNull(2, o.getAdType());
		statement.bindLong(3, o.getBeginTime());
		statement.bindLong(4, o.getEndTime());
		statement.bindLong(5, o.getDisplayTime());
		statement.bindLong(6, o.getDisplayMaxNum());
		statement.bindLong(7, o.getDisplayInterval());
		statement.bindLong(8, o.isHasSkip() ? 1L : 0L);
		statement.bindStringOrNull(9, o.getSkipStyle());
		statement.bindLong(10, o.getLastShowTime());
		statement.bindLong(11, o.getShowTimes());
		statement.bindLong(12, o.getWeight());
		statement.bindStringOrNull(13, o.getDayDispTimes());
		statement.bindLong(14, o.getWeightDispNum());
		if (o.getAdvert() != null)
		{
			statement.bindNumberOrNull(15, o.getAdvert());
		}
		else
		{
			statement.bindLong(15, -1L);
		}
		// The WHERE key comes from the object's current values, the same ones just used in SET, so
		// an update never changes the key columns of a row. If the object's key was edited, the
		// statement targets the row with the new key and leaves the old row alone.
		statement.bindStringOrNull(16, o.getAdId());
		statement.bindStringOrNull(17, o.getAdType());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, AdResource o)
	{
		statement.bindStringOrNull(1, o.getAdId());
		statement.bindStringOrNull(2, o.getAdType());
	}

	/**
	 * INSERT OR REPLACE means that inserting an object whose ADID and ADType match an existing row
	 * replaces that whole row instead of failing.
	 */
	@Override
	public final String getCompiledStatementQuery()
	{
		return "INSERT OR REPLACE INTO `MS_AdResource`(`ADID`,`ADType`,`BeginTime`,`EndTime`,`DisplayTime`,`DisplayMaxNum`,`DisplayInterval`,`HasSkip`,`SkipStyle`,`LastShowTime`,`ShowTimes`,`Weight`,`DayDisplayTimes`,`WeightDisplayNum`,`Advert`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery()
	{
		return "UPDATE `MS_AdResource` SET `ADID`=?,`ADType`=?,`BeginTime`=?,`EndTime`=?,`DisplayTime`=?,`DisplayMaxNum`=?,`DisplayInterval`=?,`HasSkip`=?,`SkipStyle`=?,`LastShowTime`=?,`ShowTimes`=?,`Weight`=?,`DayDisplayTimes`=?,`WeightDisplayNum`=?,`Advert`=? WHERE `ADID`=? AND `ADType`=?";
	}

	@Override
	public final String getDeleteStatementQuery()
	{
		return "DELETE FROM `MS_AdResource` WHERE `ADID`=? AND `ADType`=?";
	}

	/**
	 * IF NOT EXISTS makes repeated creation a no-op, so an existing table keeps its old layout
	 * even if this column list changes.
	 */
	@Override
	public final String getCreationQuery()
	{
		return "CREATE TABLE IF NOT EXISTS `MS_AdResource`(`ADID` TEXT, `ADType` TEXT, `BeginTime` INTEGER, `EndTime` INTEGER, `DisplayTime` INTEGER, `DisplayMaxNum` INTEGER, `DisplayInterval` INTEGER, `HasSkip` INTEGER, `SkipStyle` TEXT, `LastShowTime` INTEGER, `ShowTimes` INTEGER, `Weight` INTEGER, `DayDisplayTimes` TEXT, `WeightDisplayNum` INTEGER, `Advert` INTEGER, PRIMARY KEY(`ADID`, `ADType`))";
	}

	/**
	 * Reads columns by name, so their order in the result does not matter. A missing or NULL
	 * column yields the cursor's default value, and numbers use getLongOrDefault or
	 * getIntOrDefault to suit each setter.
	 */
	@Override
	public final void loadFromCursor(FlowCursor cursor, AdResource o)
	{
		o.setAdId(cursor.getStringOrDefault("ADID"));
		o.setAdType(cursor.getStringOrDefault("ADType"));
		o.setBeginTime(cursor.getLongOrDefault("BeginTime"));
		o.setEndTime(cursor.getLongOrDefault("EndTime"));
		o.setDisplayTime(cursor.getIntOrDefault("DisplayTime"));
		o.setDisplayMaxNum(cursor.getIntOrDefault("DisplayMaxNum"));
		o.setDisplayInterval(cursor.getIntOrDefault("DisplayInterval"));
		// HasSkip is read by index so that a missing column (index -1) or a NULL value both give
		// false instead of reaching getBoolean; it was stored as 1 or 0.
		int index_HasSkip = cursor.getColumnIndex("HasSkip");
		if (index_HasSkip != -1 && !cursor.isNull(index_HasSkip))
		{
			o.setHasSkip(cursor.getBoolean(index_HasSkip));
		}
		else
		{
			o.setHasSkip(false);
		}
		o.setSkipStyle(cursor.getStringOrDefault("SkipStyle"));
		o.setLastShowTime(cursor.getLongOrDefault("LastShowTime"));
		o.setShowTimes(cursor.getIntOrDefault("ShowTimes"));
		o.setWeight(cursor.getIntOrDefault("Weight"));
		o.setDayDispTimes(cursor.getStringOrDefault("DayDisplayTimes"));
		o.setWeightDispNum(cursor.getIntOrDefault("WeightDisplayNum"));
		o.setAdvert(cursor.getIntOrDefault("Advert", -1));
		o.getImages();
	}

	/**
	 * Runs a SELECT COUNT over the rows matching this object's ADID and ADType; hasData reports
	 * whether that count is above zero.
	 */
	@Override
	public final boolean exists(AdResource o, DatabaseWrapper wrapper)
	{
		return SQLite.selectCountOf().from(AdResource.class).where(getPrimaryConditionClause(o)).hasData(wrapper);
	}
	
	/**
	 * Builds the condition ADID = value AND ADType = value from the object's key; exists relies on
	 * it to find the row.
	 */
	@Override
	public final OperatorGroup getPrimaryConditionClause(AdResource o)
	{
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(adIdColumn.eq(o.getAdId()));
		clause.and(adTypeColumn.eq(o.getAdType()));
		return clause;
	}

	/**
	 * save and the insert and update overloads below only pass through to ModelAdapter and add no
	 * behaviour of their own.
	 */
	@Override
	public final boolean save(AdResource o){
		return super.save(o);
	}
	
	@Override
	public final long insert(AdResource o){
		return super.insert(o);
	}
	
	@Override
	public final long insert(AdResource o, DatabaseWrapper wrapper){
		return super.insert(o,wrapper);
	}
	
	@Override
	public final boolean update(AdResource o, DatabaseWrapper wrapper){
		return super.update(o,wrapper);
	}
	
	/**
	 * getProperty returns these same instances, so a query built from either path refers to the
	 * same column objects.
	 */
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

	/**
	 * Lists every column in the same order as the INSERT column list and the bind indices, so
	 * adding a column means updating all three at the matching position.
	 */
	public static final IProperty[] allColumns = {adIdColumn, adTypeColumn, beginTimeColumn, endTimeColumn, displayTimeColumn, displayMaxNumColumn, displayIntervalColumn, hasSkipColumn, skipStyleColumn, lastShowTimeColumn, showTimesColumn, weightColumn, dayDisplayTimesColumn, weightDisplayNumColumn, advertColumn};

}
