package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Part of the small DBFlow replacement: the obfuscated name of SQLite (members there).
 */
public class t_2 extends SQLite {
    private t_2() {
    }
}
