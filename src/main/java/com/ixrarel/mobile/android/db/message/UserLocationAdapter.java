/*
 * Maps UserLocation objects to rows of the MU_UserLocation SQLite table through DBFlow's
 * ModelAdapter: it supplies the SQL strings for create, insert, replace, update and delete, binds
 * model fields to their ? slots, and fills a model from a cursor. DBFlow reaches it through the
 * untyped overrides, which cast to UserLocation and call the typed methods. Each bind method must
 * follow the column order of its query string. Adding a column therefore means changing the
 * creation query, every statement, both bind methods, loadFromCursor, getProperty, the static
 * properties and allColumns together. Timestamp is the only converted column, and it goes through
 * dateConverter.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The converter is its only instance state; the static Property fields below are shared by every
 * instance and describe the same 29 columns that the query strings and bind methods use.
 */
public final class UserLocationAdapter extends ModelAdapter {

    /**
     * Turns the model's timestamp into the string bound for the timestamp column, and turns it
     * back in loadFromCursor. The static timestamp property fetches this same field through
     * FlowManager, so query values and stored values pass through one converter.
     */
    private final IdStringConverter dateConverter = new IdStringConverter();

    /**
     * Passes the owning database definition up to ModelAdapter; the converter needs no setup here
     * because its field initializer already created it.
     */
    public UserLocationAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Untyped overrides that delegate to the typed methods below.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // The cast throws ClassCastException for any model that is not a UserLocation, and the
        // same holds for every untyped override in this class.
        return getPrimaryConditionClause((UserLocation) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        // Only the key is bound, so the other fields of the model play no part; a model whose
        // recordID is 0 deletes nothing unless some row really has recordID 0.
        bindPrimaryKey(statement, (UserLocation) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        // Offset variant used with the statement from getInsertStatementQuery(), which leaves out recordID so the
        // database assigns it.
        bindValuesWithOffset(statement, (UserLocation) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (UserLocation) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        // Runs after an insert with the id the database assigned; writing it back lets later
        // updates, deletes and exists checks find the new row by recordID.
        setRecordId((UserLocation) model, id);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((UserLocation) model, wrapper);
    }

    /**
     * Used with the statement from getCompiledStatementQuery(), which lists recordID explicitly.
     */
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindInsertValues(statement, (UserLocation) model);
    }

    @Override
    public Object newInstance() {
        // Each call returns a fresh, empty UserLocation for loadFromCursor to fill.
        return createModel();
    }

    /**
     * Returns the model class of this table.
     */
    @Override
    public final Class<UserLocation> getModelClass() {
        return UserLocation.class;
    }

    /**
     * Returns the name of the auto-incrementing column.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        // Rows saved through getInsertStatementQuery() leave this column out, so the database fills it in and the new id
        // is handed back through setRecordId.
        return "recordID";
    }

    /**
     * Returns the property for the given column name.
     *
     * @param name The column name, quoted if needed before the lookup.
     * @return The property of that column.
     * @throws IllegalArgumentException If the name is not a column of this table.
     */
    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded wraps a bare name in backticks, so "uid" and "`uid`" reach the same case.
        // The match is exact and case-sensitive: "recordID" returns recordId, while the
        // field-style spelling "recordId" matches no case and ends in the exception below.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`recordID`": {
                return recordId;
            }
            case "`uid`": {
                return uid;
            }
            case "`cid`": {
                return cid;
            }
            case "`businessType`": {
                return businessType;
            }
            case "`businessRecordID`": {
                return businessRecordId;
            }
            case "`locationType`": {
                return locationType;
            }
            case "`longitude`": {
                return longitude;
            }
            case "`latitude`": {
                return latitude;
            }
            case "`altitude`": {
                return altitude;
            }
            case "`horizontalAccuracy`": {
                return horizontalAccuracy;
            }
            case "`verticalAccuracy`": {
                return verticalAccuracy;
            }
            case "`speed`": {
                return speed;
            }
            case "`direction`": {
                return direction;
            }
            case "`timestamp`": {
                return timestamp;
            }
            case "`locationProvider`": {
                return locationProvider;
            }
            case "`countryCode`": {
                return countryCode;
            }
            case "`provinceCode`": {
                return provinceCode;
            }
            case "`cityCode`": {
                return cityCode;
            }
            case "`districtCode`": {
                return districtCode;
            }
            case "`telAreaCode`": {
                return telAreaCode;
            }
            case "`country`": {
                return country;
            }
            case "`province`": {
                return province;
            }
            case "`city`": {
                return city;
            }
            case "`district`": {
                return district;
            }
            case "`street`": {
                return street;
            }
            case "`postalCode`": {
                return postalCode;
            }
            case "`text`": {
                return text;
            }
            case "`mapThumbnailsFileName`": {
                return mapThumbnailsFileName;
            }
            case "`mapURL`": {
                return mapURL;
            }
            // Reached by any name that is not one of the 29 columns listed above, including a
            // known column spelled with different letter case.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct" +
                        " table's column");
        }
    }

    /**
     * @return A new {@link UserLocation}
     */
    public final UserLocation createModel() {
        return new UserLocation();
    }

    public final void setRecordId(UserLocation model, Number id) {
        // intValue keeps only the low 32 bits of the Number, so the stored id matches the database
        // id only while that id fits in an int, that is, up to 2147483647.
        model.setRecordID(id.intValue());
    }

    /**
     * @return The table name in DB
     */
    @Override
    public final String getTableName() {
        // Returned already wrapped in backticks, the same quoted form that every query string
        // below spells out.
        return "`MU_UserLocation`";
    }

    /**
     * Binds the database statement to values of the object.
     */
    public final void bindValuesWithOffset(DatabaseStatement statement, UserLocation object, int start) {
        // Starts at start + 1 because recordID is not bound here: these 28 values fill the 28
        // placeholders of getInsertStatementQuery(), e.g. with start 0 uid goes to slot 1 and mapURL to slot 28.
        statement.bindStringOrNull(start + 1, object.getUid());
        statement.bindStringOrNull(start + 2, object.getCid());
        // Int getters widen to long for bindLong and double getters go straight to bindDouble;
        // primitives cannot be null, so these slots always get a value, 0 or 0.0 for a field never
        // set.
        statement.bindLong(start + 3, object.getBusinessType());
        statement.bindStringOrNull(start + 4, object.getBusinessRecordId());
        statement.bindLong(start + 5, object.getLocationType());
        // Slots 6 to 12 are the seven REAL columns, longitude through direction, in the same order
        // as the insert query's column list.
        statement.bindDouble(start + 6, object.getLongitue());
        statement.bindDouble(start + 7, object.getLatitude());
        statement.bindDouble(start + 8, object.getAltitude());
        statement.bindDouble(start + 9, object.getHorizontalAccuracy());
        statement.bindDouble(start + 10, object.getVerticalAccuracy());
        statement.bindDouble(start + 11, object.getSpeed());
        statement.bindDouble(start + 12, object.getDirection());
        // A null timestamp binds SQL NULL without calling the converter, so toDbString is only
        // ever handed a non-null value here.
        statement.bindStringOrNull(start + 13, object.getTimestamp() != null ? dateConverter.toDbString(object.getTimestamp()) : null);
        statement.bindLong(start + 14, object.getLocationProvider());
        statement.bindStringOrNull(start + 15, object.getCountryCode());
        statement.bindStringOrNull(start + 16, object.getProvinceCode());
        statement.bindStringOrNull(start + 17, object.getCityCode());
        statement.bindStringOrNull(start + 18, object.getDistrictCode());
        statement.bindStringOrNull(start + 19, object.getTelAreaCode());
        statement.bindStringOrNull(start + 20, object.getCountry());
        statement.bindStringOrNull(start + 21, object.getProvince());
        statement.bindStringOrNull(start + 22, object.getCity());
        statement.bindStringOrNull(start + 23, object.getDistrict());
        statement.bindStringOrNull(start + 24, object.getStreet());
        statement.bindStringOrNull(start + 25, object.getPostalCode());
        statement.bindStringOrNull(start + 26, object.getText());
        statement.bindStringOrNull(start + 27, object.getMapThumbnailsFileName());
        statement.bindStringOrNull(start + 28, object.getMapUrl());
    }

    /**
     * Binds the database statement to values of the object.
     */
    public final void bindInsertValues(DatabaseStatement statement, UserLocation object) {
        // Slots 1 to 29 follow the column list of getCompiledStatementQuery() and of the SET part of getUpdateStatementQuery().
        statement.bindLong(1, object.getRecordID());
        statement.bindStringOrNull(2, object.getUid());
        statement.bindStringOrNull(3, object.getCid());
        statement.bindLong(4, object.getBusinessType());
        statement.bindStringOrNull(5, object.getBusinessRecordId());
        statement.bindLong(6, object.getLocationType());
        statement.bindDouble(7, object.getLongitue());
        statement.bindDouble(8, object.getLatitude());
        statement.bindDouble(9, object.getAltitude());
        statement.bindDouble(10, object.getHorizontalAccuracy());
        statement.bindDouble(11, object.getVerticalAccuracy());
        statement.bindDouble(12, object.getSpeed());
        statement.bindDouble(13, object.getDirection());
        // Same null guard as the offset variant, so a row saved without a timestamp reads back
        // through the null branch of loadFromCursor.
        statement.bindStringOrNull(14, object.getTimestamp() != null ? dateConverter.toDbString(object.getTimestamp()) : null);
        statement.bindLong(15, object.getLocationProvider());
        statement.bindStringOrNull(16, object.getCountryCode());
        statement.bindStringOrNull(17, object.getProvinceCode());
        statement.bindStringOrNull(18, object.getCityCode());
        statement.bindStringOrNull(19, object.getDistrictCode());
        statement.bindStringOrNull(20, object.getTelAreaCode());
        statement.bindStringOrNull(21, object.getCountry());
        statement.bindStringOrNull(22, object.getProvince());
        statement.bindStringOrNull(23, object.getCity());
        statement.bindStringOrNull(24, object.getDistrict());
        statement.bindStringOrNull(25, object.getStreet());
        statement.bindStringOrNull(26, object.getPostalCode());
        statement.bindStringOrNull(27, object.getText());
        statement.bindStringOrNull(28, object.getMapThumbnailsFileName());
        statement.bindStringOrNull(29, object.getMapUrl());
        // Slot 30 fills the WHERE `recordID`=? of getUpdateStatementQuery(), so the same binding serves the insert and
        // the update.
        statement.bindLong(30, object.getRecordID());
    }

    /**
     * Binds to a single primary model value
     */
    public final void bindPrimaryKey(DatabaseStatement statement, UserLocation object) {
        // Fills the single placeholder of getDeleteStatementQuery().
        statement.bindLong(1, object.getRecordID());
    }

    /**
     * The INSERT INTO query for the {@link UserLocation} table.
     */
    @Override
    public final String getInsertStatementQuery() {
        // recordID is left out so SQLite's AUTOINCREMENT picks it; the 28 columns and 28
        // placeholders follow the order of bindValuesWithOffset. OR REPLACE makes a conflict on a
        // unique constraint replace the old row instead of failing the insert.
        return "INSERT OR REPLACE INTO `MU_UserLocation`(`uid`,`cid`,`businessType`,`businessRecordID`,`locationType`,`longitude`,`latitude`,`altitude`,`horizontalAccuracy`,`verticalAccuracy`,`speed`,`direction`,`timestamp`,`locationProvider`,`countryCode`,`provinceCode`,`cityCode`,`districtCode`,`telAreaCode`,`country`,`province`,`city`,`district`,`street`,`postalCode`,`text`,`mapThumbnailsFileName`,`mapURL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The INSERT INTO query for the {@link UserLocation} table.
     */
    @Override
    public final String getCompiledStatementQuery() {
        // Same as getInsertStatementQuery() but with recordID given, so a row with that id is replaced.
        return "INSERT OR REPLACE INTO `MU_UserLocation`(`recordID`,`uid`,`cid`,`businessType`,`businessRecordID`,`locationType`,`longitude`,`latitude`,`altitude`,`horizontalAccuracy`,`verticalAccuracy`,`speed`,`direction`,`timestamp`,`locationProvider`,`countryCode`,`provinceCode`,`cityCode`,`districtCode`,`telAreaCode`,`country`,`province`,`city`,`district`,`street`,`postalCode`,`text`,`mapThumbnailsFileName`,`mapURL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The query to update a row by its recordID.
     */
    @Override
    public final String getUpdateStatementQuery() {
        // The SET list writes recordID too, so slot 1 and slot 30 both carry the model's id and
        // the key is rewritten to its own value; all 30 placeholders are filled by
        // bindInsertValues.
        return "UPDATE `MU_UserLocation` SET `recordID`=?,`uid`=?,`cid`=?,`businessType`=?,`businessRecordID`=?,`locationType`=?,`longitude`=?,`latitude`=?,`altitude`=?,`horizontalAccuracy`=?,`verticalAccuracy`=?,`speed`=?,`direction`=?,`timestamp`=?,`locationProvider`=?,`countryCode`=?,`provinceCode`=?,`cityCode`=?,`districtCode`=?,`telAreaCode`=?,`country`=?,`province`=?,`city`=?,`district`=?,`street`=?,`postalCode`=?,`text`=?,`mapThumbnailsFileName`=?,`mapURL`=? WHERE `recordID`=?";
    }

    /**
     * The query to delete a row by its recordID.
     */
    @Override
    public final String getDeleteStatementQuery() {
        // recordID is the primary key, so this removes at most one row.
        return "DELETE FROM `MU_UserLocation` WHERE `recordID`=?";
    }

    /**
     * The query to create the table.
     */
    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op on a table that already exists, so a column changed
        // here does not reach existing databases by itself. AUTOINCREMENT stops SQLite from
        // reusing the id of a deleted row for a new one.
        return "CREATE TABLE IF NOT EXISTS `MU_UserLocation`(`recordID` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `uid` TEXT, `cid` TEXT, `businessType` INTEGER, `businessRecordID` TEXT, `locationType` INTEGER, " +
                "`longitude` REAL, `latitude` REAL, `altitude` REAL, `horizontalAccuracy` REAL, " +
                "`verticalAccuracy` REAL, `speed` REAL, `direction` REAL, `timestamp` INTEGER, " +
                "`locationProvider` INTEGER, `countryCode` TEXT, `provinceCode` TEXT, " +
                "`cityCode` TEXT, `districtCode` TEXT, `telAreaCode` TEXT, `country` TEXT, `province` TEXT, " +
                "`city` TEXT, `district` TEXT, `street` TEXT, `postalCode` TEXT, `text` TEXT, " +
                "`mapThumbnailsFileName` TEXT, `mapURL` TEXT" +
                ")";
    }

    /**
     * Builds the condition that matches the recordID of the given {@link UserLocation}.
     */
    public final OperatorGroup getPrimaryConditionClause(UserLocation model) {
        // For a model with recordID 42, this yields the condition `recordID`=42; exists uses it to
        // look for that row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(recordId.eq(model.getRecordID()));
        return clause;
    }

    public final void loadFromCursor(FlowCursor cursor, UserLocation model) {
        // Each OrDefault getter finds its column by name, so the cursor may hold the columns in
        // any order or only some of them; a missing or NULL column gives 0, 0.0 or null instead of
        // throwing.
        model.setRecordID(cursor.getIntOrDefault("recordID"));
        model.setUid(cursor.getStringOrDefault("uid"));
        model.setCid(cursor.getStringOrDefault("cid"));
        model.setBusinessType(cursor.getIntOrDefault("businessType"));
        model.setBusinessRecordId(cursor.getStringOrDefault("businessRecordID"));
        model.setLocationType(cursor.getIntOrDefault("locationType"));
        model.setLongitue(cursor.getDoubleOrDefault("longitude"));
        model.setLatitude(cursor.getDoubleOrDefault("latitude"));
        model.setAltitude(cursor.getDoubleOrDefault("altitude"));
        model.setHorizontalAccuracy(cursor.getDoubleOrDefault("horizontalAccuracy"));
        model.setVerticalAccuracy(cursor.getDoubleOrDefault("verticalAccuracy"));
        model.setSpeed(cursor.getDoubleOrDefault("speed"));
        model.setDirection(cursor.getDoubleOrDefault("direction"));
        // The timestamp is read by hand because it must pass through the converter; an index of -1
        // means the cursor has no such column.
        int columnIndexTimestamp = cursor.getColumnIndex("timestamp");
        if (columnIndexTimestamp != -1 && !cursor.isNull(columnIndexTimestamp)) {
            model.setTimestamp(dateConverter.toLong(cursor.getString(columnIndexTimestamp)));
        } else {
            // An absent column and a NULL value both pass null to the converter, so whatever
            // toLong returns for null replaces any timestamp the model already held.
            model.setTimestamp(dateConverter.toLong((String) null));
        }
        model.setLocationProvider(cursor.getIntOrDefault("locationProvider"));
        model.setCountryCode(cursor.getStringOrDefault("countryCode"));
        model.setProvinceCode(cursor.getStringOrDefault("provinceCode"));
        model.setCityCode(cursor.getStringOrDefault("cityCode"));
        model.setDistrictCode(cursor.getStringOrDefault("districtCode"));
        model.setTelAreaCode(cursor.getStringOrDefault("telAreaCode"));
        model.setCountry(cursor.getStringOrDefault("country"));
        model.setProvince(cursor.getStringOrDefault("province"));
        model.setCity(cursor.getStringOrDefault("city"));
        model.setDistrict(cursor.getStringOrDefault("district"));
        model.setStreet(cursor.getStringOrDefault("street"));
        model.setPostalCode(cursor.getStringOrDefault("postalCode"));
        model.setText(cursor.getStringOrDefault("text"));
        model.setMapThumbnailsFileName(cursor.getStringOrDefault("mapThumbnailsFileName"));
        model.setMapUrl(cursor.getStringOrDefault("mapURL"));
    }

    /**
     * Returns whether a row with the recordID of the given model exists.
     */
    public final boolean exists(UserLocation model, DatabaseWrapper wrapper) {
        // Returns false for a recordID of 0 or below without touching the database, as for an
        // unsaved model that keeps the int default 0; otherwise it runs a count query filtered by
        // the primary condition clause.
        return model.getRecordID() > 0 && SQLite.selectCountOf().from(UserLocation.class).where(
                new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    /**
     * Static column handles for building typed queries; each name matches the creation query
     * exactly, for example "recordID" here although the field is spelled recordId.
     */
    public static final Property<Integer> recordId = new Property<>(UserLocation.class, "recordID");

    public static final Property<String> uid = new Property<>(UserLocation.class, "uid");

    public static final Property<String> cid = new Property<>(UserLocation.class, "cid");

    public static final Property<Integer> businessType = new Property<>(UserLocation.class, "businessType");

    public static final Property<String> businessRecordId = new Property<>(UserLocation.class, "businessRecordID");

    public static final Property<Integer> locationType = new Property<>(UserLocation.class, "locationType");

    public static final Property<Double> longitude = new Property<>(UserLocation.class, "longitude");

    public static final Property<Double> latitude = new Property<>(UserLocation.class, "latitude");

    public static final Property<Double> altitude = new Property<>(UserLocation.class, "altitude");

    public static final Property<Double> horizontalAccuracy = new Property<>(UserLocation.class, "horizontalAccuracy");

    public static final Property<Double> verticalAccuracy = new Property<>(UserLocation.class, "verticalAccuracy");

    public static final Property<Double> speed = new Property<>(UserLocation.class, "speed");

    public static final Property<Double> direction = new Property<>(UserLocation.class, "direction");

    /**
     * Unlike the plain Property fields, this one carries a converter getter, so conditions on
     * timestamp can be written with Long values and converted the same way as bound values.
     */
    public static final TypeConvertedProperty<String, Long> timestamp = new TypeConvertedProperty<>(UserLocation.class, "timestamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            // Fetches the adapter registered for table and reuses its dateConverter; the cast
            // holds only when table is UserLocation, and any other table's adapter throws
            // ClassCastException.
            return ((UserLocationAdapter) FlowManager.getInstanceAdapter(table)).dateConverter;
        }
    });

    public static final Property<Integer> locationProvider = new Property<>(UserLocation.class, "locationProvider");

    public static final Property<String> countryCode = new Property<>(UserLocation.class, "countryCode");

    public static final Property<String> provinceCode = new Property<>(UserLocation.class, "provinceCode");

    public static final Property<String> cityCode = new Property<>(UserLocation.class, "cityCode");

    public static final Property<String> districtCode = new Property<>(UserLocation.class, "districtCode");

    public static final Property<String> telAreaCode = new Property<>(UserLocation.class, "telAreaCode");

    public static final Property<String> country = new Property<>(UserLocation.class, "country");

    public static final Property<String> province = new Property<>(UserLocation.class, "province");

    public static final Property<String> city = new Property<>(UserLocation.class, "city");

    public static final Property<String> district = new Property<>(UserLocation.class, "district");

    public static final Property<String> street = new Property<>(UserLocation.class, "street");

    public static final Property<String> postalCode = new Property<>(UserLocation.class, "postalCode");

    public static final Property<String> text = new Property<>(UserLocation.class, "text");

    public static final Property<String> mapThumbnailsFileName = new Property<>(UserLocation.class, "mapThumbnailsFileName");

    /**
     * Last of the 29 column properties; allColumns below gathers all of them into one array.
     */
    public static final Property<String> mapURL = new Property<>(UserLocation.class, "mapURL");

    /**
     * Order matches the column order of getCompiledStatementQuery() and loadFromCursor.
     */
    public static final IProperty[] allColumns = {recordId, uid, cid, businessType, businessRecordId, locationType,
            longitude, latitude, altitude, horizontalAccuracy, verticalAccuracy, speed, direction, timestamp,
            locationProvider, countryCode, provinceCode, cityCode, districtCode, telAreaCode, country, province, city,
            district, street, postalCode, text, mapThumbnailsFileName, mapURL};

}
