package com.raizlabs.android.dbflow.structure.database.transaction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Part of the small DBFlow replacement: the queue of a database that runs its transactions one
 * after another on one thread. addTransaction(t) adds one; stopQueue() stops the queue (after what
 * it holds); b() waits until what it holds has run.
 */
public final class TransactionQueue {
    private ExecutorService executor;

    private synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "DBFlow Transaction Queue");
                t.setDaemon(true);
                return t;
            });
        }
        return executor;
    }

    public void addTransaction(Transaction transaction) {
        executor().execute(transaction::executeSync);
    }

    /** Waits until the transactions added so far have run. */
    public void b() {
        try {
            executor().submit(() -> { }).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void stopQueue() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
