package com.raizlabs.android.dbflow.g.b;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public interface g_2 extends DatabaseStatement {
}
