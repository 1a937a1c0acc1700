package com.raizlabs.android.dbflow.g.b;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: the obfuscated name of DatabaseWrapper (all members are
 * declared there).
 */
public interface i_2 extends DatabaseWrapper {
}
