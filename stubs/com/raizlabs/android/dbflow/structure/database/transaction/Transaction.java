package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction.Builder;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction.Error;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction.Success;

/**
 * Part of the small DBFlow replacement: a transaction of a database, built by Builder: execute()
 * runs it on the database's transaction queue, executeSync() on the calling thread; the Error and
 * Success callbacks run on that thread, or on the main thread unless asked to run on the
 * same one.
 */
public final class Transaction {

    /** Told when the transaction failed. */
    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    /** Told when the transaction succeeded. */
    public interface Success {
        void onSuccess(Transaction transaction);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Error error;
    private final Success success;
    private final boolean runCallbacksOnSameThread;

    Transaction(Builder builder) {
        transaction = builder.transaction;
        databaseDefinition = builder.databaseDefinition;
        error = builder.error;
        success = builder.success;
        runCallbacksOnSameThread = builder.runCallbacksOnSameThread;
    }

    private void callback(Runnable r) {
        if (runCallbacksOnSameThread) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public void executeSync() {
        try {
            databaseDefinition.executeTransaction(transaction);
            if (success != null) {
                callback(() -> success.onSuccess(Transaction.this));
            }
        } catch (final Throwable t) {
            if (error != null) {
                callback(() -> error.onError(Transaction.this, t));
            } else {
                throw new RuntimeException("An exception occurred while executing a transaction", t);
            }
        }
    }

    public void execute() {
        databaseDefinition.getTransactionManager().addTransaction(this);
    }

    /** Builds a transaction. */
    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Error error;
        Success success;
        boolean runCallbacksOnSameThread;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder runCallbacksOnSameThread(boolean runCallbacksOnSameThread) {
            this.runCallbacksOnSameThread = runCallbacksOnSameThread;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }

        /** build, then execute */
        public void execute() {
            build().execute();
        }
    }
}
