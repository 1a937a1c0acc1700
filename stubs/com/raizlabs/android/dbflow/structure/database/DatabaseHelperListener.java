package com.raizlabs.android.dbflow.structure.database;

import com.raizlabs.android.dbflow.g.b.f_2;

/**
 * Part of the small DBFlow replacement: the full name of the database listener g.b.f_2.
 */
public interface DatabaseHelperListener extends f_2 {
}
