package com.raizlabs.android.dbflow.g.b.a;

import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public interface c_2 extends ITransaction {
  void a(i_2 databaseWrapper);

  @Override default void execute(DatabaseWrapper databaseWrapper) { a((i_2) databaseWrapper); }
}
