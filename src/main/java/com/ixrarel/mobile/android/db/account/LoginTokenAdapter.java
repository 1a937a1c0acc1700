/*
 * Maps LoginToken objects to rows of MS_LoginToken for DBFlow, one row per LoginName. Four of the
 * seven columns, the refresh and access expiry and stamp values, are Longs on the model. They pass
 * through one IdStringConverter owned by the adapter instance, and their static properties reach
 * that converter through the adapter registered with FlowManager. The insert and update bindings,
 * the SQL strings and allColumns share one column order. Inserts replace any row stored under the
 * same LoginName, and loadFromCursor restores all seven fields by column name, so a column change
 * must touch the property, the SQL, both bind methods and the load together.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class LoginTokenAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<LoginToken> {

	/**
	 * Plain handles for the text columns; LoginName is the primary key.
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> loginName =
		new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginToken.class, "LoginName");

	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> refreshToken =
		new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginToken.class, "RefreshToken");

    /**
     * Each time column is a type-converted property because the model holds a Long that the
     * converter stores as a String.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> refreshTokenExpiresAt =
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(LoginToken.class, "RefreshTokenExpiresAt", true,
                    new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                            // The converter lives on the adapter instance while this property is
                            // static, so it fetches the adapter FlowManager holds for the table
                            // and reuses its converter; the cast requires that adapter to be a
                            // LoginTokenAdapter.
                            return (((LoginTokenAdapter) FlowManager.getInstanceAdapter(table)).converter);
                        }
                    });

    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> refreshTokenStamp =
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(LoginToken.class, "RefreshTokenStamp", true,
                    new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                            // Same adapter lookup as for refreshTokenExpiresAt.
                            return (((LoginTokenAdapter) FlowManager.getInstanceAdapter(table)).converter);
                        }
                    });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> accessToken =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginToken.class, "AccessToken");

    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> accessTokenExpiresAt =
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(LoginToken.class, "AccessTokenExpiresAt", true,
                    new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                            // Same adapter lookup as for refreshTokenExpiresAt.
                            return (((LoginTokenAdapter) FlowManager.getInstanceAdapter(table)).converter);
                        }
                    });

    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> accessTokenStamp =
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(LoginToken.class, "AccessTokenStamp", true,
                    new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                            // Same adapter lookup as for refreshTokenExpiresAt.
                            return (((LoginTokenAdapter) FlowManager.getInstanceAdapter(table)).converter);
                        }
                    });

	/**
	 * Order matches the insert and update column lists and the bind slots.
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {loginName, refreshToken,
            refreshTokenExpiresAt, refreshTokenStamp, accessToken, accessTokenExpiresAt, accessTokenStamp};

	/**
	 * Built in the constructor and shared by all four time columns, both bind methods and
	 * loadFromCursor.
	 */
	private final com.ixrarel.mobile.android.db.converter.IdStringConverter converter;

	@Override
	public final Class<LoginToken> getModelClass() {
		return LoginToken.class;
	}

	@Override
	public final String getTableName() {
		return "`MS_LoginToken`";
	}

	@Override

	public final LoginToken newInstance() {
		return new LoginToken();
	}

	@Override
	public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
		// After quoteIfNeeded, bare and backtick-quoted names both match; the order of the cases
		// has no effect, and any other name, including a different letter case, throws.
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
			case "`LoginName`": {
				return loginName;
			}
			case "`RefreshTokenExpiresAt`": {
				return refreshTokenExpiresAt;
			}
			case "`RefreshTokenStamp`": {
				return refreshTokenStamp;
			}
			case "`RefreshToken`": {
				return refreshToken;
			}
            case "`AccessToken`": {
                return accessToken;
            }
            case "`AccessTokenExpiresAt`": {
                return accessTokenExpiresAt;
            }
            case "`AccessTokenStamp`": {
                return accessTokenStamp;
            }
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct " +
					"table's column");
		}
	}

	@Override
	public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
									LoginToken model, int start) {
        // Slots start+1 to start+7 follow the column order of getCompiledStatementQuery; LoginName
        // is NOT NULL, so a null name makes the insert fail.
        statement.bindStringOrNull(start + 1, model.getLoginName());
        // getRefreshToken never returns null, so an unset token is stored as "" rather than NULL;
        // the access token at start+5 behaves the same way.
        statement.bindStringOrNull(start + 2, model.getRefreshToken());
        // Each time value is converted only when non-null, otherwise SQL NULL is bound; the fields
        // start at 0, so NULL is written only after a null has been set on the model.
        statement.bindStringOrNull(start + 3, (model.getRefreshTokenExpiresAt() != null ? converter.getDBValue(model.getRefreshTokenExpiresAt()) : null));
        statement.bindStringOrNull(start + 4, (model.getRefreshTokenStamp() != null ? converter.getDBValue(model.getRefreshTokenStamp()) : null));
        statement.bindStringOrNull(start + 5, model.getAccessToken());
        statement.bindStringOrNull(start + 6, (model.getAccessTokenExpiresAt() != null ? converter.getDBValue(model.getAccessTokenExpiresAt()) : null));
        statement.bindStringOrNull(start + 7, (model.getAccessTokenStamp() != null ? converter.getDBValue(model.getAccessTokenStamp()) : null));
	}

	@Override
	public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
									LoginToken model) {
		// Binds the seven values at slots 1 to 7 as in the insert, then the WHERE key at slot 8.
		statement.bindStringOrNull(1, model.getLoginName());
        statement.bindStringOrNull(2, model.getRefreshToken());
        statement.bindStringOrNull(3, (model.getRefreshTokenExpiresAt() != null ? converter.getDBValue(model.getRefreshTokenExpiresAt()) : null));
        statement.bindStringOrNull(4, (model.getRefreshTokenStamp() != null ? converter.getDBValue(model.getRefreshTokenStamp()) : null));
        statement.bindStringOrNull(5, model.getAccessToken());
        statement.bindStringOrNull(6, (model.getAccessTokenExpiresAt() != null ? converter.getDBValue(model.getAccessTokenExpiresAt()) : null));
        statement.bindStringOrNull(7, (model.getAccessTokenStamp() != null ? converter.getDBValue(model.getAccessTokenStamp()) : null));
		// Uses the model's current name as the key, so the update only matches a row already
		// stored under that name.
		statement.bindStringOrNull(8, model.getLoginName());
	}

	@Override
	public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
						LoginToken model) {
		// The delete needs only the primary key.
		statement.bindStringOrNull(1, model.getLoginName());
	}

	@Override
	public final String getCompiledStatementQuery() {
		// INSERT OR REPLACE removes any existing row with the same LoginName first, so saving a
		// token again overwrites all its columns.
		return "INSERT OR REPLACE INTO `MS_LoginToken`(`LoginName`,`RefreshToken`,`RefreshTokenExpiresAt`,`RefreshTokenStamp`,`AccessToken`," +
            "`AccessTokenExpiresAt`,`AccessTokenStamp`) VALUES " +
			"(?,?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `MS_LoginToken` SET `LoginName`=?,`RefreshToken`=?,`RefreshTokenExpiresAt`=?,`RefreshTokenStamp`=?,`AccessToken`=?,`AccessTokenExpiresAt`=?,`AccessTokenStamp`=? WHERE `LoginName`=?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `MS_LoginToken` WHERE `LoginName`=?";
	}

	@Override
	public final String getCreationQuery() {
		// The time columns are INTEGER but bound as converter strings; SQLite's INTEGER affinity
		// stores text that reads as a whole number as an integer.
		return "CREATE TABLE IF NOT EXISTS `MS_LoginToken`(`LoginName` TEXT NOT NULL, `RefreshToken` TEXT, `RefreshTokenExpiresAt` INTEGER, " +
            "`RefreshTokenStamp` INTEGER, `AccessToken` TEXT, `AccessTokenExpiresAt` INTEGER, `AccessTokenStamp` INTEGER, PRIMARY KEY(`LoginName`))";
	}

	public LoginTokenAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		// Created before any bind or load runs; the static time properties read it from this
		// instance.
		converter = new com.ixrarel.mobile.android.db.converter.IdStringConverter();
		// Never runs; only references Hack.class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, LoginToken model) {
		// Text columns are read by name, and a missing or null column yields null, which the
		// model's token getters then report as "".
		model.setLoginName(cursor.getStringOrDefault("LoginName"));
		model.setRefreshToken(cursor.getStringOrDefault("RefreshToken"));
        // getColumnIndex gives -1 when the projection lacks the column; that case and a NULL value
        // both pass null to the converter, so the converter's null handling decides the field. The
        // other three time columns repeat this pattern.
        int index_RefreshTokenExpiresAt = cursor.getColumnIndex("RefreshTokenExpiresAt");
        if (index_RefreshTokenExpiresAt != -1 && !cursor.isNull(index_RefreshTokenExpiresAt)) {
            model.setRefreshTokenExpiresAt(converter.getModelValue(cursor.getString(index_RefreshTokenExpiresAt)));
        } else {
            model.setRefreshTokenExpiresAt(converter.getModelValue((String) null));
        }
        int index_RefreshTokenStamp = cursor.getColumnIndex("RefreshTokenStamp");
        if (index_RefreshTokenStamp != -1 && !cursor.isNull(index_RefreshTokenStamp)) {
            // setRefreshTokenStamp takes a primitive long, so the converter's Long result is
            // unboxed here, unlike the expiry setters, which keep a Long.
            model.setRefreshTokenStamp(converter.getModelValue(cursor.getString(index_RefreshTokenStamp)));
        } else {
            model.setRefreshTokenStamp(converter.getModelValue((String) null));
        }
        model.setAccessToken(cursor.getStringOrDefault("AccessToken"));
        int index_AccessTokenExpiresAt = cursor.getColumnIndex("AccessTokenExpiresAt");
        if (index_AccessTokenExpiresAt != -1 && !cursor.isNull(index_AccessTokenExpiresAt)) {
            model.setAccessTokenExpiresAt(converter.getModelValue(cursor.getString(index_AccessTokenExpiresAt)));
        } else {
            model.setAccessTokenExpiresAt(converter.getModelValue((String) null));
        }
        int index_AccessTokenStamp = cursor.getColumnIndex("AccessTokenStamp");
        if (index_AccessTokenStamp != -1 && !cursor.isNull(index_AccessTokenStamp)) {
            model.setAccessTokenStamp(converter.getModelValue(cursor.getString(index_AccessTokenStamp)));
        } else {
            model.setAccessTokenStamp(converter.getModelValue((String) null));
        }
	}

	@Override
	public boolean exists(LoginToken model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		// Counts rows whose LoginName equals the model's name through the given wrapper and
		// reports whether the key is stored.
		return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(LoginToken.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
	}

	@Override
	public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(LoginToken model) {
		com.raizlabs.android.dbflow.sql.language.OperatorGroup conditions = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
		// Only LoginName identifies a row, and exists builds its WHERE clause from this condition.
		conditions.and(loginName.eq(model.getLoginName()));
		return conditions;
	}
}
