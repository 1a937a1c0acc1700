package com.raizlabs.android.dbflow.f;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * Part of the small DBFlow replacement: the obfuscated name of QueryBuilder (members there).
 */
public class c_2 extends QueryBuilder {
}
