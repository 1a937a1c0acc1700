package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

/**
 * Part of the small DBFlow replacement: the obfuscated name of SQLOperator.
 */
public interface s_2 extends SQLOperator {
}
