package r.schedulers;

import r.Scheduler;

/** RxJava 1's Schedulers under the obfuscated package. */
public final class Schedulers {
    private Schedulers() {
    }

    public static Scheduler io() {
        return new Scheduler(rx.schedulers.Schedulers.io());
    }

    public static Scheduler computation() {
        return new Scheduler(rx.schedulers.Schedulers.computation());
    }

    public static Scheduler newThread() {
        return new Scheduler(rx.schedulers.Schedulers.newThread());
    }
}
