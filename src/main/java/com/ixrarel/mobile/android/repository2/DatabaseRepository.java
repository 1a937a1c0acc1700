package com.ixrarel.mobile.android.repository2;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/**
 * The database handle is resolved once in the constructor from getModelClass(). This runs before
 * subclass fields are initialised, so the override must not depend on them.
 */
public abstract class DatabaseRepository {
  protected com.raizlabs.android.dbflow.config.DatabaseDefinition database;

  public DatabaseRepository() {
    this.database = FlowManager.getDatabase(getModelClass());
  }

  public abstract Class getModelClass();

  /**
   * A null callback is ignored.
   */
  public void saveContact(ITransaction contact) {
    if (contact != null) database.executeTransaction(contact);
  }

  /**
   * Runs the work in one transaction of this repository's database, now; a null work is ignored.
   * The repositories call this under three names.
   */
  public void executeTransaction(ITransaction work) {
    if (work != null) database.executeTransaction(work);
  }

  public void transact(ITransaction work) {
    executeTransaction(work);
  }

  public void runInTransaction(ITransaction work) {
    executeTransaction(work);
  }
}
