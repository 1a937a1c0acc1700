package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Maps LoginToken to the MS_LoginToken table, keyed by LoginName; the column lists in the
 * statements, the bind indexes and allColumns must stay in the same order.
 */
public final class LoginTokenAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<LoginToken> {

	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> loginName =
		new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginToken.class, "LoginName");

	public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> refreshToken =
		new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginToken.class, "RefreshToken");

    /**
     * The four Long timestamp columns are stored as text produced by this adapter's
     * IdStringConverter and are read back through it.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.d_2<String, Long> refreshTokenExpiresAt =
            new com.raizlabs.android.dbflow.f.a.a.d_2<String, Long>(LoginToken.class, "RefreshTokenExpiresAt", true,
                    new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> table) {
                            // Resolves the table's registered adapter to share its converter.
                            return (((LoginTokenAdapter) FlowManager.h(table)).converter);
                        }
                    });

    public static final com.raizlabs.android.dbflow.f.a.a.d_2<String, Long> refreshTokenStamp =
            new com.raizlabs.android.dbflow.f.a.a.d_2<String, Long>(LoginToken.class, "RefreshTokenStamp", true,
                    new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> table) {
                            return (((LoginTokenAdapter) FlowManager.h(table)).converter);
                        }
                    });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> accessToken =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LoginToken.class, "AccessToken");

    public static final com.raizlabs.android.dbflow.f.a.a.d_2<String, Long> accessTokenExpiresAt =
            new com.raizlabs.android.dbflow.f.a.a.d_2<String, Long>(LoginToken.class, "AccessTokenExpiresAt", true,
                    new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> table) {
                            return (((LoginTokenAdapter) FlowManager.h(table)).converter);
                        }
                    });

    public static final com.raizlabs.android.dbflow.f.a.a.d_2<String, Long> accessTokenStamp =
            new com.raizlabs.android.dbflow.f.a.a.d_2<String, Long>(LoginToken.class, "AccessTokenStamp", true,
                    new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                        {
                            // Never runs; only references Hack.class.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> table) {
                            return (((LoginTokenAdapter) FlowManager.h(table)).converter);
                        }
                    });

	/**
	 * Order matches the INSERT column list and the bind positions 1 to 7.
	 */
	public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {loginName, refreshToken,
            refreshTokenExpiresAt, refreshTokenStamp, accessToken, accessTokenExpiresAt, accessTokenStamp};

	private final com.ixrarel.mobile.android.db.converter.IdStringConverter converter;

	@Override
	public final Class<LoginToken> a() {
		return LoginToken.class;
	}

	@Override
	public final String b() {
		return "`MS_LoginToken`";
	}

	@Override

	public final LoginToken h() {
		return new LoginToken();
	}

	/**
	 * Cases are in a different order from the columns, which is harmless as each name maps to its
	 * own column; unknown names throw.
	 */
	@Override
	public final com.raizlabs.android.dbflow.sql.language.property.Property a(String columnName) {
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(columnName)) {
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

	/**
	 * Binds the seven INSERT parameters after offset start. Because the getters turn null tokens
	 * into empty strings, token columns are stored as empty strings, not NULL.
	 */
	@Override
	public final void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
									LoginToken model, int start) {
        statement.b(start + 1, model.getLoginName());
        statement.b(start + 2, model.getRefreshToken());
        // The timestamp getters can return null only after a null was loaded, and then SQL NULL is
        // bound.
        statement.b(start + 3, (model.getRefreshTokenExpiresAt() != null ? converter.a(model.getRefreshTokenExpiresAt()) : null));
        statement.b(start + 4, (model.getRefreshTokenStamp() != null ? converter.a(model.getRefreshTokenStamp()) : null));
        statement.b(start + 5, model.getAccessToken());
        statement.b(start + 6, (model.getAccessTokenExpiresAt() != null ? converter.a(model.getAccessTokenExpiresAt()) : null));
        statement.b(start + 7, (model.getAccessTokenStamp() != null ? converter.a(model.getAccessTokenStamp()) : null));
	}

	/**
	 * Parameters 1 to 7 are the new values and 8 is the WHERE key, so a changed LoginName updates
	 * no row.
	 */
	@Override
	public final void b(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
									LoginToken model) {
		statement.b(1, model.getLoginName());
        statement.b(2, model.getRefreshToken());
        statement.b(3, (model.getRefreshTokenExpiresAt() != null ? converter.a(model.getRefreshTokenExpiresAt()) : null));
        statement.b(4, (model.getRefreshTokenStamp() != null ? converter.a(model.getRefreshTokenStamp()) : null));
        statement.b(5, model.getAccessToken());
        statement.b(6, (model.getAccessTokenExpiresAt() != null ? converter.a(model.getAccessTokenExpiresAt()) : null));
        statement.b(7, (model.getAccessTokenStamp() != null ? converter.a(model.getAccessTokenStamp()) : null));
		statement.b(8, model.getLoginName());
	}

	@Override
	public final void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
						LoginToken model) {
		statement.b(1, model.getLoginName());
	}

	@Override
	public final String d() {
		// OR REPLACE overwrites an existing token row with the same LoginName.
		return "INSERT OR REPLACE INTO `MS_LoginToken`(`LoginName`,`RefreshToken`,`RefreshTokenExpiresAt`,`RefreshTokenStamp`,`AccessToken`," +
            "`AccessTokenExpiresAt`,`AccessTokenStamp`) VALUES " +
			"(?,?,?,?,?,?,?)";
	}

	@Override
	public final String e() {
		return "UPDATE `MS_LoginToken` SET `LoginName`=?,`RefreshToken`=?,`RefreshTokenExpiresAt`=?,`RefreshTokenStamp`=?,`AccessToken`=?,`AccessTokenExpiresAt`=?,`AccessTokenStamp`=? WHERE `LoginName`=?";
	}

	@Override
	public final String f() {
		return "DELETE FROM `MS_LoginToken` WHERE `LoginName`=?";
	}

	@Override
	public final String g() {
		// Only LoginName is NOT NULL; all other columns may be NULL.
		return "CREATE TABLE IF NOT EXISTS `MS_LoginToken`(`LoginName` TEXT NOT NULL, `RefreshToken` TEXT, `RefreshTokenExpiresAt` INTEGER, " +
            "`RefreshTokenStamp` INTEGER, `AccessToken` TEXT, `AccessTokenExpiresAt` INTEGER, `AccessTokenStamp` INTEGER, PRIMARY KEY(`LoginName`))";
	}

	public LoginTokenAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		converter = new com.ixrarel.mobile.android.db.converter.IdStringConverter();
		// Never runs; only references Hack.class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Timestamps are read as text and converted back; a missing or NULL column is passed to the
	 * converter as null, whose result replaces the 0 default.
	 */
	@Override
	public void a(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, LoginToken model) {
		model.setLoginName(cursor.a("LoginName"));
		model.setRefreshToken(cursor.a("RefreshToken"));
        int index_RefreshTokenExpiresAt = cursor.getColumnIndex("RefreshTokenExpiresAt");
        if (index_RefreshTokenExpiresAt != -1 && !cursor.isNull(index_RefreshTokenExpiresAt)) {
            model.setRefreshTokenExpiresAt(converter.a(cursor.getString(index_RefreshTokenExpiresAt)));
        } else {
            model.setRefreshTokenExpiresAt(converter.a((String) null));
        }
        int index_RefreshTokenStamp = cursor.getColumnIndex("RefreshTokenStamp");
        if (index_RefreshTokenStamp != -1 && !cursor.isNull(index_RefreshTokenStamp)) {
            model.setRefreshTokenStamp(converter.a(cursor.getString(index_RefreshTokenStamp)));
        } else {
            model.setRefreshTokenStamp(converter.a((String) null));
        }
        model.setAccessToken(cursor.a("AccessToken"));
        int index_AccessTokenExpiresAt = cursor.getColumnIndex("AccessTokenExpiresAt");
        if (index_AccessTokenExpiresAt != -1 && !cursor.isNull(index_AccessTokenExpiresAt)) {
            model.setAccessTokenExpiresAt(converter.a(cursor.getString(index_AccessTokenExpiresAt)));
        } else {
            model.setAccessTokenExpiresAt(converter.a((String) null));
        }
        int index_AccessTokenStamp = cursor.getColumnIndex("AccessTokenStamp");
        if (index_AccessTokenStamp != -1 && !cursor.isNull(index_AccessTokenStamp)) {
            model.setAccessTokenStamp(converter.a(cursor.getString(index_AccessTokenStamp)));
        } else {
            model.setAccessTokenStamp(converter.a((String) null));
        }
	}

	/**
	 * True when a row with this model's LoginName exists.
	 */
	@Override
	public boolean a(LoginToken model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
		return com.raizlabs.android.dbflow.sql.language.SQLite.b().a(LoginToken.class).a(a(model)).c(wrapper);
	}

	/**
	 * Primary key condition on LoginName only.
	 */
	@Override
	public final com.raizlabs.android.dbflow.sql.language.OperatorGroup a(LoginToken model) {
		com.raizlabs.android.dbflow.sql.language.OperatorGroup conditions = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
		conditions.and(loginName.b(model.getLoginName()));
		return conditions;
	}
}
