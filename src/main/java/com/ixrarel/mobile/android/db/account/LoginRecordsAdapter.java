/*
 * Maps LoginInfo objects to rows of the MS_LoginRecords table for DBFlow, with LoginName as the
 * key. The static Property fields name the ten columns for typed queries. The SQL strings, the
 * bind methods and loadFromCursor all walk those columns in the same order, so a column change
 * must be made in all of them together. Each adapter instance owns one IdStringConverter, built in
 * the constructor, that turns the Long LastTime into its stored String and back; the static
 * lastTime property reaches it through the adapter registered with FlowManager. Inserts replace
 * any row with the same LoginName, and updates, deletes and existence checks all match on that
 * name alone.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class LoginRecordsAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<LoginInfo> {

    /**
     * Column handles used in typed queries and returned by getProperty; each wraps the column name
     * exactly as written in the creation SQL.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> loginName =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "LoginName");

    /**
     * Despite its name, the AccountType column is written from and read into the model's state
     * value.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> accountType =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "AccountType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> loginId =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "LoginId");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> jid =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "JID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> pswd =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "Pswd");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> name =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "Name");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> loginType =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "LoginType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> optionValue =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "OptionValue");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> userPhotoFilePath =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginInfo.class, "UserPhotoFilePath");

    /**
     * LastTime is held as a Long on the model but stored through the converter, so this is a
     * type-converted property rather than a plain Property.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> lastTime =
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(LoginInfo.class, "LastTime", true,
                    new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                            // The converter is an instance field, so the static property fetches
                            // the adapter FlowManager holds for the table and borrows its
                            // converter; the cast fails unless that adapter is a
                            // LoginRecordsAdapter.
                            return (((LoginRecordsAdapter) FlowManager.getInstanceAdapter(table)).converter);
                        }
                    });

    /**
     * Keeps the same order as the column lists in the insert and update SQL and the slots in the
     * bind methods.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {loginName, accountType, loginId, jid,
            pswd, name, loginType, optionValue, userPhotoFilePath, lastTime};

    /**
     * Created once per adapter in the constructor and shared by the bind methods, loadFromCursor
     * and the lastTime property.
     */
    private final com.ixrarel.mobile.android.db.converter.IdStringConverter converter;

    @Override
    public final Class<LoginInfo> getModelClass() {
        return LoginInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`MS_LoginRecords`";
    }

    @Override

    public final LoginInfo newInstance() {
        return new LoginInfo();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "LoginName" and "`LoginName`" both
        // match; matching is case-sensitive, so "loginname" falls to default and throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`LoginName`": {
                return loginName;
            }
            case "`AccountType`": {
                return accountType;
            }
            case "`LoginId`": {
                return loginId;
            }
            case "`JID`": {
                return jid;
            }
            case "`Pswd`": {
                return pswd;
            }
            case "`Name`": {
                return name;
            }
            case "`LoginType`": {
                return loginType;
            }
            case "`OptionValue`": {
                return optionValue;
            }
            case "`UserPhotoFilePath`": {
                return userPhotoFilePath;
            }
            case "`LastTime`": {
                return lastTime;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct " +
                        "table's column");
        }
    }

    @Override
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
                                    LoginInfo model, int start) {
        // Fills slots start+1 to start+10 in the column order of getCompiledStatementQuery, with
        // start added to every slot.
        statement.bindStringOrNull(start + 1, model.getLoginName());
        statement.bindLong(start + 2, model.getState());
        statement.bindStringOrNull(start + 3, model.getLoginId());
        statement.bindStringOrNull(start + 4, model.getJid());
        // Pswd and LoginName are NOT NULL in the table, so a null password or name makes the
        // insert fail on that constraint.
        statement.bindStringOrNull(start + 5, model.getPassword());
        statement.bindStringOrNull(start + 6, model.getName());
        statement.bindLong(start + 7, model.getLoginType());
        // A null option value is stored as 1, the same default loadFromCursor uses for a null or
        // missing column, so a null comes back as 1 after a round trip.
        if (model.getOptionValue() != null) {
            statement.bindNumberOrNull(start + 8, model.getOptionValue());
        } else {
            statement.bindLong(start + 8, 1);
        }

        statement.bindStringOrNull(start + 9, model.getPhotoPath());
        // The converter runs only when LastTime is set; a null model value binds SQL NULL without
        // calling it.
        statement.bindStringOrNull(start + 10, (model.getLastTime() != null ? converter.getDBValue(model.getLastTime()) : null));
    }

    @Override
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
                                    LoginInfo model) {
        // Binds the same ten values as the insert at slots 1 to 10, then the WHERE key at slot 11.
        statement.bindStringOrNull(1, model.getLoginName());
        statement.bindLong(2, model.getState());
        statement.bindStringOrNull(3, model.getLoginId());
        statement.bindStringOrNull(4, model.getJid());
        statement.bindStringOrNull(5, model.getPassword());
        statement.bindStringOrNull(6, model.getName());
        statement.bindLong(7, model.getLoginType());
        if (model.getOptionValue() != null) {
            statement.bindNumberOrNull(8, model.getOptionValue());
        } else {
            statement.bindLong(8, 1);
        }

        statement.bindStringOrNull(9, model.getPhotoPath());
        statement.bindStringOrNull(10, (model.getLastTime() != null ? converter.getDBValue(model.getLastTime()) : null));
        // The WHERE key is the model's current name, so the update only reaches a row already
        // stored under that name; after a rename the row under the old name is not found.
        statement.bindStringOrNull(11, model.getLoginName());
    }

    @Override
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
                        LoginInfo model) {
        // Deleting needs only the primary key.
        statement.bindStringOrNull(1, model.getLoginName());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE removes any row with the same LoginName before inserting, so saving an
        // existing login overwrites every column instead of failing on the key.
        return "INSERT OR REPLACE INTO `MS_LoginRecords`(`LoginName`,`AccountType`,`LoginId`,`JID`,`Pswd`,`Name`,`LoginType`,`OptionValue`,`UserPhotoFilePath`," +
                "`LastTime`) VALUES " +
                "(?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MS_LoginRecords` SET `LoginName`=?,`AccountType`=?,`LoginId`=?,`JID`=?,`Pswd`=?,`Name`=?,`LoginType`=?,`OptionValue`=?,`UserPhotoFilePath`=?," +
                "`LastTime`=? WHERE `LoginName`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MS_LoginRecords` WHERE `LoginName`=?";
    }

    @Override
    public final String getCreationQuery() {
        // LastTime is declared INTEGER but bound as text; under SQLite's INTEGER affinity, text
        // that reads as a whole number is stored as an integer.
        return "CREATE TABLE IF NOT EXISTS `MS_LoginRecords`(`LoginName` TEXT NOT NULL, `AccountType` INTEGER, `LoginId` TEXT, `JID` TEXT, " +
                "`Pswd` TEXT NOT NULL, `Name` TEXT, " +
                "`LoginType` INTEGER, `OptionValue` INTEGER, `UserPhotoFilePath` TEXT, `LastTime` INTEGER, PRIMARY KEY(`LoginName`))";
    }

    public LoginRecordsAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The converter must exist before any bind or load runs, and the lastTime property reads
        // it from this instance.
        converter = new com.ixrarel.mobile.android.db.converter.IdStringConverter();
        // Never runs; only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, LoginInfo model) {
        // Columns are read by name, so a cursor with a partial projection is accepted;
        // getStringOrDefault gives null for a missing or null text column.
        model.setLoginName(cursor.getStringOrDefault("LoginName"));
        // Integer columns fall back to the cursor's default when missing or null; only OptionValue
        // supplies its own default, 1.
        model.setState(cursor.getIntOrDefault("AccountType"));
        model.setLoginId(cursor.getStringOrDefault("LoginId"));
        model.setJid(cursor.getStringOrDefault("JID"));
        model.setPassword(cursor.getStringOrDefault("Pswd"));
        model.setName(cursor.getStringOrDefault("Name"));
        model.setLoginType(cursor.getIntOrDefault("LoginType"));
        model.setOptionValue(cursor.getIntOrDefault("OptionValue", 1));
        model.setPhotoPath(cursor.getStringOrDefault("UserPhotoFilePath"));
        // getColumnIndex returns -1 when the cursor lacks LastTime; that case and a NULL value
        // both pass null to the converter, so the converter's null handling decides the model's
        // value.
        int index_LastTime = cursor.getColumnIndex("LastTime");
        if (index_LastTime != -1 && !cursor.isNull(index_LastTime)) {
            model.setLastTime(converter.getModelValue(cursor.getString(index_LastTime)));
        } else {
            model.setLastTime(converter.getModelValue((String) null));
        }
    }

    @Override
    public boolean exists(LoginInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Runs a count query on the given wrapper, filtered by the primary key clause, and reports
        // whether a row with this LoginName is stored.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(LoginInfo.class).where(getPrimaryConditionClause
                (model)).hasData(wrapper);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(LoginInfo model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup conditions = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        // The single key condition, LoginName equal to the model's name; exists uses it as its
        // WHERE clause.
        conditions.and(loginName.eq(model.getLoginName()));
        return conditions;
    }
}
