package com.raizlabs.android.dbflow.g.b.a;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/**
 * Part of the small DBFlow replacement: a transaction of a database, built by a_2: execute() runs
 * it on the database's transaction queue, executeSync() on the calling thread; the error (b_2) and
 * success (c_2) callbacks run on that thread, or on the main thread unless asked to run on the
 * same one.
 */
public final class g_2 {

    /** Told when the transaction failed. */
    public interface b_2 {
        void onError(g_2 transaction, Throwable error);
    }

    /** Told when the transaction succeeded. */
    public interface c_2 {
        void onSuccess(g_2 transaction);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final b_2 error;
    private final c_2 success;
    private final boolean runCallbacksOnSameThread;

    g_2(a_2 builder) {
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
                callback(() -> success.onSuccess(g_2.this));
            }
        } catch (final Throwable t) {
            if (error != null) {
                callback(() -> error.onError(g_2.this, t));
            } else {
                throw new RuntimeException("An exception occurred while executing a transaction", t);
            }
        }
    }

    public void execute() {
        databaseDefinition.getTransactionManager().addTransaction(this);
    }

    /** Builds a transaction. */
    public static final class a_2 {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        b_2 error;
        c_2 success;
        boolean runCallbacksOnSameThread;

        public a_2(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public a_2 error(b_2 error) {
            this.error = error;
            return this;
        }

        public a_2 success(c_2 success) {
            this.success = success;
            return this;
        }

        public a_2 runCallbacksOnSameThread(boolean runCallbacksOnSameThread) {
            this.runCallbacksOnSameThread = runCallbacksOnSameThread;
            return this;
        }

        public g_2 build() {
            return new g_2(this);
        }

        /** build, then execute */
        public void execute() {
            build().execute();
        }
    }
}
