package com.ixrarel.mobile.database;

public final class R {
	public static final class string {
		public static final int app_name = 2131298330;
	}
}
