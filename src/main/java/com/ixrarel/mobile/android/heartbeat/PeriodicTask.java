/*
 * Runs a subclass's onTick repeatedly on an RxJava Scheduler until the subclass reports that it is
 * no longer running. start() cancels any earlier run and calls onStart. It then subscribes an
 * Observable whose ScheduleSubscriber creates a worker and schedules a periodic action on it. On
 * each tick, isRunning() decides: true calls onTick, and false calls stop(), which cancels the
 * shared subscription and calls onStop.
 */
package com.ixrarel.mobile.android.heartbeat;

import cn.dalderel.nuwa.Hack;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Action0;

/**
 * Periodic task
 *
 */
public abstract class PeriodicTask {

    /**
     * Holds only the latest run; every path cancels it before a new one is assigned.
     */
    private Subscription subscription;

    private long interval;

    private TimeUnit unit;

    private Scheduler scheduler;

    public PeriodicTask(long interval, TimeUnit unit, Scheduler scheduler) {
        this.interval = interval;
        this.unit = unit;
        this.scheduler = scheduler;
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Start the periodic task.
    public void start() {
        // Cancelling first keeps a restart from leaving the earlier timer ticking beside the new
        // one.
        unsubscribe();
        onStart();
        schedule();
    }

    // Immediately unsubscribe and cancel further execution.
    public void stop() {
        unsubscribe();
        onStop();
    }

    private void schedule() {
        unsubscribe();

        subscription = Observable
                .create(new ScheduleSubscriber())
                .subscribe();
    }

    private void unsubscribe() {
        if (subscription != null
                && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract boolean isRunning();

    protected abstract void onTick();

    private class ScheduleSubscriber implements Observable.OnSubscribe<Long> {
        private ScheduleSubscriber() {
            // never runs; keeps a reference to Nuwa's Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void call(final Subscriber<? super Long> subscriber) {

            final Scheduler.Worker worker = scheduler.createWorker();

            // Registering the worker with the subscriber means that unsubscribing the subscription
            // also cancels the periodic action.
            subscriber.add(worker);

            // Initial delay and period are both interval, so with 30 seconds the first tick runs
            // at 30 s, then at 60 s, 90 s and so on.
            worker.schedulePeriodically(new Action0() {
                long count;

                {
                    // never runs; keeps a reference to Nuwa's Hack class
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void call() {
                    try {
                        // The counter value goes nowhere, since schedule() subscribes with no
                        // callbacks.
                        subscriber.onNext(count++);
                        if (isRunning()) {
                            onTick();
                        } else {
                            // stop() cancels the subscription that owns this worker, so no tick
                            // follows this one.
                            stop();
                        }
                    } catch (Throwable e) {
                        // The finally block hands the error on even if unsubscribing the worker
                        // throws.
                        try {
                            worker.unsubscribe();
                        } finally {
                            Exceptions.throwOrReport(e, subscriber);
                        }
                    }
                }
            }, interval, interval, unit);
        }
    }
}
